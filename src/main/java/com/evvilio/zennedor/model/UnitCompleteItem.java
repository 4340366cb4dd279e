/*
 * Holds one unit completion row as plain fields with getters, setters and a full constructor whose
 * arguments follow the field order. id, pid, gid and type may be null. createTime is a primitive
 * long that holds 0 until set.
 */
package com.evvilio.zennedor.model;

/**
 * A unit completion record of a goods (gid) for a client (pid).
 */
public class UnitCompleteItem {
    public Long id;
    public String pid;
    public Integer gid;
    public Integer type;
    /**
     * Kept in a NOT NULL column, so every stored row has a value here, 0 if the field was never
     * set.
     */
    public long createTime;

    public UnitCompleteItem() {
    }

    public UnitCompleteItem(Long id, String pid, Integer gid, Integer type, long createTime) {
        this.id = id;
        this.pid = pid;
        this.gid = gid;
        this.type = type;
        this.createTime = createTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
