package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.GoodsItemResponse;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

/**
 * Implements o: the input must be a GoodsItemResponse, or the cast throws ClassCastException.
 */
public final class GoodsResponseMapper implements o {
    private final NumberAction action;
    private final Integer value;
    private final g consumer;

    public GoodsResponseMapper(
            final NumberAction action,
            final Integer value,
            final g consumer
    ) {
        this.action = action;
        this.value = value;
        this.consumer = consumer;
    }

    /**
     * Unlike the other mappers here, this returns value, not action.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.applyGoodsResponse(action, value, consumer, (GoodsItemResponse) input);
        return value;
    }
}
