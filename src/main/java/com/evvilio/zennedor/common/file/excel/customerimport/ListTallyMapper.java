/*
 * Adds each emitted list's size to a shared AtomicInteger and hands the same list on, letting a
 * stream keep a running item total.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ListTallyMapper implements Function<List, List> {

    private final AtomicInteger counter;

    public ListTallyMapper(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public List apply(List lis) throws Exception {
        this.counter.addAndGet(lis.size());
        return lis;
    }
}
