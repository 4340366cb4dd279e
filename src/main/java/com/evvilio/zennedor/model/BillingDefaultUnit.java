/*
 * Row object for the BILLING_DEFAULT_UNIT table. It stores a unit string for each combination of
 * aid, mchId and gid, with id as the row key that the DAO fills in after insert.
 */
package com.evvilio.zennedor.model;

/**
 * Entity mapped to table "BILLING_DEFAULT_UNIT".
 */
public class BillingDefaultUnit {

    /**
     * Private and null until set. The four-argument constructor leaves it null, so SQLite assigns
     * the key on insert and the DAO copies it back.
     */
    private Long id;
    public String aid;
    public Long mchId;
    public Integer gid;
    public String unit;

    public BillingDefaultUnit() {
    }

    public BillingDefaultUnit(Long id, String aid, Long mchId, Integer gid, String unit) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.gid = gid;
        this.unit = unit;
    }

    public BillingDefaultUnit(String aid, Long mchId, Integer gid, String unit) {
        this.aid = aid;
        this.mchId = mchId;
        this.gid = gid;
        this.unit = unit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
