/*
 * Holds settings for one gid as boxed values, where null means the setting was never given. Static
 * helpers take an instance that may itself be null, plus a default. They return that default when
 * either the instance or the field is null, so callers get a primitive without null checks. The
 * instance getters instead return the boxed value as stored, which can be null.
 */
package com.evvilio.zennedor.model;

/**
 * 按 gid 保存的商品相关设置
 */

public class GidSomeThing {
    /**
     * Every field is boxed and may be null; the no-argument constructor leaves them all null.
     */
    public Integer gid;
    public Integer bbEntireZhiEnterMode;
    public Integer zhiNumberPerPieceByZhi;
    public Integer quantityPerPieceByZhi;
    public Integer zhiNumberPerPieceByPiece;
    public Integer quantityPerPieceByPiece;
    public Integer dailyInStockAppraisalPrice;
    public Integer dailyOutStockAppraisalPrice;
    public Boolean multiPieceOneCode;
    public Boolean saleOutStockChecked;

    /**
     * Copies each argument as given, nulls included.
     */
    public GidSomeThing(Integer gid, Integer bbEntireZhiEnterMode, Integer zhiNumberPerPieceByZhi, Integer quantityPerPieceByZhi, Integer zhiNumberPerPieceByPiece, Integer quantityPerPieceByPiece, Integer dailyInStockAppraisalPrice, Integer dailyOutStockAppraisalPrice, Boolean multiPieceOneCode, Boolean saleOutStockChecked) {
        this.gid = gid;
        this.bbEntireZhiEnterMode = bbEntireZhiEnterMode;
        this.zhiNumberPerPieceByZhi = zhiNumberPerPieceByZhi;
        this.quantityPerPieceByZhi = quantityPerPieceByZhi;
        this.zhiNumberPerPieceByPiece = zhiNumberPerPieceByPiece;
        this.quantityPerPieceByPiece = quantityPerPieceByPiece;
        this.dailyInStockAppraisalPrice = dailyInStockAppraisalPrice;
        this.dailyOutStockAppraisalPrice = dailyOutStockAppraisalPrice;
        this.multiPieceOneCode = multiPieceOneCode;
        this.saleOutStockChecked = saleOutStockChecked;
    }

    public GidSomeThing() {
    }

    /**
     * With a null instance or an unset mode the default is returned: default 2 and a null field
     * give 2, while a stored 1 gives 1.
     */
    public static int getBbEntireZhiEnterMode(GidSomeThing gidSomeThing, int defaultValue) {
        if (gidSomeThing == null || gidSomeThing.bbEntireZhiEnterMode == null) {
            return defaultValue;
        }
        return gidSomeThing.bbEntireZhiEnterMode.intValue();
    }

    /**
     * Returns the default when there is no instance or the flag was never set; a stored false is
     * returned as false, not replaced by the default.
     */
    public static boolean getMultiPieceOneCode(GidSomeThing gidSomeThing, boolean defaultValue) {
        if (gidSomeThing == null || gidSomeThing.multiPieceOneCode == null) {
            return defaultValue;
        }
        return gidSomeThing.multiPieceOneCode.booleanValue();
    }

    /**
     * Same rule as getMultiPieceOneCode, applied to saleOutStockChecked.
     */
    public static boolean getSaleOutStockChecked(GidSomeThing gidSomeThing, boolean defaultValue) {
        if (gidSomeThing == null || gidSomeThing.saleOutStockChecked == null) {
            return defaultValue;
        }
        return gidSomeThing.saleOutStockChecked.booleanValue();
    }

    /**
     * These getters return the raw boxed value; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getDailyInStockAppraisalPrice() {
        return this.dailyInStockAppraisalPrice;
    }

    public Integer getDailyOutStockAppraisalPrice() {
        return this.dailyOutStockAppraisalPrice;
    }

    public Integer getGid() {
        return this.gid;
    }

    public Integer getQuantityPerPieceByPiece() {
        return this.quantityPerPieceByPiece;
    }

    public Integer getQuantityPerPieceByZhi() {
        return this.quantityPerPieceByZhi;
    }

    public Integer getZhiNumberPerPieceByPiece() {
        return this.zhiNumberPerPieceByPiece;
    }

    public Integer getZhiNumberPerPieceByZhi() {
        return this.zhiNumberPerPieceByZhi;
    }

    public void setBbEntireZhiEnterMode(Integer bbEntireZhiEnterMode) {
        this.bbEntireZhiEnterMode = bbEntireZhiEnterMode;
    }

    public void setDailyInStockAppraisalPrice(Integer dailyInStockAppraisalPrice) {
        this.dailyInStockAppraisalPrice = dailyInStockAppraisalPrice;
    }

    public void setDailyOutStockAppraisalPrice(Integer dailyOutStockAppraisalPrice) {
        this.dailyOutStockAppraisalPrice = dailyOutStockAppraisalPrice;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setMultiPieceOneCode(Boolean multiPieceOneCode) {
        this.multiPieceOneCode = multiPieceOneCode;
    }

    public void setQuantityPerPieceByPiece(Integer quantityPerPieceByPiece) {
        this.quantityPerPieceByPiece = quantityPerPieceByPiece;
    }

    public void setQuantityPerPieceByZhi(Integer quantityPerPieceByZhi) {
        this.quantityPerPieceByZhi = quantityPerPieceByZhi;
    }

    public void setSaleOutStockChecked(Boolean saleOutStockChecked) {
        this.saleOutStockChecked = saleOutStockChecked;
    }

    public void setZhiNumberPerPieceByPiece(Integer zhiNumberPerPieceByPiece) {
        this.zhiNumberPerPieceByPiece = zhiNumberPerPieceByPiece;
    }

    public void setZhiNumberPerPieceByZhi(Integer zhiNumberPerPieceByZhi) {
        this.zhiNumberPerPieceByZhi = zhiNumberPerPieceByZhi;
    }

    /**
     * Returns null when unset, unlike the static overload that takes a default.
     */
    public Integer getBbEntireZhiEnterMode() {
        return this.bbEntireZhiEnterMode;
    }

    /**
     * Boxed form; a null here is what the static helper replaces with its default.
     */
    public Boolean getMultiPieceOneCode() {
        return this.multiPieceOneCode;
    }

    /**
     * May return null; use the static overload with a default to get a plain boolean.
     */
    public Boolean getSaleOutStockChecked() {
        return this.saleOutStockChecked;
    }
}
