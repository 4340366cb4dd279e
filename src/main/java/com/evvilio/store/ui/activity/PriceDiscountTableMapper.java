/*
 * Stateless list function: passes each list to PriceDiscountTableActivity.sortByMchSn and returns
 * the same list object.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PriceDiscountTableMapper implements Function<List, List> {
    public static final PriceDiscountTableMapper INSTANCE = new PriceDiscountTableMapper();

    private PriceDiscountTableMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        PriceDiscountTableActivity.sortByMchSn(res);
        return res;
    }
}
