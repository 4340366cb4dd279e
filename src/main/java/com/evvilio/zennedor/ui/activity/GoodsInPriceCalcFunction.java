/*
 * Combines a platform response with a Long, hands both to
 * GoodsInPriceCalcActivity.handlePriceCalcResponse and emits the response. It keeps no state, so
 * callers share the single INSTANCE.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.BiFunction;

public final class GoodsInPriceCalcFunction implements BiFunction {
    public static final GoodsInPriceCalcFunction INSTANCE = new GoodsInPriceCalcFunction();

    private GoodsInPriceCalcFunction() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) obj;
        // The second value is cast to Long, so the paired source must emit Long values or this
        // cast throws.
        GoodsInPriceCalcActivity.handlePriceCalcResponse(basePlatformResponse, (Long) obj2);
        return basePlatformResponse;
    }
}
