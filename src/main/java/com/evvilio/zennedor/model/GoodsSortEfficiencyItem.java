/*
 * Plain holder for one goods name with counts, sort weights and a sorted time; it has no
 * behaviour.
 */
package com.evvilio.zennedor.model;

/**
 * 商品分拣效率项
 */
public class GoodsSortEfficiencyItem {
    public String goodsName;
    public int number;
    public int sortWeight;
    public int number1;
    public int sortWeight1;
    public long sortedTime1;
}
