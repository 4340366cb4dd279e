/*
 * Lets a step that yields a Boolean be followed by the list captured at construction. The
 * Boolean's value, even false or null, has no effect on what is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the captured list, not the Boolean.
 */
public final class LoadExcelBooleanFunction implements Function {
    private final List list;

    public LoadExcelBooleanFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        return list;
    }
}
