/*
 * Wraps one GrossProfitCalcSetting; the no-argument constructor leaves it null, and the other
 * stores the given reference.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.GrossProfitCalcSetting;

public class GrossProfitStaPP extends BaseParcelParam {
    public GrossProfitCalcSetting setting;

    public GrossProfitStaPP() {
    }

    public GrossProfitStaPP(GrossProfitCalcSetting setting) {
        this.setting = setting;
    }

}
