/*
 * Ignores its input and emits the list captured at construction, so any upstream value is replaced
 * by that list.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LoadExcelFlagFunction2 implements Function {
    private final List items;

    public LoadExcelFlagFunction2(List items) {
        this.items = items;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        return this.items;
    }
}
