/*
 * Maps any input to the NumberAction given at construction, so each incoming item becomes that
 * same shared action instance downstream.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Returns the action in place of the list.
     */
    public final class ListActionFunc implements Function {
        private final NumberAction action;
        public ListActionFunc(NumberAction numberAction) {
            this.action = numberAction;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            // The input is never read or cast, so a non-List value passes through without error.
            return this.action;
        }
    }
