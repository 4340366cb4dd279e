package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class NumberActionBatchFunction implements Function {
    private final NumberAction action;
    private final Consumer consumer;

    public NumberActionBatchFunction(NumberAction numberAction, Consumer consumer) {
        this.action = numberAction;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The list is only handed to NumberActionHelper; downstream receives the captured action,
        // not the list.
        NumberActionHelper.access$93800(this.action, this.consumer, (List) obj);
        return this.action;
    }
}
