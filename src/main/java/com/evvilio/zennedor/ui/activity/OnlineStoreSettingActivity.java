/*
 * Shows a menu of online store settings and sends each tapped row to its own screen. onCreate
 * registers this activity as the click listener for three views, and onClick dispatches by view
 * id: back finishes, the mini program row opens its settings for the stored member card, and the
 * QR code row opens the store QR code screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;

/**
 * Online store settings menu: the mini program settings of the current member card and the
 * store's QR code.
 */
public class OnlineStoreSettingActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, OnlineStoreSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_store_setting);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.online_store_minipro).setOnClickListener(this);
        findViewById(R.id.online_store_qr_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.online_store_minipro) {
            // The member card is read from preferences at tap time, so the settings screen gets
            // the card that is current at that moment.
            WxMiniproSettingsActivity.start(this, PlatformPreference.INSTANCE.getMemberCard());
        } else if (id == R.id.online_store_qr_code) {
            StoreQrCodeActivity.start(this);
        }
    }
}
