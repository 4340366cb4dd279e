/*
 * Maps an incoming Boolean to the stored EOrderModifyMchMixParam. The flag and the param go to
 * QuotationAddCheckoutActivity.applyModifyResult first, so the emitted param carries whatever that
 * call sets.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class QuotationAddCheckoutFunction implements Function {
	private final EOrderModifyMchMixParam param;

	public QuotationAddCheckoutFunction(EOrderModifyMchMixParam param) {
		this.param = param;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		EOrderModifyMchMixParam param = this.param;
		QuotationAddCheckoutActivity.applyModifyResult(param, (Boolean)object);
		return param;
	}
}
