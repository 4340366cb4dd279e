package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

    /**
     * Records the Throwable on the captured action, then returns the action
     * instead.
     */
    public final class ErrorActionFunc implements Function {
        private final NumberAction action;
        public ErrorActionFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            this.action.throwable = (Throwable) object;
            return this.action;
        }
    }
