/*
 * Holder for a billing request built from parsed delivery orders, with card info, a note and an
 * import checkbox state.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class IntelliRecognizeBillingParam {
    public List<ParsedDeliveryOrder> orderList;
    public ConsumptionDetail cardInfo;
    public String note;
    public boolean isImportLocalGoodsHsCodeChecked;
}
