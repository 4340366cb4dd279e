/*
 * Pairs a goods item with its card goods; nameFirstLetter is not set by the constructor. Two
 * comparators are offered. GoodsKindComparator orders by the goods' main-kind sn, then by count,
 * with missing kinds treated as sn 0. CountComparator orders by getCountX ascending.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class SupplyGoodsItem {
    public GoodsItem goodsItem;
    public CardGoods cardGoods;
    public String nameFirstLetter;

    public SupplyGoodsItem(GoodsItem goodsItem, CardGoods cardGoods) {
        this.goodsItem = goodsItem;
        this.cardGoods = cardGoods;
    }

    public static class GoodsKindComparator implements Comparator<SupplyGoodsItem> {

        /**
         * Built once from the kind list and maps kind mid to sn; a null list leaves it empty.
         */
        ArrayMap<Long, Long> map = new ArrayMap<>();

        public GoodsKindComparator(List<MchKindItem> goodsKindList) {
            if (goodsKindList != null) {
                for (MchKindItem goodsKindItem : goodsKindList)
                    map.put(goodsKindItem.mid, goodsKindItem.sn);
            }
        }

        private long getSn(GoodsItem goodsItem) {
            // A main kind missing from the list counts as sn 0 and sorts first.
            Long sn = map.get(goodsItem.mainKindMid);
            // 默认最小
            if (sn == null)
                sn = 0l;
            return sn;
        }

        @Override
        public int compare(SupplyGoodsItem o1, SupplyGoodsItem o2) {
            // Neither item's goodsItem is null-checked, so both must be set.
            GoodsItem goodsItem1 = o1.goodsItem, goodsItem2 = o2.goodsItem;
            long sn1, sn2;
            sn1 = getSn(goodsItem1);
            sn2 = getSn(goodsItem2);
            if (sn1 > sn2)
                return 1;
            else if (sn1 < sn2)
                return -1;
            // Items with equal sn are ordered by count ascending.
            int count1, count2;
            count1 = goodsItem1.count;
            count2 = goodsItem2.count;
            if (count1 > count2)
                return 1;
            else if (count1 < count2)
                return -1;
            return 0;
        }
    }

    public static class CountComparator implements Comparator<SupplyGoodsItem> {

        @Override
        public int compare(SupplyGoodsItem o1, SupplyGoodsItem o2) {
            // Orders by getCountX ascending, using the sign of the difference.
            return o1.goodsItem.getCountX() - o2.goodsItem.getCountX();
        }
    }

}
