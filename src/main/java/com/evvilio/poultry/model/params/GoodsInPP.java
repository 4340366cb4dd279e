/*
 * Holds a ConsumptionDetail, a list of GoodsInItem and a remark as public fields, all null until
 * set.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.GoodsInItem;

import java.util.List;

/**
 * 入库
 */

public class GoodsInPP extends BaseParcelParam {
    public ConsumptionDetail detail;

    public List<GoodsInItem> goods;

    public String remark;
}
