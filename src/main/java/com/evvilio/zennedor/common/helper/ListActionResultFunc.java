/*
 * Ignores whatever value arrives and emits the NumberAction captured at construction, so every
 * emission downstream is that same action object.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Emits the action, so the list does not continue downstream.
     */
    public final class ListActionResultFunc implements Function {
        private final NumberAction action;
        public ListActionResultFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            // The argument is not inspected, so null or non-List input still yields the action.
            return this.action;
        }
    }
