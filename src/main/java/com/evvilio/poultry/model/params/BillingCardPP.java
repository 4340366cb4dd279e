/*
 * Holds a list of billing card infos and a billing setting. Both constructors leave billingSetting
 * null, and the list constructor stores the caller's list reference as given.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.List;

/**
 * 账务卡片参数
 */

public class BillingCardPP extends BaseParcelParam {
    public List<CentralizedBilling.BillingCardInfo> cards;

    public CentralizedBilling.BillingSetting billingSetting;

    public BillingCardPP() {
        super();
    }

    public BillingCardPP(List<CentralizedBilling.BillingCardInfo> cards) {
        this.cards = cards;
    }
}
