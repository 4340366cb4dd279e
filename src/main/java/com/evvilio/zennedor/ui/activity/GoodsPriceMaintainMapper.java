/*
 * Mapper bound to one GoodsItem. Each emitted price list is passed with that item to
 * GoodsPriceMaintainActivity.applyGoodsPrices, and the captured item, not the list, is emitted
 * downstream.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.bean.GoodsItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsPriceMaintainMapper implements Function {
    private final GoodsItem goodsItem;

    public GoodsPriceMaintainMapper(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    @Override
    public final Object apply(Object priceItems) throws Exception {
        GoodsItem goodsItem = this.goodsItem;
        List list = (List) priceItems;
        GoodsPriceMaintainActivity.applyGoodsPrices(goodsItem, list);
        return goodsItem;
    }
}
