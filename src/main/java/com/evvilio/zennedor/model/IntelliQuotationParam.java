/*
 * Plain holder that carries a list of quotation items with their card info, the create and modify
 * order params, and the resulting response, base response or throwable together in one object.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import java.util.List;

public class IntelliQuotationParam {
    public List<IntelliQuotationItem> quotationList;
    public ConsumptionDetail cardInfo;
    public DCreateOrderMchMixParam param;
    public EOrderModifyMchMixParam modifyParam;
    public CreateorderMinusResponse response;
    public BasePlatformResponse baseResponse;
    public Throwable throwable;
}
