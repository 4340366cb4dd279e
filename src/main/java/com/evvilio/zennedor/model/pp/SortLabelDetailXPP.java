/*
 * Holds a GoodsSort and whether a right button is visible, and defines no parceling code itself.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.GoodsSort;

public class SortLabelDetailXPP extends BaseParcelParam {
    public boolean rightBtnVisible;
    public GoodsSort goodsSort;

}
