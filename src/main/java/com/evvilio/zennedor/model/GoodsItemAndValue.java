/*
 * Pairs a goods item with a numeric value; note stays null unless it is set directly.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;

public class GoodsItemAndValue {
    public GoodsItem goodsItem;
    public double value;
    public String note;

    public GoodsItemAndValue(GoodsItem goodsItem, double value) {
        this.goodsItem = goodsItem;
        this.value = value;
    }
}
