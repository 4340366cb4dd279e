package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

// 将异常交给 NumberActionHelper 处理后返回原 NumberAction
public final class NumberActionErrorFunction3 implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorFunction3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    /**
     * Passes the throwable on, then emits the captured NumberAction in place of the error. Any
     * input that is not a Throwable fails the cast.
     */
    @Override
    public final Object apply(Object object) throws Exception {
        NumberAction numberAction = this.numberAction;
        NumberActionHelper.access$8000(numberAction, (Throwable) object);
        return numberAction;
    }
}
