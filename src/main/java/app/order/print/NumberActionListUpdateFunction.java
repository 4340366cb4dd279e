/*
 * Ignores the incoming value without casting it, so any type passes, and replaces each emission
 * with the same NumberAction instance held in the final field.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits numberAction instead of the list.
 */
public final class NumberActionListUpdateFunction implements Function {
    private final NumberAction numberAction;

    public NumberActionListUpdateFunction(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.numberAction;
    }
}
