package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the captured list in place of the emitted flag.
 */
public final class PoultryOrderStaFilter implements Function {

	private final List list;

	public PoultryOrderStaFilter(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = this.list;
		return (list);
	}
}
