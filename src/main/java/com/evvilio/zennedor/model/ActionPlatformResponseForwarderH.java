package com.evvilio.zennedor.model;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

// Hands the platform response to LocalTodo and emits the local response.
public final class ActionPlatformResponseForwarderH implements Function {
    private final LocalActionResponse response;

    public ActionPlatformResponseForwarderH(LocalActionResponse response) {
        this.response = response;
    }

    /**
     * Every call returns the same response object; non-BasePlatformResponse input throws
     * ClassCastException before LocalTodo runs.
     */
    @Override
    public final Object apply(Object obj) throws Exception {
        LocalTodo.access$30900(this.response, (BasePlatformResponse) obj);
        return this.response;
    }
}
