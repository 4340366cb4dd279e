package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Applies the Boolean input to the captured list and returns the captured list.
 */
public final class LoadExcelFlagFunction2 implements Function {
    private final List items;

    public LoadExcelFlagFunction2(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.items;
        return list;
    }
}
