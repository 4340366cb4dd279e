/*
 * Lists the order templates that can be imported, each with a numeric code from 1 to 15 and a
 * Chinese label. getDescribe(int) resolves a code to its label.
 */
package com.evvilio.zennedor.common.file;

public enum  ImportOrderType {

    DeliveryOrder(1 , "送货单"),
    QuotationOrder(2 , "报价单"),
    SortedOrder1(3, "代分拣单1"),
    SortedOrder2(4, "代分拣单2"),
    SortedOrder3(5, "代分拣单3"),
    SortedOrder4(6, "代分拣单4"),
    PoultryOrderStaTable(7, "订货统计表"),
    PriceMaintainTable(8, "价格维护表"),
    SuDongPoDeliveryOrder(9, "蔬东坡送货单"),
    SupplyHkEntireOrder(10, "供港整体订单"),
    QuotationOrderBatch(11, "报价单批量导入"),
    PoultryClientOrderTable(12, "客户下单表"),
    ProgramQuotationImportTable(13, "客户下单表"),
    GeneralClientOrderTableA(14,"通用客户订单表A"),
    ClientGoodsList(15,"客户商品列表");

    private int value;
    private String describe;
    public String getDescribe(){
        return describe;
    }
    public int getValue(){
        return value;
    }

    ImportOrderType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Scans the constants for the first matching code and returns its label, or null for an
     * unknown code. For example, 9 gives "蔬东坡送货单" and 0 gives null.
     */
    public static String getDescribe(int value){

        ImportOrderType result = null;
        for (ImportOrderType item : ImportOrderType.values()) {
            if (item.value == value) {
                result = item;
                break;
            }
        }
        return result != null ? result.getDescribe() : null;
    }

}
