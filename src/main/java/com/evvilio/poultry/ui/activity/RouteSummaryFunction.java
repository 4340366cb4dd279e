package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Returns the captured list, not the input. The input list only supplies the second argument to
 * applyLabelCounts.
 */
public final class RouteSummaryFunction implements Function {
    private final List list;

    public RouteSummaryFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        RouteSummaryStaActivity.applyLabelCounts(list, (List) obj);
        return list;
    }
}
