/*
 * Stateless map step, shared through INSTANCE, that runs
 * GoodsPriceMaintainActivity.maintainPriceList on the incoming list and emits that same list
 * object.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsPriceMaintainFunction implements Function {
    public static final GoodsPriceMaintainFunction INSTANCE = new GoodsPriceMaintainFunction();

    private GoodsPriceMaintainFunction() {
    }

    @Override
    public final Object apply(Object items) throws Exception {
        List list = (List) items;
        GoodsPriceMaintainActivity.maintainPriceList(list);
        return list;
    }
}
