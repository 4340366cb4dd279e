/*
 * Holds one page's saved settings, grouped as in its own comments into price, print, sales, order,
 * inventory and parsing options, with a full constructor, a no-arg constructor and plain getters
 * and setters. Static helpers take a possibly null instance plus a fallback and return the stored
 * value only when the instance exists and the field is set. A null Boolean, Integer or List yields
 * the fallback, and so does an empty string for most String helpers. Code that may hold no
 * settings object should read through the static helpers, since the instance getters return raw
 * fields that may be null.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.data.model.agent.AgentNoItem;

import java.util.List;

public class PageSomeThing {

    /**
     * The only private field; it is reached through getId and setId or set by the full
     * constructor, and no static fallback helper reads it.
     */
    private Long id;
    // 名称
    public String pageName;
    public String aid;

    // 价格设置
    public Boolean autoFetchPQPrice;   // 是否默认开启水果重量自动取价
    public Boolean singleTable;        // 打印单页表格
    public Boolean kindStaAndDisplay;    // 品类统计与展示
    public Boolean allClient;             //所有客户
    public String exportUnit;            //导出数据默认单位
    public Boolean mergeIntoOneLine;    //同店同商品合并成一行
    public Boolean hideLabelPrinted;   //隐藏已标记商品

    // 打印设置
    public Boolean clientName;         // 打印客户名称
    public Boolean routeDisplay;        // 路线编号显示
    public Boolean goodsNoteDisplay;    // 商品备注显示

    // 销售单设置
    public Integer salesFilterOrderDate;// 默认下单日期筛选
    public Integer negativeInventoryEnable;           // 负库存出库
    public  Integer goodsOutStockAmountMust; // 出库数量必填
    public String salesFilterPid;              // 默认销售单状态筛选

    //订货单设置
    public List<String> warehousePidList;         //订货单仓库设置
    public String billingSettingDefaultPid; //订货单默认订货渠道
    /**
     * Primitive, so it can never be null: a no-arg instance holds 0, and getBillingSettingPsfFree
     * cannot tell an unset value from an explicit 0.
     */
    public long billingSettingPsfFree;//用于修改免配送费
    public String billingSettingDefaultDeliveryTime;// 默认交货日期
    public String billingSettingLimitedNumberOfDigits;//限制位数
    public String billingSettingSearchPosition;//搜索位置

    //盘点设置
    public Integer inventoryType;       //单据类型
    public List<Integer> inventoryGidList;  //商品状态
    public List<AgentNoItem> inventoryAgentNoList;  //所属经销商
    public List<Long> inventoryMainKindMidList;     //大分类
    public List<Long> inventorySubKindMidList ;    //小分类

    public String warehousePid;
    public Integer inventoryMethod; // 盘点方式

    // 排单模式
    public String arrangementMode;

    // 确认订单即待单
    public Boolean autoPendingOrder;

    // 解析字段
    public String parseSpecification;

    /**
     * The conditional unboxes the field because the fallback is a primitive boolean, so the
     * field's null check must come first or a null autoFetchPQPrice would throw; e.g. an instance
     * whose field is null returns defaultValue, and a null instance short-circuits before the
     * field is touched.
     */
    public static Boolean isAutoFetchWeightChecked(PageSomeThing pageSomeThing, boolean defaultValue) {
        return pageSomeThing != null && pageSomeThing.autoFetchPQPrice != null ? pageSomeThing.autoFetchPQPrice : defaultValue;
    }

    /**
     * Unlike the other Boolean helpers the fallback is a Boolean, so nothing is unboxed and a null
     * default yields null whenever the instance or field is missing.
     */
    public static Boolean isAutoPendingOrder(PageSomeThing pageSomeThing, Boolean defaultValue) {
        return pageSomeThing != null && pageSomeThing.autoPendingOrder != null ? pageSomeThing.autoPendingOrder : defaultValue;
    }

    /**
     * Same pattern as isAutoFetchWeightChecked: a missing instance or null singleTable returns df,
     * otherwise the stored value, even when it is false.
     */
    public static Boolean isSingleTableChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.singleTable != null ? pageSomeThing.singleTable : df;
    }

    public static Boolean isKindStaAndDisplayChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.kindStaAndDisplay != null ? pageSomeThing.kindStaAndDisplay : df;
    }
    public static Boolean isAllClientChecked(PageSomeThing pageSomeThing, boolean defaultValue) {
        return pageSomeThing != null && pageSomeThing.allClient != null ? pageSomeThing.allClient : defaultValue;
    }

    /**
     * Falls back on null and on the empty string alike: an exportUnit of "" returns defaultUnit,
     * while any non-empty value, even a single space, is returned as stored.
     */
    public static String getExportUnit(PageSomeThing pageSomeThing, String defaultUnit) {
        return pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.exportUnit) ? pageSomeThing.exportUnit : defaultUnit;
    }

    public static Boolean isMergeIntoOneLineChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.mergeIntoOneLine != null ? pageSomeThing.mergeIntoOneLine : df;
    }

    public static Boolean isHideLabelPrintedChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.hideLabelPrinted != null ? pageSomeThing.hideLabelPrinted : df;
    }

    /**
     * Only null triggers the fallback; e.g. clientName stored as false returns false even when df
     * is true.
     */
    public static Boolean isClientNameChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.clientName != null ? pageSomeThing.clientName : df;
    }

    public static Boolean isRouteDisplayChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.routeDisplay != null ? pageSomeThing.routeDisplay : df;
    }

    public static Boolean isGoodsNoteDisplayChecked(PageSomeThing pageSomeThing, boolean df) {
        return pageSomeThing != null && pageSomeThing.goodsNoteDisplay != null ? pageSomeThing.goodsNoteDisplay : df;
    }

    /**
     * Returns the stored Integer, unboxed against the int fallback; e.g. a salesFilterOrderDate of
     * 0 is returned as 0, and only null falls back to df.
     */
    public static Integer getSalesFilterOrderDate(PageSomeThing pageSomeThing, int df) {
        return pageSomeThing != null && pageSomeThing.salesFilterOrderDate != null ? pageSomeThing.salesFilterOrderDate : df;
    }



    public static Integer getNegativeInventoryEnable(PageSomeThing pageSomeThing, int df) {
        return pageSomeThing != null && pageSomeThing.negativeInventoryEnable != null ? pageSomeThing.negativeInventoryEnable : df;
    }

    public static Integer getGoodsOutStockAmountMust(PageSomeThing pageSomeThing, int defaultValue) {
        return pageSomeThing != null && pageSomeThing.goodsOutStockAmountMust != null ? pageSomeThing.goodsOutStockAmountMust : defaultValue;
    }

    /**
     * An empty salesFilterPid counts as unset, the same rule as getExportUnit.
     */
    public static String getSalesFilterPid(PageSomeThing pageSomeThing, String df) {
        return pageSomeThing != null  && !TextUtils.isEmpty(pageSomeThing.salesFilterPid) ? pageSomeThing.salesFilterPid : df;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to the result change this instance;
     * an empty list is non-null and is returned rather than defaultWidh.
     */
    public static List<String> getWarehousePidList(PageSomeThing pageSomeThing, List<String> defaultWidh) {
        return pageSomeThing != null && pageSomeThing.warehousePidList != null ? pageSomeThing.warehousePidList : defaultWidh;
    }
    public static String getBillingSettingDefaultPid(PageSomeThing pageSomeThing, String df) {
        return pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.billingSettingDefaultPid) ? pageSomeThing.billingSettingDefaultPid : df;
    }
    public static String getBillingSettingDefaultDeliveryTime(PageSomeThing pageSomeThing, String df) {
        return pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.billingSettingDefaultDeliveryTime) ? pageSomeThing.billingSettingDefaultDeliveryTime : df;
    }
    /**
     * Only the instance is checked, since the field is a primitive long; an instance built with
     * the no-arg constructor returns 0, not defaultValue.
     */
    public static long getBillingSettingPsfFree(PageSomeThing pageSomeThing, long defaultValue) {
        return pageSomeThing == null ? defaultValue : pageSomeThing.billingSettingPsfFree;
    }
    /**
     * Checks only for null, not emptiness, unlike getBillingSettingDefaultPid: a stored "" is
     * returned as "" rather than defaultValue.
     */
    public static String getBillingSettingLimitedNumberOfDigits(PageSomeThing pageSomeThing, String defaultValue) {
        return pageSomeThing != null && pageSomeThing.billingSettingLimitedNumberOfDigits != null ? pageSomeThing.billingSettingLimitedNumberOfDigits : defaultValue;
    }
    /**
     * Same null-only check as getBillingSettingLimitedNumberOfDigits, so an empty string is kept.
     */
    public static String getBillingSettingSearchPosition(PageSomeThing pageSomeThing, String defaultValue) {
        return pageSomeThing != null && pageSomeThing.billingSettingSearchPosition != null ? pageSomeThing.billingSettingSearchPosition : defaultValue;
    }

    /**
     * A null inventoryType gives df; otherwise the stored number, unboxed against the int
     * fallback.
     */
    public static Integer getInventoryType(PageSomeThing pageSomeThing, int df) {
        return pageSomeThing != null && pageSomeThing.inventoryType != null ? pageSomeThing.inventoryType : df;
    }

    /**
     * Same rule as getWarehousePidList: the held list is returned by reference and only null falls
     * back.
     */
    public static List<Integer> getInventoryGidList(PageSomeThing pageSomeThing, List<Integer> defaultGidList) {
        return pageSomeThing != null && pageSomeThing.inventoryGidList != null ? pageSomeThing.inventoryGidList : defaultGidList;
    }

    public static List<AgentNoItem> getInventoryAgentNoList(PageSomeThing pageSomeThing, List<AgentNoItem> defaultAgentNoList) {
        return pageSomeThing != null && pageSomeThing.inventoryAgentNoList != null ? pageSomeThing.inventoryAgentNoList : defaultAgentNoList;
    }

    public static List<Long> getInventoryMainKindMidList(PageSomeThing pageSomeThing, List<Long> defaultKindMidList) {
       return pageSomeThing != null && pageSomeThing.inventoryMainKindMidList != null ? pageSomeThing.inventoryMainKindMidList: defaultKindMidList;
    }

    public static List<Long> getInventorySubKindMidList(PageSomeThing pageSomeThing, List<Long> defaultKindMidList){
        return pageSomeThing != null && pageSomeThing.inventorySubKindMidList != null ? pageSomeThing.inventorySubKindMidList: defaultKindMidList;
    }
    
    /**
     * Reads the single warehousePid, a field separate from warehousePidList; an empty string
     * counts as unset.
     */
    public static String getWarehousePid(PageSomeThing pageSomeThing, String df) {
        return pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.warehousePid) ? pageSomeThing.warehousePid : df;
    }

    public static Integer getInventoryMethod(PageSomeThing pageSomeThing, int defaultValue) {
        return pageSomeThing != null && pageSomeThing.inventoryMethod != null ? pageSomeThing.inventoryMethod : defaultValue;
    }

    public static String getArrangementMode(PageSomeThing pageSomeThing, String defaults) {
        return (pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.arrangementMode)) ? pageSomeThing.arrangementMode : defaults;
    }

    /**
     * An empty parseSpecification is treated as unset, so "" returns defaults.
     */
    public static String getParseSpecification(PageSomeThing pageSomeThing, String defaults) {
        return (pageSomeThing != null && !TextUtils.isEmpty(pageSomeThing.parseSpecification)) ? pageSomeThing.parseSpecification : defaults;
    }
    /**
     * Assigns every field from its argument with no checks or defaults, so null arguments stay
     * null and the static helpers then fall back; lists are stored by reference. Here aid comes
     * before pageName, the reverse of the field declarations, so positional calls must follow this
     * parameter list.
     */
    public PageSomeThing(Long id, String aid, String pageName, Boolean autoFetchPQPrice,
            Boolean singleTable, Boolean kindStaAndDisplay, Boolean allClient, String exportUnit,
            Boolean mergeIntoOneLine, Boolean hideLabelPrinted, Boolean clientName,
            Boolean routeDisplay, Boolean goodsNoteDisplay, Integer salesFilterOrderDate,
            Integer negativeInventoryEnable, Integer goodsOutStockAmountMust, String salesFilterPid,
            List<String> warehousePidList, String billingSettingDefaultPid, long billingSettingPsfFree,
            String billingSettingDefaultDeliveryTime, String billingSettingLimitedNumberOfDigits,
            String billingSettingSearchPosition, Integer inventoryType,
            List<Integer> inventoryGidList, List<AgentNoItem> inventoryAgentNoList,
            List<Long> inventoryMainKindMidList, List<Long> inventorySubKindMidList,
            String warehousePid, Integer inventoryMethod, String arrangementMode,
            Boolean autoPendingOrder, String parseSpecification) {
        this.id = id;
        this.aid = aid;
        this.pageName = pageName;
        this.autoFetchPQPrice = autoFetchPQPrice;
        this.singleTable = singleTable;
        this.kindStaAndDisplay = kindStaAndDisplay;
        this.allClient = allClient;
        this.exportUnit = exportUnit;
        this.mergeIntoOneLine = mergeIntoOneLine;
        this.hideLabelPrinted = hideLabelPrinted;
        this.clientName = clientName;
        this.routeDisplay = routeDisplay;
        this.goodsNoteDisplay = goodsNoteDisplay;
        this.salesFilterOrderDate = salesFilterOrderDate;
        this.negativeInventoryEnable = negativeInventoryEnable;
        this.goodsOutStockAmountMust = goodsOutStockAmountMust;
        this.salesFilterPid = salesFilterPid;
        this.warehousePidList = warehousePidList;
        this.billingSettingDefaultPid = billingSettingDefaultPid;
        this.billingSettingPsfFree = billingSettingPsfFree;
        this.billingSettingDefaultDeliveryTime = billingSettingDefaultDeliveryTime;
        this.billingSettingLimitedNumberOfDigits = billingSettingLimitedNumberOfDigits;
        this.billingSettingSearchPosition = billingSettingSearchPosition;
        this.inventoryType = inventoryType;
        this.inventoryGidList = inventoryGidList;
        this.inventoryAgentNoList = inventoryAgentNoList;
        this.inventoryMainKindMidList = inventoryMainKindMidList;
        this.inventorySubKindMidList = inventorySubKindMidList;
        this.warehousePid = warehousePid;
        this.inventoryMethod = inventoryMethod;
        this.arrangementMode = arrangementMode;
        this.autoPendingOrder = autoPendingOrder;
        this.parseSpecification = parseSpecification;
    }
    /**
     * Leaves every reference field null and billingSettingPsfFree at 0, so every static helper
     * except getBillingSettingPsfFree returns its fallback until setters are called.
     */
    public PageSomeThing() {
    }
    /**
     * The instance getters below return fields as stored, so a Boolean or Integer may be null;
     * unboxing one straight into a primitive would throw, which the static helpers avoid.
     */
    public String getAid() {
        return this.aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public Boolean getAutoFetchPQPrice() {
        return this.autoFetchPQPrice;
    }
    public void setAutoFetchPQPrice(Boolean autoFetchPQPrice) {
        this.autoFetchPQPrice = autoFetchPQPrice;
    }
    public Boolean getSingleTable() {
        return this.singleTable;
    }
    public void setSingleTable(Boolean singleTable) {
        this.singleTable = singleTable;
    }
    public Boolean getKindStaAndDisplay() {
        return this.kindStaAndDisplay;
    }
    public void setKindStaAndDisplay(Boolean kindStaAndDisplay) {
        this.kindStaAndDisplay = kindStaAndDisplay;
    }
    public Boolean getAllClient() {
        return this.allClient;
    }
    public void setAllClient(Boolean allClient) {
        this.allClient = allClient;
    }
    public Boolean getMergeIntoOneLine() {
        return this.mergeIntoOneLine;
    }
    public void setMergeIntoOneLine(Boolean mergeIntoOneLine) {
        this.mergeIntoOneLine = mergeIntoOneLine;
    }
    public Boolean getClientName() {
        return this.clientName;
    }
    public void setClientName(Boolean clientName) {
        this.clientName = clientName;
    }
    public Boolean getRouteDisplay() {
        return this.routeDisplay;
    }
    public void setRouteDisplay(Boolean routeDisplay) {
        this.routeDisplay = routeDisplay;
    }
    public Boolean getGoodsNoteDisplay() {
        return this.goodsNoteDisplay;
    }
    public void setGoodsNoteDisplay(Boolean goodsNoteDisplay) {
        this.goodsNoteDisplay = goodsNoteDisplay;
    }
    public Integer getSalesFilterOrderDate() {
        return this.salesFilterOrderDate;
    }
    public void setSalesFilterOrderDate(Integer salesFilterOrderDate) {
        this.salesFilterOrderDate = salesFilterOrderDate;
    }
    public Integer getNegativeInventoryEnable() {
        return this.negativeInventoryEnable;
    }
    public void setNegativeInventoryEnable(Integer negativeInventoryEnable) {
        this.negativeInventoryEnable = negativeInventoryEnable;
    }
    public Integer getGoodsOutStockAmountMust() {
        return this.goodsOutStockAmountMust;
    }
    public void setGoodsOutStockAmountMust(Integer goodsOutStockAmountMust) {
        this.goodsOutStockAmountMust = goodsOutStockAmountMust;
    }
    public String getSalesFilterPid() {
        return this.salesFilterPid;
    }
    public void setSalesFilterPid(String salesFilterPid) {
        this.salesFilterPid = salesFilterPid;
    }
    /**
     * Returns the list reference held, which may be null; the static overload substitutes a
     * fallback.
     */
    public List<String> getWarehousePidList() {
        return this.warehousePidList;
    }
    public void setWarehousePidList(List<String> warehousePidList) {
        this.warehousePidList = warehousePidList;
    }
    public String getBillingSettingDefaultPid() {
        return this.billingSettingDefaultPid;
    }
    public void setBillingSettingDefaultPid(String billingSettingDefaultPid) {
        this.billingSettingDefaultPid = billingSettingDefaultPid;
    }
    /**
     * Returns 0 for a value never set, as the field is primitive.
     */
    public long getBillingSettingPsfFree() {
        return this.billingSettingPsfFree;
    }
    public void setBillingSettingPsfFree(long billingSettingPsfFree) {
        this.billingSettingPsfFree = billingSettingPsfFree;
    }
    public String getBillingSettingDefaultDeliveryTime() {
        return this.billingSettingDefaultDeliveryTime;
    }
    public void setBillingSettingDefaultDeliveryTime(String billingSettingDefaultDeliveryTime) {
        this.billingSettingDefaultDeliveryTime = billingSettingDefaultDeliveryTime;
    }
    public String getBillingSettingLimitedNumberOfDigits() {
        return this.billingSettingLimitedNumberOfDigits;
    }
    public void setBillingSettingLimitedNumberOfDigits(String billingSettingLimitedNumberOfDigits) {
        this.billingSettingLimitedNumberOfDigits = billingSettingLimitedNumberOfDigits;
    }
    public String getBillingSettingSearchPosition() {
        return this.billingSettingSearchPosition;
    }
    public void setBillingSettingSearchPosition(String billingSettingSearchPosition) {
        this.billingSettingSearchPosition = billingSettingSearchPosition;
    }
    public Integer getInventoryType() {
        return this.inventoryType;
    }
    public void setInventoryType(Integer inventoryType) {
        this.inventoryType = inventoryType;
    }
    public List<Integer> getInventoryGidList() {
        return this.inventoryGidList;
    }
    public void setInventoryGidList(List<Integer> inventoryGidList) {
        this.inventoryGidList = inventoryGidList;
    }
    public List<AgentNoItem> getInventoryAgentNoList() {
        return this.inventoryAgentNoList;
    }
    public void setInventoryAgentNoList(List<AgentNoItem> inventoryAgentNoList) {
        this.inventoryAgentNoList = inventoryAgentNoList;
    }
    public List<Long> getInventoryMainKindMidList() {
        return this.inventoryMainKindMidList;
    }
    public void setInventoryMainKindMidList(List<Long> inventoryMainKindMidList) {
        this.inventoryMainKindMidList = inventoryMainKindMidList;
    }
    public List<Long> getInventorySubKindMidList() {
        return this.inventorySubKindMidList;
    }
    public void setInventorySubKindMidList(List<Long> inventorySubKindMidList) {
        this.inventorySubKindMidList = inventorySubKindMidList;
    }
    public String getWarehousePid() {
        return this.warehousePid;
    }
    public void setWarehousePid(String warehousePid) {
        this.warehousePid = warehousePid;
    }
    public Integer getInventoryMethod() {
        return this.inventoryMethod;
    }
    public void setInventoryMethod(Integer inventoryMethod) {
        this.inventoryMethod = inventoryMethod;
    }
    public String getArrangementMode() {
        return this.arrangementMode;
    }
    public void setArrangementMode(String arrangementMode) {
        this.arrangementMode = arrangementMode;
    }
    public Boolean getAutoPendingOrder() {
        return this.autoPendingOrder;
    }
    /**
     * Setting null makes isAutoPendingOrder fall back to its default, which may itself be null.
     */
    public void setAutoPendingOrder(Boolean autoPendingOrder) {
        this.autoPendingOrder = autoPendingOrder;
    }
    public String getParseSpecification() {
        return this.parseSpecification;
    }
    /**
     * Setting "" makes the static getParseSpecification return its fallback, as empty counts as
     * unset.
     */
    public void setParseSpecification(String parseSpecification) {
        this.parseSpecification = parseSpecification;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getPageName() {
        return this.pageName;
    }
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    /**
     * Raw value, possibly null or empty; the static getExportUnit overload is the variant that
     * substitutes a fallback.
     */
    public String getExportUnit() {
        return this.exportUnit;
    }
    public void setExportUnit(String exportUnit) {
        this.exportUnit = exportUnit;
    }
    public Boolean getHideLabelPrinted() {
        return this.hideLabelPrinted;
    }
    public void setHideLabelPrinted(Boolean hideLabelPrinted) {
        this.hideLabelPrinted = hideLabelPrinted;
    }
}
