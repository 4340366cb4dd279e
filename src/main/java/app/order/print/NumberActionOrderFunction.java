/*
 * Function that applies each Server.ResponseOrder to the captured NumberAction through
 * NumberActionHelper.applyOrderPage, along with the captured Integer and consumer.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.proto.Server;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

public final class NumberActionOrderFunction implements Function {
    private final NumberAction action;
    private final Integer value;
    private final Consumer consumer;

    public NumberActionOrderFunction(NumberAction numberAction, Integer num, Consumer consumer) {
        this.action = numberAction;
        this.value = num;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        NumberActionHelper.applyOrderPage(this.action, this.value, this.consumer, (Server.ResponseOrder) response);
        // The captured Integer is emitted instead of the response, so downstream sees the same
        // value for every response.
        return this.value;
    }
}
