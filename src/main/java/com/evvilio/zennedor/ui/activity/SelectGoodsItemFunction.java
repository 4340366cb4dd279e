/*
 * Stateless singleton mapper that calls SelectGoodsItemActivity.sortByCount on each incoming list
 * and emits that same list object it was given.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectGoodsItemFunction implements Function {
	public static final SelectGoodsItemFunction INSTANCE = new SelectGoodsItemFunction();

	private SelectGoodsItemFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object items) throws Exception {
		SelectGoodsItemActivity.sortByCount((List)items);
		return items;
	}
}
