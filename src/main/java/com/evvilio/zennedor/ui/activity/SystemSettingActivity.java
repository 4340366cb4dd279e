/*
 * Routes each settings row to its page. onCreate makes this activity the click listener of the
 * back button and the four rows, and onClick dispatches on the view id.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;

/**
 * System settings menu: each row opens one of the settings pages (billing, order, goods number
 * entry, label print content).
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, SystemSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.system_setting_billing).setOnClickListener(this);
        findViewById(R.id.system_setting_order).setOnClickListener(this);
        findViewById(R.id.system_setting_goods_number).setOnClickListener(this);
        findViewById(R.id.system_setting_label_content).setOnClickListener(this);
    }

    /**
     * Any id without a branch here is ignored, so a new row needs both a listener set in onCreate
     * and a branch in this chain.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.system_setting_billing) {
            BillingSettingActivity.start(this);
        } else if (id == R.id.system_setting_order) {
            OrderSettingActivity.start(this);
        } else if (id == R.id.system_setting_goods_number) {
            GoodsNumberEnterSettingActivity.start(this);
        } else if (id == R.id.system_setting_label_content) {
            LabelPrintContentSettingActivity.start(this);
        }
    }
}
