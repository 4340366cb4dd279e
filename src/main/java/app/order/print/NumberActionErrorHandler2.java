/*
 * Mutates the shared action rather than a copy, so any code holding the same NumberAction sees the
 * throwable; an input that is not a Throwable fails the cast.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records the emitted Throwable on the action, then emits the action.
 */
public final class NumberActionErrorHandler2 implements Function
{
    private final NumberAction action;
    
    public NumberActionErrorHandler2(final NumberAction action) {
        this.action = action;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final NumberAction action = this.action;
        action.throwable = (Throwable) o;
        return action;
    }
}
