/*
 * Stateless RxJava map step that passes each emitted list to
 * MiscellaneousProductsSummaryActivity.sortAndPrepare and re-emits the identical list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class MiscellaneousProductsSummaryHandler implements Function {
    /**
     * One shared instance; there are no fields to keep apart.
     */
    public static final MiscellaneousProductsSummaryHandler INSTANCE = new MiscellaneousProductsSummaryHandler();

    private MiscellaneousProductsSummaryHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        MiscellaneousProductsSummaryActivity.sortAndPrepare(list);
        return list;
    }
}
