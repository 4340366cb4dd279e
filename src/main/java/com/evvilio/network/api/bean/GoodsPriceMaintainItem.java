/*
 * Holds one GoodsItem with editable purchase, sales and four customer-tier prices, each kept both
 * as an int and as its text form, plus an AutoCalcPrice and a changed flag. The constructor fills
 * only the item, so callers set every price field themselves. equals and hashCode use every field,
 * so two wrappers of the same item differ once any price, text or flag differs. CountComparator
 * sorts wrappers by the item's count.
 */
package com.evvilio.network.api.bean;

import com.evvilio.zennedor.model.AutoCalcPrice;

import java.util.Comparator;

/**
 * @Description: 商品价格维护管理，
 */
public class GoodsPriceMaintainItem {
    /**
     * The wrapped item, and the only field the constructor sets; CountComparator reads its count.
     */
    public GoodsItem goodsItem;
    /**
     * 记录是否被修改
     */
    public boolean changed;
    /**
     * 自动计算的价格
     */
    public AutoCalcPrice autoCalcPrice;
    /**
     * 进价
     */
    public int goodsInPrice;
    /**
     * 进价文本
     */
    public String goodsInPriceText;
    /**
     * 售价
     */
    public int salesPrice;
    /**
     * 售价文本
     */
    public String salesPriceText;
    /**
     * 合身客户价格文本
     */
    public String fitCustomerPriceText;
    /**
     * 合身客户出售价
     */
    public int fitCustomerPrice;
    /**
     * 普通客户价格文本
     */
    public String ordinaryCustomerPriceText;
    /**
     * 普通客户出售价格
     */
    public int ordinaryCustomerPrice;
    /**
     * 银卡客户价格文本
     */
    public String silverCustomerPriceText;
    /**
     * 银卡客户出售价格
     */
    public int silverCustomerPrice;
    /**
     * 金卡客户价格文本
     */
    public String goldCustomerPriceText;
    /**
     * 金卡客户出售价格
     */
    public int goldCustomerPrice;

    /**
     * Every other field keeps its Java default: ints 0, texts and autoCalcPrice null, changed
     * false.
     */
    public GoodsPriceMaintainItem(GoodsItem item) {
        goodsItem = item;
    }

    /**
     * Both the int and the text of each price are compared, so "10" with 10 does not equal "10.0"
     * with 10.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsPriceMaintainItem)) return false;

        final GoodsPriceMaintainItem that = (GoodsPriceMaintainItem) o;

        if (changed != that.changed) return false;
        if (goodsInPrice != that.goodsInPrice) return false;
        if (salesPrice != that.salesPrice) return false;
        if (fitCustomerPrice != that.fitCustomerPrice) return false;
        if (ordinaryCustomerPrice != that.ordinaryCustomerPrice) return false;
        if (silverCustomerPrice != that.silverCustomerPrice) return false;
        if (goldCustomerPrice != that.goldCustomerPrice) return false;
        // Null-safe comparison: two null items count as equal, and a null here never matches a
        // non-null item there.
        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null) return false;
        if (autoCalcPrice != null ? !autoCalcPrice.equals(that.autoCalcPrice) : that.autoCalcPrice != null)
            return false;
        if (goodsInPriceText != null ? !goodsInPriceText.equals(that.goodsInPriceText) : that.goodsInPriceText != null)
            return false;
        if (salesPriceText != null ? !salesPriceText.equals(that.salesPriceText) : that.salesPriceText != null)
            return false;
        if (fitCustomerPriceText != null ? !fitCustomerPriceText.equals(that.fitCustomerPriceText) : that.fitCustomerPriceText != null)
            return false;
        if (ordinaryCustomerPriceText != null ? !ordinaryCustomerPriceText.equals(that.ordinaryCustomerPriceText) : that.ordinaryCustomerPriceText != null)
            return false;
        if (silverCustomerPriceText != null ? !silverCustomerPriceText.equals(that.silverCustomerPriceText) : that.silverCustomerPriceText != null)
            return false;
        return goldCustomerPriceText != null ? goldCustomerPriceText.equals(that.goldCustomerPriceText) : that.goldCustomerPriceText == null;
    }

    /**
     * Folds the same fields as equals in a 31-based chain, with null references contributing 0, so
     * equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (autoCalcPrice != null ? autoCalcPrice.hashCode() : 0);
        result = 31 * result + goodsInPrice;
        result = 31 * result + (goodsInPriceText != null ? goodsInPriceText.hashCode() : 0);
        result = 31 * result + salesPrice;
        result = 31 * result + (salesPriceText != null ? salesPriceText.hashCode() : 0);
        result = 31 * result + fitCustomerPrice;
        result = 31 * result + (fitCustomerPriceText != null ? fitCustomerPriceText.hashCode() : 0);
        result = 31 * result + ordinaryCustomerPrice;
        result = 31 * result + (ordinaryCustomerPriceText != null ? ordinaryCustomerPriceText.hashCode() : 0);
        result = 31 * result + silverCustomerPrice;
        result = 31 * result + (silverCustomerPriceText != null ? silverCustomerPriceText.hashCode() : 0);
        result = 31 * result + goldCustomerPrice;
        result = 31 * result + (goldCustomerPriceText != null ? goldCustomerPriceText.hashCode() : 0);
        return result;
    }

    /**
     * Sorts in ascending count order; the goodsItem and count of both wrappers must be non-null,
     * or compare throws.
     */
    public static class CountComparator implements Comparator<GoodsPriceMaintainItem> {
        @Override
        public int compare(GoodsPriceMaintainItem o1, GoodsPriceMaintainItem o2) {
            // The difference of the two int counts decides the order, e.g. counts 3 and 5 give -2,
            // so the count-3 item sorts first.
            return o1.goodsItem.getCountX().intValue() - o2.goodsItem.getCountX().intValue();
        }
    }
}
