/*
 * Holder for a billing request built from sorted orders, with card info, note, optional order and
 * delivery times, and a multi-subshop flag.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class IntelliRecognizeSortedBillingParam {
    public List<ParsedSortedOrder> orderList;
    public ConsumptionDetail cardInfo;
    public String note;
    public Long orderTime;
    public Long deliveryTime;
    public boolean multipleSubshopOrder;
}
