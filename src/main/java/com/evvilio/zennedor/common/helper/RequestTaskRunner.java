/*
 * Wraps a resumable paged fetch so it can be started later through the argument-free apply(); all
 * twelve values that SyncHelper.fetchOrderPagesResumable needs sit in final fields. apply()
 * forwards them in declaration order and returns the NumberAction it was built with, however the
 * fetch changes it.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;
import app.util.callback.ThrowingSupplier;

import io.reactivex.functions.Action;

/**
 * Implements ThrowingSupplier by deferring one SyncHelper.fetchOrderPagesResumable call. The request,
 * path, page, start, end and size are captured at construction and passed on unchanged.
 */
public final class RequestTaskRunner implements ThrowingSupplier {
    private final HttpBreakContinueSomeThing request;
    private final String key;
    private final Long id;
    private final String path;
    private final int page;
    private final long start;
    private final long end;
    private final long size;
    private final NumberAction action;
    private final PageProgress progress;
    private final ThrowingConsumer3 callback;
    private final Action onComplete;

    public RequestTaskRunner(
            final HttpBreakContinueSomeThing request,
            final String key,
            final Long id,
            final String path,
            final int page,
            final long start,
            final long end,
            final long size,
            final NumberAction action,
            final PageProgress progress,
            final ThrowingConsumer3 callback,
            final Action onComplete
    ) {
        this.request = request;
        this.key = key;
        this.id = id;
        this.path = path;
        this.page = page;
        this.start = start;
        this.end = end;
        this.size = size;
        this.action = action;
        this.progress = progress;
        this.callback = callback;
        this.onComplete = onComplete;
    }

    @Override
    public final Object apply() throws Exception {
        // The argument order must match the fetch's parameter list exactly; start, end and size
        // are all long, so swapping them would still compile and silently pass wrong values.
        SyncHelper.fetchOrderPagesResumable(request, key, id, path, page, start, end, size, action, progress, callback, onComplete);
        // Exceptions from the fetch propagate out of apply(); on success the caller gets back the
        // same action instance that was passed in.
        return action;
    }
}
