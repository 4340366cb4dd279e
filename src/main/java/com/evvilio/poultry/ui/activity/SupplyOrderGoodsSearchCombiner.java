/*
 * Shared RxJava two-input combiner that passes its first emitted list and its second emitted list
 * to PoultrySalesSupplyOrderGoodsSearchActivity.mergeSearchResults. It then emits the first list
 * object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SupplyOrderGoodsSearchCombiner implements BiFunction {

	public static final SupplyOrderGoodsSearchCombiner INSTANCE = new SupplyOrderGoodsSearchCombiner();

	private SupplyOrderGoodsSearchCombiner() {
	}

	@Override
	public final Object apply(Object o, Object o1) throws Exception {
		List list = (List) o;
		PoultrySalesSupplyOrderGoodsSearchActivity.mergeSearchResults(list, (List) o1);
		return (list);
	}
}
