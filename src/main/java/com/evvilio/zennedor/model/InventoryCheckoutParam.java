package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;

/**
 * What an inventory check carries from its setup to checkout: the date (seconds), the note and
 * the goods chosen, keyed by goods mid.
 */
public class InventoryCheckoutParam {
    public long date;
    public String note;
    public ArrayMap<Integer, GoodsItem> goodsMap;
}
