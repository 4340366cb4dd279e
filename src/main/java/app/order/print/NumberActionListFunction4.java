/*
 * A map step that ignores its input entirely, without a cast, and turns every upstream emission
 * into the one NumberAction captured at construction.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits numberAction, not the list, downstream.
 */
public final class NumberActionListFunction4 implements Function {
    private final NumberAction numberAction;

    public NumberActionListFunction4(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.numberAction;
    }
}
