package com.evvilio.zennedor.common.helper;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * RxJava BiFunction: the first input is a Long and the second a List.
 */
public final class LongIdListCombiner implements BiFunction {
    private final Long id;
    private final String orderId;

    public LongIdListCombiner(Long id, String orderId) {
        this.id = id;
        this.orderId = orderId;
    }

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj2;
        // Stores the list as the full goods of merchant id (aid orderId) at server time obj,
        // then returns the same list.
        SyncHelper.saveFullGoods(this.id, this.orderId, (Long) obj, list);
        return list;
    }
}
