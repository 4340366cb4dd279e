/*
 * Holds goods kinds, goods items, a boxed Integer count that may be null, and WhereCondition
 * clauses that neither constructor sets, so they start null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsSelectParam extends BaseParcelParam {
    public List<MchKindItem> kinds;
    public List<GoodsItem> goods;
    public Integer count;
    public List<WhereCondition> conditions;

    public GoodsSelectParam(List<MchKindItem> kinds, List<GoodsItem> goods, Integer count) {
        this.kinds = kinds;
        this.goods = goods;
        this.count = count;
    }

    public GoodsSelectParam() {
    }
}
