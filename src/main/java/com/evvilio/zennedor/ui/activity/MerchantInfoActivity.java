/*
 * Shows the stored member card and sub shop as read-only text; the back button closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

/** 商户信息: the current member card and sub shop, as stored at sign-in. */
public class MerchantInfoActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MerchantInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        // The member card is used without a null check, while the sub shop is checked below.
        ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();
        SubShopInfo subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.merchant_info);
        ((TextView) findViewById(R.id.activity_name_text)).setText(memberCard.getActivityName());
        ((TextView) findViewById(R.id.aid_text)).setText(memberCard.getAid());
        // With no stored sub shop, the five shop fields keep whatever text the layout gives them.
        if (subShopInfo != null) {
            ((TextView) findViewById(R.id.mch_name_text)).setText(subShopInfo.mch_name);
            ((TextView) findViewById(R.id.mch_sn_text)).setText(subShopInfo.mch_sn);
            ((TextView) findViewById(R.id.manager_name_text)).setText(subShopInfo.manager_name);
            ((TextView) findViewById(R.id.mch_manager_text)).setText(subShopInfo.mch_manager);
            ((TextView) findViewById(R.id.business_hours_text)).setText(subShopInfo.business_hours);
        }
    }

    @Override
    public void onClick(View v) {
        // Back is the only view this screen listens to.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
