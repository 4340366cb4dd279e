/*
 * Takes a Boolean, passes it with the captured list to GoodsInCheckoutActivity.access$61700, and
 * then emits the captured list in its place.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInCheckoutBooleanFunction implements Function {
    private final List list;

    public GoodsInCheckoutBooleanFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        GoodsInCheckoutActivity.access$61700(list, (Boolean) packet);
        return list;
    }
}
