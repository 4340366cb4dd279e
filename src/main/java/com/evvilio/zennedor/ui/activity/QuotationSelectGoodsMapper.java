/*
 * Passes each emitted goods list to QuotationSelectGoodsActivity.clearGoodsPrices and emits that
 * same list, so downstream receives it as that call left it rather than a copy.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class QuotationSelectGoodsMapper implements Function {

    public static final QuotationSelectGoodsMapper INSTANCE = new QuotationSelectGoodsMapper();

    private QuotationSelectGoodsMapper() {
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List goodsList = (List) o1;
        QuotationSelectGoodsActivity.clearGoodsPrices(goodsList);
        return goodsList;
    }
}
