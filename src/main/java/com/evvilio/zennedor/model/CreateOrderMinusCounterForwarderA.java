package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.CreateorderMinusResponse;

import io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

// Hands the order result and counter to LocalTodo and emits the response.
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
     * Input other than CreateorderMinusResponse throws ClassCastException before LocalTodo runs.
     */
    @Override
    public final Object apply(Object obj) throws Exception {
        LocalTodo.access$93800(this.response, this.counter, (CreateorderMinusResponse) obj);
        return this.response;
    }
}
