/*
 * Gathers the shop name and aid from the member card, when one is stored, plus the user id into
 * one text block. The block is shown as selectable text and can be copied as plain text with a
 * button. Without a member card only the user id line appears.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import app.util.ToastUtils;

/**
 * 客户服务: shows the account details that support needs to find the user (shop, aid, user id)
 * and copies them to the clipboard.
 */
public class CustomerServiceActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客户服务");
        ActivityBrief brief = PlatformPreference.INSTANCE.getMemberCard();
        // Every line but the last ends with a newline, so the copied text has no trailing line
        // break.
        StringBuilder info = new StringBuilder();
        if (brief != null) {
            info.append("店铺：").append(brief.getActivityName()).append('\n');
            info.append("店铺编号：").append(brief.getAid()).append('\n');
        }
        info.append("用户编号：").append(PlatformPreference.INSTANCE.getUserId());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("联系客服时请提供以下信息：");
        layout.addView(tip);
        TextView infoView = new TextView(this);
        infoView.setText(info);
        infoView.setTextIsSelectable(true);
        layout.addView(infoView);
        Button copy = new Button(this);
        copy.setText("复制");
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is only the clip's description. The copied text is the same builder shown
            // above, read when the button is tapped.
            clipboard.setPrimaryClip(ClipData.newPlainText("customer_service", info));
            ToastUtils.show("已复制");
        });
        layout.addView(copy);
        setContentView(layout);
    }
}
