/*
 * Captures twelve arguments once and defers a single call to SyncHelper.fetchSortPagesResumable
 * until apply runs. The fields only carry values from the constructor to that call and are passed
 * in the same order they were received. apply returns the captured NumberAction after the call, so
 * a chain built on this supplier emits the action whose state that step may have updated.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;
import app.util.callback.ThrowingSupplier;

import io.reactivex.functions.Action;

    /**
     * Runs one SyncHelper step with every captured argument, then yields the same
     * NumberAction so the chain continues with the action rather than a new value.
     */
    public final class NumberActionCallable implements ThrowingSupplier {
        private final NumberAction numberAction;
        private final Long taskId;
        private final String path;
        private final String tag;
        private final PageProgress pageProgress;
        private final ThrowingConsumer3 listener;
        private final Action onComplete;
        private final HttpBreakContinueSomeThing breakContinueThing;
        private final int retryCount;
        private final long startOffset;
        private final long offset;
        private final long totalSize;
        /**
         * Parameters map by position: n becomes taskId, n2 retryCount, and l, l2, l3 become
         * startOffset, offset and totalSize.
         */
        public NumberActionCallable(HttpBreakContinueSomeThing httpBreakContinueSomeThing, String string, Long n, String string2, int n2, long l, long l2, long l3, NumberAction numberAction, PageProgress pageProgress, ThrowingConsumer3 throwingConsumer3, Action action) {
            this.breakContinueThing = httpBreakContinueSomeThing;
            this.tag = string;
            this.taskId = n;
            this.path = string2;
            this.retryCount = n2;
            this.startOffset = l;
            this.offset = l2;
            this.totalSize = l3;
            this.numberAction = numberAction;
            this.pageProgress = pageProgress;
            this.listener = throwingConsumer3;
            this.onComplete = action;
        }

        @Override
        public final Object apply() throws Exception {
            // Any exception from this step leaves apply before the return, so the action is
            // emitted only after the step completes without throwing.
            SyncHelper.fetchSortPagesResumable(this.breakContinueThing, this.tag, this.taskId, this.path, this.retryCount, this.startOffset, this.offset, this.totalSize, this.numberAction, this.pageProgress, this.listener, this.onComplete);
            return this.numberAction;
        }
    }
