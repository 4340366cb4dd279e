package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

public final class NumberActionListFunction2 implements Function {
    private final NumberAction action;

    public NumberActionListFunction2(NumberAction numberAction) {
        this.action = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The captured action is emitted in place of the list.
        return this.action;
    }
}
