/*
 * Stateless RxJava map step calling PoultryEditGoodsActivity.handleGoodsList on each emitted list
 * and returning the same list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PoultryEditGoodsHandler implements Function {
    /**
     * Shared singleton; nothing is stored per use.
     */
    public static final PoultryEditGoodsHandler INSTANCE = new PoultryEditGoodsHandler();

    private PoultryEditGoodsHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        PoultryEditGoodsActivity.handleGoodsList(list);
        return list;
    }
}
