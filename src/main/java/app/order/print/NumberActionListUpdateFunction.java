package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Gives the list and numberAction to ApiHelper.access$121900, then emits numberAction instead of
 * the list.
 */
public final class NumberActionListUpdateFunction implements Function {
    private final NumberAction numberAction;

    public NumberActionListUpdateFunction(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ApiHelper.access$121900(this.numberAction, (List) obj);
        return this.numberAction;
    }
}
