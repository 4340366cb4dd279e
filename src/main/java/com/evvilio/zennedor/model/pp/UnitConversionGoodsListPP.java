/*
 * Holds an int type and a goods item as public fields, with no methods.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.GoodsItem;

public class UnitConversionGoodsListPP extends BaseParcelParam {
    public int type;
    public GoodsItem goodsItem;
}
