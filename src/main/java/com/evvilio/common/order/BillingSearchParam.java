/*
 * Pairs one ConsumptionDetail with a list of BatchPurchaseItem entries; both public fields start
 * null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.store.ui.model.BatchPurchaseItem;

import java.util.List;

public class BillingSearchParam extends BaseParcelParam {

    public ConsumptionDetail detail;
    public List<BatchPurchaseItem> items;

}
