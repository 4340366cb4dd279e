/*
 * Drops the list it receives and emits the stored NumberAction, turning a list result into the
 * action object that the stream carries on with.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListResultMapper implements Function {
    private final NumberAction action;

    public ListResultMapper(NumberAction action) {
        this.action = action;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        return this.action;
    }
}
