package com.evvilio.supplyhk.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Shipping statistics of one order's sorts: box (jian) and zhi counts and actual net weight, for
 * the whole order and per goods.
 */
public class ScanCodeShippingSta {
    public String orderNo;
    public List<GoodsSort> goodsSorts;
    public int boxCount;
    public int zhiCount;
    public long actualNetCount;
    public List<GoodsSortSta> goodsSortStas;

    /** Sums the counts and the actual net weight over goodsSorts (a null list gives zeros). */
    public void calculateTotals() {
        boxCount = 0;
        zhiCount = 0;
        actualNetCount = 0;
        if (goodsSorts != null) {
            for (GoodsSort sort : goodsSorts) {
                boxCount += sort.getBoxNumber();
                zhiCount += sort.getZhiNumber();
                actualNetCount += sort.getActualNetX();
            }
        }
    }

    /** The statistics of the sorts of one goods item. */
    public static class GoodsSortSta {
        public String sortName;
        public GoodsItem goodsItem;
        /** The unit of the group's sorts. */
        public String sortCode;
        public List<GoodsSort> goodsSorts;
        public int boxCount;
        public int zhiCount;
        public long actualNetCount;

        /** Sums the counts and the actual net weight over goodsSorts (a null list gives zeros). */
        public void calculateTotals() {
            boxCount = 0;
            zhiCount = 0;
            actualNetCount = 0;
            if (goodsSorts != null) {
                for (GoodsSort sort : goodsSorts) {
                    boxCount += sort.getBoxNumber();
                    zhiCount += sort.getZhiNumber();
                    actualNetCount += sort.getActualNetX();
                }
            }
        }

        /**
         * Orders by the position of the goods' main kind in the given kind list; goods without a
         * goods item or with a kind not in the list go last, in their original order.
         */
        public static class KindOrderComparator implements Comparator<GoodsSortSta> {
            private final List<Long> kindMids = new ArrayList<>();

            public KindOrderComparator(List<MchKindItem> kinds) {
                if (kinds != null) {
                    for (MchKindItem kind : kinds) {
                        kindMids.add(kind.mid);
                    }
                }
            }

            private int rank(GoodsSortSta sta) {
                int index = sta.goodsItem == null ? -1 : kindMids.indexOf(sta.goodsItem.mainKindMid);
                return index < 0 ? Integer.MAX_VALUE : index;
            }

            @Override
            public int compare(GoodsSortSta o1, GoodsSortSta o2) {
                return Integer.compare(rank(o1), rank(o2));
            }
        }
    }
}
