/*
 * Takes a SortStatusAndKindAndCountComparator emission and passes it with the captured list to
 * OutOfStackStaActivity.access$15100. It emits the captured list, not the comparator.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.OutOfStackStaItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class OutOfStackStaComparatorFunction implements Function {
    private final List list;

    public OutOfStackStaComparatorFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        OutOfStackStaActivity.access$15100(list, (OutOfStackStaItem.SortStatusAndKindAndCountComparator) packet);
        return list;
    }
}
