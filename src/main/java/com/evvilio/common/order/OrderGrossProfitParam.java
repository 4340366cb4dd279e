/*
 * Groups an order record, its simple order info and the gross profit rows for it into one page
 * argument. The only constructor takes all three and stores the references without checks, so any
 * of them may be null.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

/**
 * 订单毛利参数
 */
public class OrderGrossProfitParam extends PageParam {
    public OrderRecord order;
    public SimpleOrderInfo orderInfo;
    public List<GidGrossProfitStaItem> grossProfitItems;

    public OrderGrossProfitParam(OrderRecord order, SimpleOrderInfo orderInfo, List<GidGrossProfitStaItem> grossProfitItems) {
        this.order = order;
        this.orderInfo = orderInfo;
        this.grossProfitItems = grossProfitItems;
    }
}
