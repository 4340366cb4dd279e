/*
 * Stateless singleton RxJava Function that passes the incoming List to
 * PidGoodsOrderCreateItemActivity.dedupePriceItems and returns that same list instance; non-List
 * input fails the cast.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PidGoodsOrderCreateItemPreparer implements Function {
    public static final PidGoodsOrderCreateItemPreparer INSTANCE = new PidGoodsOrderCreateItemPreparer();

    private PidGoodsOrderCreateItemPreparer() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        List list = (List) value;
        PidGoodsOrderCreateItemActivity.dedupePriceItems(list);
        return list;
    }
}
