/*
 * Stateless RxJava map step passing each emitted list to
 * FollowCarOrderListActivity.formatOrderList and then re-emitting the identical list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class FollowCarOrderListFormatter implements Function {
    /**
     * Single shared instance; no fields means nothing differs between uses.
     */
    public static final FollowCarOrderListFormatter INSTANCE = new FollowCarOrderListFormatter();

    private FollowCarOrderListFormatter() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        FollowCarOrderListActivity.formatOrderList(list);
        return list;
    }
}
