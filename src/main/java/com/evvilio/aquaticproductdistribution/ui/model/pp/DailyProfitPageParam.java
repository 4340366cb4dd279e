package com.evvilio.aquaticproductdistribution.ui.model.pp;

import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * Page parameter of the daily gross profit checkout: the account card, the order date type and
 * the sales day and the screen to return to after checkout.
 */
public class DailyProfitPageParam {
    public ConsumptionDetail consumptionDetail;
    public Integer dateType;
    public Long salesDate;
    public Class<?> type;
}
