/*
 * Plain holder for one row of used-department data: a nullable id, the department name, the client
 * pid and a creation time.
 */
package com.evvilio.zennedor.model;

/**
 * A department name used for a client (pid).
 */
public class DepartmentUsed {
    public Long id;
    public String name;
    public String pid;
    /**
     * A primitive long, so it is 0 unless set, never null.
     */
    public long createTime;

    public DepartmentUsed() {
    }

    public DepartmentUsed(Long id, String name, String pid, long createTime) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.createTime = createTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
