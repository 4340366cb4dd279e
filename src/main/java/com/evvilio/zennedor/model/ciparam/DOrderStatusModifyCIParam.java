/*
 * Wraps a DOrderStatusModifyParam together with aid and mchId strings, both kept as text.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.DOrderStatusModifyParam;

public class DOrderStatusModifyCIParam extends CIParam<DOrderStatusModifyParam> {

    public String aid;
    public String mchId;

    /**
     * Leaves aid and mchId null; use the three-argument constructor when both are needed.
     */
    public DOrderStatusModifyCIParam(DOrderStatusModifyParam param) {
        super(param);
    }

    public DOrderStatusModifyCIParam(DOrderStatusModifyParam param, String aid, String mchId) {
        super(param);
        this.aid = aid;
        this.mchId = mchId;
    }

}
