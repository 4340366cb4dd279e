/*
 * Pairs a goods sort with three optional counts and supports shallow copies through clone.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsSort;

public class GoodsSortCounts implements Cloneable {

    public GoodsSort sort;

    /**
     * Boxed, so an unset count stays null rather than 0.
     */
    public Integer countFirst;
    public Integer countSecond;
    public Integer countThird;

    public GoodsSortCounts(GoodsSort sort) {
        this.sort = sort;
    }

    public GoodsSort getSort() {
        return sort;
    }

    public Integer getCountThird() {
        return countThird;
    }

    public Integer getCountFirst() {
        return countFirst;
    }

    public Integer getCountSecond() {
        return countSecond;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same sort object; the checked
     * exception is wrapped in InternalError.
     */
    @Override
    public GoodsSortCounts clone() {
        try {
            return (GoodsSortCounts) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }
}
