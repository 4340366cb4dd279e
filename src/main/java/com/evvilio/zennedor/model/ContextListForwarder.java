package com.evvilio.zennedor.model;

import android.content.Context;

import io.reactivex.functions.Function;

import java.util.List;

// Applies LocalTodo's debt back-fill to the list and emits the same list.
public final class ContextListForwarder implements Function {
    private final Context context;

    public ContextListForwarder(Context context) {
        this.context = context;
    }

    /**
     * Returns the very list it received, so any change LocalTodo makes to it reaches downstream.
     */
    @Override
    public final Object apply(Object responses) throws Exception {
        List list = (List) responses;
        LocalTodo.applyConsumptionDebt(this.context, list);
        return list;
    }
}
