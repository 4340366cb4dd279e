/*
 * Resets the action's current and pageCount to 1, stamps the captured merchant id on each
 * MchKindItem in the emitted list, passes the list to the optional consumer, then emits the
 * action.
 */
package app.order.print;

import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public final class NumberActionListWithIdHandler implements Function
{
    private final NumberAction action;
    private final Long mchId;
    private final Consumer consumer;
    
    public NumberActionListWithIdHandler(final NumberAction action, final Long mchId, final Consumer consumer) {
        this.action = action;
        this.mchId = mchId;
        this.consumer = consumer;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final NumberAction action = this.action;
        action.pageCount = action.current = 1;
        // Items are changed in place before the consumer runs, so it receives the stamped list; a
        // null consumer is skipped.
        for (MchKindItem item : (List<MchKindItem>) o) {
            item.mchId = this.mchId;
        }
        if (this.consumer != null) {
            this.consumer.accept(o);
        }
        return action;
    }
}
