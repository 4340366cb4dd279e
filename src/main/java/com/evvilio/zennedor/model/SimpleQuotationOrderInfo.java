package com.evvilio.zennedor.model;

/**
 * A quotation order row of the order lists (its own type, so the list shows it with its own
 * delegate).
 */
public class SimpleQuotationOrderInfo extends SimpleOrderInfo {

    public SimpleQuotationOrderInfo(SimpleOrderInfo info) {
        super(info);
    }
}
