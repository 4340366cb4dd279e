package com.evvilio.common.order;

import com.evvilio.network.api.bean.OrderRecord;

/**
 * orderRecord starts null and fromBilling false until assigned.
 */
public class SalesOrderDetailPP extends BaseParcelParam {
    public OrderRecord orderRecord;
    public boolean fromBilling;
}
