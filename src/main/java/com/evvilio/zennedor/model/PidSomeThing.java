/*
 * Holds a set of per-pid settings as a mutable object with public fields, instance getters and
 * setters, and static fallback getters. Each static getter takes a possibly null instance plus a
 * default, and returns the instance's field only when both the instance and that field are
 * non-null, otherwise the default. Callers can therefore pass a missing settings object straight
 * through and still get a usable value. Because the fields are public, direct writes and setters
 * change the same state that every getter reads. No method validates or converts values.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class PidSomeThing {
    /**
     * Returns the stored agent when it is set, else the caller's default; for example a null
     * instance with default 3 gives 3, while an instance holding 5 gives 5 whatever the default.
     * Zero counts as set, and a null default can come back as null.
     */
    public static Integer getOrderAgent(PidSomeThing pidSomeThing, Integer prompt) {
        if (pidSomeThing!=null && pidSomeThing.orderAgent !=null){
            return pidSomeThing.orderAgent;
        }
        return prompt;
    }


    /**
     * Same fallback rule as the integer getters: a non-null stored selection always wins over the
     * default.
     */
    public static String getOrderModelSelection(PidSomeThing pidSomeThing, String prompt) {
        if (pidSomeThing!=null && pidSomeThing.orderModelSelection !=null){
            return pidSomeThing.orderModelSelection;
        }
        return prompt;
    }

    /**
     * Falls back to the given default when the instance or its image model selection is null.
     */
    public static String getImageModelSelection(PidSomeThing pidSomeThing, String prompt) {
        if (pidSomeThing!=null && pidSomeThing.imageModelSelection !=null){
            return pidSomeThing.imageModelSelection;
        }
        return prompt;
    }

    /**
     * Only a null instance or null cashier pid makes this return the default.
     */
    public static String getCashierPid(PidSomeThing pidSomeThing, String defResult) {
        if (pidSomeThing!=null && pidSomeThing.cashierPid !=null){
            return pidSomeThing.cashierPid;
        }
        return defResult;
    }

    /**
     * Overloads the no-argument instance getter; this static form also tolerates a null instance.
     */
    public static String getAutoClearSerialNumber(PidSomeThing pidSomeThing, String defResult) {
        if (pidSomeThing!=null && pidSomeThing.autoClearSerialNumber !=null){
            return pidSomeThing.autoClearSerialNumber;
        }
        return defResult;
    }

    /**
     * A stored limit of 0 is non-null, so it is returned instead of the default; only null means
     * unset here.
     */
    public static Integer getBatchQueryDepartmentLimit(PidSomeThing pidSomeThing, Integer defResult) {
        if (pidSomeThing !=null && pidSomeThing.batchQueryDepartmentLimit !=null){
            return pidSomeThing.batchQueryDepartmentLimit;
        }
        return defResult;
    }

    /**
     * Static fallback form; the instance getter of the same name reads the same field with no
     * default.
     */
    public static Integer getBatchQueryProductType(PidSomeThing pidSomeThing, Integer defResult) {
        if(pidSomeThing!=null && pidSomeThing.batchQueryProductType !=null){
            return pidSomeThing.batchQueryProductType;
        }
        return defResult;
    }





    public String getPid() {
        return pid;
    }

    public String getIncomingMaterialWarehousePid() {
        return incomingMaterialWarehousePid;
    }
    public String getInStockWarehousePid() {
        return inStockWarehousePid;
    }


    public Integer getSlaughterUnitPriceByZhi() {
        return slaughterUnitPriceByZhi;
    }
    public Integer getSegmentUnitPriceByZhi() {
        return segmentUnitPriceByZhi;
    }

    /**
     * Returns the list reference held by this object, so changes made through it by a caller also
     * change this object's list.
     */
    public List<Integer> getDailyProductionSalesBalanceGidList() {
        return dailyProductionSalesBalanceGidList;
    }

    /**
     * Same shared-reference behaviour as the other list getter; a null list is returned as null.
     */
    public List<Integer> getBatchQueryGidList() {
        return batchQueryGidList;
    }

    public Integer getBatchQueryProductType() {return batchQueryProductType;}

    public Integer getExportDailyReportDetailSettingPidIndex() {
        return exportDailyReportDetailSettingPidIndex;
    }

    /**
     * Public fields: code elsewhere may read or assign them directly, skipping the setters, and
     * the static getters read them directly too.
     */
    public String pid;
    public String incomingMaterialWarehousePid;
    public String inStockWarehousePid;
    public Integer slaughterUnitPriceByZhi;
    public Integer segmentUnitPriceByZhi;
    /**
     * Both lists keep whatever reference was passed in, including null.
     */
    public List<Integer> dailyProductionSalesBalanceGidList;
    public List<Integer> batchQueryGidList;
    public Integer batchQueryProductType;
    public Integer batchQueryDepartmentLimit;
    public Integer parseOrderFormat;
    public Integer iStatementBreak;

    public Boolean dateWordTableInit;
    public Integer billingType;
    public Integer exportDailyReportDetailSettingPidIndex;
    public String autoClearSerialNumber;
    public String cashierPid;
    public String localPagePrompt;

    public String imageModelSelection;
    public Integer orderAgent;
    public String orderModelSelection;
    public Boolean plusAutoWrap;
    public String clientQuotationText;
    public String deliveryTimeText;

    public String getAutoClearSerialNumber() {
        return autoClearSerialNumber;
    }

    //包含一个构造函数
    public PidSomeThing(String pid, String incomingMaterialWarehousePid, String inStockWarehousePid, Integer slaughterUnitPriceByZhi, Integer segmentUnitPriceByZhi, List<Integer> dailyProductionSalesBalanceGidList, List<Integer> batchQueryGidList, Integer batchQueryProductType, Integer batchQueryDepartmentLimit, Integer parseOrderFormat, Integer iStatementBreak, Boolean dateWordTableInit, Integer billingType, Integer exportDailyReportDetailSettingPidIndex, String autoClearSerialNumber, String cashierPid, String localPagePrompt, String imageModelSelection, Integer orderAgent, String orderModelSelection, Boolean plusAutoWrap, String clientQuotationText, String deliveryTimeText) {
        // Copies each argument into the field of the same name with no checks, so null arguments
        // leave fields null and the static getters then return their defaults; the no-argument
        // constructor leaves every field null the same way.
        this.pid = pid;
        this.incomingMaterialWarehousePid = incomingMaterialWarehousePid;
        this.inStockWarehousePid = inStockWarehousePid;
        this.slaughterUnitPriceByZhi = slaughterUnitPriceByZhi;
        this.segmentUnitPriceByZhi = segmentUnitPriceByZhi;
        // The caller's list is stored, not copied, so later edits to it show through this object.
        this.dailyProductionSalesBalanceGidList = dailyProductionSalesBalanceGidList;
        this.batchQueryGidList = batchQueryGidList;
        this.batchQueryProductType = batchQueryProductType;
        this.batchQueryDepartmentLimit = batchQueryDepartmentLimit;
        this.parseOrderFormat = parseOrderFormat;
        this.iStatementBreak =iStatementBreak;
        this.dateWordTableInit = dateWordTableInit;
        this.billingType = billingType;
        this.exportDailyReportDetailSettingPidIndex = exportDailyReportDetailSettingPidIndex;
        this.autoClearSerialNumber = autoClearSerialNumber;
        this.cashierPid = cashierPid;
        this.localPagePrompt = localPagePrompt;
        this.imageModelSelection = imageModelSelection;
        this.orderAgent = orderAgent;
        this.orderModelSelection = orderModelSelection;
        this.plusAutoWrap = plusAutoWrap;
        this.clientQuotationText = clientQuotationText;
        this.deliveryTimeText = deliveryTimeText;
    }

    //无参构造函数
    public PidSomeThing() {
    }

    /**
     * Plain assignment; null is accepted and makes any reader of this field see it as unset.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setIncomingMaterialWarehousePid(String incomingMaterialWarehousePid) {
        this.incomingMaterialWarehousePid = incomingMaterialWarehousePid;
    }

    public void setInStockWarehousePid(String inStockWarehousePid) {
        this.inStockWarehousePid = inStockWarehousePid;
    }

    public void setSlaughterUnitPriceByZhi(Integer slaughterUnitPriceByZhi) {
        this.slaughterUnitPriceByZhi = slaughterUnitPriceByZhi;
    }

    public void setSegmentUnitPriceByZhi(Integer segmentUnitPriceByZhi) {
        this.segmentUnitPriceByZhi = segmentUnitPriceByZhi;
    }

    public void setDailyProductionSalesBalanceGidList(List<Integer> dailyProductionSalesBalanceGidList) {
        this.dailyProductionSalesBalanceGidList = dailyProductionSalesBalanceGidList;
    }

    public void setBatchQueryGidList(List<Integer> batchQueryGidList) {
        this.batchQueryGidList = batchQueryGidList;
    }

    public Integer getParseOrderFormat() {
        return parseOrderFormat;
    }

    public void setParseOrderFormat(Integer parseOrderFormat) {
        this.parseOrderFormat = parseOrderFormat;
    }

    /**
     * Writes the lower-case field iStatementBreak even though the parameter name starts with a
     * capital I.
     */
    public void setIStatementBreak(Integer IStatementBreak) {
        this.iStatementBreak = IStatementBreak;
    }

    /**
     * Static counterpart of the instance getParseOrderFormat; the two differ only in the
     * null-instance and null-field fallback.
     */
    public static Integer getParseOrderFormat(PidSomeThing pidSomeThing, Integer defResult) {
        if (pidSomeThing != null && pidSomeThing.parseOrderFormat != null) {
            return pidSomeThing.parseOrderFormat;
        }
        return defResult;
    }

    public static Integer getIStatementBreak(PidSomeThing pidSomeThing, Integer defResult) {
        if (pidSomeThing != null && pidSomeThing.iStatementBreak != null) {
            return pidSomeThing.iStatementBreak;
        }
        return defResult;
    }

    /**
     * For Boolean settings a stored false is non-null, so it is returned even when the default is
     * true.
     */
    public static Boolean getDateWordTableInit(PidSomeThing pidSomeThing, Boolean defResult) {
        if (pidSomeThing != null && pidSomeThing.dateWordTableInit != null) {
            return pidSomeThing.dateWordTableInit;
        }
        return defResult;
    }

    public Boolean getDateWordTableInit() {return dateWordTableInit;}

    //设置dateWordTableInit
    public void setDateWordTableInit(Boolean dateWordTableInit) {
        this.dateWordTableInit = dateWordTableInit;
    }

    /**
     * Returns the stored billing type if present, else the default.
     */
    public static Integer getBillingType(PidSomeThing pidSomeThing, Integer defResult) {
        if (pidSomeThing != null && pidSomeThing.billingType != null) {
            return pidSomeThing.billingType;
        }
        return defResult;
    }

    public Integer getBillingType() {
        return billingType;
    }

    public void setBillingType(Integer billingType) {
        this.billingType = billingType;
    }

    /**
     * This setting has an instance getter and setter but no static fallback getter, so callers
     * must handle a null instance or field themselves.
     */
    public void setExportDailyReportDetailSettingPidIndex(Integer exportDailyReportDetailSettingPidIndex) {
        this.exportDailyReportDetailSettingPidIndex = exportDailyReportDetailSettingPidIndex;
    }

    public void setAutoClearSerialNumber(String autoClearSerialNumber) {
        this.autoClearSerialNumber = autoClearSerialNumber;
    }

    public void setBatchQueryProductType(Integer batchQueryProductType) {this.batchQueryProductType = batchQueryProductType;}

    public void setBatchQueryDepartmentLimit(Integer batchQueryDepartmentLimit) {
        this.batchQueryDepartmentLimit = batchQueryDepartmentLimit;
    }

    public Integer getIStatementBreak() {
        return iStatementBreak;
    }

    public Integer getBatchQueryDepartmentLimit() {
        return batchQueryDepartmentLimit;
    }

    public String getLocalPagePrompt() {
        return localPagePrompt;
    }


    /**
     * Static fallback for the local page prompt, following the same null rule as the other static
     * getters.
     */
    public static String getLocalPagePrompt(PidSomeThing pidSomeThing, String defResult) {
        if (pidSomeThing!=null && pidSomeThing.localPagePrompt !=null){
            return pidSomeThing.localPagePrompt;
        }
        return defResult;
    }
    public void setLocalPagePrompt(String localPagePrompt) {
        this.localPagePrompt = localPagePrompt;
    }

    public String getImageModelSelection() {
        return imageModelSelection;
    }

    public void setImageModelSelection(String imageModelSelection) {
        this.imageModelSelection = imageModelSelection;
    }

    public Integer getOrderAgent() {return orderAgent;}
    public void setOrderAgent(Integer orderAgent) {this.orderAgent = orderAgent;}
    public String getOrderModelSelection() {
        return orderModelSelection;
    }
    public void setOrderModelSelection(String orderModelSelection) {
        this.orderModelSelection = orderModelSelection;
    }

    public String getCashierPid() {
        return cashierPid;
    }

    public void setCashierPid(String cashierPid) {
        this.cashierPid = cashierPid;
    }

    public String getDeliveryTimeText() {
        return deliveryTimeText;
    }

    /**
     * Returns the stored delivery time text, or the default when the instance or text is null.
     */
    public static String getDeliveryTimeText(PidSomeThing pidSomeThing, String prompt) {
        if (pidSomeThing!=null && pidSomeThing.deliveryTimeText !=null){
            return pidSomeThing.deliveryTimeText;
        }
        return prompt;
    }
    public void setDeliveryTimeText(String deliveryTimeText) {
        this.deliveryTimeText = deliveryTimeText;
    }
    // 修改plusAutoWrap的方法
    public void setPlusAutoWrap(Boolean plusAutoWrap) {
        this.plusAutoWrap = plusAutoWrap;
    }

    public Boolean getPlusAutoWrap() {
        return plusAutoWrap;
    }

    /**
     * Example: with plusAutoWrap set to false and a default of true this returns false; only when
     * the field is null does true come back.
     */
    public static Boolean getPlusAutoWrap(PidSomeThing pidSomeThing, Boolean defResult) {
        if (pidSomeThing != null && pidSomeThing.plusAutoWrap != null) {
            return pidSomeThing.plusAutoWrap;
        }
        return defResult;
    }

    public String getClientQuotationText() {
        return clientQuotationText;
    }
    public void setClientQuotationText(String clientQuotationText) {
        this.clientQuotationText = clientQuotationText;
    }
    /**
     * Returns the client quotation text when it is present, otherwise the default.
     */
    public static String getClientQuotationText(PidSomeThing pidSomeThing, String defResult) {
        if (pidSomeThing != null && pidSomeThing.clientQuotationText != null) {
            return pidSomeThing.clientQuotationText;
        }
        return defResult;
    }
}
