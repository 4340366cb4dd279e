/*
 * Holds goods kinds, goods items, a count and greenDAO query clauses for a goods page. The
 * three-argument constructor leaves flag false and conditions null; count is a boxed Integer, so
 * unlike an int it may be null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsPageParam extends BaseParcelParam {

    public List<MchKindItem> kinds;
    public List<GoodsItem> goods;
    public Integer count;
    public boolean flag;
    public List<WhereCondition> conditions;

    public GoodsPageParam(List<MchKindItem> kinds, List<GoodsItem> goods, Integer count) {
        this.kinds = kinds;
        this.goods = goods;
        this.count = count;
    }

    public GoodsPageParam() {
    }
}
