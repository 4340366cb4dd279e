package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Passes the Throwable to ApiHelper.initAsync, then emits the held NumberAction in its place.
 */
public final class NumberActionErrorHandler implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorHandler(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        ApiHelper.initAsync(this.numberAction, (Throwable) it);
        return this.numberAction;
    }
}
