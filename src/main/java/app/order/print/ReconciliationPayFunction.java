package app.order.print;

import android.text.TextUtils;

import com.evvilio.zennedor.model.PmOrder;
import com.evvilio.zennedor.model.PmReconciliationOrder;
import com.evvilio.network.response.data.PayIdResult;

import io.reactivex.functions.Function;

import java.io.IOException;

/**
 * Input must be a PayIdResult. Its QR code URL goes onto the reconciliation order (an empty URL
 * fails with IOException), then the captured PmOrder is emitted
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
        PayIdResult result = (PayIdResult) obj;
        if (TextUtils.isEmpty(result.getQrCodeUrl())) {
            throw new IOException("receive payment qr code url is empty");
        }
        pmReconciliationOrder.receivePaymentQrCodeUrl = result.getQrCodeUrl();
        return pmOrder;
    }
}
