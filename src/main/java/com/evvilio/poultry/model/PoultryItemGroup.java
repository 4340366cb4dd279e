/*
 * Holds goods-level values for one goods id together with a list of PoultryItem2 entries, plus
 * comparators for ordering groups and kind selections. PoultryItemGroupComparator orders groups by
 * looking up goodsMid in goods and kind tables built once in its constructor. GroupKindSelection
 * pairs a kind with an optional sub-kind and label, and its comparators order selections by the
 * kinds' sn values.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class PoultryItemGroup {

    /**
     * Groups whose goodsMid is missing from the goods table sort last; the rest order by their
     * goods' main-kind sn, then by the goods' count field, both ascending. Example: main-kind sn 1
     * before 4; on a tie, goods count 2 before 6.
     */
    public static class PoultryItemGroupComparator implements Comparator<PoultryItemGroup> {

        ArrayMap<Long, Long> kindSnByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * A repeated mid keeps the last entry; with a null goods list every group compares equal.
         */
        public PoultryItemGroupComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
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
         * Returns 0 for a main kind that is not in the table or whose stored sn is null.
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
        public int compare(PoultryItemGroup o1, PoultryItemGroup o2) {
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

    public static class GroupKindSelection {
        /**
         * Ascending kind sn, then sub-kind sn. A null kind or sub-kind counts as -1 and a null sn
         * as 0, so under the same kind a selection without a sub-kind precedes one whose sub-kind
         * has sn 0.
         */
        public static class GroupKindSelectionComparator implements Comparator<GroupKindSelection> {

            private long kindSn(MchKindItem kind) {
                if (kind == null) return -1;
                Long sn = kind.sn;
                return sn != null ? sn : 0;
            }

            private long subKindSn(MchKindItem.MchSubKindItem subKind) {
                if (subKind == null) return -1;
                Long sn = subKind.sn;
                return sn != null ? sn : 0;
            }

            @Override
            public int compare(GroupKindSelection o1, GroupKindSelection o2) {
                long p1 = kindSn(o1.kind);
                long p2 = kindSn(o2.kind);
                if (p1 > p2)
                    return 1;
                if (p1 < p2)
                    return -1;
                p1 = subKindSn(o1.subKind);
                p2 = subKindSn(o2.subKind);
                if (p1 > p2)
                    return 1;
                if (p1 < p2)
                    return -1;
                return 0;
            }
        }

        /**
         * Looks only at kind sn, unboxed into a long, so both selections need a kind whose sn is
         * non-null.
         */
        public static class GroupKindSelectionSnComparator implements Comparator<GroupKindSelection> {

            @Override
            public int compare(GroupKindSelection o1, GroupKindSelection o2) {
                long sn1 = o1.kind.sn;
                long sn2 = o2.kind.sn;
                if (sn1 > sn2)
                    return 1;
                if (sn1 < sn2)
                    return -1;
                return 0;
            }
        }

        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public String label;
        /**
         * These start at 0 and are set by callers; all three take part in equals and hashCode.
         */
        public int kindOrder;
        public int subKindOrder;
        public int order;

        /**
         * Builds the label from the kind name alone, or from the kind and sub-kind names joined by
         * "/"; kind must be non-null.
         */
        public GroupKindSelection(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;
            if (subKind != null) {
                this.label = kind.getName() + "/" + subKind.getName();
            } else {
                this.label = kind.getName();
            }
        }

        public int getKindOrder() {
            return kindOrder;
        }

        public int getSubKindOrder() {
            return subKindOrder;
        }

        public int getOrder() {
            return order;
        }

        /**
         * Matches only when all six fields agree; since the order fields are mutable, changing
         * them while the instance sits in a hash-based collection breaks lookups.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || GroupKindSelection.class != o.getClass()) return false;

            GroupKindSelection that = (GroupKindSelection) o;

            if (kindOrder != that.kindOrder) return false;
            if (subKindOrder != that.subKindOrder) return false;
            if (order != that.order) return false;
            if (kind != null ? !kind.equals(that.kind) : that.kind != null) return false;
            if (subKind != null ? !subKind.equals(that.subKind) : that.subKind != null)
                return false;
            return label != null ? label.equals(that.label) : that.label == null;
        }

        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + kindOrder;
            result = 31 * result + subKindOrder;
            result = 31 * result + order;
            return result;
        }
    }

    public String code;
    public String title;
    public String unit;
    public String category;
    public String remark;
    public String detail;
    public String status;
    public String mchSn;
    public String memo;
    public Integer goodsMid;
    public int quantity;
    public int weight;
    public int totalPrice;
    public int priority;
    public boolean checked;
    public boolean enabled;
    public GoodsItem goodsItem;
    /**
     * Not initialized here, so it is null until assigned; the class defines no equals or hashCode,
     * so groups compare by identity.
     */
    public List<PoultryItem2> items;

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public String getUnit() {
        return unit;
    }

    public String getCategory() {
        return category;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getWeight() {
        return weight;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getDetail() {
        return detail;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
