/*
 * Types CIParam to EGoodsSortParam so the wrapped value is reached without casting; it adds
 * nothing.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.EGoodsSortParam;

public class EGoodsSortParamCIParam extends CIParam<EGoodsSortParam> {

    public EGoodsSortParamCIParam(EGoodsSortParam param) {
        super(param);
    }

}
