/*
 * Stateless singleton mapper that hands each incoming IntelliSalesStaItem to
 * SalesOrderDetailActivity.updateFromStaItem and emits the same item, so the element type stays
 * unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliSalesStaItem;

import io.reactivex.functions.Function;

public final class SalesOrderDetailFunction implements Function {
	public static final SalesOrderDetailFunction INSTANCE = new SalesOrderDetailFunction();

	private SalesOrderDetailFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		SalesOrderDetailActivity.updateFromStaItem((IntelliSalesStaItem)object);
		return object;
	}
}
