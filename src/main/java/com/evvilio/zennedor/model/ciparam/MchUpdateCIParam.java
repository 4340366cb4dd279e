/*
 * Wraps a MchCreateParam; no constructor sets mchId, so it stays null until assigned.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.MchCreateParam;

public class MchUpdateCIParam extends CIParam<MchCreateParam> {

    public Long mchId;

    public MchUpdateCIParam(MchCreateParam param) {
        super(param);
    }

}
