/*
 * Passes the list captured at construction, together with each emitted List, to
 * ClientConditionActivity.sortByRoute. It then emits the captured list instead of the incoming
 * one.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientConditionListFunction implements Function {
    private final List list;

    public ClientConditionListFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        ClientConditionActivity.sortByRoute(list, (List) packet);
        return list;
    }
}
