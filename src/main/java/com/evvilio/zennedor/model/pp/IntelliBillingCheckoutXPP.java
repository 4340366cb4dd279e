/*
 * A plain holder for a billing checkout: parsed goods items, the card, the pre-parameters, an
 * auto-match switch, and the calling page's name and Class.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class IntelliBillingCheckoutXPP {

    public List<ParsedGoodsItem> dataList;
    public ConsumptionDetail cardInfo;

    public IntelliBillingPreParam preParam;
    public boolean autoMatchGoods;

    public String pageName;
    public Class<?> fromCls;
}
