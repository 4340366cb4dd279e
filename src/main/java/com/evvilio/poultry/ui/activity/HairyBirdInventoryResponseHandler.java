/*
 * Wraps a create-order response in an RxJava map step: the order parameter captured at
 * construction goes with each response to HairyBirdInventoryActivity.handleCreateOrderResponse.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.CreateOrderMchMixParam;

import io.reactivex.functions.Function;

public final class HairyBirdInventoryResponseHandler implements Function {
    private final CreateOrderMchMixParam param;

    public HairyBirdInventoryResponseHandler(CreateOrderMchMixParam createOrderMchMixParam) {
        this.param = createOrderMchMixParam;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        CreateorderMinusResponse response = (CreateorderMinusResponse) obj;
        // The handler runs before the response is passed on, so downstream sees the response
        // afterwards, as the same object that arrived.
        HairyBirdInventoryActivity.handleCreateOrderResponse(this.param, response);
        return response;
    }
}
