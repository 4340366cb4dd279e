/*
 * Pairs a goods item with its stock amount held as a string.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;

public class StockGoodsItem {

    public GoodsItem goodsItem;
    public String formatStock;
}
