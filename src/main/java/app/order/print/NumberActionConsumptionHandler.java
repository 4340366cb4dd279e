/*
 * The emitted item must be a ConsumptionDetailResponse or the cast fails, and any exception from
 * applyConsumptionPage leaves apply, so the stream errors instead of emitting id.
 */
package app.order.print;

import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Passes the action, id, consumer and emitted ConsumptionDetailResponse to SyncHelper.applyConsumptionPage. It
 * emits id, not the action or the response.
 */
public final class NumberActionConsumptionHandler implements Function
{
    private final NumberAction action;
    /**
     * Captured once, so every response this function handles maps to the same id value.
     */
    private final Integer id;
    private final Consumer consumer;
    
    public NumberActionConsumptionHandler(final NumberAction action, final Integer id, final Consumer consumer) {
        this.action = action;
        this.id = id;
        this.consumer = consumer;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final NumberAction action = this.action;
        final Integer id = this.id;
        SyncHelper.applyConsumptionPage(action, id, this.consumer, (ConsumptionDetailResponse)o);
        return id;
    }
}
