package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.GoodsItemResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Hands the goods response to SyncHelper.applyGoodsPage and maps it to the captured value.
 */
public final class NumberActionGoodsHandler implements Function {

    private final NumberAction action;
    private final Integer value;
    private final Consumer consumer;

    public NumberActionGoodsHandler(NumberAction action, Integer value, Consumer consumer) {
        this.action = action;
        this.value = value;
        this.consumer = consumer;
    }

    /**
     * Emits the captured Integer, not the action or the response. SyncHelper first receives
     * the action, value, consumer and response.
     */
    @Override
    public Object apply(Object response) throws Exception {
        NumberAction action = this.action;
        Integer value = this.value;
        SyncHelper.applyGoodsPage(action, value, consumer, (GoodsItemResponse) response);
        return value;
    }
}
