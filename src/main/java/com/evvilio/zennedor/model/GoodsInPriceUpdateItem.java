/*
 * Wraps a GoodsItem together with two price values, each held as an int and as text, plus a
 * changed flag. The constructor sets only goodsItem, so the other fields start at 0, null or false
 * until assigned.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;

public class GoodsInPriceUpdateItem {

    public GoodsItem goodsItem;

    public boolean changed;

    public int goodsInPrice;

    public String goodsInPriceText;

    public int initGoodsInPrice;

    public String initGoodsInPriceText;

    public GoodsInPriceUpdateItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Items are equal only when all six fields match, with null on both sides counting as a match.
     * Because changed and the price fields take part, editing them changes both equality and the
     * hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || GoodsInPriceUpdateItem.class != o.getClass())
            return false;
        GoodsInPriceUpdateItem item = (GoodsInPriceUpdateItem) o;
        return changed == item.changed &&
                goodsInPrice == item.goodsInPrice &&
                initGoodsInPrice == item.initGoodsInPrice &&
                (goodsItem != null ? goodsItem.equals(item.goodsItem) : item.goodsItem == null) &&
                (goodsInPriceText != null ? goodsInPriceText.equals(item.goodsInPriceText) : item.goodsInPriceText == null) &&
                (initGoodsInPriceText != null ? initGoodsInPriceText.equals(item.initGoodsInPriceText) :
                        item.initGoodsInPriceText == null);
    }

    /**
     * Hashes the same six fields as equals, so equal items always hash alike.
     */
    @Override
    public int hashCode() {
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + goodsInPrice;
        result = 31 * result + (goodsInPriceText != null ? goodsInPriceText.hashCode() : 0);
        result = 31 * result + initGoodsInPrice;
        result = 31 * result + (initGoodsInPriceText != null ? initGoodsInPriceText.hashCode() : 0);
        return result;
    }

    /**
     * Ascending by the getCountX() of each wrapped item, computed as a difference. goodsItem must
     * be set on both items. For example, 3 and 8 give -5, so the item with 3 comes first.
     */
    public static class CountComparator implements Comparator<GoodsInPriceUpdateItem> {
        @Override
        public int compare(GoodsInPriceUpdateItem o1, GoodsInPriceUpdateItem o2) {
            return o1.goodsItem.getCountX() - o2.goodsItem.getCountX();
        }
    }
}
