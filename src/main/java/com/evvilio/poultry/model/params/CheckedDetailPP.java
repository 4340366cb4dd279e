/*
 * Carries a list of CheckedConsumptionDetail in one public field, null until a caller assigns it.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

/**
 * 选中消费明细列表
 */

public class CheckedDetailPP extends BaseParcelParam {
    public List<CheckedConsumptionDetail> details;
}
