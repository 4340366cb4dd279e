package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton: selectEntireKind receives the emitted list, which then passes
 * downstream as the same instance.
 */
public final class GoodsSortListMapper2 implements Function {
    public static final GoodsSortListMapper2 INSTANCE = new GoodsSortListMapper2();

    private GoodsSortListMapper2() {
    }

    @Override
    public final Object apply(Object mchKindItems) throws Exception {
        List list = (List) mchKindItems;
        GoodsSortActivity.selectEntireKind(list);
        return list;
    }
}
