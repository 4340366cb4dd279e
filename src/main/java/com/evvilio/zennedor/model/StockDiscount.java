/*
 * Holds one stock discount row as plain public fields with matching getters, setters and a full
 * constructor. id may be null. time and both discount values are primitives that hold 0 until set.
 * No code here computes or checks the discounts: they are carried exactly as given.
 */
package com.evvilio.zennedor.model;

/**
 * A stock discount record: main and co-product discounts, with the operator who set them.
 */
public class StockDiscount {
    public Long id;
    public String aid;
    public Long mchId;
    /**
     * A primitive long, so it is never null and holds 0 until a value is set.
     */
    public long time;
    /**
     * A plain int with no scale or range checked here.
     */
    public int mainDiscount;
    public int coProductionDiscount;
    public String opId;
    public String opName;

    public StockDiscount() {
    }

    /**
     * The argument order follows the field order, id first and opName last.
     */
    public StockDiscount(Long id, String aid, Long mchId, long time, int mainDiscount, int coProductionDiscount, String opId, String opName) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.time = time;
        this.mainDiscount = mainDiscount;
        this.coProductionDiscount = coProductionDiscount;
        this.opId = opId;
        this.opName = opName;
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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMainDiscount() {
        return this.mainDiscount;
    }

    public void setMainDiscount(int mainDiscount) {
        this.mainDiscount = mainDiscount;
    }

    public int getCoProductionDiscount() {
        return this.coProductionDiscount;
    }

    public void setCoProductionDiscount(int coProductionDiscount) {
        this.coProductionDiscount = coProductionDiscount;
    }

    public String getOpId() {
        return this.opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return this.opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }
}
