package com.evvilio.aquaticproductdistribution.ui.model.pp;

import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.zennedor.model.SimpleOrderInfo;

import java.util.List;

/**
 * Page parameter of the gross profit of one sales order: the order, its list row and the
 * statistics items of the list it was opened from.
 */
public class GrossProfitOrderParam {
    public OrderRecord orderRecord;
    public SimpleOrderInfo orderInfo;
    public List<GidGrossProfitStaItem> profitItems;

    public GrossProfitOrderParam(OrderRecord orderRecord, SimpleOrderInfo orderInfo, List<GidGrossProfitStaItem> profitItems) {
        this.orderRecord = orderRecord;
        this.orderInfo = orderInfo;
        this.profitItems = profitItems;
    }
}
