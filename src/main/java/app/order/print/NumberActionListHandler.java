/*
 * Ignores the emitted list entirely, so its contents and size never reach downstream; every item
 * maps to the same action instance.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the action instead of the list.
 */
public final class NumberActionListHandler implements Function
{
    private final NumberAction action;
    
    public NumberActionListHandler(final NumberAction action) {
        this.action = action;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        return this.action;
    }
}
