/*
 * Groups a goods item, an order record, an item note and a target unit as public fields, which are
 * filled in after construction.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;

public class SalesItemEditPP extends BaseParcelParam {
    public GoodsItem goodsItem;
    public OrderRecord orderRecord;
    public ItemNote itemNote;
    public String targetUnit;

    public SalesItemEditPP(ActivityBrief activityBrief, SubShopInfo subShopInfo){
    }
}
