/*
 * Carries a consumption record and an order to a page, plus pre-purchase items and a target class.
 * Callers set those last two directly, because neither constructor takes them.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import java.util.List;

/**
 * 订单参数
 */
public class PrePurchaseParam extends PageParam {
    public ConsumptionDetail consumption;
    public OrderRecord order;
    public List<StorePrePurchaseItem> prePurchaseItems;
    public Class<?> targetClass;

    public PrePurchaseParam() { }

    /**
     * Leaves prePurchaseItems and targetClass null.
     */
    public PrePurchaseParam(ConsumptionDetail consumption, OrderRecord order) {
        this.consumption = consumption;
        this.order = order;
    }
}
