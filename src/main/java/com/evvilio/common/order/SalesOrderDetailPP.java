package com.evvilio.common.order;

import com.evvilio.network.api.bean.OrderRecord;

/**
 * order starts null and flag defaults to false until assigned.
 */
public class SalesOrderDetailPP extends BaseParcelParam {
    public OrderRecord order;
    public boolean flag;
}
