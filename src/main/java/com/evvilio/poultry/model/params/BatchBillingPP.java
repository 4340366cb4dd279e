/*
 * Parameter holder with a ConsumptionDetail, a list of BatchBillingItemX and a checked flag, all
 * public fields that callers set directly.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

/**
 * 批量开单参数
 */

public class BatchBillingPP extends BaseParcelParam {
    public ConsumptionDetail detail;

    public List<BatchBillingItemX> items;

    public boolean checked;
}
