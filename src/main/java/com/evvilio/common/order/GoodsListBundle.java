/*
 * Wraps a list of GoodsItem; the one-argument constructor stores the caller's reference, and the
 * no-argument one leaves it null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

public class GoodsListBundle extends BaseParcelParam {

    public GoodsListBundle() {
    }

    public GoodsListBundle(List<GoodsItem> goods) {
        this.goods = goods;
    }

    public List<GoodsItem> goods;
}
