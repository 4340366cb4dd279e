/*
 * Hands the stored list and the incoming list to BillingStaActivity.sortDetailRecordList, then
 * emits the stored list downstream rather than the incoming one.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BillingStaFunction implements Function {
	private final List list;

	public BillingStaFunction(List list) {
		this.list = list;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		List list = this.list;
		BillingStaActivity.sortDetailRecordList(list, (List)object);
		return list;
	}
}
