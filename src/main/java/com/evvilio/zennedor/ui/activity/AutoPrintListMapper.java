/*
 * Hands each emitted List to AutoPrintActivity.prepareList and emits that same list instance, so
 * downstream sees whatever prepareList changed.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AutoPrintListMapper implements Function {

    public static final AutoPrintListMapper INSTANCE = new AutoPrintListMapper();

    private AutoPrintListMapper() {
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List list = (List) o1;
        AutoPrintActivity.prepareList(list);
        return list;
    }
}
