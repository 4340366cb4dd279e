/*
 * Holds a ConsumptionDetail, a name and a boolean flag that starts false.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class ConsumptionFlagBundle extends BaseParcelParam {
    public ConsumptionDetail detail;
    public String name;
    public boolean flag;
}
