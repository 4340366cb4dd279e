/*
 * Hands each GoodsItemResponse to SyncHelper.applyGoodsPage together with the stored action, value
 * and consumer, then emits the stored Integer instead of the response.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.GoodsItemResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class GoodsResponseMapper implements Function {
    private final NumberAction action;
    private final Integer value;
    private final Consumer consumer;

    public GoodsResponseMapper(
            final NumberAction action,
            final Integer value,
            final Consumer consumer
    ) {
        this.action = action;
        this.value = value;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        SyncHelper.applyGoodsPage(action, value, consumer, (GoodsItemResponse) input);
        // The output does not depend on the input: every response maps to the value captured at
        // construction.
        return value;
    }
}
