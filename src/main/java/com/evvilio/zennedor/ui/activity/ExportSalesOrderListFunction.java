/*
 * Map step with one shared stateless instance: each emitted List is handed to
 * ExportSalesOrderListActivity.sortByFinishTimeAlt, and then the same list object is emitted
 * downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ExportSalesOrderListFunction implements Function {

    public static final ExportSalesOrderListFunction instance = new ExportSalesOrderListFunction();

    private ExportSalesOrderListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        ExportSalesOrderListActivity.sortByFinishTimeAlt(list);
        return list;
    }
}
