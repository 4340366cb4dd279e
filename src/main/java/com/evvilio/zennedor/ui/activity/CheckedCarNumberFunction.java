/*
 * Stateless shared singleton mapper: it hands each incoming list to
 * CheckedCarNumberActivity.filterCarNumbers and emits that very same list object onward.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CheckedCarNumberFunction implements Function {
	public static final CheckedCarNumberFunction INSTANCE = new CheckedCarNumberFunction();

	private CheckedCarNumberFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		CheckedCarNumberActivity.filterCarNumbers((List)object);
		return object;
	}
}
