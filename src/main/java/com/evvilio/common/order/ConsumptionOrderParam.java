/*
 * Carries one consumption record and one order record together as a single page argument. Both
 * public fields can be set directly, or through the two-argument constructor, which stores them
 * without any null check.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

/**
 * 订单参数
 */
public class ConsumptionOrderParam extends PageParam {
    public ConsumptionDetail consumption;
    public OrderRecord order;

    public ConsumptionOrderParam() { }

    public ConsumptionOrderParam(ConsumptionDetail consumption, OrderRecord order) {
        this.consumption = consumption;
        this.order = order;
    }
}
