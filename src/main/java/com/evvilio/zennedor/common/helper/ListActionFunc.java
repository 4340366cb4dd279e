package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Passes the list to SyncHelper with the action and returns the action; input that is not
     * a List throws.
     */
    public final class ListActionFunc implements Function {
        private final NumberAction action;
        public ListActionFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            SyncHelper.access$165400(this.action, (List)object);
            return this.action;
        }
    }
