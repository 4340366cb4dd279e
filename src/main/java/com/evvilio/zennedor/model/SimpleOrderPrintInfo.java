package com.evvilio.zennedor.model;

/**
 * An order row of the batch print list, with the order's print and share counts.
 */
public class SimpleOrderPrintInfo extends SimpleOrderInfo {
    public int printCount;
    public int shareImageCount;
    public int shareExcelCount;

    public SimpleOrderPrintInfo(SimpleOrderInfo info) {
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
