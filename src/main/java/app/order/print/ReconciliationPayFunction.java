package app.order.print;

import com.evvilio.zennedor.model.PmOrder;
import com.evvilio.zennedor.model.PmReconciliationOrder;
import com.evvilio.network.response.data.PayIdResult;

import io.reactivex.functions.Function;

/**
 * Input must be a PayIdResult. After applyReconciliationPay runs, the captured PmOrder is emitted
 * rather than the pay result or the reconciliation order.
 */
public final class ReconciliationPayFunction implements Function {
    private final PmReconciliationOrder pmReconciliationOrder;
    private final PmOrder pmOrder;

    public ReconciliationPayFunction(PmReconciliationOrder pmReconciliationOrder, PmOrder pmOrder) {
        this.pmReconciliationOrder = pmReconciliationOrder;
        this.pmOrder = pmOrder;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PmReconciliationOrder pmReconciliationOrder = this.pmReconciliationOrder;
        PmOrder pmOrder = this.pmOrder;
        PrintModuleFactory.applyReconciliationPay(pmReconciliationOrder, pmOrder, (PayIdResult) obj);
        return pmOrder;
    }
}
