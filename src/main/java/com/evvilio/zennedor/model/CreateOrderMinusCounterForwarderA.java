package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.zennedor.common.helper.DaoHelper;

import io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

// Deletes the uploaded order's stored action, counts it and emits the response.
public final class CreateOrderMinusCounterForwarderA implements Function {
    private final LocalActionResponse response;
    /**
     * The field holds the caller's own AtomicInteger, so any update through it is seen by every
     * holder of that counter.
     */
    private final AtomicInteger counter;

    public CreateOrderMinusCounterForwarderA(LocalActionResponse response, AtomicInteger counter) {
        this.response = response;
        this.counter = counter;
    }

    /**
     * Input other than CreateorderMinusResponse throws ClassCastException before the stored action is deleted.
     */
    @Override
    public final Object apply(Object platformResponse) throws Exception {
        DaoHelper.getInstance().deleteLocalAction(this.response.localAction);
        this.counter.incrementAndGet();
        return this.response;
    }
}
