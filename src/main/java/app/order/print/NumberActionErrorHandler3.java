package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records the Throwable on the captured numberAction and emits the captured numberAction in
 * place of the error.
 */
public final class NumberActionErrorHandler3 implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorHandler3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        this.numberAction.throwable = (Throwable) error;
        return this.numberAction;
    }
}
