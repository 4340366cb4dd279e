/*
 * Discards the incoming value and emits the NumberAction captured at construction. Every call
 * returns that same instance.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

public final class NumberActionListFunction implements Function {
    private final NumberAction numberAction;

    public NumberActionListFunction(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.numberAction;
    }
}
