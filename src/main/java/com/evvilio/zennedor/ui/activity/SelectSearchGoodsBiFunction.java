/*
 * Stateless singleton combiner that passes the goods list and the kind list to
 * SelectSearchGoodsActivity.sortGoods and emits only the goods list object as the result.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SelectSearchGoodsBiFunction implements BiFunction {
	public static final SelectSearchGoodsBiFunction INSTANCE = new SelectSearchGoodsBiFunction();

	private SelectSearchGoodsBiFunction() {}

	@Override// io.reactivex.functions.BiFunction
	public final Object apply(Object goodsItems, Object kindList) throws Exception {
		SelectSearchGoodsActivity.sortGoods((List)goodsItems, (List)kindList);
		return goodsItems;
	}
}
