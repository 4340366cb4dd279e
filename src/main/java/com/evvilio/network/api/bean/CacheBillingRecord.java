package com.evvilio.network.api.bean;

import java.util.List;

/**
 * The cached billing records of one store, newest first, stored as JSON.
 */
public class CacheBillingRecord {
    public List<BillingRecord> billingRecordList;
}
