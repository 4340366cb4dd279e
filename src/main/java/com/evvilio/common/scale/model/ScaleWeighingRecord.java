/*
 * Holds one weighing slot's state: sequence and counter, weight bounds and precision, the goods
 * and its sort, several switches, and an optional limit and lock. It also holds the consumption
 * detail.
 */
package com.evvilio.common.scale.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

public class ScaleWeighingRecord {
    public Integer sequence;

    public int counter;
    public int minWeight;
    public int maxWeight;

    public int precision;

    public GoodsItem goods;

    public GoodsSort sort;

    public boolean enabled;

    public boolean cleared;

    public boolean printable;

    public Integer limit;

    public Boolean locked;
    public ConsumptionDetail detail;

    public ScaleWeighingRecord() {
    }

    public ScaleWeighingRecord(Integer sequence, Integer counter, ConsumptionDetail detail) {
        this.sequence = sequence;
        // counter is an int, so passing a null Integer here throws NullPointerException on
        // unboxing.
        this.counter = counter;
        this.detail = detail;
    }
}
