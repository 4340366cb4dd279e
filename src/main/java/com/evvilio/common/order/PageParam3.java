/*
 * Bundles a DateOrderListBar, a list of OrderRecord entries and a GrossProfitCalcSetting; its only
 * constructor takes all three and stores each reference as given, so there is no way to build an
 * empty instance.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.DateOrderListBar;
import com.evvilio.zennedor.model.GrossProfitCalcSetting;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

public class PageParam3 extends BaseParcelParam {

    public DateOrderListBar bar;
    public List<OrderRecord> orders;
    public GrossProfitCalcSetting setting;

    public PageParam3(DateOrderListBar bar, List<OrderRecord> orders, GrossProfitCalcSetting setting) {
        this.bar = bar;
        this.orders = orders;
        this.setting = setting;
    }

}
