/*
 * Stateless singleton combiner that passes both incoming lists to
 * IntelliSalesCheckoutActivity.mergeLists and emits only the first list object, carrying whatever
 * that call leaves in it.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class IntelliSalesCheckoutBiFunction implements BiFunction {
	public static final IntelliSalesCheckoutBiFunction INSTANCE = new IntelliSalesCheckoutBiFunction();

	private IntelliSalesCheckoutBiFunction() {}

	@Override// io.reactivex.functions.BiFunction
	public final Object apply(Object object, Object object2) throws Exception {
		IntelliSalesCheckoutActivity.mergeLists((List)object, (List)object2);
		return object;
	}
}
