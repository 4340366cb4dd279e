package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

    /**
     * Hands the Throwable and the captured action to SyncHelper, then returns the action
     * instead.
     */
    public final class ErrorActionFunc implements Function {
        private final NumberAction action;
        public ErrorActionFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            SyncHelper.access$70900(this.action, (Throwable)object);
            return this.action;
        }
    }
