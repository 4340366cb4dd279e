package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the captured goodsList. The emitted list only serves as the second argument (the
 * routes) to sortSortsByRouteAndMchSn.
 */
public final class LabelPrintListMapper implements Function {

    private final List goodsList;

    public LabelPrintListMapper(List goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        List result = goodsList;
        LabelPrintActivity.sortSortsByRouteAndMchSn(result, (List) list);
        return result;
    }
}
