package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.pork.ui.activity.PorkSameBatchNumberQueryActivity;

/**
 * 同批次号查询 for the supply (HK) modes: the sub-orders of one batch number, listed as the
 * pork wholesale screen lists them.
 */
public class SupplyHkSameBatchNumberQueryActivity extends PorkSameBatchNumberQueryActivity {

    public static void start(Context context, String batchNumber, String weightUnit) {
        start(context, SupplyHkSameBatchNumberQueryActivity.class, batchNumber, weightUnit);
    }
}
