package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records the Throwable on the held NumberAction, then emits the held NumberAction in its place.
 */
public final class NumberActionErrorHandler implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorHandler(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        this.numberAction.throwable = (Throwable) it;
        return this.numberAction;
    }
}
