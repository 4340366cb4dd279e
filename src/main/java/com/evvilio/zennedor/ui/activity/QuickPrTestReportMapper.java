package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Emits the captured list rather than the emission. The Boolean emission only feeds
 * filterRemovedGoods.
 */
public final class QuickPrTestReportMapper implements Function {

    private final ArrayList list;

    public QuickPrTestReportMapper(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        ArrayList goods = list;
        QuickPrTestReportActivity.filterRemovedGoods(goods, (Boolean) result);
        return goods;
    }
}
