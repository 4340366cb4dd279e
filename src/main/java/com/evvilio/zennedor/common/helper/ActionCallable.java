/*
 * Holds eight values for SyncHelper.runPagedAction in final fields and runs that call only when
 * call() is invoked, so the work happens on whichever thread calls it. Nothing is computed here,
 * and no field changes between construction and call().
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;

import io.reactivex.functions.Action;

import java.util.concurrent.Callable;

/**
 * Defers one SyncHelper.runPagedAction call until call() runs. Every constructor argument is
 * stored and passed on unchanged.
 */
public final class ActionCallable implements Callable {
    private final String key;
    private final Long id;
    private final int page;
    private final int count;
    private final NumberAction action;
    private final PageProgress progress;
    private final ThrowingConsumer3 callback;
    private final Action onComplete;

    public ActionCallable(
            final String key,
            final Long id,
            final int page,
            final int count,
            final NumberAction action,
            final PageProgress progress,
            final ThrowingConsumer3 callback,
            final Action onComplete
    ) {
        this.key = key;
        this.id = id;
        this.page = page;
        this.count = count;
        this.action = action;
        this.progress = progress;
        this.callback = callback;
        this.onComplete = onComplete;
    }

    @Override
    public final Object call() throws Exception {
        // The arguments are forwarded in declaration order; page and count are both int, so
        // swapping them would still compile.
        SyncHelper.runPagedAction(key, id, page, count, action, progress, callback, onComplete);
        // The result is the same NumberAction instance given at construction, not anything
        // runPagedAction yields; an exception from the call propagates out of call().
        return action;
    }
}
