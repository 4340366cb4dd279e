/*
 * Holds an int type, for which GO_TO_UNIT_CONVERSION_SPECIFIED_GOODS_LIST is the one named value.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;

public class SelectGoodsItemPP extends BaseParcelParam {
    public static final int GO_TO_UNIT_CONVERSION_SPECIFIED_GOODS_LIST = 0; // 指定商品单位换算
    public int type;
}
