/*
 * Extends PurchaseFormItem with one pre-purchase goods line: goods id, count, prices, the linked
 * GoodsItem and its price list, order time, stock figures and purchase-order flags. The getters
 * for count, price and unitPrice return zero instead of null. Three comparators order these lines
 * ascending: by orderTime; by the sequence number of the goods item's main kind and then by the
 * goods item's count; and by count.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;

import java.util.Comparator;
import java.util.List;

public class PrePurchaseFormItem extends PurchaseFormItem {
    public String localUnit;

    public Integer gid;
    public Integer count;
    public Double price;
    public Integer unitPrice;
    public GoodsItem goodsItem;
    public List<OrderGoodsPriceItem> goodsPriceList;
    public long orderTime;
    public boolean isChecked;
    public int goodsInStock;
    public int actualNet;
    public boolean hasPurchaseOrder;
    public List<String> purchaseOrderPlaced;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * A null count reads as 0, so callers such as CountComparator can unbox the result without a
     * null check.
     */
    public Integer getCount() {
        return count == null ? Integer.valueOf(0) : count;
    }

    public Double getPrice() {
        return price == null ? Double.valueOf(0d) : price;
    }

    public Integer getUnitPrice() {
        return unitPrice == null ? Integer.valueOf(0) : unitPrice;
    }



    /**
     * Compares the long values explicitly instead of casting their difference to int, which could
     * truncate the result.
     */
    public static class OrderTimeComparator implements Comparator<PrePurchaseFormItem> {
        @Override
        public int compare(PrePurchaseFormItem lhs, PrePurchaseFormItem rhs) {
            if (lhs.orderTime > rhs.orderTime) {
                return 1;
            } else if (lhs.orderTime < rhs.orderTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Lines without a goodsItem sort after all other lines; the rest are ordered by their kind's
     * sn and then by their goods item's count.
     */
    public static class KindComparator implements Comparator<PrePurchaseFormItem> {
        ArrayMap<Long,Long> map;

        /**
         * A null list leaves the map empty, so every kind gets sn 0 and ordering falls through to
         * count; a repeated mid keeps the sn of its last entry.
         */
        public KindComparator(List<MchKindItem> kindItem) {
            map = new ArrayMap<>();
            if (kindItem!=null)
                for (MchKindItem item: kindItem) {
                    map.put(item.mid,item.sn);
                }

        }

        /**
         * A main kind that is missing from the map gets sn 0, which places it ahead of kinds with
         * positive sequence numbers.
         */
        private long getSn(GoodsItem item) {
            Long sn = map.get(item.mainKindMid);
            return sn==null?0:sn;
        }

        @Override
        public int compare(PrePurchaseFormItem lhs, PrePurchaseFormItem rhs) {
            GoodsItem itemLhs = lhs.goodsItem;
            GoodsItem itemRhs = rhs.goodsItem;
            if (itemLhs == null && itemRhs == null) {
                return 0;
            } else if (itemLhs == null) {
                return 1;
            } else if (itemRhs == null) {
                return -1;
            }

            long snL = getSn(itemLhs);
            long snR = getSn(itemRhs);
            if (snL > snR) {
                return 1;
            } else if (snL < snR) {
                return -1;
            } else {
                // Ties on sn are broken by the goods item's own count, not by this line's count
                // field.
                if(itemLhs.count > itemRhs.count){
                    return 1;
                }else if(itemLhs.count < itemRhs.count){
                    return -1;
                }else {
                    return 0;
                }
            }
        }
    }

    /**
     * Subtracts null-safe counts; counts 3 and 7 give -4, so the line with count 3 sorts first.
     */
    public static class CountComparator implements Comparator<PrePurchaseFormItem> {
        @Override
        public int compare(PrePurchaseFormItem lhs, PrePurchaseFormItem rhs) {
            return lhs.getCount() - rhs.getCount();
        }
    }
}
