package com.evvilio.zennedor.model;

/**
 * A goods item used recently by a client (pid) of a shop, for the common goods lists.
 */
public class CommonUsedGoodsItem {
    public Long id;
    public String aid;
    public Long mchId;
    public String pid;
    public Integer gid;
    public Integer type;
    public long time;

    /**
     * What the goods were used in: billing (stored rows without a type count as Normal), goods-in
     * billing, or hairy-bird goods-in.
     */
    public enum CommonType {
        Normal(0),
        GoodsInBilling(1),
        HairyBirdGoodsIn(2);

        private final Integer value;

        CommonType(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
    public CommonUsedGoodsItem() {
    }

    public CommonUsedGoodsItem(Long id, String aid, Long mchId, String pid, Integer gid, Integer type, long time) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.pid = pid;
        this.gid = gid;
        this.type = type;
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
