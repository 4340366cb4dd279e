/*
 * Pairs a GrossProfitCalcSetting with one of its nested StaPanel values; the no-argument
 * constructor leaves both null, the other stores both references as given.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.GrossProfitCalcSetting;

public class FoodCostDetailPP extends BaseParcelParam {
    public GrossProfitCalcSetting setting;
    public GrossProfitCalcSetting.StaPanel panel;

    public FoodCostDetailPP() {
    }

    public FoodCostDetailPP(GrossProfitCalcSetting setting, GrossProfitCalcSetting.StaPanel panel) {
        this.setting = setting;
        this.panel = panel;
    }
}
