/*
 * Mapper for an incoming BasePlatformResponse. It passes the stored OrderRecord, the
 * EOrderModifyMchMixParam and the response to PurchaseOrderDetailActivity.handleModifyResponse,
 * then emits that same response object, so subscribers still receive the response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class PurchaseOrderModifyFunction implements Function {
	private final OrderRecord order;
	private final EOrderModifyMchMixParam param;

	public PurchaseOrderModifyFunction(OrderRecord order, EOrderModifyMchMixParam param) {
		this.order = order;
		this.param = param;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		OrderRecord value = this.order;
		EOrderModifyMchMixParam param = this.param;
		PurchaseOrderDetailActivity.handleModifyResponse(value, param, (BasePlatformResponse)object);
		return object;
	}
}
