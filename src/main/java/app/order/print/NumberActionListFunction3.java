package app.order.print;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

import java.util.List;

// 将结果列表交给 NumberActionHelper 处理后返回原 NumberAction
public final class NumberActionListFunction3 implements Function {
    private final NumberAction numberAction;

    public NumberActionListFunction3(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    /**
     * Passes the list on, then emits the captured NumberAction instead of the list. Any input that
     * is not a List fails the cast.
     */
    @Override
    public final Object apply(Object object) throws Exception {
        NumberAction numberAction = this.numberAction;
        NumberActionHelper.access$132000(numberAction, (List) object);
        return numberAction;
    }
}
