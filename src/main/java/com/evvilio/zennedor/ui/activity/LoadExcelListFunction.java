package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the stored list, not the incoming Boolean.
 */
public final class LoadExcelListFunction implements Function {
	private final List list;

	public LoadExcelListFunction(List list) {
		this.list = list;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		return this.list;
	}
}
