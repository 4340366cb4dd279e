/*
 * Map step with one shared stateless instance: each emitted List is handed to
 * NetworkOrderActivity.sortOrderRecords, and the same list object is then emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class NetworkOrderListFunction implements Function {

    public static final NetworkOrderListFunction instance = new NetworkOrderListFunction();

    private NetworkOrderListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        NetworkOrderActivity.sortOrderRecords(list);
        return list;
    }
}
