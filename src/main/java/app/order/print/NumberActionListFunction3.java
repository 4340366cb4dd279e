/*
 * Discards the incoming list and emits the NumberAction given at construction, so the chain
 * continues with the action rather than the result.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

// 以原 NumberAction 代替结果列表
public final class NumberActionListFunction3 implements Function {
    private final NumberAction numberAction;

    public NumberActionListFunction3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        // The input is never read, so an empty list gives the same result.
        return this.numberAction;
    }
}
