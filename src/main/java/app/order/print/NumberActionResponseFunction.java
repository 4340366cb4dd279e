/*
 * Casts each incoming value to Server.ResponseOrder and hands it, with the captured action,
 * number, page progress and the Action and Consumer callbacks, to
 * NumberActionHelper.applyOrderProgressPage. It then emits the captured Integer instead of the
 * response, so downstream receives the same number for every response one instance maps.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;
import com.evvilio.proto.Server;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class NumberActionResponseFunction implements Function {
    private final NumberAction numberAction;
    private final Action action;
    private final Consumer consumer;
    private final Integer num;
    private final PageProgress pageProgress;

    public NumberActionResponseFunction(NumberAction numberAction, Integer num, PageProgress pageProgress, Action action, Consumer consumer) {
        this.numberAction = numberAction;
        this.num = num;
        this.pageProgress = pageProgress;
        this.action = action;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        NumberActionHelper.applyOrderProgressPage(this.numberAction, this.num, this.pageProgress, this.action, this.consumer, (Server.ResponseOrder) response);
        return this.num;
    }
}
