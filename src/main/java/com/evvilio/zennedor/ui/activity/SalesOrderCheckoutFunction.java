/*
 * Captures the activity and six checkout inputs, then maps each incoming Boolean to whatever
 * ManualGenSalesOrderCheckoutActivity.buildCheckoutRequests returns for those inputs plus that
 * flag. It calls an instance method, so it keeps a reference to the activity for as long as the
 * stream holds this function.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import io.reactivex.functions.Function;

public final class SalesOrderCheckoutFunction implements Function {
	private final ManualGenSalesOrderCheckoutActivity activity;
	private final DCreateOrderMchMixParam param;
	private final SalesOrderCheckoutParam checkoutParam;
	private final String remark;
	private final IntelliSalesStaItem staItem;
	private final String code;
	/**
	 * Boxed Long, so a null shop id can be captured and passed on as is.
	 */
	private final Long shopId;

	public SalesOrderCheckoutFunction(ManualGenSalesOrderCheckoutActivity activity, DCreateOrderMchMixParam param,
			SalesOrderCheckoutParam checkoutParam, String remark,
			IntelliSalesStaItem staItem, String code, Long shopId) {
		this.activity = activity;
		this.param = param;
		this.checkoutParam = checkoutParam;
		this.remark = remark;
		this.staItem = staItem;
		this.code = code;
		this.shopId = shopId;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		return this.activity.buildCheckoutRequests(this.param, this.checkoutParam, this.remark, this.staItem, this.code, this.shopId, (Boolean)object);
	}
}
