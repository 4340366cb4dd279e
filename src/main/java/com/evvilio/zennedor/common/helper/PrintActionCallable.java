/*
 * Defers one SyncHelper.fetchOrderPages call until apply runs. When it does, apply makes the call
 * with the fields set at construction and then emits the stored NumberAction in place of any page
 * result. Calling apply again repeats the same request, with the same page number and time range.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;
import app.util.callback.ThrowingSupplier;

/**
 * Carries one page request for SyncHelper.fetchOrderPages. Every argument is
 * captured at construction and passed on unchanged.
 */
public final class PrintActionCallable implements ThrowingSupplier {

    private final String orderId;

    private final Long consumerId;

    private final int pageNo;

    private final long startTime;

    private final long endTime;

    private final NumberAction numberAction;

    private final PageProgress pageProgress;

    private final ThrowingConsumer3 callback;

    private final io.reactivex.functions.Action onComplete;

    public PrintActionCallable(String orderId, Long consumerId, int pageNo, long startTime, long endTime, NumberAction numberAction, PageProgress pageProgress, ThrowingConsumer3 callback, io.reactivex.functions.Action onComplete) {
        this.orderId = orderId;
        this.consumerId = consumerId;
        this.pageNo = pageNo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.numberAction = numberAction;
        this.pageProgress = pageProgress;
        this.callback = callback;
        this.onComplete = onComplete;
    }

    @Override
    public final Object apply() throws Exception {
        // apply declares throws Exception, so any exception from fetchOrderPages leaves apply and
        // numberAction is not returned.
        SyncHelper.fetchOrderPages(orderId, consumerId, pageNo, startTime, endTime, numberAction, pageProgress, callback, onComplete);
        return numberAction;
    }
}
