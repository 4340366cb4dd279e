/*
 * Holds a ConsumptionDetail and a Class object for a type; unlike most holders here, it does not
 * extend BaseParcelParam.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class GoodsInPageParam {

    public ConsumptionDetail detail;
    public Class<?> type;

    public GoodsInPageParam() {
    }

    public GoodsInPageParam(ConsumptionDetail detail, Class<?> type) {
        this.detail = detail;
        this.type = type;
    }
}
