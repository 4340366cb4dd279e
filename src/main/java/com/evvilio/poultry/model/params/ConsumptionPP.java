/*
 * Holds a ShelfGoods with an optional remark and a ConsumptionDetail. Neither constructor sets
 * detail, so it stays null until assigned, and the one-argument constructor also leaves remark
 * null.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.ShelfGoods;

/**
 * 消费参数
 */

public class ConsumptionPP extends BaseParcelParam {
    public ShelfGoods shelfGoods;

    public String remark;

    public ConsumptionDetail detail;

    public ConsumptionPP(ShelfGoods shelfGoods) {
        super();
        this.shelfGoods = shelfGoods;
    }

    public ConsumptionPP(ShelfGoods shelfGoods, String remark) {
        super();
        this.shelfGoods = shelfGoods;
        this.remark = remark;
    }
}
