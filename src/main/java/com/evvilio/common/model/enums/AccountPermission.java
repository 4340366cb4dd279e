/*
 * Maps account permission codes (11–18 and 21–23) to their Chinese display labels and back. Every
 * lookup is a linear scan over values(), and single lookups return null when nothing matches.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum AccountPermission {
    CollectionAuth        (11, "收款"),
    CancelReceivePaymentOrder (12, "撤销收款单"),
    DebtSetting           (13, "欠款设置"),
    GenerateSalesOrder    (14, "生成销货单"),
    ModifySalesOrder      (15, "修改销货单"),
    VoidSalesOrder        (16, "作废销货单"),
    BatchQuery            (17, "批次查询"),
    DataImportAndExport   (18, "数据导入导出"),
    ModifySortOrder       (21, "修改磅码单"),
    VoidSortOrder         (22, "作废磅码单"),
    GoodsManage           (23, "商品管理")
    ;

    private int value;
    private String describe;

    AccountPermission(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Labels come out in declaration order, so index i matches ordinal i.
     */
    public static String[] getDescribeArray() {
        AccountPermission[] values = AccountPermission.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].describe;
        }
        return names;
    }

    /**
     * A null list yields an empty list, and codes with no matching permission are dropped. A null
     * element would throw when unboxed for getDescribe(int).
     */
    public static List<String> getDescribeList(List<Integer> valueList) {
        List<String> resList = new ArrayList<>();
        if (valueList != null) {
            for (Integer value : valueList) {
                String describe = getDescribe(value);
                if (!TextUtils.isEmpty(describe))
                    resList.add(describe);
            }
        }
        return resList;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        for (AccountPermission p : AccountPermission.values()) {
            if (p.value==value) return p.getDescribe();
        }
        return null; // 未找到
    }

    /**
     * Matching is exact and case-sensitive. The result is a boxed Integer so that null can mean
     * not found, including for a null argument.
     */
    public static Integer getValue(String describe) {
        for (AccountPermission p : AccountPermission.values()) {
            if (p.describe.equals(describe)) return p.getValue();
        }
        return null; // 未找到
    }
}
