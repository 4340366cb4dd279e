/*
 * Carries a ConsumptionDetail and an optional label; the three constructors set nothing, only the
 * detail, or both, so label stays null unless passed.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class CardOrderParamWrapper extends BaseParcelParam {
    public ConsumptionDetail detail;
    public String label;

    public CardOrderParamWrapper() {
    }

    public CardOrderParamWrapper(ConsumptionDetail detail) {
        this.detail = detail;
    }

    public CardOrderParamWrapper(ConsumptionDetail detail, String label) {
        this.detail = detail;
        this.label = label;
    }
}
