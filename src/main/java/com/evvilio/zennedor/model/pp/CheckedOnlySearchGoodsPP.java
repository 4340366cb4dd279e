/*
 * Holds greenDAO query conditions and one checked GoodsItem as public fields, with no methods or
 * parcel code of its own.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CheckedOnlySearchGoodsPP extends BaseParcelParam {

    public List<WhereCondition> condList;

    public GoodsItem checkedGoodsItem;
}
