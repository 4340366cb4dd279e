/*
 * Types CIParam to DCreateOrderMchMixParam so the wrapped value is reached without casting; it
 * adds no fields.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.DCreateOrderMchMixParam;

public class DCreateOrderMchMixCIParam extends CIParam<DCreateOrderMchMixParam> {
    public DCreateOrderMchMixCIParam(DCreateOrderMchMixParam param) {
        super(param);
    }
}
