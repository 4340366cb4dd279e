/*
 * Wraps an OrderStatusModifyParam together with aid and mchId strings, both kept as text.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.OrderStatusModifyParam;

public class OrderStatusModifyCIParam extends CIParam<OrderStatusModifyParam> {

    public String aid;
    public String mchId;

    /**
     * Leaves aid and mchId null; use the three-argument constructor when both are needed.
     */
    public OrderStatusModifyCIParam(OrderStatusModifyParam param) {
        super(param);
    }

    public OrderStatusModifyCIParam(OrderStatusModifyParam param, String aid, String mchId) {
        super(param);
        this.aid = aid;
        this.mchId = mchId;
    }

}
