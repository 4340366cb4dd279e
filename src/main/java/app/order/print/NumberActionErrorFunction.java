/*
 * Turns an error into a value. The Throwable is stored on the captured NumberAction, and that same
 * instance is then emitted, overwriting any earlier error it held.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionErrorFunction implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorFunction(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        NumberAction numberAction = this.numberAction;
        numberAction.throwable = (Throwable) error;
        return numberAction;
    }
}
