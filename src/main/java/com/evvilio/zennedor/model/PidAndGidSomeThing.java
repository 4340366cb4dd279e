/*
 * Settings record for one string id and integer id, holding flags and modes such as stock entry
 * modes, single-piece mode, standard weight mode, client return, give-away and a custom unit. Most
 * fields are public and also have bean getters and setters, while id is private and reachable only
 * through getId and setId. Static helpers read one setting from a possibly null instance and fall
 * back to a caller default when the instance or the field is null, so callers get a primitive
 * without unboxing a null. No equals or hashCode are defined, so instances compare by identity.
 */
package com.evvilio.zennedor.model;

public class PidAndGidSomeThing {

    /**
     * Private, unlike the other fields, and not consulted by any static helper.
     */
    private Long id;
    public String pid;
    public Integer gid;
    public Integer zhiNumberPerPiece;
    public String quotationUnit;
    public Integer inStockEnterMode;
    public Integer outStockEnterMode;
    public Boolean isSinglePieceMode;
    public Boolean standardWeightMode;
    public Boolean clientReturn;
    public Boolean giveAway;
    public Integer bbWeighingGoodsEnterMode;
    public String customUnit;

    /**
     * Returns the stored flag whenever it is set, even false; a stored false with default true
     * yields false, and only a null instance or null field yields the default.
     */
    public static boolean isStandardWeightMode(PidAndGidSomeThing someThing, boolean defaultValue) {
        if (someThing != null) {
            if (someThing.standardWeightMode != null) {
                return someThing.standardWeightMode;
            }
        }
        return defaultValue;
    }

    public static boolean isClientReturn(PidAndGidSomeThing someThing, boolean defaultValue) {
        if (someThing != null) {
            if (someThing.clientReturn != null) {
                return someThing.clientReturn;
            }
        }
        return defaultValue;
    }

    /**
     * Same fallback rule for integers: a stored 0 is returned as 0, not replaced by the default.
     */
    public static int getOutStockEnterMode(PidAndGidSomeThing someThing, int defaultValue) {
        if (someThing != null) {
            if (someThing.outStockEnterMode != null) {
                return someThing.outStockEnterMode;
            }
        }
        return defaultValue;
    }

    public static int getInStockEnterMode(PidAndGidSomeThing someThing, int defaultValue) {
        if (someThing != null) {
            if (someThing.inStockEnterMode != null) {
                return someThing.inStockEnterMode;
            }
        }
        return defaultValue;
    }

    public static int getBbWeighingGoodsEnterMode(PidAndGidSomeThing someThing, int defaultValue) {
        if (someThing != null) {
            if (someThing.bbWeighingGoodsEnterMode != null) {
                return someThing.bbWeighingGoodsEnterMode;
            }
        }
        return defaultValue;
    }

    /**
     * Unlike the other helpers there is no default: a null instance and a null customUnit both
     * give null.
     */
    public static String getCustomUnit(PidAndGidSomeThing someThing) {
        if (someThing == null) {
            return null;
        }
        return someThing.customUnit;
    }

    public static boolean isGiveAway(PidAndGidSomeThing someThing, boolean defaultValue) {
        if (someThing != null) {
            if (someThing.giveAway != null) {
                return someThing.giveAway;
            }
        }
        return defaultValue;
    }

    public static boolean isSinglePieceMode(PidAndGidSomeThing someThing, boolean defaultValue) {
        if (someThing != null) {
            if (someThing.isSinglePieceMode != null) {
                return someThing.isSinglePieceMode;
            }
        }
        return defaultValue;
    }

    /**
     * Leaves every field null, so the static helpers return their defaults for it.
     */
    public PidAndGidSomeThing() {
    }

    /**
     * Arguments are assigned in declaration order, id first and customUnit last; the Integer and
     * Boolean arguments may be null, which the static helpers treat as unset.
     */
    public PidAndGidSomeThing(Long id, String pid, Integer gid, Integer zhiNumberPerPiece, String quotationUnit, Integer inStockEnterMode, Integer outStockEnterMode, Boolean isSinglePieceMode, Boolean standardWeightMode, Boolean clientReturn, Boolean giveAway, Integer bbWeighingGoodsEnterMode, String customUnit) {
        this.id = id;
        this.pid = pid;
        this.gid = gid;
        this.zhiNumberPerPiece = zhiNumberPerPiece;
        this.quotationUnit = quotationUnit;
        this.inStockEnterMode = inStockEnterMode;
        this.outStockEnterMode = outStockEnterMode;
        this.isSinglePieceMode = isSinglePieceMode;
        this.standardWeightMode = standardWeightMode;
        this.clientReturn = clientReturn;
        this.giveAway = giveAway;
        this.bbWeighingGoodsEnterMode = bbWeighingGoodsEnterMode;
        this.customUnit = customUnit;
    }

    /**
     * Bean getters return the boxed field as stored, so they can return null where the static
     * helpers would substitute a default.
     */
    public Boolean getClientReturn() {
        return clientReturn;
    }

    public Integer getGid() {
        return gid;
    }

    public Boolean getGiveAway() {
        return giveAway;
    }

    public Long getId() {
        return id;
    }

    /**
     * Named getIsSinglePieceMode after the field, and separate from the static isSinglePieceMode
     * helper that takes an instance and a default.
     */
    public Boolean getIsSinglePieceMode() {
        return isSinglePieceMode;
    }

    public String getPid() {
        return pid;
    }

    public String getQuotationUnit() {
        return quotationUnit;
    }

    public Boolean getStandardWeightMode() {
        return standardWeightMode;
    }

    public Integer getZhiNumberPerPiece() {
        return zhiNumberPerPiece;
    }

    /**
     * Setters assign the field directly; setting a field to null makes the matching static helper
     * fall back to its default again.
     */
    public void setBbWeighingGoodsEnterMode(Integer bbWeighingGoodsEnterMode) {
        this.bbWeighingGoodsEnterMode = bbWeighingGoodsEnterMode;
    }

    public void setClientReturn(Boolean clientReturn) {
        this.clientReturn = clientReturn;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGiveAway(Boolean giveAway) {
        this.giveAway = giveAway;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInStockEnterMode(Integer inStockEnterMode) {
        this.inStockEnterMode = inStockEnterMode;
    }

    public void setIsSinglePieceMode(Boolean isSinglePieceMode) {
        this.isSinglePieceMode = isSinglePieceMode;
    }

    public void setOutStockEnterMode(Integer outStockEnterMode) {
        this.outStockEnterMode = outStockEnterMode;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQuotationUnit(String quotationUnit) {
        this.quotationUnit = quotationUnit;
    }

    public void setStandardWeightMode(Boolean standardWeightMode) {
        this.standardWeightMode = standardWeightMode;
    }

    public void setZhiNumberPerPiece(Integer zhiNumberPerPiece) {
        this.zhiNumberPerPiece = zhiNumberPerPiece;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public Integer getBbWeighingGoodsEnterMode() {
        return bbWeighingGoodsEnterMode;
    }

    public Integer getInStockEnterMode() {
        return inStockEnterMode;
    }

    public Integer getOutStockEnterMode() {
        return outStockEnterMode;
    }
}
