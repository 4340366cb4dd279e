/*
 * Wraps a CardUserParam in the generic CIParam holder and can also carry a pid string, which the
 * one-argument constructor leaves null.
 */
package com.evvilio.zennedor.model.ciparam;

import com.evvilio.network.param.CardUserParam;

public class CCRenameParamCIParam extends CIParam<CardUserParam>{

    public String pid;
    public CCRenameParamCIParam(CardUserParam param) {
        super(param);
    }

    public CCRenameParamCIParam(CardUserParam param, String pid) {
        super(param);
        this.pid = pid;
    }

}
