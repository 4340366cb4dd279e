package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Passes the action, consumer and list to SyncHelper and returns the action, dropping the
     * list. Input that is not a List throws on the cast.
     */
    public final class ListActionConsumerFunc implements Function {
        private final NumberAction action;
        private final Consumer consumer;
        public ListActionConsumerFunc(NumberAction numberAction, Consumer consumer) {
            this.action = numberAction;
            this.consumer = consumer;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            SyncHelper.access$112200(this.action, this.consumer, (List)object);
            return this.action;
        }
    }
