/*
 * Binds a list at construction; each incoming list goes with it to
 * RawMaterialStaActivity.attachItems, and the captured list is returned instead.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class RawMaterialStaListMapper implements Function<List, List> {
    private final List list;

    public RawMaterialStaListMapper(List list) {
        this.list = list;
    }

    @Override
    public final List apply(List res) throws Exception {
        RawMaterialStaActivity.attachItems(list, res);
        return list;
    }
}
