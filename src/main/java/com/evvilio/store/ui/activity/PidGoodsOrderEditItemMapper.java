/*
 * Stateless singleton RxJava Function that passes the incoming List to
 * PidGoodsOrderEditItemActivity.removeDuplicateUnitPrices and returns that same list instance;
 * non-List input fails the cast.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PidGoodsOrderEditItemMapper implements Function {
    public static final PidGoodsOrderEditItemMapper INSTANCE = new PidGoodsOrderEditItemMapper();

    private PidGoodsOrderEditItemMapper() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        List items = (List) value;
        PidGoodsOrderEditItemActivity.removeDuplicateUnitPrices(items);
        return items;
    }
}
