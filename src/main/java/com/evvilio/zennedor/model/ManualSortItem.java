/*
 * Holds one GoodsSort with its sort input state, and defines value equality over all five public
 * fields so items can be compared or kept in hash collections.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.Objects;

public class ManualSortItem {
    public GoodsSort goodsSort;
    public boolean changed;
    public int initSortInputValue;
    public Integer sortInputValue;
    public String targetUnit;

    public ManualSortItem(GoodsSort goodsSort) {
        this.goodsSort = goodsSort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a ManualSortItem, which
        // keeps equals symmetric.
        if (null != o && ManualSortItem.class == o.getClass()) {
            ManualSortItem item = (ManualSortItem) o;
            return (changed == item.changed)
                    && (initSortInputValue == item.initSortInputValue)
                    && Objects.equals(goodsSort, item.goodsSort)
                    && Objects.equals(sortInputValue, item.sortInputValue)
                    && Objects.equals(targetUnit, item.targetUnit);
        }
        return false;
    }

    public GoodsSort getGoodsSort() {
        return goodsSort;
    }

    public String getTargetUnit() {
        return targetUnit;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal items hash alike. For
        // example, a null sort, changed true, a null input, init 3 and a null unit step through 0,
        // 1, 31, 964 and 29884. Because the fields are public, changing one alters the hash of an
        // item already held in a hash set.
        int result = (goodsSort != null ? goodsSort.hashCode() : 0);
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (sortInputValue != null ? sortInputValue.hashCode() : 0);
        result = 31 * result + initSortInputValue;
        result = 31 * result + (targetUnit != null ? targetUnit.hashCode() : 0);
        return result;
    }

    public boolean isChanged() {
        return changed;
    }
}
