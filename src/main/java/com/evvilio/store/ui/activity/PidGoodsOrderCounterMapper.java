/*
 * Holds an AtomicInteger shared with its creator; each incoming list goes with it to
 * PidGoodsOrderActivity.countGoodsItems, and the same list is then returned.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PidGoodsOrderCounterMapper implements Function<List, List> {
    /**
     * The counter keeps its value from one call to the next, so repeated emissions through one
     * instance act on the same count.
     */
    private final AtomicInteger counter;

    public PidGoodsOrderCounterMapper(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public final List apply(List res) throws Exception {
        PidGoodsOrderActivity.countGoodsItems(counter, res);
        return res;
    }
}
