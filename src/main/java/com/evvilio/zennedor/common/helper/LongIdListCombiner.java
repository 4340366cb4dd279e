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
    public final Object apply(Object serverTime, Object goods) throws Exception {
        List list = (List) goods;
        // Stores the list as the full goods of merchant id (aid orderId) at serverTime,
        // then returns the same list.
        SyncHelper.saveFullGoods(this.id, this.orderId, (Long) serverTime, list);
        return list;
    }
}
