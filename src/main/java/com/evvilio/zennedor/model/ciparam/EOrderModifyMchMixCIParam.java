/*
 * Wraps an EOrderModifyMchMixParam and an optional orderId string beside it.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.EOrderModifyMchMixParam;

public class EOrderModifyMchMixCIParam extends CIParam<EOrderModifyMchMixParam> {

    public String orderId;

    /**
     * orderId stays null here; the two-argument constructor sets it at creation.
     */
    public EOrderModifyMchMixCIParam(EOrderModifyMchMixParam param) {
        super(param);
    }

    public EOrderModifyMchMixCIParam(EOrderModifyMchMixParam param, String orderId) {
        super(param);
        this.orderId = orderId;
    }

}
