/*
 * Pairs a goods item with optional card consumption details, and CountComparator sorts these pairs
 * by goods count in ascending order.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;

public class GoodsItemAndCard {
    public GoodsItem goodsItem;
    public ConsumptionDetail cardInfo;

    public GoodsItemAndCard(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public GoodsItemAndCard(GoodsItem goodsItem, ConsumptionDetail cardInfo) {
        this.goodsItem = goodsItem;
        this.cardInfo = cardInfo;
    }

    public static class CountComparator implements Comparator<GoodsItemAndCard> {
        @Override
        public int compare(GoodsItemAndCard o1, GoodsItemAndCard o2) {
            // Both goodsItem fields must be non-null; for example, counts 3 and 5 give -2, which
            // puts the first pair before the second.
            return o1.goodsItem.count - o2.goodsItem.count;
        }
    }

}
