/*
 * Display model for one goods item. Quota, limit, stock and reserve are each paired with a base
 * amount, and the base is subtracted to give a remaining figure; null values read as 0 through the
 * OrZero getters. KindPair links an item to a kind and an optional sub-kind and builds a
 * "kind/sub" label. ItemKindComparator orders items by main-kind sn, then GoodsItem count, using
 * maps built once at construction. ItemSortKeyComparator orders items by sortKey, treating null as
 * 0.
 */
package com.evvilio.poultry.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoultryItem {
    public GoodsItem goodsItem;


    public Integer itemMid;
    public Long sortKey;

    public KindPair kindInfo;

    public String name;
    public String subtitle;
    public String codeText;
    public String unitLabel;
    public String priceLabel;

    public Integer quota;
    public Integer limit;
    public int quotaBase;
    public int limitBase;

    public Integer stock;
    public Integer reserve;
    public int stockBase;
    public int reserveBase;


    public List<GoodsSort> sorts;


    public boolean visible;
    public boolean enabled;

    public boolean isVisible() {
        return visible;
    }

    public int getQuotaBase() {
        return quotaBase;
    }

    public Long getSortKey() {
        return sortKey;
    }

    /**
     * Treats a null quota as 0 and can go negative, e.g. quota 10 and base 4 give 6, while a null
     * quota with base 3 gives -3; the other remaining methods work the same way.
     */
    public int quotaRemaining() {
        return getQuotaOrZero() - quotaBase;
    }

    public int limitRemaining() {
        return getLimitOrZero() - limitBase;
    }

    public int stockRemaining() {
        return getStockOrZero() - stockBase;
    }

    public int reserveRemaining() {
        return getReserveOrZero() - reserveBase;
    }


    public Integer getItemMid() {
        return itemMid;
    }

    public Integer getQuota() {
        return quota;
    }

    public Integer getQuotaOrZero() {
        return quota == null ? 0 : quota;
    }


    public Integer getLimit() {
        return limit;
    }

    public Integer getLimitOrZero() {
        return limit == null ? 0 : limit;
    }

    /**
     * Produces "quota/price元". The item name serves both as the unit for formatGoodsNumber and as
     * the suffix, and the limit is passed through formatPercent; null quota or limit become 0.
     */
    public String describe() {
        String quotaText = OrderDisplayHelper.formatGoodsNumber(getName(), getQuota() != null ? getQuota() : 0) + getName();
        String priceText = NumberFormatUtils.formatPercent(getLimit() != null ? getLimit() : 0) + "元";
        List<String> list = new ArrayList<>();
        list.add(quotaText);
        list.add(priceText);
        return TextUtils.join("/", list);
    }


    /**
     * Returns the same value as getQuotaOrZero.
     */
    public Integer getQuotaDefault() {
        return quota == null ? 0 : quota;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getStockOrZero() {
        return stock == null ? 0 : stock;
    }
    public Integer getReserve() {
        return reserve;
    }

    public Integer getReserveOrZero() {
        return reserve == null ? 0 : reserve;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStockBase() {
        return stockBase;
    }

    public int getLimitBase() {
        return limitBase;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public String getName() {
        return name;
    }

    public String getCodeText() {
        return codeText;
    }

    public int getReserveBase() {
        return reserveBase;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    public static class KindPair {
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public String label;
        public int rank;
        public int subRank;
        public int depth;

        /**
         * kind must be non-null, since both branches call its getName; without a sub-kind the
         * label is just the kind name. rank, subRank and depth stay 0 until callers set them.
         */
        public KindPair(MchKindItem kind0, MchKindItem.MchSubKindItem subKind0) {
            kind = kind0;
            subKind = subKind0;

            if (subKind != null) {
                label = kind.getName() + "/" + subKind.getName();
            } else {
                label = kind.getName();
            }
        }

        public int getRank() {
            return rank;
        }

        public int getSubRank() {
            return subRank;
        }

        public int getDepth() {
            return depth;
        }

        @Override
        public boolean equals(Object o) {
            // Equality compares all six fields, including the derived label. hashCode mixes the
            // same six fields, so equal pairs always hash alike.
            if (this == o) return true;
            if (o == null || KindPair.class != o.getClass()) return false;

            KindPair kindPair = (KindPair) o;

            if (rank != kindPair.rank) return false;
            if (subRank != kindPair.subRank) return false;
            if (depth != kindPair.depth) return false;
            if (kind != null ? !kind.equals(kindPair.kind) : kindPair.kind != null) return false;
            if (subKind != null ? !subKind.equals(kindPair.subKind) : kindPair.subKind != null)
                return false;
            return label != null ? label.equals(kindPair.label) : kindPair.label == null;
        }

        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + rank;
            result = 31 * result + subRank;
            result = 31 * result + depth;
            return result;
        }

        public static class KindPairComparator implements Comparator<KindPair> {
            private long snOf(MchKindItem kind) {
                // A missing kind ranks -1, before any present kind, whose missing sn counts as 0.
                // For example, a null kind, a kind with null sn and a kind with sn 5 sort in that
                // order.
                if (kind == null) {
                    return -1;
                }

                return kind.sn != null ? kind.sn : 0;
            }

            private long snOf(MchKindItem.MchSubKindItem subKind) {
                if (subKind == null) {
                    return -1;
                }

                return subKind.sn != null ? subKind.sn : 0;
            }

            @Override
            public int compare(KindPair o1, KindPair o2) {
                long sn1 = snOf(o1.kind);
                long sn2 = snOf(o2.kind);
                if (sn1 > sn2) {
                    return 1;
                }
                if (sn1 < sn2) {
                    return -1;
                }

                // Equal kind sn values fall back to sub-kind sn with the same rules, so a pair
                // without a sub-kind comes first.
                sn1 = snOf(o1.subKind);
                sn2 = snOf(o2.subKind);
                if (sn1 > sn2) {
                    return 1;
                }
                if (sn1 < sn2) {
                    return -1;
                }

                return 0;
            }
        }

        public static class KindSnComparator implements Comparator<KindPair> {
            @Override
            public int compare(KindPair o1, KindPair o2) {
                // Unlike KindPairComparator, this reads kind.sn directly, so both pairs need a
                // non-null kind and sn.
                long sn1 = o1.kind.sn;
                long sn2 = o2.kind.sn;
                if (sn1 > sn2) {
                    return 1;
                }
                if (sn1 < sn2) {
                    return -1;
                }

                return 0;
            }
        }
    }

    public static class ItemKindComparator implements Comparator<PoultryItem> {
        ArrayMap<Long, Long> kindSnByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> itemByMid = new ArrayMap<>();

        /**
         * Both maps are built once; duplicate mids keep the last entry.
         */
        public ItemKindComparator(List<MchKindItem> kinds, List<GoodsItem> goodsItems) {
            if (kinds != null) {
                for (MchKindItem itemKind : kinds) {
                    kindSnByMid.put(itemKind.mid, itemKind.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    itemByMid.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private long kindSnOf(GoodsItem item) {
            Long sn = kindSnByMid.get(item.mainKindMid);
            // A main kind with no sn entry ranks as 0, tying with kinds whose sn is 0.
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem itemOf(Integer itemMid) {
            return itemByMid.get(itemMid);
        }

        @Override
        public int compare(PoultryItem o1, PoultryItem o2) {
            GoodsItem goodsItem1 = itemOf(o1.itemMid);
            GoodsItem goodsItem2 = itemOf(o2.itemMid);

            // Items whose itemMid is missing from the goods list tie and sort after all found
            // items.
            if (goodsItem1 == null && goodsItem2 == null) {
                return 0;
            }
            if (goodsItem1 == null) {
                return 1;
            }
            if (goodsItem2 == null) {
                return -1;
            }

            long sn1 = kindSnOf(goodsItem1);
            long sn2 = kindSnOf(goodsItem2);
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            // Equal kind sn values fall back to the GoodsItem count, ascending.
            int count1 = goodsItem1.count;
            int count2 = goodsItem2.count;
            if (count1 > count2) {
                return 1;
            }
            if (count1 < count2) {
                return -1;
            }

            return 0;
        }
    }

    public static class ItemSortKeyComparator implements Comparator<PoultryItem> {
        @Override
        public int compare(PoultryItem o1, PoultryItem o2) {
            // A null sortKey counts as 0, so it ties with items whose key is 0.
            long key1 = o1.sortKey == null ? 0 : o1.sortKey;
            long key2 = o2.sortKey == null ? 0 : o2.sortKey;
            if (key1 > key2) {
                return 1;
            }
            if (key1 < key2) {
                return -1;
            }
            return 0;
        }
    }


}
