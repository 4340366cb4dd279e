/*
 * Stateless RxJava map step that passes each emitted list to
 * GoodsInCheckoutActivity.prependDefaultWarehouse and returns that same list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInCheckoutHandler implements Function {
    /**
     * Shared singleton; it holds no state between emissions.
     */
    public static final GoodsInCheckoutHandler INSTANCE = new GoodsInCheckoutHandler();

    private GoodsInCheckoutHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GoodsInCheckoutActivity.prependDefaultWarehouse(list);
        return list;
    }
}
