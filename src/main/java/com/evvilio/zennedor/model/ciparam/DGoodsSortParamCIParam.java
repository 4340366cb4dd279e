/*
 * Types CIParam to DGoodsSortParam so the wrapped value is reached without casting; it adds
 * nothing.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.DGoodsSortParam;

public class DGoodsSortParamCIParam extends CIParam<DGoodsSortParam> {

    public DGoodsSortParamCIParam(DGoodsSortParam param) {
        super(param);
    }

}
