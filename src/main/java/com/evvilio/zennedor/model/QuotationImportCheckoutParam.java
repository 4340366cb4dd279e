/*
 * Holds the inputs for checking out imported quotations: the note, validity and effective-date
 * values, card info, historical orders, the parsed orders to import and the
 * isImportLocalGoodsHsCodeChecked flag. clone makes a shallow copy, so the copy shares the same
 * lists and card info object as the source.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class QuotationImportCheckoutParam implements Cloneable {
    public String note;
    public long quotationValidity;
    public long quotationEffectiveDate;

    /**
     * 卡信息
     */
    public ConsumptionDetail cardInfo;

    /**
     * 历史订单
     */
    public ArrayList<OrderRecord> historicalOrder;

    /**
     * 报价单数据
     */
    public List<ParsedDeliveryOrder> orderList;

    public boolean isImportLocalGoodsHsCodeChecked;



    @Override
    public QuotationImportCheckoutParam clone() {
        try {
            return (QuotationImportCheckoutParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
