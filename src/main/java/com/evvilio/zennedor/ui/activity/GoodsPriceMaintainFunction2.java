/*
 * Gives the stored GoodsItem and each incoming list to
 * GoodsPriceMaintainActivity.applyGoodsPrices, then emits the GoodsItem instead of the list, so
 * downstream stages receive that one item.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.bean.GoodsItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsPriceMaintainFunction2 implements Function {
	private final GoodsItem goodsItem;

	public GoodsPriceMaintainFunction2(GoodsItem goodsItem) {
		this.goodsItem = goodsItem;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		GoodsItem param = this.goodsItem;
		GoodsPriceMaintainActivity.applyGoodsPrices(param, (List)object);
		return param;
	}
}
