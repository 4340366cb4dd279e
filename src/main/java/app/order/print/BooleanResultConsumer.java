/*
 * RxJava mapping step that lets a Boolean drive a ConsumptionKeyBuilder check while the stream
 * carries on with an ActionState.
 */
package app.order.print;

import app.data.ActionState;

import io.reactivex.functions.Function;

/**
 * Passes the Boolean to ConsumptionKeyBuilder.checkActivityBrief, then emits the held ActionState.
 */
public final class BooleanResultConsumer implements Function {
    private final ActionState result;

    public BooleanResultConsumer(ActionState result) {
        this.result = result;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        // A non-Boolean input throws ClassCastException here.
        ConsumptionKeyBuilder.checkActivityBrief(this.result, (Boolean) it);
        return this.result;
    }
}
