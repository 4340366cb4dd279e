/*
 * Holds a named, sortable group of order records, with line items that each point at a goods id.
 * OrderGroupComparator orders groups by sortIndex. OrderLineComparator orders lines by the goods
 * they reference, using lookup tables built once from the kind and goods lists passed to its
 * constructor.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.zennedor.model.SpannableText4;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrderGroup {

    /**
     * Ascending sortIndex, with groups lacking one placed last; two null indexes compare equal.
     */
    public static class OrderGroupComparator implements Comparator<OrderGroup> {

        @Override
        public int compare(OrderGroup o1, OrderGroup o2) {
            Integer i1 = o1.sortIndex;
            Integer i2 = o2.sortIndex;
            if (i1 == null && i2 == null)
                return 0;
            if (i1 == null)
                return 1;
            if (i2 == null)
                return -1;
            if (i1 > i2) return 1;
            if (i1 < i2) return -1;
            return 0;
        }
    }

    public static class OrderLine {
        public static class OrderLineComparator implements Comparator<OrderLine> {

            ArrayMap<Long, Long> kindSnByMid = new ArrayMap<>();
            ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

            /**
             * When two entries share a mid, the later one overwrites the earlier; a null list
             * leaves its table empty.
             */
            public OrderLineComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
                if (kinds != null) {
                    for (MchKindItem kind : kinds) {
                        kindSnByMid.put(kind.mid, kind.sn);
                    }
                }
                if (goods != null) {
                    for (GoodsItem item : goods) {
                        goodsByMid.put(item.mid, item);
                    }
                }
            }

            /**
             * Returns the sn of the goods' main kind, or 0 when that kind is not in the table or
             * its stored sn is null, so such goods sort alongside kinds whose sn is 0.
             */
            private long mainKindSn(GoodsItem goods) {
                Long sn = kindSnByMid.get(goods.mainKindMid);
                if (sn == null) return 0;
                return sn;
            }

            private GoodsItem findGoods(Integer goodsMid) {
                return goodsByMid.get(goodsMid);
            }

            @Override
            public int compare(OrderLine o1, OrderLine o2) {
                GoodsItem g1 = findGoods(o1.goodsMid);
                GoodsItem g2 = findGoods(o2.goodsMid);
                if (g1 == null && g2 == null)
                    return 0;
                if (g1 == null)
                    return 1;
                if (g2 == null)
                    return -1;
                long i1 = mainKindSn(g1);
                long i2 = mainKindSn(g2);
                if (i1 > i2) return 1;
                if (i1 < i2) return -1;
                int n1 = g1.count;
                int n2 = g2.count;
                if (n1 > n2) return 1;
                if (n1 < n2) return -1;
                return 0;
            }
        }

        public String label;
        public Integer goodsMid;
        public String remark;
        public int count;
        public int total;
        public double amount;

        public OrderLine(String label, Integer goodsMid, String remark) {
            this.label = label;
            this.goodsMid = goodsMid;
            this.remark = remark;
        }

        public double getAmount() {
            return amount;
        }

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }

        public int getTotal() {
            return total;
        }
    }

    public String name;
    public Integer sortIndex;
    public List<OrderLine> lines;
    public List<SpannableText4> spans;
    public List<OrderRecord> records;

    /**
     * Only records is created here; lines and spans stay null until assigned.
     */
    public OrderGroup(String name, Integer sortIndex) {
        this.name = name;
        this.sortIndex = sortIndex;
        this.records = new ArrayList<>();
    }
}
