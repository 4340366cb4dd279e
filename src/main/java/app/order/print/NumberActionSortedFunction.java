package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.proto.Server;

import io.reactivex.functions.Function;
import io.reactivex.u0.g;

public final class NumberActionSortedFunction implements Function {
    private final NumberAction action;
    private final Integer value;
    private final g consumer;

    public NumberActionSortedFunction(NumberAction numberAction, Integer num, g consumer) {
        this.action = numberAction;
        this.value = num;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Input must be a Server.ResponseSortedList. The captured Integer is emitted, not the
        // response.
        NumberActionHelper.access$72300(this.action, this.value, this.consumer, (Server.ResponseSortedList) obj);
        return this.value;
    }
}
