package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionFailureFunction implements Function {
    private final NumberAction action;

    public NumberActionFailureFunction(NumberAction numberAction) {
        this.action = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        // Turns a Throwable into the captured action after recording it on that action.
        this.action.throwable = (Throwable) error;
        return this.action;
    }
}
