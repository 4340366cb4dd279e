/*
 * RxJava two-input combiner that calls SingleZhiProductionStaActivity.combineProductionLists with
 * the captured list and both emitted lists. It then emits the captured list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SingleZhiProductionCombiner implements BiFunction {

	private final List list;

	public SingleZhiProductionCombiner(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o, Object o1) throws Exception {
		List list = this.list;
		SingleZhiProductionStaActivity.combineProductionLists(list, (List) o, (List) o1);
		return (list);
	}
}
