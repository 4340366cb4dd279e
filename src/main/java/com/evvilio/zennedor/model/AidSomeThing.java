/*
 * Holds one set of account settings as nullable boxed fields and offers two ways to read them. The
 * instance getters and setters pass raw values through, so a field that was never set comes back
 * as null. The static helpers take a possibly null instance and, for most fields, a default from
 * the caller. They return the stored value only when both the instance and the field are present,
 * and for text only when it is non-empty; otherwise they return the default. A few static helpers
 * take no default and fall back to null, false or, in one case, true. Both paths read the same
 * public fields, so a value written by the constructor, a setter or direct assignment looks the
 * same to each.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

/**
 * Every field is a String, Integer, Boolean or Long rather than a primitive. That lets null mark
 * an absent setting, distinct from false or zero, and the static helpers rely on that to decide
 * when to use the caller's default.
 */
public class AidSomeThing {
    /**
     * Has an instance getter and setter but no static defaulting helper, so callers reading it get
     * null when it is unset.
     */
    public String aid;
    /**
     * Kept as text. The static getSyncTimeSize treats both null and an empty string as unset, so
     * storing an empty string here has the same effect on that helper as clearing the field.
     */
    public String syncTimeSize;
    /**
     * Unlike the text fields, the static getSyncPageSize returns any non-null number as is,
     * including zero or a negative value. Only null triggers the default.
     */
    public Integer syncPageSize;
    /**
     * Stored as text rather than a number, and the static helper returns it unparsed. Any
     * conversion, and handling a failed parse, is left to the caller.
     */
    public String weightDecimalPlaces;
    public Integer printFontSize;
    public Boolean autoOutStock;
    public Boolean autoInStock;
    public String warehousePid;
    /**
     * Read by isCaQuerySuccessFul, which gives the same answer, false, for null as for an explicit
     * FALSE.
     */
    public Boolean caQuerySuccessFul;
    public String orderReserve;
    public String sortDataReserve;
    public Boolean uncollectedOrderReserve;
    public Boolean autoClearCache;
    /**
     * Its static helper, like the one for warehousePid, takes no default and can return null even
     * when the instance itself is non-null.
     */
    public String hairyBirdWarehousePid;
    public Boolean toDoListReserve;
    /**
     * This field and the twelve Long limits after it use null for an unset limit. Each has a
     * static getter that unboxes to a primitive long only after a null check and otherwise returns
     * the caller's default.
     */
    public Long singleImportGoodsCountLimit;
    public Long existGeneralGoodsCountLimit;
    public Long singleImportClientCountLimit;
    public Long existClientCountLimit;
    public Long cAQueryCountLimit;
    public Long certificationOidSerialValueLimit;
    public Long certificationSortCountLimit;
    public Long certificationCreateOrderCountLimit;
    public Long expiredOidSerialValueLimit;
    public Long expiredSortCountLimit;
    public Long expiredCreateOrderCountLimit;
    public Long centralizedBillingClientCountLimit;
    public Long checkedOrderCountLimit;
    public String billingDefaultPid;
    public Boolean strippingMode;
    /**
     * The static getLabelPrintDirection returns a boxed Integer. That result is never null,
     * because its fallback is a primitive int that gets autoboxed.
     */
    public Integer labelPrintDirection;
    public Boolean bracketsNewLine;
    public Boolean addCustomContent;
    /**
     * Like the other fields with only an instance getter and setter, it has no static fallback, so
     * unset reads as null.
     */
    public Integer settlementMethod;
    public Integer priceImportMethod;
    public Boolean orderConsolidation;
    public Boolean filterGoodsWithQuantityOf0;
    public Boolean orderTimeSameAsDeliveryTime;
    public Boolean consolidateSettleSameGoods;
    public Boolean sameHsCode;
    public Boolean sameLocalName;
    public Boolean combineGoodsWithDiffNoteNotAllowed;
    public Boolean allowTemporaryCreateGoods;
    public Integer aiAgent;
    public Boolean forceEnterClient;
    public String aiQuotationDescription;
    public String textOrderModelSelection;
    public String imageOrderModelSelection;
    public Boolean goodsStandardPriceQuotation;
    public String localMeasurementUnit;
    public Long allQuotationDetailTableUploadTimeStamp;
    public Boolean sortedSortModeImport;
    public Boolean systemDefaultModeImport;
    public Boolean customTableImport;
    /**
     * The only field whose static reader takes no default and treats absence as true rather than
     * false.
     */
    public Boolean showZeroQuantityGoods;


    /**
     * Assigns each parameter to the field of the same name, with no validation or defaulting, so
     * nulls passed here stay null until the static helpers resolve them. It takes 55 positional
     * arguments, and many neighbours share a type; for example, thirteen Long limits run in a row.
     * Swapping two of them still compiles, so callers must follow the declared order exactly.
     */
    public AidSomeThing(String aid, String syncTimeSize, Integer syncPageSize, String weightDecimalPlaces, Integer printFontSize, Boolean autoOutStock, Boolean autoInStock, String warehousePid, Boolean caQuerySuccessFul, String orderReserve, String sortDataReserve, Boolean uncollectedOrderReserve, Boolean autoClearCache, String hairyBirdWarehousePid, Boolean toDoListReserve, Long singleImportGoodsCountLimit, Long existGeneralGoodsCountLimit, Long singleImportClientCountLimit, Long existClientCountLimit, Long cAQueryCountLimit, Long certificationOidSerialValueLimit, Long certificationSortCountLimit, Long certificationCreateOrderCountLimit, Long expiredOidSerialValueLimit, Long expiredSortCountLimit, Long expiredCreateOrderCountLimit, Long centralizedBillingClientCountLimit, Long checkedOrderCountLimit, String billingDefaultPid, Boolean strippingMode, Integer labelPrintDirection, Boolean bracketsNewLine, Boolean addCustomContent, Integer settlementMethod, Integer priceImportMethod, Boolean orderConsolidation, Boolean filterGoodsWithQuantityOf0, Boolean orderTimeSameAsDeliveryTime, Boolean consolidateSettleSameGoods, Boolean sameHsCode, Boolean sameLocalName, Boolean combineGoodsWithDiffNoteNotAllowed, Boolean allowTemporaryCreateGoods, Integer aiAgent, Boolean forceEnterClient, String aiQuotationDescription, String textOrderModelSelection, String imageOrderModelSelection, Boolean goodsStandardPriceQuotation, String localMeasurementUnit, Long allQuotationDetailTableUploadTimeStamp, Boolean sortedSortModeImport, Boolean systemDefaultModeImport, Boolean customTableImport, Boolean showZeroQuantityGoods) {
        this.aid = aid;
        this.syncTimeSize = syncTimeSize;
        this.syncPageSize = syncPageSize;
        this.weightDecimalPlaces = weightDecimalPlaces;
        this.printFontSize = printFontSize;
        this.autoOutStock = autoOutStock;
        this.autoInStock = autoInStock;
        this.warehousePid = warehousePid;
        this.caQuerySuccessFul = caQuerySuccessFul;
        this.orderReserve = orderReserve;
        this.sortDataReserve = sortDataReserve;
        this.uncollectedOrderReserve = uncollectedOrderReserve;
        this.autoClearCache = autoClearCache;
        this.hairyBirdWarehousePid = hairyBirdWarehousePid;
        this.toDoListReserve = toDoListReserve;
        this.singleImportGoodsCountLimit = singleImportGoodsCountLimit;
        this.existGeneralGoodsCountLimit = existGeneralGoodsCountLimit;
        this.singleImportClientCountLimit = singleImportClientCountLimit;
        this.existClientCountLimit = existClientCountLimit;
        this.cAQueryCountLimit = cAQueryCountLimit;
        this.certificationOidSerialValueLimit = certificationOidSerialValueLimit;
        this.certificationSortCountLimit = certificationSortCountLimit;
        this.certificationCreateOrderCountLimit = certificationCreateOrderCountLimit;
        this.expiredOidSerialValueLimit = expiredOidSerialValueLimit;
        this.expiredSortCountLimit = expiredSortCountLimit;
        this.expiredCreateOrderCountLimit = expiredCreateOrderCountLimit;
        this.centralizedBillingClientCountLimit = centralizedBillingClientCountLimit;
        this.checkedOrderCountLimit = checkedOrderCountLimit;
        this.billingDefaultPid = billingDefaultPid;
        this.strippingMode = strippingMode;
        this.labelPrintDirection = labelPrintDirection;
        this.bracketsNewLine = bracketsNewLine;
        this.addCustomContent = addCustomContent;
        this.settlementMethod = settlementMethod;
        this.priceImportMethod = priceImportMethod;
        this.orderConsolidation = orderConsolidation;
        this.filterGoodsWithQuantityOf0 = filterGoodsWithQuantityOf0;
        this.orderTimeSameAsDeliveryTime = orderTimeSameAsDeliveryTime;
        this.consolidateSettleSameGoods = consolidateSettleSameGoods;
        this.sameHsCode = sameHsCode;
        this.sameLocalName = sameLocalName;
        this.combineGoodsWithDiffNoteNotAllowed = combineGoodsWithDiffNoteNotAllowed;
        this.allowTemporaryCreateGoods = allowTemporaryCreateGoods;
        this.aiAgent =aiAgent;
        this.forceEnterClient =forceEnterClient;
        this.aiQuotationDescription =aiQuotationDescription;
        this.textOrderModelSelection =textOrderModelSelection;
        this.imageOrderModelSelection =imageOrderModelSelection;
        this.goodsStandardPriceQuotation =goodsStandardPriceQuotation;
        this.localMeasurementUnit =localMeasurementUnit;
        this.allQuotationDetailTableUploadTimeStamp =allQuotationDetailTableUploadTimeStamp;

        this.sortedSortModeImport =sortedSortModeImport;
        this.systemDefaultModeImport =systemDefaultModeImport;
        this.customTableImport =customTableImport;

        this.showZeroQuantityGoods = showZeroQuantityGoods;
    }

    /**
     * Leaves all 55 fields null. Until setters run, the defaulting helpers return their defaults,
     * the three is-helpers without a default return false, the Pid helpers return null and
     * getShowZeroQuantityGoods returns true.
     */
    public AidSomeThing() {}



    /**
     * Returns the raw Boolean, which can be null. Unboxing it directly in a condition would throw
     * NullPointerException, whereas the static overload at the end of the class turns null into
     * true.
     */
    public Boolean getShowZeroQuantityGoods() {
        return showZeroQuantityGoods;
    }

    public void setShowZeroQuantityGoods(Boolean showZeroQuantityGoods) {
        this.showZeroQuantityGoods = showZeroQuantityGoods;
    }

    public Boolean getCustomTableImport() {
        return customTableImport;
    }

    public Boolean getForceEnterClient() {
        return forceEnterClient;
    }

    public Boolean getGoodsStandardPriceQuotation() {
        return goodsStandardPriceQuotation;
    }

    public String getImageOrderModelSelection() {
        return imageOrderModelSelection;
    }

    public String getTextOrderModelSelection() {
        return textOrderModelSelection;
    }

    /**
     * Checks the instance first, so reading the field cannot throw. It then checks the field, so
     * unboxing the Long to long on return cannot throw. Example: a stored 200L returns 200
     * whatever the default, while a null field or null instance with defaultValue 50 returns 50.
     */
    public static long getCAQueryCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.cAQueryCountLimit != null){
            return aidSomeThing.cAQueryCountLimit;
        }else{ return defaultValue; }
    }

    /**
     * Uses the same null-guard pattern. A stored 0 is returned as 0, not replaced by the default,
     * because only null counts as unset.
     */
    public static long getCertificationSortCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.certificationSortCountLimit != null){
            return aidSomeThing.certificationSortCountLimit;
        }else{
            return defaultValue;
        }
    }

    /**
     * The caller picks the fallback per call, so two callers passing different defaults can see
     * different limits for the same unset field.
     */
    public static long getCertificationOidSerialValueLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.certificationOidSerialValueLimit != null){
            return aidSomeThing.certificationOidSerialValueLimit;
        }else{
            return defaultValue;
        }
    }

    /**
     * Returns the stored value without comparing it to the default. A stored limit below the
     * caller's default still wins.
     */
    public static long getCertificationCreateOrderCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.certificationCreateOrderCountLimit != null){
            return aidSomeThing.certificationCreateOrderCountLimit;
        }else{
            return defaultValue;
        }
    }

    /**
     * Checks presence, not range, so a negative stored value passes through unchanged.
     */
    public static long getExpiredSortCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.expiredSortCountLimit != null){
            return aidSomeThing.expiredSortCountLimit;
        }else{
            return defaultValue;
        }
    }

    public static long getExpiredOidSerialValueLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.expiredOidSerialValueLimit != null){
            return aidSomeThing.expiredOidSerialValueLimit;
        }else{
            return defaultValue;
        }
    }

    /**
     * Follows the same two-step null check as the other long helpers. Reversing the order of the
     * checks would dereference a null instance before testing it.
     */
    public static long getExpiredCreateOrderCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.expiredCreateOrderCountLimit != null){
            return aidSomeThing.expiredCreateOrderCountLimit;
        }else{
            return defaultValue;
        }
    }

    public static long getCentralizedBillingClientCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.centralizedBillingClientCountLimit != null){
            return aidSomeThing.centralizedBillingClientCountLimit;
        }else{
            return defaultValue;
        }
    }

    /**
     * Example: checkedOrderCountLimit set to 30L with defaultValue 10 returns 30. After
     * setCheckedOrderCountLimit(null), the same call returns 10.
     */
    public static long getCheckedOrderCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.checkedOrderCountLimit != null){
            return aidSomeThing.checkedOrderCountLimit;
        }else{
            return defaultValue;
        }
    }




    /**
     * The Long to long unboxing happens implicitly in the return statement. The null check just
     * before it is what keeps it from throwing.
     */
    public static long getSingleImportGoodsCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.singleImportGoodsCountLimit != null){
            return aidSomeThing.singleImportGoodsCountLimit;
        }else{ return defaultValue; }
    }

    public static long getExistGeneralGoodsCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.existGeneralGoodsCountLimit != null){
            return aidSomeThing.existGeneralGoodsCountLimit;
        }else{ return defaultValue; }
    }

    public static long getSingleImportClientCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.singleImportClientCountLimit != null){
            return aidSomeThing.singleImportClientCountLimit;
        }else{ return defaultValue; }
    }

    /**
     * Same pattern as the other long helpers. Direct writes to the public field are seen here just
     * as setter writes are.
     */
    public static long getExistClientCountLimit(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.existClientCountLimit != null){
            return aidSomeThing.existClientCountLimit;
        }else{ return defaultValue; }
    }








    public static boolean getToDoListReserve(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.toDoListReserve != null){
            return aidSomeThing.toDoListReserve;
        }else{ return defaultValue; }
    }

    public static boolean getAutoClearCache(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.autoClearCache != null){
            return aidSomeThing.autoClearCache;
        }else{ return defaultValue; }
    }

    public static boolean getUncollectedOrderReserve(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.uncollectedOrderReserve != null){
            return aidSomeThing.uncollectedOrderReserve;
        }else{ return defaultValue; }
    }

    /**
     * An unset autoInStock follows the caller's default rather than a fixed value, so different
     * call sites may disagree on its effective state.
     */
    public static boolean getAutoInStock(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.autoInStock != null){
            return aidSomeThing.autoInStock;
        }else{ return defaultValue; }
    }

    public static boolean getAutoOutStock(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.autoOutStock != null){
            return aidSomeThing.autoOutStock;
        }else{ return defaultValue; }
    }


    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both fall back to
     * defaultValue. A string of spaces has a length above zero and is returned as stored.
     */
    public static String getOrderReserve(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.orderReserve)){
            return aidSomeThing.orderReserve;
        }else{ return defaultValue; }
    }

    public static String getSortDataReserve(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.sortDataReserve)){
            return aidSomeThing.sortDataReserve;
        }else{ return defaultValue; }
    }


    /**
     * Overloads the instance getSyncTimeSize by argument count. It returns an empty string only if
     * the caller passes one as defaultValue.
     */
    public static String getSyncTimeSize(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.syncTimeSize)){
            return aidSomeThing.syncTimeSize;
        }else{ return defaultValue; }
    }

    public static int getSyncPageSize(AidSomeThing aidSomeThing, int defaultValue){
        if(aidSomeThing != null && aidSomeThing.syncPageSize != null){
            return aidSomeThing.syncPageSize;
        }else{ return defaultValue; }
    }

    public static String getWeightDecimalPlaces(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.weightDecimalPlaces)){
            return aidSomeThing.weightDecimalPlaces;
        }else{ return defaultValue; }
    }

    /**
     * The size range is not checked, so a stored 0 or negative size is returned instead of the
     * default.
     */
    public static int getPrintFontSize(AidSomeThing aidSomeThing, int defaultValue){
        if(aidSomeThing != null && aidSomeThing.printFontSize != null){
            return aidSomeThing.printFontSize;
        }else{ return defaultValue; }
    }

    /**
     * Guards only the instance. A non-null instance with a null or empty warehousePid returns that
     * value unchanged, unlike getOrderReserve, so callers must test the result themselves.
     */
    public static String getWarehousePid(AidSomeThing aidSomeThing){
        if(aidSomeThing == null){
            return null;
        }else{
            return aidSomeThing.warehousePid;
        }
    }

    /**
     * The three conditions short-circuit from left to right, so caQuerySuccessFul is unboxed only
     * once it is known to be non-null. A null instance, a null field and FALSE all yield false.
     */
    public static boolean isCaQuerySuccessFul(AidSomeThing aidSomeThing){
        if(aidSomeThing != null && aidSomeThing.caQuerySuccessFul != null && aidSomeThing.caQuerySuccessFul){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same shape as the static getWarehousePid, but reads hairyBirdWarehousePid.
     */
    public static String getHairyBirdWarehousePid(AidSomeThing aidSomeThing){
        if(aidSomeThing == null){
            return null;
        }else{
            return aidSomeThing.hairyBirdWarehousePid;
        }
    }

    //BillingSetting
    public static String getBillingDefaultPid(AidSomeThing aidSomeThing){
        // A null instance gives null. Otherwise it returns the stored value, which may itself be
        // null or empty.
        if(aidSomeThing == null){
            return null;
        }else{
            return aidSomeThing.billingDefaultPid;
        }
    }
    /**
     * Takes no default parameter, so an unset mode always reads as false. Compare
     * isBracketsNewLine, which lets the caller choose the fallback.
     */
    public static boolean isStrippingMode(AidSomeThing aidSomeThing){
        if(aidSomeThing != null && aidSomeThing.strippingMode != null && aidSomeThing.strippingMode){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Both branches produce a non-null value, so unboxing the returned Integer cannot throw.
     */
    public static Integer getLabelPrintDirection(AidSomeThing aidSomeThing, int defaultValue){
        if(aidSomeThing != null && aidSomeThing.labelPrintDirection != null){
            return aidSomeThing.labelPrintDirection;
        }else{ return defaultValue; }
    }
    /**
     * Example: with bracketsNewLine null, passing true gives true; once the field is set to FALSE,
     * the same call gives false.
     */
    public static boolean isBracketsNewLine(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.bracketsNewLine != null){
            return aidSomeThing.bracketsNewLine;
        }else{
            return defaultValue;
        }
    }
    /**
     * Returns true only for an explicit TRUE. Null and FALSE both give false, and there is no
     * default to override that.
     */
    public static boolean isAddCustomContent(AidSomeThing aidSomeThing){
        if(aidSomeThing != null && aidSomeThing.addCustomContent != null && aidSomeThing.addCustomContent){
            return true;
        }else{
            return false;
        }
    }
    /**
     * The instance getGoodsStandardPriceQuotation returns the raw Boolean, null included, while
     * this static form substitutes defaultValue for null or a missing instance.
     */
    public static boolean isGoodsStandardPriceQuotation(AidSomeThing aidSomeThing, boolean defaultValue){
        if(aidSomeThing != null && aidSomeThing.goodsStandardPriceQuotation != null){
            return aidSomeThing.goodsStandardPriceQuotation;
        }else{
            return defaultValue;
        }
    }
    /**
     * The plain getters from here on return fields exactly as stored, null included, and apply
     * none of the fallbacks of the static helpers.
     */
    public String getAid() {
        return aid;
    }

    public String getSyncTimeSize() {
        return syncTimeSize;
    }

    public Integer getSyncPageSize() {
        return syncPageSize;
    }

    public String getWeightDecimalPlaces() {
        return weightDecimalPlaces;
    }

    public Integer getPrintFontSize() {
        return printFontSize;
    }

    public Boolean getAutoOutStock() {
        return autoOutStock;
    }

    public Boolean getAutoInStock() {
        return autoInStock;
    }

    public String getWarehousePid() {
        return warehousePid;
    }

    public Boolean getCaQuerySuccessFul() {
        return caQuerySuccessFul;
    }

    public String getOrderReserve() {
        return orderReserve;
    }

    public String getSortDataReserve() {
        return sortDataReserve;
    }

    public Boolean getUncollectedOrderReserve() {
        return uncollectedOrderReserve;
    }

    public Boolean getAutoClearCache() {
        return autoClearCache;
    }

    public String getHairyBirdWarehousePid() {
        return hairyBirdWarehousePid;
    }

    public Boolean getToDoListReserve() {
        return toDoListReserve;
    }

    public Long getSingleImportGoodsCountLimit() {
        return singleImportGoodsCountLimit;
    }

    public Long getExistGeneralGoodsCountLimit() {
        return existGeneralGoodsCountLimit;
    }

    public Long getSingleImportClientCountLimit() {
        return singleImportClientCountLimit;
    }

    public Long getExistClientCountLimit() {
        return existClientCountLimit;
    }

    /**
     * Shares its name with the static helper but takes no parameters, and Java picks the method by
     * argument list. So instance.getCAQueryCountLimit() returns a possibly null Long, while
     * AidSomeThing.getCAQueryCountLimit(instance, 0L) returns a long.
     */
    public Long getCAQueryCountLimit() {
        return cAQueryCountLimit;
    }

    public Long getCertificationOidSerialValueLimit() {
        return certificationOidSerialValueLimit;
    }

    public Long getCertificationSortCountLimit() {
        return certificationSortCountLimit;
    }

    public Long getCertificationCreateOrderCountLimit() {
        return certificationCreateOrderCountLimit;
    }

    public Long getExpiredOidSerialValueLimit() {
        return expiredOidSerialValueLimit;
    }

    public Long getExpiredSortCountLimit() {
        return expiredSortCountLimit;
    }

    public Long getExpiredCreateOrderCountLimit() {
        return expiredCreateOrderCountLimit;
    }

    public Long getCentralizedBillingClientCountLimit() {
        return centralizedBillingClientCountLimit;
    }

    public Long getCheckedOrderCountLimit() {
        return checkedOrderCountLimit;
    }

    public String getBillingDefaultPid() {
        return billingDefaultPid;
    }

    public Boolean getStrippingMode() {
        return strippingMode;
    }

    public Integer getLabelPrintDirection() {
        return labelPrintDirection;
    }

    public Boolean getBracketsNewLine() {
        return bracketsNewLine;
    }

    public Boolean getAddCustomContent() {
        return addCustomContent;
    }

    public Integer getSettlementMethod() {
        return settlementMethod;
    }

    public Integer getPriceImportMethod() {
        return priceImportMethod;
    }

    public Boolean getOrderConsolidation() {
        return orderConsolidation;
    }

    public Boolean getFilterGoodsWithQuantityOf0() {
        return filterGoodsWithQuantityOf0;
    }

    public Boolean getOrderTimeSameAsDeliveryTime() {
        return orderTimeSameAsDeliveryTime;
    }

    public Boolean getConsolidateSettleSameGoods() {
        return consolidateSettleSameGoods;
    }

    public Boolean getSameHsCode() {
        return sameHsCode;
    }

    public Boolean getSameLocalName() {
        return sameLocalName;
    }

    public Boolean getCombineGoodsWithDiffNoteNotAllowed() {
        return combineGoodsWithDiffNoteNotAllowed;
    }

    public Boolean getAllowTemporaryCreateGoods() {
        return allowTemporaryCreateGoods;
    }

    public Integer getAiAgent() {
        return aiAgent;
    }

    public String getAiQuotationDescription() {
        return aiQuotationDescription;
    }

    public Boolean getSortedSortModeImport() {
        return sortedSortModeImport;
    }
    public Boolean getSystemDefaultModeImport() {
        return systemDefaultModeImport;
    }

    /**
     * The setters store their argument without checks. Passing null restores the unset state that
     * makes the static helpers fall back to their defaults.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setSyncTimeSize(String syncTimeSize) {
        this.syncTimeSize = syncTimeSize;
    }

    public void setSyncPageSize(Integer syncPageSize) {
        this.syncPageSize = syncPageSize;
    }

    public void setWeightDecimalPlaces(String weightDecimalPlaces) {
        this.weightDecimalPlaces = weightDecimalPlaces;
    }

    public void setPrintFontSize(Integer printFontSize) {
        this.printFontSize = printFontSize;
    }

    public void setAutoOutStock(Boolean autoOutStock) {
        this.autoOutStock = autoOutStock;
    }

    public void setAutoInStock(Boolean autoInStock) {
        this.autoInStock = autoInStock;
    }

    public void setWarehousePid(String warehousePid) {
        this.warehousePid = warehousePid;
    }

    public void setCaQuerySuccessFul(Boolean caQuerySuccessFul) {
        this.caQuerySuccessFul = caQuerySuccessFul;
    }

    /**
     * For getOrderReserve, storing an empty string has the same effect as storing null.
     */
    public void setOrderReserve(String orderReserve) {
        this.orderReserve = orderReserve;
    }

    public void setSortDataReserve(String sortDataReserve) {
        this.sortDataReserve = sortDataReserve;
    }

    public void setUncollectedOrderReserve(Boolean uncollectedOrderReserve) {
        this.uncollectedOrderReserve = uncollectedOrderReserve;
    }

    public void setAutoClearCache(Boolean autoClearCache) {
        this.autoClearCache = autoClearCache;
    }

    public void setHairyBirdWarehousePid(String hairyBirdWarehousePid) {
        this.hairyBirdWarehousePid = hairyBirdWarehousePid;
    }

    public void setToDoListReserve(Boolean toDoListReserve) {
        this.toDoListReserve = toDoListReserve;
    }

    public void setSingleImportGoodsCountLimit(Long singleImportGoodsCountLimit) {
        this.singleImportGoodsCountLimit = singleImportGoodsCountLimit;
    }

    public void setExistGeneralGoodsCountLimit(Long existGeneralGoodsCountLimit) {
        this.existGeneralGoodsCountLimit = existGeneralGoodsCountLimit;
    }

    public void setSingleImportClientCountLimit(Long singleImportClientCountLimit) {
        this.singleImportClientCountLimit = singleImportClientCountLimit;
    }

    public void setExistClientCountLimit(Long existClientCountLimit) {
        this.existClientCountLimit = existClientCountLimit;
    }

    /**
     * A value set here overrides every caller's default in getCAQueryCountLimit, including a
     * stored 0.
     */
    public void setCAQueryCountLimit(Long cAQueryCountLimit) {
        this.cAQueryCountLimit = cAQueryCountLimit;
    }

    public void setCertificationOidSerialValueLimit(Long certificationOidSerialValueLimit) {
        this.certificationOidSerialValueLimit = certificationOidSerialValueLimit;
    }

    public void setCertificationSortCountLimit(Long certificationSortCountLimit) {
        this.certificationSortCountLimit = certificationSortCountLimit;
    }

    public void setCertificationCreateOrderCountLimit(Long certificationCreateOrderCountLimit) {
        this.certificationCreateOrderCountLimit = certificationCreateOrderCountLimit;
    }

    public void setExpiredOidSerialValueLimit(Long expiredOidSerialValueLimit) {
        this.expiredOidSerialValueLimit = expiredOidSerialValueLimit;
    }

    public void setExpiredSortCountLimit(Long expiredSortCountLimit) {
        this.expiredSortCountLimit = expiredSortCountLimit;
    }

    public void setExpiredCreateOrderCountLimit(Long expiredCreateOrderCountLimit) {
        this.expiredCreateOrderCountLimit = expiredCreateOrderCountLimit;
    }

    public void setCentralizedBillingClientCountLimit(Long centralizedBillingClientCountLimit) {
        this.centralizedBillingClientCountLimit = centralizedBillingClientCountLimit;
    }

    public void setCheckedOrderCountLimit(Long checkedOrderCountLimit) {
        this.checkedOrderCountLimit = checkedOrderCountLimit;
    }

    public void setBillingDefaultPid(String billingDefaultPid) {
        this.billingDefaultPid = billingDefaultPid;
    }

    public void setStrippingMode(Boolean strippingMode) {
        this.strippingMode = strippingMode;
    }

    public void setLabelPrintDirection(Integer labelPrintDirection) {
        this.labelPrintDirection = labelPrintDirection;
    }

    public void setBracketsNewLine(Boolean bracketsNewLine) {
        this.bracketsNewLine = bracketsNewLine;
    }

    public void setAddCustomContent(Boolean addCustomContent) {
        this.addCustomContent = addCustomContent;
    }

    public void setSettlementMethod(Integer settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public void setPriceImportMethod(Integer priceImportMethod) {
        this.priceImportMethod = priceImportMethod;
    }

    public void setOrderConsolidation(Boolean orderConsolidation) {
        this.orderConsolidation = orderConsolidation;
    }

    public void setFilterGoodsWithQuantityOf0(Boolean filterGoodsWithQuantityOf0) {
        this.filterGoodsWithQuantityOf0 = filterGoodsWithQuantityOf0;
    }

    public void setOrderTimeSameAsDeliveryTime(Boolean orderTimeSameAsDeliveryTime) {
        this.orderTimeSameAsDeliveryTime = orderTimeSameAsDeliveryTime;
    }

    public void setConsolidateSettleSameGoods(Boolean consolidateSettleSameGoods) {
        this.consolidateSettleSameGoods = consolidateSettleSameGoods;
    }

    public void setSameHsCode(Boolean sameHsCode) {
        this.sameHsCode = sameHsCode;
    }

    public void setSameLocalName(Boolean sameLocalName) {
        this.sameLocalName = sameLocalName;
    }

    public void setCombineGoodsWithDiffNoteNotAllowed(Boolean combineGoodsWithDiffNoteNotAllowed) {
        this.combineGoodsWithDiffNoteNotAllowed = combineGoodsWithDiffNoteNotAllowed;
    }

    public void setAllowTemporaryCreateGoods(Boolean allowTemporaryCreateGoods) {
        this.allowTemporaryCreateGoods = allowTemporaryCreateGoods;
    }

    public void setAiAgent(Integer aiAgent) {
        this.aiAgent = aiAgent;
    }

    public void setAiQuotationDescription(String aiQuotationDescription) {
        this.aiQuotationDescription = aiQuotationDescription;
    }

    public void setSortedSortModeImport(Boolean sortedSortModeImport) {
        this.sortedSortModeImport = sortedSortModeImport;
    }

    public void setSystemDefaultModeImport(Boolean systemDefaultModeImport) {
        this.systemDefaultModeImport = systemDefaultModeImport;
    }


    public void setTextOrderModelSelection(String textOrderModelSelection) {
        this.textOrderModelSelection = textOrderModelSelection;
    }

    public void setImageOrderModelSelection(String imageOrderModelSelection) {
        this.imageOrderModelSelection = imageOrderModelSelection;
    }

    public void setForceEnterClient(Boolean forceEnterClient) {
        this.forceEnterClient = forceEnterClient;
    }

    public void setGoodsStandardPriceQuotation(Boolean goodsStandardPriceQuotation) {
        this.goodsStandardPriceQuotation = goodsStandardPriceQuotation;
    }

    public void setCustomTableImport(Boolean customTableImport) {
        this.customTableImport = customTableImport;
    }


    public String getLocalMeasurementUnit() {
        return localMeasurementUnit;
    }

    public void setLocalMeasurementUnit(String localMeasurementUnit) {
        this.localMeasurementUnit = localMeasurementUnit;
    }

    public Long getAllQuotationDetailTableUploadTimeStamp() {
        return allQuotationDetailTableUploadTimeStamp;
    }
    /**
     * Returns the stored value without interpreting it. A null field or null instance yields
     * defaultValue; for example, a default of 0L gives 0.
     */
    public static long getAllQuotationDetailTableUploadTimeStamp(AidSomeThing aidSomeThing, long defaultValue){
        if(aidSomeThing != null && aidSomeThing.allQuotationDetailTableUploadTimeStamp != null){
            return aidSomeThing.allQuotationDetailTableUploadTimeStamp;
        }else{ return defaultValue; }
    }

    public void setAllQuotationDetailTableUploadTimeStamp(Long allQuotationDetailTableUploadTimeStamp) {
        this.allQuotationDetailTableUploadTimeStamp = allQuotationDetailTableUploadTimeStamp;
    }

    /**
     * Follows the empty-string rule of the other text helpers, so an empty localMeasurementUnit
     * yields defaultValue, not an empty string.
     */
    public static String getLocalMeasurementUnit(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.localMeasurementUnit)){
            return aidSomeThing.localMeasurementUnit;
        }else{ return defaultValue; }
    }

    /**
     * Example: with imageOrderModelSelection null or empty and defaultValue "x", the result is
     * "x"; once a non-empty value is stored, that value is returned.
     */
    public static String getImageOrderModelSelection(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.imageOrderModelSelection)){
            return aidSomeThing.imageOrderModelSelection;
        }else{ return defaultValue; }
    }
    /**
     * Mirrors getImageOrderModelSelection, reading textOrderModelSelection instead. The two fields
     * fall back independently.
     */
    public static String getTextOrderModelSelection(AidSomeThing aidSomeThing, String defaultValue){
        if(aidSomeThing != null && !TextUtils.isEmpty(aidSomeThing.textOrderModelSelection)){
            return aidSomeThing.textOrderModelSelection;
        }else{ return defaultValue; }
    }

    // Defaults to true when no value is set
    public static boolean getShowZeroQuantityGoods(AidSomeThing aidSomeThing){
        // The chain of || short-circuits. A null instance returns true before the field is read,
        // and a null field returns true before unboxing, so only a stored FALSE reaches the last
        // term and yields false.
        return aidSomeThing == null || aidSomeThing.showZeroQuantityGoods == null || aidSomeThing.showZeroQuantityGoods;
    }
}
