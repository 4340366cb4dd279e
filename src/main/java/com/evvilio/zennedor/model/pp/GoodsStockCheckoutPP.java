/*
 * Holds the inputs for a stock checkout: time, type, warehouse and correspondence-unit cards, and
 * a note, all public fields that start null.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class GoodsStockCheckoutPP extends BaseParcelParam{

    public Long stockTime;

    public Integer stockType;

    public ConsumptionDetail warehouseCardInfo;

    public ConsumptionDetail correspondenceUnitCardInfo;

    public String note;


}
