package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionErrorFunction2 implements Function {
    private final NumberAction action;

    public NumberActionErrorFunction2(NumberAction numberAction) {
        this.action = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        // Turns a Throwable into the captured action once it is recorded on that action.
        this.action.throwable = (Throwable) error;
        return this.action;
    }
}
