/*
 * Represents one sales line, built around a goods item, and supplies three comparators for
 * ordering lists of such lines. GoodsComparator takes lookup tables at construction and orders by
 * the looked-up goods' kind sequence and then their count. MidComparator and SortComparator order
 * directly on the line's own mid and sort fields.
 */
package com.evvilio.zennedor.model;

import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class SalesItem {

    public GoodsItem goodsItem;

    public SpannableString priceNumberAmount;

    public List<String> damagedOrReturnList;

    public String returnBoxNumber;

    public Long mid;

    public Integer gid;

    public String name;

    public String taxRate;

    public String standardProduct;
    public String note;

    /**
     * Read as the key by SortComparator.
     */
    public long sort;

    public ItemNote itemNote;

    public Integer getGid() {
        return gid;
    }

    /**
     * Build one instance per pair of kind and goods lists, because compare depends only on the two
     * maps filled in the constructor.
     */
    public static class GoodsComparator implements Comparator<SalesItem> {

        /**
         * Kind mid to sequence number; a duplicate mid in the list keeps the last entry.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * Null lists leave the matching map empty, so every lookup misses.
         */
        public GoodsComparator(List<MchKindItem> mchKindList, List<GoodsItem> goodsList) {
            if (mchKindList != null) {
                for (MchKindItem item : mchKindList) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goodsList != null) {
                for (GoodsItem item : goodsList) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        private long getSn(GoodsItem goodsItem) {
            // A kind missing from the map counts as sequence 0 and sorts with kinds whose sequence
            // is 0.
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            return (sn == null ? 0 : sn);
        }

        @Override
        public int compare(SalesItem o1, SalesItem o2) {
            // Lines are matched to goods through gid against the goods' mid.
            GoodsItem goodsItem1 = getGoodsItem(o1.gid);
            GoodsItem goodsItem2 = getGoodsItem(o2.gid);

            // The do-while(false) lets the both-missing case break straight out to return 0.
            do {
                if (goodsItem1 == null && goodsItem2 == null) {
                    break;
                }
                // Lines with no matching goods sort after all matched ones.
                if (goodsItem1 == null) {
                    return 1;
                }
                if (goodsItem2 == null) {
                    return -1;
                }
                // Example: sequences 2 and 5 give -1, so the first line goes first; equal
                // sequences fall through to the count comparison.
                long sn1 = getSn(goodsItem1);
                long sn2 = getSn(goodsItem2);
                if (sn1 > sn2) {
                    return 1;
                }
                if (sn1 < sn2) {
                    return -1;
                }

                int count1 = goodsItem1.count;
                int count2 = goodsItem2.count;
                if (count1 > count2) {
                    return 1;
                }
                if (count1 < count2) {
                    return -1;
                }
            } while (false);
            return 0;
        }
    }

    /**
     * 按mid从小到大排序
     */
    public static class MidComparator implements Comparator<SalesItem> {
        @Override
        public int compare(SalesItem lhs, SalesItem rhs) {
            // Unboxing the Long mid means both lines must have a non-null mid, or this throws.
            long l = lhs.mid;
            long r = rhs.mid;

            if (l > r) {
                return 1;
            } else if (l < r) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 按sort从小到大排序
     */
    public static class SortComparator implements Comparator<SalesItem> {
        @Override
        public int compare(SalesItem lhs, SalesItem rhs) {
            long l = lhs.sort;
            long r = rhs.sort;

            if (l > r) {
                return 1;
            } else if (l < r) {
                return -1;
            } else {
                return 0;
            }
        }
    }



}
