/*
 * Holds a filter label, an IntelliSalesStaItem, an optional page-origin code and the switch that
 * shows the quotation sync option.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.common.order.BaseParcelParam;

public class ManualGenSalesOrderPP extends BaseParcelParam {

    public IntelliSalesLabel filterLabel;
    public IntelliSalesStaItem staItem;

    public Integer pageFrom;

    /**
     * 是否显示同步报价单
     */
    public boolean syncQuotationVisible;
}
