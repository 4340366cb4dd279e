package com.evvilio.store.ui.model.data;

import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * Page parameter of the sale out-stock checkout: the card (warehouse) picked, the business day,
 * the order-date filter value and the screen that built it.
 */
public class ConsumptionDetailEntry {
    public ConsumptionDetail detail;
    public Integer count;
    public Long timestamp;
    public Class<?> type;
}
