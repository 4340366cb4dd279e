/*
 * Groups one goods item with its per-client-type price rows and an optional auto-calculated price,
 * for building a quick quotation. Each row tracks its original price beside the current price, so
 * the item reports a change as soon as any row differs. Equality and hashing are value-based over
 * the held fields, and CountComparator orders items by goods count.
 */
package com.evvilio.network.api.bean;

import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.PriceHistory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class QuickQuotationGoodsItem {
    /**
     * equals and hashCode cover itemInfo, originalPrice, price and unit but not goodsItem or
     * originalPriceHistory, so rows for different goods with the same values compare equal.
     */
    public static class ClientTypePriceItem {
        public ClientTypePriceItem(GoodsItem goodsItem, ItemInfo itemInfo, String unit) {
            this.goodsItem = goodsItem;
            this.itemInfo = itemInfo;
            this.unit = unit;
        }

        public Integer price;
        public Integer originalPrice;
        public PriceHistory originalPriceHistory;
        public String unit;
        public ItemInfo itemInfo;
        public GoodsItem goodsItem;

        @Override
        public int hashCode() {
            int result = itemInfo != null ? itemInfo.hashCode() : 0;
            result = 31 * result + (originalPrice != null ? originalPrice.hashCode() : 0);
            result = 31 * result + (price != null ? price.hashCode() : 0);
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            return result;
        }

        /**
         * Turns a missing price into 0, so callers can do arithmetic without a null check.
         */
        public Integer getPriceX() {
            return price == null ? 0 : price;
        }

        /**
         * Uses null-safe Objects.equals: both null counts as unchanged, while originalPrice 100
         * with price null counts as changed.
         */
        public boolean isPriceChanged() {
            return !Objects.equals(originalPrice, price);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ClientTypePriceItem.class != o.getClass()) return false;

            ClientTypePriceItem that = (ClientTypePriceItem) o;

            if (itemInfo != null ? !itemInfo.equals(that.itemInfo) : that.itemInfo != null) return false;
            if (originalPrice != null ? !originalPrice.equals(that.originalPrice) : that.originalPrice != null)
                return false;
            if (price != null ? !price.equals(that.price) : that.price != null)
                return false;
            return unit != null ? unit.equals(that.unit) : that.unit == null;

        }

        public Integer getPrice() {
            return price;
        }
    }

    public GoodsItem goodsItem;
    public List<ClientTypePriceItem> priceList;
    public AutoCalcPrice autoCalcPrice;

    /**
     * priceList starts empty and autoCalcPrice starts null.
     */
    public QuickQuotationGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
        this.priceList = new ArrayList<>();
    }

    /**
     * The list hash depends on each row's hash in order, so editing a row's price after the item
     * is placed in a hash-based collection changes this hash.
     */
    @Override
    public int hashCode() {
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (priceList != null ? priceList.hashCode() : 0);
        result = 31 * result + (autoCalcPrice != null ? autoCalcPrice.hashCode() : 0);
        return result;
    }


    /**
     * Returns true at the first row whose price differs from its original; a null or empty list
     * returns false.
     */
    public boolean isPriceChanged() {
        if (priceList != null) {
            Iterator<ClientTypePriceItem> iterator = priceList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isPriceChanged()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || QuickQuotationGoodsItem.class != o.getClass()) return false;

        QuickQuotationGoodsItem that = (QuickQuotationGoodsItem) o;

        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null) return false;
        if (priceList != null ? !priceList.equals(that.priceList) : that.priceList != null)
            return false;
        return autoCalcPrice != null ? autoCalcPrice.equals(that.autoCalcPrice) : that.autoCalcPrice == null;

    }

    /**
     * Sorts in ascending order by the difference of the two int counts: counts 3 and 5 give -2, so
     * 3 comes first. goodsItem must be non-null on both sides.
     */
    public static class CountComparator implements Comparator<QuickQuotationGoodsItem> {
        @Override
        public int compare(QuickQuotationGoodsItem firstItem, QuickQuotationGoodsItem secondItem) {
            return firstItem.goodsItem.getCountX().intValue() - secondItem.goodsItem.getCountX().intValue();
        }
    }
}
