/*
 * Holds a list of SalesSupplyItem with a pid, a ConsumptionDetail and an enabled flag; enabled is
 * a boxed Boolean, so null is a third state.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.SalesSupplyItem;

import java.util.List;

public class SalesSupplyListPP extends BaseParcelParam {
    public List<SalesSupplyItem> items;
    public String pid;
    public ConsumptionDetail detail;
    public Boolean enabled;

    public String getPid() {
        return pid;
    }
}
