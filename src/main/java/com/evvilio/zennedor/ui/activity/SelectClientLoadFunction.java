package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Filters the incoming client list by the captured id and name, then returns that same incoming
 * list.
 */
public final class SelectClientLoadFunction implements Function {
    private final Long clientId;
    private final String clientName;

    public SelectClientLoadFunction(Long l, String str) {
        this.clientId = l;
        this.clientName = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Long l = this.clientId;
        String str = this.clientName;
        List list = (List) obj;
        SelectClientActivity.filterClients(l, str, list);
        return list;
    }
}
