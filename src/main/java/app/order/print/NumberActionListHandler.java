package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands the emitted list to NumberActionHelper with the action, then emits the action instead of
 * the list.
 */
public final class NumberActionListHandler implements Function
{
    private final NumberAction action;
    
    public NumberActionListHandler(final NumberAction action) {
        this.action = action;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final NumberAction action = this.action;
        NumberActionHelper.access$126800(action, (List)o);
        return action;
    }
}
