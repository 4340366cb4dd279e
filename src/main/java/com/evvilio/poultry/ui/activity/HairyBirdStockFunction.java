/*
 * Hands the emitted list to HairyBirdStockActivity.prepareStockList and emits the same list
 * object, so changes are made in place; the shared INSTANCE is stateless.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class HairyBirdStockFunction implements Function {
    public static final HairyBirdStockFunction INSTANCE = new HairyBirdStockFunction();

    private HairyBirdStockFunction() {}

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        HairyBirdStockActivity.prepareStockList(list);
        return list;
    }
}
