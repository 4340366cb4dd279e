package com.evvilio.zennedor.model;

import io.reactivex.functions.Function;

// Records the error on the response and emits the response.
public final class ActionErrorForwarderD implements Function {
    private final LocalActionResponse response;

    public ActionErrorForwarderD(LocalActionResponse response) {
        this.response = response;
    }

    /**
     * A non-Throwable item fails the cast with ClassCastException before the error is recorded.
     */
    @Override
    public final Object apply(Object error) throws Exception {
        this.response.throwable = (Throwable) error;
        return this.response;
    }
}
