/*
 * Groups an item's info, one price history row, a unit and a price.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ItemInfo;

public class PriceHistoryItem {

    public ItemInfo itemInfo;

    public PriceHistory priceHistory;

    public String unit;

    public Integer price;
}
