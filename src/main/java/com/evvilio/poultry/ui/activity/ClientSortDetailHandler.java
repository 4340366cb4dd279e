/*
 * RxJava map step that calls ClientSortDetailActivity.computeSortStatus on each emitted list and
 * re-emits that very list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientSortDetailHandler implements Function {
    /**
     * One shared instance serves all streams, as the function has no fields.
     */
    public static final ClientSortDetailHandler INSTANCE = new ClientSortDetailHandler();

    private ClientSortDetailHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        ClientSortDetailActivity.computeSortStatus(list);
        return list;
    }
}
