/*
 * Supplier that, when applied, passes the stored DGoodsSortParam and goods list to
 * ManualSortActivity.submitSortParam and returns the param itself. Any exception from that call
 * propagates to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.param.DGoodsSortParam;

import app.util.callback.ThrowingSupplier;

import java.util.List;

public final class ManualSortCallable implements ThrowingSupplier {
	private final DGoodsSortParam sortParam;
	private final List goods;

	public ManualSortCallable(DGoodsSortParam param, List list) {

		this.sortParam = param;
		this.goods = list;
	}

	@Override// app.util.callback.ThrowingSupplier
	public final Object apply() throws Exception {
		DGoodsSortParam param = this.sortParam;
		ManualSortActivity.submitSortParam(param, this.goods);
		return param;
	}
}
