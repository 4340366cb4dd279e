/*
 * Holds one goods row in a section view: shipped, returned, lost, sold, stock and pending counts,
 * net, gross and tare weights, selection state and the linked GoodsItem and sub-entries. KindEntry
 * describes the kind, or kind plus sub-kind, heading a section. It carries display texts, ordering
 * numbers and a label built from the names. Comparators order kind entries by kind and sub-kind
 * serial numbers, and sections by goods count.
 */
package com.evvilio.poultry.model;

import android.text.SpannableString;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class GoodsSection {
    public int shipCount;
    public int returnCount;
    public int lossCount;
    public int soldCount;
    public int stockCount;
    public int pendingCount;

    public int netWeight;
    public int grossWeight;
    public int tareWeight;

    public GoodsItem goodsItem;
    public Integer id;
    public boolean enabled;
    public List<GoodsSort> sorts;
    public String name;
    public String title;
    public boolean selected;

    public KindEntry kindEntry;

    public List<GoodsEntry> subItems;

    public int getNetWeight() {
        return netWeight;
    }

    public int getGrossWeight() {
        return grossWeight;
    }

    public int getTareWeight() {
        return tareWeight;
    }

    public Integer getId() {
        return id;
    }

    public int getShipCount() {
        return shipCount;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public int getLossCount() {
        return lossCount;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }


    /**
     * Equality and hash use only kind, subKind, label, titleText and subtitleText. Two entries
     * that differ only in rank, counts, sortIndex, sortValue or serial numbers are equal and hash
     * alike.
     */
    public static class KindEntry {
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public SpannableString titleText;
        public SpannableString subtitleText;

        public int rank;
        public String label;
        public int sortIndex;

        public int getRank() {
            return rank;
        }

        public int sortValue;

        /**
         * kindItem must not be null because its name is always read. A non-null subKind gives a
         * label such as "Chicken/Wings", otherwise just the kind name.
         */
        public KindEntry(MchKindItem kindItem, MchKindItem.MchSubKindItem subKind){
            this.kind = kindItem;
            this.subKind=subKind;
            if(subKind!=null){
                this.label=kindItem.getName()+"/"+subKind.getName();
            }else{
                this.label=kindItem.getName();
            }
        }

        public int getKindSn(){
            return kindSn;
        }

        public int getSubSn(){
            return subSn;
        }
        public int subCount;
        public int kindSn;
        public int subSn;
        public int getSubCount(){
            return subCount;
        }

        public int getSortIndex(){
            return sortIndex;
        }

        public int getSortValue(){
            return sortValue;
        }


        /**
         * Orders by kind sn, then by sub-kind sn. A null kind or subKind maps to -1, so it sorts
         * before any present one with sn 0 or higher. A present item with a null sn maps to 0.
         */
        public static class KindSnComparator implements Comparator<KindEntry> {
            private long snOfKind(MchKindItem item) {
                if (item == null) {
                    return -1;
                }
                return item.sn != null ? item.sn : 0;
            }

            private long snOfSubKind(MchKindItem.MchSubKindItem item) {
                if (item == null) {
                    return -1;
                }
                return item.sn != null ? item.sn : 0;
            }

            @Override
            public int compare(KindEntry o1, KindEntry o2) {
                long kindSN1 = snOfKind(o1.kind);
                long kindSN2 = snOfKind(o2.kind);
                if (kindSN1 > kindSN2) {
                    return 1;
                } else if (kindSN1 < kindSN2) {
                    return -1;
                } else {
                    // Within one kind, an entry without a sub-kind (-1) comes before its sub-kind
                    // entries. With sub-kind serials 0 and 2, the order is: kind alone, then sn 0,
                    // then sn 2.
                    long subKindSN1 = snOfSubKind(o1.subKind);
                    long subKindSN2 = snOfSubKind(o2.subKind);
                    if (subKindSN1 > subKindSN2) {
                        return 1;
                    } else if (subKindSN1 < subKindSN2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        /**
         * Compares kind.sn alone, so every entry needs a non-null kind with a non-null sn. Entries
         * of the same kind tie whatever their sub-kind.
         */
        public static class KindSnOnlyComparator implements Comparator<KindEntry> {
            @Override
            public int compare(KindEntry o1, KindEntry o2) {
                long kindSN1 = o1.kind.sn;
                long kindSN2 = o2.kind.sn;
                if (kindSN1 > kindSN2) {
                    return 1;
                } else if (kindSN1 < kindSN2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KindEntry that = (KindEntry) o;

            // Each field is compared with null-aware equals, so two nulls match and null never
            // matches a value. hashCode below mirrors the same five fields.
            if (kind != null ? !kind.equals(that.kind) : that.kind != null) return false;
            if (subKind != null ? !subKind.equals(that.subKind) : that.subKind != null)
                return false;
            if (label != null ? !label.equals(that.label) : that.label != null) return false;
            if (titleText != null ? !titleText.equals(that.titleText) : that.titleText != null)
                return false;
            return subtitleText != null ? subtitleText.equals(that.subtitleText) : that.subtitleText == null;

        }

        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + (titleText != null ? titleText.hashCode() : 0);
            result = 31 * result + (subtitleText != null ? subtitleText.hashCode() : 0);
            return result;
        }
    }

    /**
     * Orders sections by goodsItem.count ascending. Every section being sorted needs a non-null
     * goodsItem.
     */
    public static class GoodsCountComparator implements Comparator<GoodsSection> {
        @Override
        public int compare(GoodsSection o1, GoodsSection o2) {
            int count1 = o1.goodsItem.count;
            int count2 = o2.goodsItem.count;
            return count1 - count2;
        }
    }
}
