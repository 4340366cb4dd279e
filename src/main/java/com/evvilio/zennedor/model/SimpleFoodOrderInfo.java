package com.evvilio.zennedor.model;

import com.evvilio.network.param.ItemNote;

import java.util.List;
import java.util.Map;

/**
 * An order row of the food sales gross profit table: sales and cost amounts (cents), the
 * resulting profit and rate (whole percent), the cost lines and the goods-in unit prices used.
 */
public class SimpleFoodOrderInfo extends SimpleOrderInfo {
    public int salesAmount;
    public int costAmount;
    public List<ItemNote> costItemNoteList;
    public Map<Integer, Integer> goodsInUnitPriceMap;

    public SimpleFoodOrderInfo(SimpleOrderInfo info) {
        super(info);
    }
}
