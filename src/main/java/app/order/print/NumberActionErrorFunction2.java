package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionErrorFunction2 implements Function {
    private final NumberAction action;

    public NumberActionErrorFunction2(NumberAction numberAction) {
        this.action = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Turns a Throwable into the captured action once NumberActionHelper has seen it.
        NumberActionHelper.access$44200(this.action, (Throwable) obj);
        return this.action;
    }
}
