/*
 * Wraps a GoodsItem with a changed flag and two booleans that the constructor works out once from
 * the item's distribution value, comparing it with the SelfOwn and Outsourcing values. The flags
 * are not refreshed if the item changes later. equals and hashCode cover all four fields, so
 * changing any flag changes how the wrapper matches in hash-based collections.
 */
package com.evvilio.network.api.bean;

public class GoodsOutsourcingItem {
    public GoodsItem goodsItem;
    /**
     * 记录是否被修改
     */
    public boolean changed;

    /**
     * 是否自营
     */
    public boolean selfOwn;
    /**
     * 是否外包
     */
    public boolean outSourcing;


    /**
     * The item must be non-null because its distribution is read here; if the distribution matches
     * neither value, both flags stay false.
     */
    public GoodsOutsourcingItem(GoodsItem item) {
        goodsItem = item;
        changed = false;
        // The enum value is on the left, so a null distribution gives false instead of throwing.
        selfOwn = GoodsItem.Distribution.SelfOwn.getValue().equals(goodsItem.getDistributionX());
        outSourcing = GoodsItem.Distribution.Outsourcing.getValue().equals(goodsItem.getDistributionX());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof GoodsOutsourcingItem)) return false;

        final GoodsOutsourcingItem that = (GoodsOutsourcingItem) o;

        if (changed != that.changed) return false;
        if (selfOwn != that.selfOwn) return false;
        if (outSourcing != that.outSourcing) return false;
        return goodsItem != null ? goodsItem.equals(that.goodsItem) : that.goodsItem == null;
    }

    @Override
    public int hashCode() {
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (selfOwn ? 1 : 0);
        result = 31 * result + (outSourcing ? 1 : 0);
        return result;
    }
}
