/*
 * Wraps a list of goods sorts as a page argument; the constructor keeps the given list reference
 * as is.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

/**
 * 货品分类参数
 */
public class GoodsSortListParam extends PageParam {
    public List<GoodsSort> goodsSorts;

    public GoodsSortListParam() { }

    public GoodsSortListParam(List<GoodsSort> goodsSorts) {
        this.goodsSorts = goodsSorts;
    }
}
