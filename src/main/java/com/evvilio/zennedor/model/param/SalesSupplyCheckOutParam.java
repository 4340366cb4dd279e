/*
 * Carries the values of one sales supply checkout (payment type, amounts, discount, times,
 * customer card, document fields and goods lines) as public mutable fields. It has no methods or
 * checks, so whoever fills it must keep the amounts consistent.
 */
package com.evvilio.zennedor.model.param;

import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class SalesSupplyCheckOutParam {

    //普通支付或其它支付
    public Integer payType;
    //混合支付结账
    public List<LocalPair<Integer, Integer>> hybridPaymentAmountList;
    //实收金额
    public int receivePaymentAmount;

    //实收款应收金额
    public int receivables;

    //优惠
    public int preferentialDiscount;

    public long billingTime;

    public long deliveryTime;

    public ConsumptionDetail cardInfo;

    public boolean autoWriteOff;

    public String content;

    public String documentNumber;

    public String note;

    public String departmentUsed;

    /**
     * Goods lines of the checkout; this class treats a null list and an empty list the same way,
     * since it never reads either.
     */
    public List<ParsedGoodsItem> dataList;
}
