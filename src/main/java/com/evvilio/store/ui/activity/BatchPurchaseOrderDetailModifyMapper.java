/*
 * Function over platform responses bound to one order record and its modify parameters: each
 * response goes with both to BatchPurchaseOrderDetailActivity.handleModifyResponse and is then
 * returned unchanged.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class BatchPurchaseOrderDetailModifyMapper implements Function<BasePlatformResponse, BasePlatformResponse> {

    private final OrderRecord orderRecord;
    private final EOrderModifyMchMixParam modifyParam;

    public BatchPurchaseOrderDetailModifyMapper(OrderRecord orderRecord, EOrderModifyMchMixParam modifyParam) {
        this.orderRecord = orderRecord;
        this.modifyParam = modifyParam;

    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse res) throws Exception {
        // The same orderRecord and modifyParam go with every response this instance sees, so a
        // different order needs a new instance.
        BatchPurchaseOrderDetailActivity.handleModifyResponse(orderRecord, modifyParam, res);
        return res;
    }
}
