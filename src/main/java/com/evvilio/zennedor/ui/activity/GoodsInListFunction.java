/*
 * Map step with one shared stateless instance: each emitted List is handed to
 * GoodsInActivity.prepareKinds, and the same list object is emitted next.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInListFunction implements Function {

    public static final GoodsInListFunction instance = new GoodsInListFunction();

    private GoodsInListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        GoodsInActivity.prepareKinds(list);
        return list;
    }
}
