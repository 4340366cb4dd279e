package com.evvilio.zennedor.model;

/**
 * An order row of the batch print list, with the order's print and share counts.
 */
public class SimpleOrderPrintInfo extends SimpleOrderInfo {
    public int printCount;
    public int shareImageCount;
    public int shareExcelCount;

    public SimpleOrderPrintInfo(SimpleOrderInfo info) {
        super(info);
    }
}
