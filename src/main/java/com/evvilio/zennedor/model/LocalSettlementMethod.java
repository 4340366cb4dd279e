/*
 * Holds one client's settlement and price settings, with a Long id and a pid for the client. Every
 * setting field is a wrapper type, so each can be null as well as false or 0. The OrderSetting
 * constructor copies an intelli-sales order setting field by field, takes the pid separately, and
 * leaves id null.
 */
package com.evvilio.zennedor.model;

/**
 * The settlement settings kept locally for one client (pid).
 */
public class LocalSettlementMethod {
    /**
     * Left null by the OrderSetting constructor and by the no-argument constructor.
     */
    public Long id;
    public String pid;
    /**
     * Integer, so null is possible; unboxing a null into an int throws NullPointerException, so
     * callers need a null check first.
     */
    public Integer settlementMethod;
    /**
     * Held as an Integer code; its values are only stored and returned here, never interpreted.
     */
    public Integer priceImportMethod;
    /**
     * Boolean wrappers: testing a null one directly in an if unboxes it and throws
     * NullPointerException, while Boolean.TRUE.equals(x) treats null as false.
     */
    public Boolean orderConsolidation;
    public Boolean filterGoodsWithQuantityOf0;
    public Boolean orderTimeSameAsDeliveryTime;
    public Boolean consolidateSettleSameGoods;
    public Boolean sameHsCode;
    public Boolean sameLocalName;
    public Boolean combineGoodsWithDiffNoteNotAllowed;
    /**
     * Filled from OrderSetting.amountReserveDecimals, the one copied field whose source name
     * differs from its own.
     */
    public Integer reserveDecimalsWei;
    public Integer carryType;
    /**
     * Separate from reserveDecimalsWei; each is copied from its own OrderSetting field.
     */
    public Integer singleItemAmountReserveDecimals;

    /**
     * Leaves every field null.
     */
    public LocalSettlementMethod() {
    }

    /**
     * Takes every field in declaration order; swapping neighbouring Boolean or Integer arguments
     * still compiles, so pass them in exactly this order.
     */
    public LocalSettlementMethod(Long id, String pid, Integer settlementMethod, Integer priceImportMethod, Boolean orderConsolidation, Boolean filterGoodsWithQuantityOf0, Boolean orderTimeSameAsDeliveryTime, Boolean consolidateSettleSameGoods, Boolean sameHsCode, Boolean sameLocalName, Boolean combineGoodsWithDiffNoteNotAllowed, Integer reserveDecimalsWei, Integer carryType, Integer singleItemAmountReserveDecimals) {
        this.id = id;
        this.pid = pid;
        this.settlementMethod = settlementMethod;
        this.priceImportMethod = priceImportMethod;
        this.orderConsolidation = orderConsolidation;
        this.filterGoodsWithQuantityOf0 = filterGoodsWithQuantityOf0;
        this.orderTimeSameAsDeliveryTime = orderTimeSameAsDeliveryTime;
        this.consolidateSettleSameGoods = consolidateSettleSameGoods;
        this.sameHsCode = sameHsCode;
        this.sameLocalName = sameLocalName;
        this.combineGoodsWithDiffNoteNotAllowed = combineGoodsWithDiffNoteNotAllowed;
        this.reserveDecimalsWei = reserveDecimalsWei;
        this.carryType = carryType;
        this.singleItemAmountReserveDecimals = singleItemAmountReserveDecimals;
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

    public Integer getSettlementMethod() {
        return this.settlementMethod;
    }

    public void setSettlementMethod(Integer settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public Integer getPriceImportMethod() {
        return this.priceImportMethod;
    }

    public void setPriceImportMethod(Integer priceImportMethod) {
        this.priceImportMethod = priceImportMethod;
    }

    public Boolean getOrderConsolidation() {
        return this.orderConsolidation;
    }

    public void setOrderConsolidation(Boolean orderConsolidation) {
        this.orderConsolidation = orderConsolidation;
    }

    public Boolean getFilterGoodsWithQuantityOf0() {
        return this.filterGoodsWithQuantityOf0;
    }

    public void setFilterGoodsWithQuantityOf0(Boolean filterGoodsWithQuantityOf0) {
        this.filterGoodsWithQuantityOf0 = filterGoodsWithQuantityOf0;
    }

    public Boolean getOrderTimeSameAsDeliveryTime() {
        return this.orderTimeSameAsDeliveryTime;
    }

    public void setOrderTimeSameAsDeliveryTime(Boolean orderTimeSameAsDeliveryTime) {
        this.orderTimeSameAsDeliveryTime = orderTimeSameAsDeliveryTime;
    }

    public Boolean getConsolidateSettleSameGoods() {
        return this.consolidateSettleSameGoods;
    }

    public void setConsolidateSettleSameGoods(Boolean consolidateSettleSameGoods) {
        this.consolidateSettleSameGoods = consolidateSettleSameGoods;
    }

    public Boolean getSameHsCode() {
        return this.sameHsCode;
    }

    public void setSameHsCode(Boolean sameHsCode) {
        this.sameHsCode = sameHsCode;
    }

    public Boolean getSameLocalName() {
        return this.sameLocalName;
    }

    public void setSameLocalName(Boolean sameLocalName) {
        this.sameLocalName = sameLocalName;
    }

    public Boolean getCombineGoodsWithDiffNoteNotAllowed() {
        return this.combineGoodsWithDiffNoteNotAllowed;
    }

    public void setCombineGoodsWithDiffNoteNotAllowed(Boolean combineGoodsWithDiffNoteNotAllowed) {
        this.combineGoodsWithDiffNoteNotAllowed = combineGoodsWithDiffNoteNotAllowed;
    }

    public Integer getReserveDecimalsWei() {
        return this.reserveDecimalsWei;
    }

    public void setReserveDecimalsWei(Integer reserveDecimalsWei) {
        this.reserveDecimalsWei = reserveDecimalsWei;
    }

    public Integer getCarryType() {
        return this.carryType;
    }

    public void setCarryType(Integer carryType) {
        this.carryType = carryType;
    }

    public Integer getSingleItemAmountReserveDecimals() {
        return this.singleItemAmountReserveDecimals;
    }

    public void setSingleItemAmountReserveDecimals(Integer singleItemAmountReserveDecimals) {
        this.singleItemAmountReserveDecimals = singleItemAmountReserveDecimals;
    }


    /** Takes the client's settings from an intelli-sales order setting. */
    public LocalSettlementMethod(String pid, IntelliSalesStaItem.OrderSetting orderSetting) {
        // pid comes from the argument rather than from orderSetting; a null orderSetting makes the
        // next line throw NullPointerException.
        this.pid = pid;
        // Each value is copied straight across with no defaults filled in, so whatever
        // OrderSetting holds, this object holds.
        this.settlementMethod = orderSetting.settlementMethod;
        this.priceImportMethod = orderSetting.priceImportMethod;
        this.orderConsolidation = orderSetting.orderConsolidation;
        this.filterGoodsWithQuantityOf0 = orderSetting.filterGoodsWithQuantityOf0;
        this.orderTimeSameAsDeliveryTime = orderSetting.orderTimeSameAsDeliveryTime;
        this.consolidateSettleSameGoods = orderSetting.consolidateSettleSameGoods;
        this.sameHsCode = orderSetting.sameHsCode;
        this.sameLocalName = orderSetting.sameLocalName;
        this.combineGoodsWithDiffNoteNotAllowed = orderSetting.combineGoodsWithDiffNoteNotAllowed;
        // Copied unchanged under a different name; renaming either side means updating this line.
        this.reserveDecimalsWei = orderSetting.amountReserveDecimals;
        this.carryType = orderSetting.carryType;
        // The last setting copied; id is never set here, so the object has no id until something
        // assigns one.
        this.singleItemAmountReserveDecimals = orderSetting.singleItemAmountReserveDecimals;
    }
}
