/*
 * Holds the quotation time plus order and delivery periods; isValidTime requires a quotation time
 * and at least one of the two periods.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PeriodTime;

public class GenSalesOrderTime {
    public Long quotationTime;//报价时间
    public PeriodTime orderTimePeriodTime;//下单时间段
    public PeriodTime deliveryTimePeriodTime;//送货时间段

    public boolean isValidTime() {
        if (orderTimePeriodTime == null && deliveryTimePeriodTime == null) {
            return false;
        }
        return quotationTime != null;
    }
}
