/*
 * Carries a goods item, one of its sorts and a numeric value; the constructor leaves the optional
 * note null.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

public class GoodsItemAndGoodsSortAndValue {
    public GoodsItem goodsItem;
    public GoodsSort goodsSort;
    public double value;
    public String note;

    public GoodsItemAndGoodsSortAndValue(GoodsItem goodsItem, GoodsSort goodsSort, double value) {
        this.goodsItem = goodsItem;
        this.goodsSort = goodsSort;
        this.value = value;
    }
}
