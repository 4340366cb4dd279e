/*
 * Holds SalesSupplyData with a remark, a boxed enabled flag that may be null, and a primitive
 * checked flag that defaults to false.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.SalesSupplyItem;

public class SalesSupplyPP extends BaseParcelParam {
    public SalesSupplyItem.SalesSupplyData data;
    public String remark;
    public Boolean enabled;
    public boolean checked;

    public SalesSupplyPP(ActivityBrief item, SubShopInfo subShop) {

    }
}
