/*
 * Holds one goods entry's names, kind and unit text, barcode, availability, min, max and total
 * counts, sort number and checked flag, together with its GoodsItem, kind pair and sort list.
 * MchKindPair ties a kind to an optional sub-kind under a "kind/sub" label and carries quantity,
 * stock and order. Its two comparators order pairs either by kind sn alone, or by kind sn and then
 * sub-kind sn. ShelfGoodsComparator orders entries by looking up each mid in a GoodsItem list,
 * then comparing main kind sn and then count. It uses maps filled once in its constructor.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class ShelfGoods {
    public Integer mid;
    public String name;
    public String shortName;
    public String kindName;
    public String unitName;
    public String barcode;
    public boolean available;
    public int maxCount;
    public int minCount;
    public int totalCount;

    public int sortNo;

    public GoodsItem goods;
    public MchKindPair kindPair;
    public List<GoodsSort> sortList;

    public boolean checked;

    public int getSortNo() {
        return sortNo;
    }

    public Integer getMid() {
        return mid;
    }

    public String getShortName() {
        return shortName;
    }

    public String getKindName() {
        return kindName;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isChecked() {
        return checked;
    }

    public static class MchKindPair {
        public String label;
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;

        public int quantity;
        public int stock;

        public int order;

        /**
         * kind must be non-null because its name is always read. With a sub-kind, the label joins
         * both names with a slash: kinds named "A" and "B" give "A/B".
         */
        public MchKindPair(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;
            if (this.subKind != null) {
                this.label = kind.getName() + '/' + subKind.getName();
            } else {
                this.label = kind.getName();
            }

        }

        public int getQuantity() {
            return quantity;
        }

        public int getStock() {
            return stock;
        }

        public int getOrder() {
            return order;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || MchKindPair.class != o.getClass()) return false;

            MchKindPair that = (MchKindPair) o;

            if (quantity != that.quantity) return false;
            if (stock != that.stock) return false;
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
            result = 31 * result + quantity;
            result = 31 * result + stock;
            result = 31 * result + order;
            return result;
        }

        public static class KindSnComparator implements Comparator<MchKindPair> {

            @Override
            public int compare(MchKindPair g1, MchKindPair g2) {
                if (g1.kind.sn > g2.kind.sn) {
                    return 1;
                }
                if (g1.kind.sn < g2.kind.sn) {
                    return -1;
                }
                return 0;
            }
        }

        public static class KindPairComparator implements Comparator<MchKindPair> {

            /**
             * A missing kind gives -1 and a kind without sn gives 0. Pairs with no kind therefore
             * sort before pairs whose kind sn is 0 or more.
             */
            private long snOfKind(MchKindItem mchKindItem) {
                if (mchKindItem == null) {
                    return -1;
                }
                return mchKindItem.sn != null ? mchKindItem.sn : 0;
            }

            private long snOfSubKind(MchKindItem.MchSubKindItem mchSubKindItem) {
                if (mchSubKindItem == null) {
                    return -1;
                }
                return mchSubKindItem.sn != null ? mchSubKindItem.sn : 0;
            }

            @Override
            public int compare(MchKindPair g1, MchKindPair g2) {
                long k1 = snOfKind(g1.kind);
                long k2 = snOfKind(g2.kind);
                if (k1 > k2) {
                    return 1;
                }
                if (k1 < k2) {
                    return -1;
                }
                long sk1 = snOfSubKind(g1.subKind);
                long sk2 = snOfSubKind(g2.subKind);
                if (sk1 > sk2) {
                    return 1;
                }
                if (sk1 < sk2) {
                    return -1;
                }
                return 0;
            }
        }
    }

    public static class ShelfGoodsComparator implements Comparator<ShelfGoods> {

        /**
         * Maps a kind's mid to its sn and a goods mid to its goods. A repeated mid keeps the last
         * goods in the list.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * A null list leaves its map empty. With no goods, every ShelfGoods compares equal.
         */
        public ShelfGoodsComparator(List<MchKindItem> kindItems, List<GoodsItem> goodsItems) {
            if (kindItems != null) {
                for (MchKindItem kind : kindItems) {
                    kindSnMap.put(kind.mid, kind.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem it : goodsItems) {
                    goodsByMid.put(it.mid, it);
                }
            }
        }

        /**
         * An unknown main kind, or one with a null sn, yields 0.
         */
        private long mainKindSnOf(GoodsItem goods) {
            Long sn = kindSnMap.get(goods.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem goodsOf(Integer mid) {
            return goodsByMid.get(mid);
        }

        @Override
        public int compare(ShelfGoods g1, ShelfGoods g2) {
            GoodsItem gi1 = goodsOf(g1.mid);
            GoodsItem gi2 = goodsOf(g2.mid);
            if (gi1 == null && gi2 == null) {
                return 0;
            }
            if (gi1 == null) {
                return 1;
            }
            if (gi2 == null) {
                return -1;
            }
            long k1 = mainKindSnOf(gi1);
            long k2 = mainKindSnOf(gi2);
            if (k1 > k2) {
                return 1;
            }
            if (k1 < k2) {
                return -1;
            }

            if (gi1.count > gi2.count) {
                return 1;
            }
            if (gi1.count < gi2.count) {
                return -1;
            }
            return 0;
        }
    }
}
