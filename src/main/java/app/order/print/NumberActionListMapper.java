/*
 * RxJava mapping step that swaps a list result for its NumberAction.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the held NumberAction instead of the list.
 */
public final class NumberActionListMapper implements Function {
    private final NumberAction numberAction;

    public NumberActionListMapper(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object printerModelList) throws Exception {
        // The argument is never read, so an empty list still yields the action.
        return this.numberAction;
    }
}
