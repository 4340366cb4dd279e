package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records the Throwable on the captured numberAction and emits the captured numberAction
 * instead, so downstream receives a value rather than the error.
 */
public final class NumberActionErrorFunction4 implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorFunction4(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        this.numberAction.throwable = (Throwable) error;
        return this.numberAction;
    }
}
