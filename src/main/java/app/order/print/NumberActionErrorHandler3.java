package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Reports the Throwable through ApiHelper.access$41000 and emits the captured numberAction in
 * place of the error.
 */
public final class NumberActionErrorHandler3 implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorHandler3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ApiHelper.access$41000(this.numberAction, (Throwable) obj);
        return this.numberAction;
    }
}
