/*
 * Pairs a gid with a name. GoodsComparator orders such pairs by the sn of their goods' main kind
 * and then by goods count, both ascending. The comparator builds two lookup maps once, at
 * construction, from the kind list and the goods list, so list elements added or removed later are
 * not seen.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

/**
 * 商品 gid 与名称
 */
public class GidItem {

    public Integer gid;
    public String name;

    public Integer getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    /**
     * 按商品主类SN升序、再按商品数量升序排序的比较器
     */
    public static class GoodsComparator implements Comparator<GidItem> {

        /**
         * Maps kind mid to sn; a later kind with the same mid replaces an earlier one.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> gidGoodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> kindList, List<GoodsItem> goodsList) {
            if (kindList != null) {
                for (MchKindItem item : kindList) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goodsList != null) {
                for (GoodsItem item : goodsList) {
                    gidGoodsMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(GidItem item) {
            return gidGoodsMap.get(item.getGid());
        }

        private long getSn(GoodsItem item) {
            Long sn = kindSnMap.get(item.mainKindMid);
            // A goods item whose main kind is missing gets sn 0, so it sorts before kinds with a
            // positive sn.
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        @Override
        public int compare(GidItem o1, GidItem o2) {
            GoodsItem it1 = getGoodsItem(o1);
            GoodsItem it2 = getGoodsItem(o2);

            if (it1 == null && it2 == null) {
                return 0;
            }
            // Items with no goods go last.
            if (it1 == null) {
                return 1;
            }
            if (it2 == null) {
                return -1;
            }

            long sn1 = getSn(it1);
            long sn2 = getSn(it2);

            if (sn1 > sn2) {
                return 1;
            }
            else if (sn1 < sn2) {
                return -1;
            }
            else {
                // With the same sn, fewer goods come first, so sn 2 with count 3 sorts before sn 2
                // with count 5.
                int c1 = it1.count;
                int c2 = it2.count;

                if (c1 > c2) {
                    return 1;
                }
                else if (c1 < c2) {
                    return -1;
                }
                else{
                    return 0;
                }
            }
        }

    }

}
