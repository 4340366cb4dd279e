/*
 * Maps each kind of outbound stock movement to an integer code (1 to 12, in declaration order) and
 * a display label, and converts between constant, code and label. getEnumList picks the subset
 * offered for a page. getList turns that subset into labels. getValueList maps chosen labels back
 * to distinct codes through getValue. Every single-item lookup returns null when nothing matches.
 */
package com.evvilio.network.model.enums;

import com.evvilio.common.model.enums.PageName;

import java.util.ArrayList;
import java.util.List;

public enum OutStockType {
    SalesOutOfStock(1,"销售出库"),
    PickingOutOfStock(2,"领料出库"),
    PurchasingReturnsOutOfStock(3,"采购退货出库"),
    TransferOut(4,"调拨出库"),
    ReturnOutOfStock(5,"归还出库"),
    BorrowOutOfStock(6,"借用出库"),
    ReportLossOutOfStock(7,"报损出库"),
    ReturnOfFinishedProducts(8,"加工成品退库"),
    InventoryOutOfStock(9,"盘点出库"),
    OtherOutOfStock(10,"其他出库"),
    BillingOutOfStock(11,"开单出库"),
    DirectSalesOutOfStock(12,"直接销售")
    ;

    /**
     * Numeric code of the type. Codes are unique here, so a code-to-label lookup finds at most one
     * constant.
     */
    private Integer value;
    private String describe;
    OutStockType(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Labels come out in declaration order, so index i matches values()[i].
     */
    public static String[] getDescribeArray(){
        OutStockType[] values = OutStockType.values();
        String[] arr = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = values[i].describe;
        }
        return arr;
    }

    /**
     * Matches the Java constant name, such as "TransferOut", not the label. The match is
     * case-sensitive, and a null name returns null.
     */
    public static OutStockType getEnumByName(String name){
        for (OutStockType value : OutStockType.values()) {
            if (value.name().equals(name)){
                return value;
            }
        }
        return null;
    }

    /**
     * Only PageName.HairyBirdOutStock gets entries: nine types, leaving out codes 1, 11 and 12.
     * Any other page, including null, gets an empty list rather than null.
     */
    public static List<OutStockType> getEnumList(PageName pageName){
        List<OutStockType> types = new ArrayList<>();
        if (pageName == PageName.HairyBirdOutStock) {
            types.add(PickingOutOfStock);
            types.add(PurchasingReturnsOutOfStock);
            types.add(TransferOut);
            types.add(ReturnOutOfStock);
            types.add(BorrowOutOfStock);
            types.add(ReportLossOutOfStock);
            types.add(ReturnOfFinishedProducts);
            types.add(InventoryOutOfStock);
            types.add(OtherOutOfStock);
        }
        return types;
    }

    public static List<String> getList(PageName pageName){
        List<String> list = new ArrayList<>();
        List<OutStockType> typeList = getEnumList(pageName);
        for (OutStockType stockType : typeList) {
            list.add(stockType.getDescribe());
        }
        return list;
    }

    /**
     * A null list returns null, but an empty list returns an empty list. Unknown labels and null
     * elements are dropped, and repeats are kept once in first-seen order. For example, the labels
     * for codes 4 and 4 plus an unknown text give [4].
     */
    public static List<Integer> getValueList(List<String> texts) {
        if (texts== null) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        for (String text : texts) {
            Integer value = getValue(text);
            if(value != null && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    public String getDescribe() {
        return describe;
    }
    public Integer getValue() {
        return value;
    }

    /**
     * The stored Integer calls equals on the argument, so a null or unknown code returns null
     * instead of throwing.
     */
    public static String getDescribe(Integer value){
        OutStockType outStockType = null;
        for(OutStockType outStockTypes : OutStockType.values()){
            if(outStockTypes.value.equals(value)){
                outStockType = outStockTypes;
                break;
            }
        }
        if(outStockType != null){
            return outStockType.getDescribe();
        }
        return null;
    }

    /**
     * Needs an exact whole-string match with a label; a null or unknown text returns null.
     */
    public static Integer getValue(String describe){
        OutStockType outStockType = null;
        for(OutStockType outStockTypes : OutStockType.values()){
            if(outStockTypes.describe.equals(describe)){
                outStockType = outStockTypes;
                break;
            }
        }
        if(outStockType != null){
            return outStockType.getValue();
        }
        return null;
    }
}
