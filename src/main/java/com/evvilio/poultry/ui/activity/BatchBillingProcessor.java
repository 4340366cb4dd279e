/*
 * RxJava mapping function, shared through one instance, that passes each emitted list to
 * BatchBillingActivity.sortSubKinds and then emits that same list object downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchBillingProcessor implements Function {

	public static final BatchBillingProcessor INSTANCE = new BatchBillingProcessor();

	private BatchBillingProcessor() {
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = (List) o;
		BatchBillingActivity.sortSubKinds(list);
		return (list);
	}
}
