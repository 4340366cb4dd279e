package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Marks the action as one page done, passes the list to the consumer and returns the
     * action. Input that is not a List throws on the cast.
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
            this.action.current = this.action.pageCount = 1;
            if (this.consumer != null) {
                this.consumer.accept((List) object);
            }
            return this.action;
        }
    }
