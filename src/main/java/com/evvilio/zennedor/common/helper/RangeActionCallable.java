package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;

import io.reactivex.functions.Action;

import java.util.concurrent.Callable;

/**
 * Defers one SyncHelper.fetchOrderPages call over start and end until call() runs. All
 * arguments are captured at construction and passed on unchanged.
 */
public final class RangeActionCallable implements Callable {
    private final String key;
    private final Long id;
    private final int page;
    private final long start;
    private final long end;
    private final NumberAction action;
    private final PageProgress progress;
    private final ThrowingConsumer3 callback;
    private final Action onComplete;

    public RangeActionCallable(
            final String key,
            final Long id,
            final int page,
            final long start,
            final long end,
            final NumberAction action,
            final PageProgress progress,
            final ThrowingConsumer3 callback,
            final Action onComplete
    ) {
        this.key = key;
        this.id = id;
        this.page = page;
        this.start = start;
        this.end = end;
        this.action = action;
        this.progress = progress;
        this.callback = callback;
        this.onComplete = onComplete;
    }

    /**
     * Always returns the action given at construction, whatever fetchOrderPages does with it. Any
     * exception propagates out of call().
     */
    @Override
    public final Object call() throws Exception {
        SyncHelper.fetchOrderPages(key, id, page, start, end, action, progress, callback, onComplete);
        return action;
    }
}
