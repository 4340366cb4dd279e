/*
 * RxJava mapping function that takes an emitted Boolean and calls
 * CentralizedBillingCheckoutActivity.saveCommonUsedGoods with the two captured lists and that
 * flag. It then emits the captured results list in place of the flag.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class CheckoutBillingMapper implements Function {

	private final ArrayList items;
	private final List results;

	public CheckoutBillingMapper(ArrayList items, List results) {
		this.items = items;
		this.results = results;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		ArrayList items = this.items;
		List results = this.results;
		CentralizedBillingCheckoutActivity.saveCommonUsedGoods(items, results, (Boolean) o);
		return (results);
	}
}
