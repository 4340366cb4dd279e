/*
 * Map step with one shared stateless instance: each emitted List is passed to
 * NotSortSalesActivity.removeSortedOrders, and then that same list object is emitted downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class NotSortSalesListFunction implements Function {

    public static final NotSortSalesListFunction instance = new NotSortSalesListFunction();

    private NotSortSalesListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        NotSortSalesActivity.removeSortedOrders(list);
        return list;
    }
}
