/*
 * Map step over ComposedPoultryOrder values. It sets the order's dataSources to the DataSources
 * captured at construction and emits that same order object.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.model.ParsedPoultryOrder;

import io.reactivex.functions.Function;

public final class LoadExcelOrderFunction implements Function {
    private final DataSources dataSources;

    public LoadExcelOrderFunction(DataSources dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        ParsedPoultryOrder.ComposedPoultryOrder order = (ParsedPoultryOrder.ComposedPoultryOrder) packet;
        // Any earlier dataSources on the order is overwritten, and every order passing through
        // this instance gets the same DataSources reference.
        order.dataSources = dataSources;
        return order;
    }
}
