/*
 * Parameter object holding a list of GoodsStock and an int type; the one-list constructor leaves
 * type at 0, and the two-argument constructor sets both.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.GoodsStock;

import java.util.List;

public class ActivityListPP extends BaseParcelParam {

    public ActivityListPP(ActivityBrief item, SubShopInfo subShop) {
    }

    public List<GoodsStock> items;
    public int type;

    public ActivityListPP(List<GoodsStock> items) {
        this.items = items;
    }

    public ActivityListPP(int type, List<GoodsStock> items) {
        this.type = type;
        this.items = items;
    }
}
