package app.order.print;

import app.data.ActionState;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.ActivityBrief;

import io.reactivex.functions.Function;

/**
 * Passes the incoming ActionState, along with the activity, machine id, brief and flags captured
 * at construction, to ConsumptionKeyBuilder.update2. It then emits the same state. enabled is boxed
 * and may be null.
 */
public final class ActivityBriefConsumer implements Function {
    private final ActivityBrief brief;
    private final BaseActivity context;
    private final Boolean enabled;
    private final boolean hasPrinter;
    private final String machineId;

    public ActivityBriefConsumer(BaseActivity context, String machineId, ActivityBrief brief, boolean hasPrinter, Boolean enabled) {
        this.context = context;
        this.machineId = machineId;
        this.brief = brief;
        this.hasPrinter = hasPrinter;
        this.enabled = enabled;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        ActionState it = (ActionState) o1;
        ConsumptionKeyBuilder.update2(this.context, this.machineId, this.brief, this.hasPrinter, this.enabled, it);
        return it;
    }
}
