/*
 * Turns an error into a value: the Throwable is stored on the captured NumberAction, which is then
 * emitted in place of the error.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

// 将异常记到原 NumberAction 上后返回它
public final class NumberActionErrorFunction3 implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorFunction3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        NumberAction numberAction = this.numberAction;
        // Each call overwrites throwable on the same shared NumberAction instance.
        numberAction.throwable = (Throwable) object;
        return numberAction;
    }
}
