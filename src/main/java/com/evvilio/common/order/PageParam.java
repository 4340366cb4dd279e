package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

/**
 * Plain holder; the no-arg constructor leaves every field null, the other sets only orderRecord.
 */
public class PageParam extends BaseParcelParam {

    public OrderRecord orderRecord;

    public ConsumptionDetail detail;

    public String code;

    public String name;

    public PageParam() {
    }

    public PageParam(OrderRecord orderRecord) {
        this.orderRecord = orderRecord;
    }
}
