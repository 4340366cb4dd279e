package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.GoodsItemResponse;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

/**
 * Hands the goods response to StockSyncHelper and maps it to the captured value.
 */
public final class NumberActionGoodsHandler implements o {

    private final NumberAction action;
    private final Integer value;
    private final g consumer;

    public NumberActionGoodsHandler(NumberAction action, Integer value, g consumer) {
        this.action = action;
        this.value = value;
        this.consumer = consumer;
    }

    /**
     * Emits the captured Integer, not the action or the response. StockSyncHelper first receives
     * the action, value, consumer and response.
     */
    @Override
    public Object apply(Object response) throws Exception {
        NumberAction action = this.action;
        Integer value = this.value;
        StockSyncHelper.access$141400(action, value, consumer, (GoodsItemResponse) response);
        return value;
    }
}
