/*
 * RxJava mapper that hands its stored list and each incoming list to
 * ClientListFragment.sortByRouteAndMchSn and emits the stored list itself, not a copy.
 */
package com.evvilio.zennedor.ui.fragment;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListMergeFunction implements Function {

    private final List list;

    public ListMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object data) throws Exception {
        List value = list;
        ClientListFragment.sortByRouteAndMchSn(value, (List) data);
        return value;
    }
}
