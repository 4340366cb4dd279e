package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Passes the list and action to SyncHelper and emits the action, so the list does not
     * continue downstream.
     */
    public final class ListActionResultFunc implements Function {
        private final NumberAction action;
        public ListActionResultFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            SyncHelper.access$164900(this.action, (List)object);
            return this.action;
        }
    }
