package com.evvilio.zennedor.model;

/**
 * A quotation order row of the order lists (its own type, so the list shows it with its own
 * delegate).
 */
public class SimpleQuotationOrderInfo extends SimpleOrderInfo {

    public SimpleQuotationOrderInfo(SimpleOrderInfo info) {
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
