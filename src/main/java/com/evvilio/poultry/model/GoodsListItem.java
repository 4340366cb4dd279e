/*
 * Holds one goods list row as public fields with getters, plus comparators that order such rows
 * and their kind groups. MchKindKey pairs a MchKindItem with an optional sub kind, builds a label
 * from their names and carries three counts. KindComparator and SimpleKindComparator order keys by
 * the kinds' sn values. GoodsItemComparator looks up each row's GoodsItem by goodsMid in tables
 * that its constructor builds once, then orders rows by main kind sn and then by count.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class GoodsListItem {

    public boolean selected;

    public boolean enabled;

    public int sortIndex;

    public Integer goodsMid;

    public String label;

    public String shortName;

    public String code;

    public String barcode;

    public String title;

    public String subtitle;

    public String pinyin;

    public int pieceCount;
    public int weightGrams;

    public String unit;

    public String remark;

    public List<GoodsSort> sorts;
    public GoodsItem goods;

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public int getWeightGrams() {
        return weightGrams;
    }

    public String getCode() {
        return code;
    }

    public String getBarcode() {
        return barcode;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The counts are public, are set after construction and take part in equals and hashCode, so
     * changing them while a key sits in a hash map or set leaves it in the wrong bucket.
     */
    public static class MchKindKey {
        public MchKindItem mainKind;
        public MchKindItem.MchSubKindItem subKind;
        public String label;
        public int mainCount;
        public int subCount;
        public int totalCount;

        /**
         * main must be non-null because its name is read. With a sub kind, the label is both names
         * joined by a slash, so kinds named A and B give "A/B"; otherwise it is just the main
         * name.
         */
        public MchKindKey(MchKindItem main, MchKindItem.MchSubKindItem sub) {
            this.mainKind = main;
            this.subKind = sub;
            if (subKind != null) {
                label = main.getName() + "/" + subKind.getName();
            } else {
                label = main.getName();
            }
        }

        public int getMainCount() {
            return mainCount;
        }

        public int getSubCount() {
            return subCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || MchKindKey.class != obj.getClass()) return false;

            MchKindKey key = (MchKindKey) obj;

            if (mainCount != key.mainCount) return false;
            if (subCount != key.subCount) return false;
            if (totalCount != key.totalCount) return false;
            if (mainKind != null ? !mainKind.equals(key.mainKind) : key.mainKind != null)
                return false;
            if (subKind != null ? !subKind.equals(key.subKind) : key.subKind != null) return false;
            return label != null ? label.equals(key.label) : key.label == null;
        }

        /**
         * Uses the same six fields as equals, so equal keys hash alike; a null kind or label adds
         * 0.
         */
        @Override
        public int hashCode() {
            int result = mainKind != null ? mainKind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + mainCount;
            result = 31 * result + subCount;
            result = 31 * result + totalCount;
            return result;
        }

        /**
         * Sorts ascending by main kind sn, then by sub kind sn. A missing kind counts as -1 and a
         * null sn as 0, so under one main kind a key without a sub kind (-1) comes before a sub
         * kind with sn 0.
         */
        public static class KindComparator implements Comparator<MchKindKey> {

            private long kindSnOf(MchKindItem kindItem) {
                if (kindItem == null) return -1;
                return kindItem.sn != null ? kindItem.sn : 0;
            }

            private long subKindSnOf(MchKindItem.MchSubKindItem subKindItem) {
                if (subKindItem == null) return -1;
                return subKindItem.sn != null ? subKindItem.sn : 0;
            }

            @Override
            public int compare(MchKindKey lhs, MchKindKey rhs) {
                long l;
                long r;

                l = kindSnOf(lhs.mainKind);
                r = kindSnOf(rhs.mainKind);
                if (l > r) return 1;
                if (l < r) return -1;

                l = subKindSnOf(lhs.subKind);
                r = subKindSnOf(rhs.subKind);
                if (l > r) return 1;
                if (l < r) return -1;

                return 0;
            }
        }

        /**
         * Compares main kind sn only and ignores sub kinds; both keys need a mainKind with a
         * non-null sn, because sn is unboxed here.
         */
        public static class SimpleKindComparator implements Comparator<MchKindKey> {

            @Override
            public int compare(MchKindKey lhs, MchKindKey rhs) {
                long l = lhs.mainKind.sn;
                long r = rhs.mainKind.sn;
                if (l > r) return 1;
                if (l < r) return -1;
                return 0;
            }
        }
    }

    public static class GoodsItemComparator implements Comparator<GoodsListItem> {
        /**
         * Filled only by the constructor; a duplicate mid keeps the later entry.
         */
        ArrayMap<Long, Long> snByKindMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * A null list leaves its table empty; with no goods, every pair of rows compares equal.
         */
        public GoodsItemComparator(List<MchKindItem> mchKindItems, List<GoodsItem> goodsItems) {
            if (mchKindItems != null)
                for (MchKindItem kindItem : mchKindItems)
                    snByKindMid.put(kindItem.mid, kindItem.sn);
            if (goodsItems != null)
                for (GoodsItem goodsItem : goodsItems)
                    goodsByMid.put(goodsItem.mid, goodsItem);
        }

        private long kindSnOf(GoodsItem goodsItem) {
            // A kind mid absent from the table ranks as sn 0.
            Long sn = snByKindMid.get(goodsItem.mainKindMid);
            if (sn == null) return 0;
            return sn;
        }

        private GoodsItem goodsOf(Integer mid) {
            return goodsByMid.get(mid);
        }

        /**
         * Rows with no GoodsItem for their goodsMid go after all found rows. Found rows order by
         * main kind sn ascending, then by count ascending. For example, sn 1 precedes sn 2, and at
         * equal sn a count of 3 precedes a count of 5.
         */
        @Override
        public int compare(GoodsListItem lhs, GoodsListItem rhs) {
            GoodsItem l = goodsOf(lhs.goodsMid);
            GoodsItem r = goodsOf(rhs.goodsMid);
            if (l == null && r == null) return 0;
            if (l == null) return 1;
            if (r == null) return -1;
            long lsn = kindSnOf(l);
            long rsn = kindSnOf(r);
            if (lsn > rsn) return 1;
            if (lsn < rsn) return -1;
            int lCount = l.count;
            int rCount = r.count;
            if (lCount > rCount) return 1;
            if (lCount < rCount) return -1;
            return 0;
        }
    }
}
