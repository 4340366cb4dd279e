/*
 * Stateless singleton mapper that hands each incoming list to StockQueryActivity.markAllSelected
 * and emits the same list object onward.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class StockQueryFunction implements Function {
	public static final StockQueryFunction INSTANCE = new StockQueryFunction();

	private StockQueryFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object items) throws Exception {
		StockQueryActivity.markAllSelected((List)items);
		return items;
	}
}
