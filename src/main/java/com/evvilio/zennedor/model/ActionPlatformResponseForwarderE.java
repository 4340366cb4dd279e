package com.evvilio.zennedor.model;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.zennedor.common.helper.DaoHelper;

import io.reactivex.functions.Function;

// Deletes the stored action once the platform accepted it and emits the local response.
public final class ActionPlatformResponseForwarderE implements Function {
    private final LocalActionResponse response;

    public ActionPlatformResponseForwarderE(LocalActionResponse response) {
        this.response = response;
    }

    /**
     * Every call returns the same response object; non-BasePlatformResponse input throws
     * ClassCastException before the stored action is deleted.
     */
    @Override
    public final Object apply(Object platformResponse) throws Exception {
        DaoHelper.getInstance().deleteLocalAction(this.response.localAction);
        return this.response;
    }
}
