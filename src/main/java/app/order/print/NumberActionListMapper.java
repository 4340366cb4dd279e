package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the list to ApiHelper.initAsync, then emits the held NumberAction instead of the list.
 */
public final class NumberActionListMapper implements Function {
    private final NumberAction numberAction;

    public NumberActionListMapper(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object printerModelList) throws Exception {
        ApiHelper.initAsync(this.numberAction, (List) printerModelList);
        return this.numberAction;
    }
}
