package com.evvilio.zennedor.model;

import io.reactivex.functions.Function;

// Hands the error to LocalTodo and emits the response.
public final class ActionErrorForwarderE implements Function {
    private final LocalActionResponse response;

    public ActionErrorForwarderE(LocalActionResponse response) {
        this.response = response;
    }

    /**
     * A non-Throwable item fails the cast with ClassCastException before LocalTodo is called.
     */
    @Override
    public final Object apply(Object obj) throws Exception {
        LocalTodo.access$61700(this.response, (Throwable) obj);
        return this.response;
    }
}
