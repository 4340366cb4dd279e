package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;
import com.evvilio.proto.Server;

import io.reactivex.functions.Function;
import io.reactivex.u0.a;
import io.reactivex.u0.g;

public final class NumberActionProgressFunction implements Function {
    private final NumberAction action;
    private final Integer value;
    private final g consumer;
    private final PageProgress progress;
    private final a onComplete;

    /**
     * Captures five values that are all passed, with each ResponseSortedList, to one
     * NumberActionHelper call.
     */
    public NumberActionProgressFunction(NumberAction numberAction, Integer num, g consumer, PageProgress pageProgress, a action) {
        this.action = numberAction;
        this.value = num;
        this.consumer = consumer;
        this.progress = pageProgress;
        this.onComplete = action;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The emitted value is the captured Integer; the response itself goes no further.
        NumberActionHelper.access$70900(this.action, this.value, this.consumer, this.progress, this.onComplete, (Server.ResponseSortedList) obj);
        return this.value;
    }
}
