/*
 * Stateless singleton mapper that casts each emission to a List, passes it to
 * ClientTypeManageActivity.filterClientTypes, and emits the same list object downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientTypeManageListMapper implements Function {
    public static final ClientTypeManageListMapper INSTANCE = new ClientTypeManageListMapper();

    private ClientTypeManageListMapper() {
    }

    @Override
    public final Object apply(Object itemInfos) throws Exception {
        List list = (List) itemInfos;
        ClientTypeManageActivity.filterClientTypes(list);
        return list;
    }
}
