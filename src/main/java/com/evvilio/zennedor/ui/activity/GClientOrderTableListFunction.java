/*
 * Map step with one shared stateless instance: each emitted List is passed to
 * GClientOrderTableAActivity.submitOrders, and the same list is then emitted, whatever that call
 * did.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GClientOrderTableListFunction implements Function {

    public static final GClientOrderTableListFunction instance = new GClientOrderTableListFunction();

    private GClientOrderTableListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        GClientOrderTableAActivity.submitOrders(list);
        return list;
    }
}
