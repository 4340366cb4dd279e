package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionFailureFunction implements Function {
    private final NumberAction action;

    public NumberActionFailureFunction(NumberAction numberAction) {
        this.action = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Turns a Throwable into the captured action after NumberActionHelper handles it.
        NumberActionHelper.access$87700(this.action, (Throwable) obj);
        return this.action;
    }
}
