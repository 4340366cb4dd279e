/*
 * Holds a ConsumptionDetail, a Class type, a PeriodTime and a flag; the one-argument constructor
 * sets only the detail, leaving type and period null and flag false.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.PeriodTime;

public class ReconciliationPageParam extends BaseParcelParam {
    public ConsumptionDetail detail;
    public Class<?> type;
    public PeriodTime period;
    public boolean flag;


    public ReconciliationPageParam() {
    }

    public ReconciliationPageParam(ConsumptionDetail detail) {
        this.detail = detail;
    }
}
