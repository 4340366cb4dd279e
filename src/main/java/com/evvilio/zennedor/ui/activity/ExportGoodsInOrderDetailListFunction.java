/*
 * Map step with one shared stateless instance: each emitted List is passed to
 * ExportGoodsInOrderDetailActivity.sortByDeliveryTime, and that same list object continues
 * downstream with no copy made.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ExportGoodsInOrderDetailListFunction implements Function {

    public static final ExportGoodsInOrderDetailListFunction instance = new ExportGoodsInOrderDetailListFunction();

    private ExportGoodsInOrderDetailListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        ExportGoodsInOrderDetailActivity.sortByDeliveryTime(list);
        return list;
    }
}
