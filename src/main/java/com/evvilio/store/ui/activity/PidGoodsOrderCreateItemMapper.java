/*
 * Stateless singleton RxJava Function that passes the incoming List to
 * PidGoodsOrderCreateItemActivity.dedupeSortItems and returns that same list instance; non-List
 * input fails the cast.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PidGoodsOrderCreateItemMapper implements Function {
    public static final PidGoodsOrderCreateItemMapper INSTANCE = new PidGoodsOrderCreateItemMapper();

    private PidGoodsOrderCreateItemMapper() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        List items = (List) value;
        PidGoodsOrderCreateItemActivity.dedupeSortItems(items);
        return items;
    }
}
