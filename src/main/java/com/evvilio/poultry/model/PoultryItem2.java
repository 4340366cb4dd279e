/*
 * Describes one goods entry with text fields, quantity, weight, price, priority and two flags,
 * plus two nested helper types for ordering. KindSelection pairs a kind with an optional sub-kind
 * and a display label, and its comparators order selections by the kinds' sn values.
 * PoultryItemComparator orders items by looking up each goodsMid in goods and kind tables built
 * once in its constructor. equals and hashCode cover the item's value fields, so items compare by
 * content.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class PoultryItem2 {

    public static class KindSelection {
        /**
         * Orders by kind sn, then sub-kind sn. A missing kind or sub-kind maps to -1 and a missing
         * sn to 0, so a null kind comes before a kind without sn, which comes before a kind with
         * sn 1.
         */
        public static class KindSelectionComparator implements Comparator<KindSelection> {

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
            public int compare(KindSelection o1, KindSelection o2) {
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
         * Compares kind sn only; both sides need a non-null kind with a non-null sn, because the
         * sn is unboxed into a long.
         */
        public static class KindSelectionSnComparator implements Comparator<KindSelection> {

            @Override
            public int compare(KindSelection o1, KindSelection o2) {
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
         * The three order fields are not set by the constructor and start at 0; callers assign
         * them, and they take part in equals and hashCode.
         */
        public int kindOrder;
        public int subKindOrder;
        public int order;

        /**
         * kind must be non-null since its name is always read. Example: kind named "A" with
         * sub-kind "B" gives label "A/B"; without a sub-kind the label is just "A".
         */
        public KindSelection(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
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
         * Equal only when all six fields match, including the mutable order fields; changing them
         * after an instance is placed in a hash-based collection leaves it under the wrong hash.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || KindSelection.class != o.getClass()) return false;

            KindSelection that = (KindSelection) o;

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

    /**
     * Items whose goodsMid is not in the goods table sort last; the rest order by their goods'
     * main-kind sn, then by the goods' count field, both ascending.
     */
    public static class PoultryItemComparator implements Comparator<PoultryItem2> {

        ArrayMap<Long, Long> kindSnByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * Later entries with a repeated mid replace earlier ones; a null goods list leaves that
         * table empty, so every item then compares equal.
         */
        public PoultryItemComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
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
         * Falls back to 0 when the main kind is absent from the table or was stored with a null
         * sn.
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
        public int compare(PoultryItem2 o1, PoultryItem2 o2) {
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

    public String code;
    public String title;
    public String unit;
    public String category;
    public String remark;
    public String detail;
    public String status;
    public String mchSn;
    public String memo;
    /**
     * Key the comparator uses to find goods in its table; it is separate from the goodsItem field.
     */
    public Integer goodsMid;
    public int quantity;
    public int weight;
    public int totalPrice;
    /**
     * priority is left out of equals and hashCode, so items differing only here are equal.
     */
    public int priority;
    public boolean checked;
    public boolean enabled;
    public GoodsItem goodsItem;
    public ItemNote note;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getCode() {
        return code;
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

    public int getPriority() {
        return priority;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getMemo() {
        return memo;
    }

    public String getDetail() {
        return detail;
    }

    public String getRemark() {
        return remark;
    }

    public String getMchSn() {
        return mchSn;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Compares every field except priority, with null-safe checks for object fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PoultryItem2.class != o.getClass()) return false;

        PoultryItem2 that = (PoultryItem2) o;

        if (quantity != that.quantity) return false;
        if (weight != that.weight) return false;
        if (totalPrice != that.totalPrice) return false;
        if (checked != that.checked) return false;
        if (enabled != that.enabled) return false;
        if (goodsMid != null ? !goodsMid.equals(that.goodsMid) : that.goodsMid != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (mchSn != null ? !mchSn.equals(that.mchSn) : that.mchSn != null) return false;
        if (detail != null ? !detail.equals(that.detail) : that.detail != null) return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;
        if (category != null ? !category.equals(that.category) : that.category != null)
            return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null)
            return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (memo != null ? !memo.equals(that.memo) : that.memo != null) return false;
        return note != null ? note.equals(that.note) : that.note == null;
    }

    /**
     * Mixes the same fields as equals with the usual multiplier of 31, so equal items hash alike;
     * goodsItem and note contribute through their own hashCode.
     */
    @Override
    public int hashCode() {
        int result = goodsMid != null ? goodsMid.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (mchSn != null ? mchSn.hashCode() : 0);
        result = 31 * result + (detail != null ? detail.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + weight;
        result = 31 * result + totalPrice;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (memo != null ? memo.hashCode() : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        return result;
    }
}
