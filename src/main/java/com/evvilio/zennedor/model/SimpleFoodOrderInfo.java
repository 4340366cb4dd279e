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
        timeTag = info.timeTag;
        name = info.name;
        note = info.note;
        orderTime = info.orderTime;
        orderNumber = info.orderNumber;
        validity = info.validity;
        drawableIdBeforeName = info.drawableIdBeforeName;
        goodsTypeNumber = info.goodsTypeNumber;
        dataSource = info.dataSource;
        orderTotalPrice = info.orderTotalPrice;
        debtOne = info.debtOne;
        debtTwo = info.debtTwo;
        debtThree = info.debtThree;
        grossProfit = info.grossProfit;
        grossProfitRate = info.grossProfitRate;
        sortStaList = info.sortStaList;
        orderStatus = info.orderStatus;
        orderRecord = info.orderRecord;
        checked = info.checked;
    }
}
