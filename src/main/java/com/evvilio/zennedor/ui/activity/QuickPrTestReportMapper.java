package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Emits the captured list rather than the emission. The Boolean emission only feeds
 * checkGoodsSelection.
 */
public final class QuickPrTestReportMapper implements Function {

    private final ArrayList list;

    public QuickPrTestReportMapper(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        ArrayList goods = list;
        QuickPrTestReportActivity.checkGoodsSelection(goods, (Boolean) result);
        return goods;
    }
}
