/*
 * RxJava mapping function that receives a CreateorderMinusResponse and passes it, together with
 * the captured CreateOrderMchMixParam request that produced it, to
 * HairyBirdInStockActivity.handleCreateOrderResponse. It then emits that same response object
 * downstream.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.CreateOrderMchMixParam;

import io.reactivex.functions.Function;

public final class HairyBirdInStockMapper implements Function {

	private final CreateOrderMchMixParam request;

	public HairyBirdInStockMapper(CreateOrderMchMixParam request) {
		this.request = request;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		CreateOrderMchMixParam param = this.request;
		CreateorderMinusResponse response = (CreateorderMinusResponse) o;
		HairyBirdInStockActivity.handleCreateOrderResponse(param, response);
		return (response);
	}
}
