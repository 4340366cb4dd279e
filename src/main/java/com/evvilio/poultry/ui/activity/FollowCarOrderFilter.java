/*
 * RxJava map step that hands a keyword captured at construction, with each emitted list, to
 * FollowCarOrderListActivity.filterOrderList.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class FollowCarOrderFilter implements Function {
    private final String keyword;

    public FollowCarOrderFilter(String keyword) {
        this.keyword = keyword;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The incoming list object itself is re-emitted after the call.
        FollowCarOrderListActivity.filterOrderList(this.keyword, list);
        return list;
    }
}
