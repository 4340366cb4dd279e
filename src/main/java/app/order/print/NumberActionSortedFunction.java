/*
 * Function that hands each Server.ResponseSortedList to NumberActionHelper.applySortedPage
 * together with the captured NumberAction, Integer and consumer.
 */
package app.order.print;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.proto.Server;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

public final class NumberActionSortedFunction implements Function {
    private final NumberAction action;
    private final Integer value;
    private final Consumer consumer;

    public NumberActionSortedFunction(NumberAction numberAction, Integer num, Consumer consumer) {
        this.action = numberAction;
        this.value = num;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        NumberActionHelper.applySortedPage(this.action, this.value, this.consumer, (Server.ResponseSortedList) response);
        // Emits the captured Integer rather than the response, so the response itself does not
        // travel further down this stream.
        return this.value;
    }
}
