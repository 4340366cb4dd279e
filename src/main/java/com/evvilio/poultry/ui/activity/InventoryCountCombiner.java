/*
 * RxJava two-input combiner that calls InventoryCountDetailActivity.fillGoodsNames with the
 * captured list and both emitted lists. It then emits the captured list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class InventoryCountCombiner implements BiFunction {

	private final List list;

	public InventoryCountCombiner(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o, Object o1) throws Exception {
		List list = this.list;
		InventoryCountDetailActivity.fillGoodsNames(list, (List) o, (List) o1);
		return (list);
	}
}
