/*
 * Groups the pre-purchase items for one supplier with its delivery date and several flags for
 * selection and display modes. clone makes a shallow copy, so the copy shares supplier and
 * dataList with the original. PrizeIdAscendingComparator orders groups by the supplier's prizeId
 * read as a number.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.Comparator;
import java.util.List;

public class IntelliPurchaseStaItem implements Cloneable {
    public ConsumptionDetail supplier;//供应商
    public List<PrePurchaseFormItem> dataList;
    public String supplierName;
    public String supplierNameFirstLetter;
    public long deliveryTime;//交货日期
    public boolean isChecked;//用作选中标记
    public boolean nameChecked;//用于品名排序模式标记
    public boolean snChecked;//用于编号识别模式标记
    public boolean sortedMode;//用于区分模式
    //记录采购无品名识别无编号情况下，当前供应商所采购的分类列表
    public String purchaseGoodsType;

    public List<PrePurchaseFormItem> getDataList() {
        return dataList;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public ConsumptionDetail getSupplier() {
        return supplier;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isNameChecked() {
        return nameChecked;
    }

    public boolean isSnChecked() {
        return snChecked;
    }

    public boolean isSortedMode() {
        return sortedMode;
    }

    public IntelliPurchaseStaItem clone() {
        IntelliPurchaseStaItem classObj = null;
        try {
            classObj = (IntelliPurchaseStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new InternalError(e);
        }
        return classObj;
    }
    public static class PrizeIdAscendingComparator implements Comparator<IntelliPurchaseStaItem> {
        public PrizeIdAscendingComparator() {
        }

        /**
         * A null supplier, a null prizeId, or text that is not a valid long all count as 0, so
         * such groups sort together with a prizeId of 0.
         */
        long getValue(ConsumptionDetail detail) {
            long value = 0;
            if (detail != null) {
                try {
                    value = Long.parseLong(detail.prizeId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return value;
        }

        public int compare(IntelliPurchaseStaItem o1, IntelliPurchaseStaItem o2) {
            long x = getValue(o1.supplier);
            long y = getValue(o2.supplier);
            // Compares directly instead of subtracting, so very large or negative ids cannot
            // overflow. For example, prizeIds "12" and "abc" give 12 against 0, and the method
            // returns 1.
            return (x > y) ? 1 : ((x < y) ? -1 : 0);
        }
    }
}
