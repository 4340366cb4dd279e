/*
 * Map step with one shared stateless instance: each emitted List is handed to
 * AutoPrintActivity.prepareList, and then that same list object is passed on rather than a copy.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AutoPrintListFunction implements Function {

    public static final AutoPrintListFunction instance = new AutoPrintListFunction();

    private AutoPrintListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        AutoPrintActivity.prepareList(list);
        return list;
    }
}
