/*
 * Plain holder that groups a goods label, its consumption detail, goods items, a remark and a
 * sequence number; it has no behaviour and any field may be null.
 */
package com.evvilio.pork.model.pp;

import com.evvilio.zennedor.model.GoodsInStaLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

public class PorkConsumptionBundle {

    public Long sequence;
    public GoodsInStaLabel goodsLabel;
    public ConsumptionDetail consumptionDetail;
    public List<GoodsItem> goodsItems;
    public String remark;

}
