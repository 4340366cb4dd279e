/*
 * Pairs an OrderRecord with a ConsumptionDetail; the one-argument constructor sets only the
 * detail, so order stays null until the caller assigns it.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

public class OrderBundle extends BaseParcelParam {
    public OrderRecord order;
    public ConsumptionDetail detail;

    public OrderBundle() {
    }

    public OrderBundle(ConsumptionDetail detail) {
        this.detail = detail;
    }
}
