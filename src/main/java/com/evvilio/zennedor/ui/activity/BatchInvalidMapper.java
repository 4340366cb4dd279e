/*
 * Mapper built around one order list. Each emitted Boolean goes with that list to
 * BatchInvalidActivity.invalidateOrders, and the captured list, not the flag, is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchInvalidMapper implements Function {
    private final List orderList;

    public BatchInvalidMapper(List list) {
        this.orderList = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.orderList;
        Boolean bool = (Boolean) obj;
        BatchInvalidActivity.invalidateOrders(list, bool);
        return list;
    }
}
