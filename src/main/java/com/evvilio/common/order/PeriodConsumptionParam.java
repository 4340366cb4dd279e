/*
 * Carries a period, a consumption record and a target class to a page. All fields are public and
 * start out null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.PeriodTime;

/**
 * 周期消费参数
 */
public class PeriodConsumptionParam extends PageParam {
    public PeriodTime period;
    public ConsumptionDetail consumption;
    public Class<?> targetClass;
}
