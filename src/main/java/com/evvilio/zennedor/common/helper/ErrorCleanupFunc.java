package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

    /**
     * Same shape as ErrorActionFunc but calls a different SyncHelper step, then returns the
     * action.
     */
    public final class ErrorCleanupFunc implements Function {
        private final NumberAction action;
        public ErrorCleanupFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            SyncHelper.access$59800(this.action, (Throwable)object);
            return this.action;
        }
    }
