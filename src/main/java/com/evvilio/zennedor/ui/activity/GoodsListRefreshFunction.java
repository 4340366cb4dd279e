package com.evvilio.zennedor.ui.activity;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Holds no state, so one shared INSTANCE serves every caller. It returns its input list after the
 * refresh call.
 */
public final class GoodsListRefreshFunction implements o {
    public static final GoodsListRefreshFunction INSTANCE = new GoodsListRefreshFunction();

    private GoodsListRefreshFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GoodsActivity.refreshGoodsList(list);
        return list;
    }
}
