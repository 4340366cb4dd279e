/*
 * Holds one row of a food sales list: an id, a goods id, a name, a sort key and a styled display
 * value. Three comparators order such rows: by mid, by sort, or by goods data. GoodsComparator
 * indexes the given kinds and goods lists once in its constructor, then orders rows by their
 * goods' main-kind sn and after that by goods count.
 */
package com.evvilio.zennedor.model;

import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class FoodSalesItem {
    public Long mid;
    public Integer gid;
    public String name;
    public long sort;
    public SpannableString value;

    public Integer getGid() {
        return gid;
    }

    /**
     * Ascending by mid; both mids are unboxed, so neither may be null.
     */
    public static class MidComparator implements Comparator<FoodSalesItem> {
        @Override
        public int compare(FoodSalesItem left, FoodSalesItem right) {
            if (left.mid > right.mid) {
                return 1;
            }
            if (left.mid < right.mid) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by the primitive sort key, so no null check is needed.
     */
    public static class SortComparator implements Comparator<FoodSalesItem> {
        @Override
        public int compare(FoodSalesItem left, FoodSalesItem right) {
            if (left.sort > right.sort) {
                return 1;
            }
            if (left.sort < right.sort) {
                return -1;
            }
            return 0;
        }
    }

    public static class GoodsComparator implements Comparator<FoodSalesItem> {
        /**
         * Kind mid to kind sn, and goods mid to goods item, both filled once in the constructor. A
         * later entry with the same mid overwrites an earlier one.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * Null lists are treated as empty, leaving every lookup to miss.
         */
        public GoodsComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
            if (kinds != null) {
                for (MchKindItem item : kinds) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goods != null) {
                for (GoodsItem item : goods) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        @Override
        public int compare(FoodSalesItem left, FoodSalesItem right) {
            GoodsItem leftItem = getGoodsItem(left.gid);
            GoodsItem rightItem = getGoodsItem(right.gid);
            if (leftItem == null && rightItem == null) {
                return 0;
            } else if (leftItem == null) {
                return 1;
            } else if (rightItem == null) {
                return -1;
            }

            long leftSn = getSn(leftItem);
            long rightSn = getSn(rightItem);
            if (leftSn > rightSn) {
                return 1;
            }
            if (leftSn < rightSn) {
                return -1;
            }

            if (leftItem.count > rightItem.count) {
                return 1;
            }
            if (leftItem.count < rightItem.count) {
                return -1;
            }

            return 0;
        }

        private long getSn(GoodsItem item) {
            // A goods item whose main kind is not in kindSnMap ranks as sn 0, ahead of kinds with
            // a positive sn.
            Long sn = kindSnMap.get(item.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }
    }
}
