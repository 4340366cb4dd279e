package com.evvilio.store.ui.activity;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Stateless singleton. It runs dedupePriceItems on the incoming list and returns that same list
 * instance; non-List input fails the cast.
 */
public final class PidGoodsOrderCreateItemPreparer implements o {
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
