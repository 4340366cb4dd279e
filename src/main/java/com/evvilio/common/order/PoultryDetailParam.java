/*
 * Passes a consumption record, a shelf goods batch, a list of per-sort counts and a target class
 * to a page; every field starts out null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.GoodsSortCounts;
import com.evvilio.poultry.model.ShelfGoods;

import java.util.List;

/**
 * 养禽参数
 */
public class PoultryDetailParam extends PageParam {
    public ConsumptionDetail consumption;
    public ShelfGoods batch;
    public List<GoodsSortCounts> flocks;
    public Class<?> targetClass;
}
