/*
 * Combines two streams. The first list and the second list both go to
 * GoodsSearchActivity.sortByGoodsKind, and only the first list object is emitted as the result.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsSearchBiFunction implements BiFunction {
	public static final GoodsSearchBiFunction INSTANCE = new GoodsSearchBiFunction();

	private GoodsSearchBiFunction() {}

	@Override// io.reactivex.functions.BiFunction
	public final Object apply(Object goods, Object kinds) throws Exception {
		GoodsSearchActivity.sortByGoodsKind((List)goods, (List)kinds);
		return goods;
	}
}
