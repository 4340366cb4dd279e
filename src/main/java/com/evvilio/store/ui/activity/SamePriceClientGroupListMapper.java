/*
 * Stateless list function: passes each list to SamePriceClientGroupActivity.sortByMchSn and
 * returns that same reference, so ordering must be applied in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SamePriceClientGroupListMapper implements Function<List, List> {
    public static final SamePriceClientGroupListMapper INSTANCE = new SamePriceClientGroupListMapper();

    private SamePriceClientGroupListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        SamePriceClientGroupActivity.sortByMchSn(res);
        return res;
    }
}
