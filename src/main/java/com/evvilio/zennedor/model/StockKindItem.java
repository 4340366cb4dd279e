/*
 * Holds a kind item with a total stock count and its string form. The class has value equality
 * over all three fields, and a comparator orders items by the kind's sn.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;

public class StockKindItem {

    public MchKindItem kindItem;
    public int totalStock;
    public String formatTotalStock;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StockKindItem)) return false;

        StockKindItem that = (StockKindItem) o;

        // Both equals and hashCode use the same three fields, so equal items always hash alike.
        if (totalStock != that.totalStock) return false;
        if (kindItem != null ? !kindItem.equals(that.kindItem) : that.kindItem != null)
            return false;
        return formatTotalStock != null ? formatTotalStock.equals(that.formatTotalStock) : that.formatTotalStock == null;

    }

    @Override
    public int hashCode() {
        // A null field adds 0, and each step multiplies by 31 before adding the next field.
        int result = kindItem != null ? kindItem.hashCode() : 0;
        result = 31 * result + totalStock;
        result = 31 * result + (formatTotalStock != null ? formatTotalStock.hashCode() : 0);
        return result;
    }

    public static class KindComparator implements Comparator<StockKindItem> {
        @Override
        public int compare(StockKindItem o1, StockKindItem o2) {
            // Orders by kindItem.sn ascending. Explicit comparisons avoid the overflow that
            // subtracting two longs could cause. Both items need a non-null kindItem.
            long sn1 = o1.kindItem.sn;
            long sn2 = o2.kindItem.sn;
            if (sn1 > sn2)
                return 1;
            else if (sn1 < sn2)
                return -1;
            return 0;
        }
    }

}
