/*
 * Maps any input to the NumberAction given at construction and never reads the input, so every
 * emission yields that same action object.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

public final class ActionListMapper implements Function {
    private final NumberAction action;

    public ActionListMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        return action;
    }
}
