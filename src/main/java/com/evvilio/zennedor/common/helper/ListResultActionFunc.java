/*
 * Replaces each incoming value with the NumberAction held since construction, letting a chain
 * continue with the action object.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Emits the action, dropping the list from the stream.
     */
    public final class ListResultActionFunc implements Function {
        private final NumberAction action;
        public ListResultActionFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            // Nothing is cast here, so an input of any type, including null, returns the same
            // action.
            return this.action;
        }
    }
