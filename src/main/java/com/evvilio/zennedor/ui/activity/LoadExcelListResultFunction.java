/*
 * Stateless singleton mapper: each incoming list goes to LoadExcelActivity.filterClientTypes, and
 * the same list object is emitted to the next stage.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LoadExcelListResultFunction implements Function {
	public static final LoadExcelListResultFunction INSTANCE = new LoadExcelListResultFunction();

	private LoadExcelListResultFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		LoadExcelActivity.filterClientTypes((List)object);
		return object;
	}
}
