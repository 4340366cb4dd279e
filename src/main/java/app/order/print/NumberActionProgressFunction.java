/*
 * Function that passes each Server.ResponseSortedList, with the captured NumberAction, Integer,
 * consumer, PageProgress and completion Action, to NumberActionHelper.applySortedProgressPage.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;
import com.evvilio.proto.Server;

import io.reactivex.functions.Function;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class NumberActionProgressFunction implements Function {
    private final NumberAction action;
    private final Integer value;
    private final Consumer consumer;
    private final PageProgress progress;
    private final Action onComplete;

    public NumberActionProgressFunction(NumberAction numberAction, Integer num, Consumer consumer, PageProgress pageProgress, Action action) {
        this.action = numberAction;
        this.value = num;
        this.consumer = consumer;
        this.progress = pageProgress;
        this.onComplete = action;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        NumberActionHelper.applySortedProgressPage(this.action, this.value, this.consumer, this.progress, this.onComplete, (Server.ResponseSortedList) response);
        // Whatever the helper does with the response, downstream receives only the captured
        // Integer, the same for every emission; an exception from the helper becomes a stream
        // error instead.
        return this.value;
    }
}
