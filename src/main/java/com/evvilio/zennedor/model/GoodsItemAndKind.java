/*
 * Groups a list of merchant kinds with a list of goods; the constructor stores both list
 * references directly.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.List;

public class GoodsItemAndKind {

    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;

    public GoodsItemAndKind(List<MchKindItem> kindList, List<GoodsItem> goodsList) {
        this.kindList = kindList;
        this.goodsList = goodsList;
    }

}
