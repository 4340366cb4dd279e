package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

    /**
     * Same shape as ErrorActionFunc recording the Throwable the same way, then returns the
     * action.
     */
    public final class ErrorCleanupFunc implements Function {
        private final NumberAction action;
        public ErrorCleanupFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            this.action.throwable = (Throwable) object;
            return this.action;
        }
    }
