/*
 * Wraps an OrderModifyMchMixParam; no constructor sets orderId, so it stays null until assigned.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.OrderModifyMchMixParam;

public class OrderModifyMchMixCIParam extends CIParam<OrderModifyMchMixParam> {

    public String orderId;

    public OrderModifyMchMixCIParam(OrderModifyMchMixParam param) {
        super(param);
    }

}
