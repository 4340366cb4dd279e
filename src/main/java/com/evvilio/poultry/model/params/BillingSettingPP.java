/*
 * Wraps a single CentralizedBilling.BillingSetting in a public field, null until set.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.CentralizedBilling;

/**
 * 设置账务信息
 */

public class BillingSettingPP extends BaseParcelParam {
    public CentralizedBilling.BillingSetting billingSetting;
}
