/*
 * Raw-typed Rx map step that casts each emitted value to List, passes the captured list and that
 * list to attachSubKinds, and emits the cast list. A non-List input throws ClassCastException.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaleOutStockCheckoutMergeFunction implements Function {
    private final List items;

    public SaleOutStockCheckoutMergeFunction(List list) {
        this.items = list;
    }

    @Override
    public Object apply(Object sources) throws Exception {
        List list = this.items;
        List entryNotes = (List) sources;
        SaleOutStockCheckoutActivity.attachSubKinds(list, entryNotes);
        return entryNotes;
    }
}
