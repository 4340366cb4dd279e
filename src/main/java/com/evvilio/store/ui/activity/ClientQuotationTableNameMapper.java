package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientQuotationTableNameMapper implements Function<List, List> {
    private final String name;
    private final List list;

    public ClientQuotationTableNameMapper(String name, List list) {
        this.name = name;
        this.list = list;
    }

    @Override
    public final List apply(List res) throws Exception {
        // name and list are fixed per instance; res goes on as the same object after
        // saveUploadTimeStamp runs.
        ClientQuotationTableActivity.saveUploadTimeStamp(name, list, res);
        return res;
    }
}
