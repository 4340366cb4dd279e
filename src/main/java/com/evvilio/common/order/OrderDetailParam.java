/*
 * Pairs an OrderRecord with a SimpleFoodOrderInfo; its only constructor requires both and stores
 * the second argument, named box, in info.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.SimpleFoodOrderInfo;
import com.evvilio.network.api.bean.OrderRecord;

public class OrderDetailParam extends BaseParcelParam {

    public OrderRecord order;
    public SimpleFoodOrderInfo info;

    public OrderDetailParam(OrderRecord order, SimpleFoodOrderInfo box) {
        this.order = order;
        this.info = box;
    }

}
