/*
 * Stateless singleton mapper that passes each incoming list to
 * ExportSalesOrderListActivity.checkAll and emits the same list object, so later stages see any
 * in-place change.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ExportSalesOrderListFunction2 implements Function {
	public static final ExportSalesOrderListFunction2 INSTANCE = new ExportSalesOrderListFunction2();

	private ExportSalesOrderListFunction2() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		ExportSalesOrderListActivity.checkAll((List)object);
		return object;
	}
}
