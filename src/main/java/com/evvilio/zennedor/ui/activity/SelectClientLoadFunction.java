/*
 * Passes the incoming client list to SelectClientActivity.filterClients, with the client id and
 * name captured at construction, and emits that same list object. The result is whatever that call
 * leaves in this list.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientLoadFunction implements Function {
    private final Long clientId;
    private final String clientName;

    public SelectClientLoadFunction(Long clientId, String clientName) {
        this.clientId = clientId;
        this.clientName = clientName;
    }

    @Override
    public final Object apply(Object clients) throws Exception {
        Long clientId = this.clientId;
        String clientName = this.clientName;
        List list = (List) clients;
        SelectClientActivity.filterClients(clientId, clientName, list);
        return list;
    }
}
