/*
 * Types CIParam to CreateOrderMchMixParam so the wrapped value is reached without casting; it adds
 * no fields.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.CreateOrderMchMixParam;

public class CreateOrderMchMixCIParam extends CIParam<CreateOrderMchMixParam> {
    public CreateOrderMchMixCIParam(CreateOrderMchMixParam param) {
        super(param);
    }
}
