/*
 * Holds quotation client rows, a temporary-save flag, the caller's class name and an order filter
 * period for a quotation checkout. All fields are public and start at their defaults of null or
 * false.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.QuotationClientStaItem;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;

import java.util.List;

public class IntelliQuotationCheckoutPP extends BaseParcelParam {

    public List<QuotationClientStaItem> dataList;
    public boolean temporarySave;

    public String fromClsName;

    public PeriodTime orderFilterPeriodTime;

    public IntelliQuotationCheckoutPP(ActivityBrief activityBrief, SubShopInfo client) {

    }

}
