package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Filters the captured list using the emitted flag, then emits the captured list.
 */
public final class PoultryOrderStaFilter implements Function {

	private final List list;

	public PoultryOrderStaFilter(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = this.list;
		PoultryOrderStaActivity.filterOrderSta(list, (Boolean) o);
		return (list);
	}
}
