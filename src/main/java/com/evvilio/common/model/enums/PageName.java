/*
 * Gives each page or settings screen a fixed int code and a title, and getDescribe(int) turns a
 * code back into the title by scanning values(). Codes are unique but not contiguous. They jump
 * from 30 to 38 and skip 40, so lookups for 31 to 37 or 40 return null.
 */
package com.evvilio.common.model.enums;

/**
 * 页面名称枚举
 */
public enum PageName {
    AdvanceReceivedFromCustomers(0, "预收款"),
    PrepaidAccounts(1, "预付款"),
    ReceivePayment(2, "收款"),
    /**
     * Titles are not unique. ReceivePayment, ReceivePayment1, Payment and ReceivePayment1X share
     * the same text, as do SaleOutStock and SaleOutStockCheckout. A title cannot identify its
     * page; only the code can.
     */
    ReceivePayment1(3, "收款"),
    Payment(4, "收款"),
    HairyBirdInStock(5, "毛禽入库"),
    SalesOrderCheckout(6, "销货开单"),
    QuotationPre(7, "报价单准备"),
    BillingStaDetailExportSetting(8, "明细导出设置"),
    KindExportSetting(9, "分类导出设置"),
    BillingStaExportSetting(10, "统计导出设置"),
    ExportBusinessReportOneSetting(11, "导出经营报表一设置"),
    HairyBirdOutStock(12, "毛禽出库"),
    RawMaterialStaExportSetting(13, "原料统计导出设置"),
    StockQueryKindStaExportSetting(14, "库存查询分类导出设置"),
    InStockListExportSetting(15, "入库清单导出设置"),
    OutStockListExportSetting(16, "出库清单导出设置"),
    InStockStaExportSetting(17, "入库统计导出设置"),
    OutStockStaExportSetting(18, "出库统计导出设置"),
    LabelPrint(19, "标签打印"),
    BillingFragment(20, "智能助理"),
    SortExportSetting(21, "分拣导出设置"),
    SaleOutStock(22, "销售出库"),
    SaleOutStockCheckout(23, "销售出库"),
    DailyProfitTablePre(24, "销售日毛利报表"),
    IntelliBilling(25, "智能开单"),
    QuickBillingX(26, "快捷开单"),
    VoiceBillingX(27, "语音开单"),
    BatchBilling(28, "批量开单"),
    WeightBilling(29, "称重开单"),
    GoodsInventoryX(30, "商品盘点"),

    ReceivePayment1X(38, "收款"),
    BatchReceivePayment(39, "批量收款"),
    PriceDiscountTable(41, "价格折扣表"),
    SamePriceClientGroupDetail(42, "同价格客户群详情"),
    ClientQuotationTable(43, "客户报价表"),
    SalesStaDetailTableSetting(44, "销售统计明细表设置"),
    OrderFormatSetting(45, "单据格式设置"),
    SummaryExportSetting(46, "汇总导出设置");


    private int value;
    private String describe;

    PageName(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }


    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }


    /**
     * Because codes are unique, at most one entry matches. For example, 28 returns BatchBilling's
     * title, 45 returns OrderFormatSetting's, and 35 returns null.
     */
    public static String getDescribe(int value) {
        PageName tollingPattern = null;
        for (PageName item : values()) {
            if (item.value == value) {
                tollingPattern = item;
                break;
            }
        }
        return (tollingPattern != null) ? tollingPattern.getDescribe() : null;
    }

}
