/*
 * Enumerates inbound-stock types with codes 1 to 12 and display labels, and converts among code,
 * label, constant name and constant. It also builds label lists for pickers, either all labels or
 * a page-specific subset chosen by PageName. getValueList turns a list of chosen labels back into
 * distinct codes. The lookups loop over values(), so a new constant is found by them without
 * further edits.
 */
package com.evvilio.network.model.enums;

import com.evvilio.common.model.enums.PageName;

import java.util.ArrayList;
import java.util.List;

public enum InStockType {
    StandardGoodsProductionInStock(1, "标准品生产入库"),
    ProcessInStock(2, "加工入库"),
    PurchaseInStock(3, "采购入库"),
    TransferInStock(4, "调拨入库"),
    ReturnInStock(5, "归还入库"),
    BorrowInStock(6, "借用入库"),
    SalesReturnInStock(7, "销售退货入库"),
    OtherReturnInStock(8, "其他退货入库"),
    ReturnMaterialInStock(9, "退料入库"),
    InventoryInStock(10, "盘点入库"),
    OtherInStock(11, "其他入库"),
    ReverseOperatorInStock(12, "反向操作入库"),
    ;
    private Integer value;
    private String describe;

    InStockType(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public Integer getValue() { return value; }

    /**
     * Scans values() in order, comparing with equals on the stored code; a null argument matches
     * nothing and yields null.
     */
    public static String getDescribe(Integer value) {
        for (InStockType type : InStockType.values()) {
            if(type.value.equals(value)) {
                return type.getDescribe();
            }
        }
        return null;
    }

    /**
     * Returns the code of the first constant whose label equals describe, or null.
     */
    public static Integer getValue(String describe) {
        for (InStockType type : InStockType.values()) {
            if(type.describe.equals(describe)) {
                return type.getValue();
            }
        }
        return null;
    }

    /**
     * Returns labels in declaration order, so index i corresponds to ordinal i, not to code i,
     * since codes start at 1.
     */
    public static String[] getDescribeArray() {
        InStockType[] inStockTypes = InStockType.values();
        String[] strings = new String[inStockTypes.length];
        for(int i=0;i<inStockTypes.length;i++) strings[i] = inStockTypes[i].describe;
        return strings;
    }

    /**
     * Matches the Java constant name returned by name(), not the label, and the match is
     * case-sensitive.
     */
    public static InStockType getEnumByName(String name) {
        for (InStockType type : InStockType.values()) {
            if(type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Only HairyBirdInStock gets entries: the nine types from PurchaseInStock to OtherInStock. The
     * first two types and ReverseOperatorInStock are left out, and any other page gets an empty
     * list.
     */
    public static List<String> getList(PageName pageName) {
        List<String> list = new ArrayList<>();

        if(pageName ==  PageName.HairyBirdInStock) {
            list.add(InStockType.PurchaseInStock.describe);
            list.add(InStockType.TransferInStock.describe);
            list.add(InStockType.ReturnInStock.describe);
            list.add(InStockType.BorrowInStock.describe);
            list.add(InStockType.SalesReturnInStock.describe);
            list.add(InStockType.OtherReturnInStock.describe);
            list.add(InStockType.ReturnMaterialInStock.describe);
            list.add(InStockType.InventoryInStock.describe);
            list.add(InStockType.OtherInStock.describe);
        }
        return list;
    }

    /**
     * A null input returns null, while an empty list returns an empty list. Unknown labels are
     * dropped, and each code is kept once in first-seen order. For example, the PurchaseInStock
     * label twice plus an unknown string gives [3].
     */
    public static List<Integer> getValueList(List<String> describeList) {
        if(describeList == null) return null;
        List<Integer> list = new ArrayList<>();
        for(String describe : describeList) {
            Integer value = InStockType.getValue(describe);
                 if(value != null && ! list.contains(value)) list.add(value);
        }
        return list;
    }

}
