/*
 * Bundles a ConsumptionDetail, one of its nested ClientFit values, a name, and checked and enabled
 * switches that start false.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class ClientPageParam extends BaseParcelParam {

    public ConsumptionDetail detail;
    public ConsumptionDetail.ClientFit fit;
    public boolean checked;
    public boolean enabled;
    public String name;
}
