/*
 * Stateless singleton mapper that calls GoodsPrintDetailActivity.sortByOrderTime on each incoming
 * list and emits the same list object it was given.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsPrintDetailFunction implements Function {
	public static final GoodsPrintDetailFunction INSTANCE = new GoodsPrintDetailFunction();

	private GoodsPrintDetailFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		GoodsPrintDetailActivity.sortByOrderTime((List)object);
		return object;
	}
}
