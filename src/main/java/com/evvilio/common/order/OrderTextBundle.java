/*
 * Holds an OrderRecord with name and remark strings, all null until set.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.OrderRecord;

public class OrderTextBundle extends BaseParcelParam {

    public String name;
    public String remark;
    public OrderRecord order;
}
