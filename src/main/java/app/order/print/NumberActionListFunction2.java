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
        // The list is consumed by NumberActionHelper; the captured action is emitted in its place.
        NumberActionHelper.access$110600(this.action, (List) obj);
        return this.action;
    }
}
