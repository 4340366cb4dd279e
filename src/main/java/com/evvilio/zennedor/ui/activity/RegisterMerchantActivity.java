/*
 * Tells a signed-in user who has no merchant to create one in the WeChat mini program and then
 * sign in again. The screen is built in code, with a message and two buttons, instead of from a
 * layout resource.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.app.WxHelper;
import com.evvilio.zennedor.common.base.BaseActivity;

/**
 * 注册商户: the signed-in user has no merchant yet; a merchant card is created in the WeChat mini
 * program, after which the user signs in again.
 */
public class RegisterMerchantActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterMerchantActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册商户");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("当前手机号还没有商户。请在微信小程序中创建商户后重新登录。");
        Button createButton = new Button(this);
        // Framework ids give the code-built buttons an id, since they have none from a layout.
        createButton.setId(android.R.id.button1);
        createButton.setText("去创建商户");
        // The create button opens the mini program path and does not finish this screen.
        createButton.setOnClickListener(v -> WxHelper.INSTANCE.gotoMiniPro(this, WxHelper.CREATE_NEW_CARD_PATH, ""));
        Button loginButton = new Button(this);
        loginButton.setId(android.R.id.button2);
        loginButton.setText("重新登录");
        // Opens phone number login and finishes, so back does not return to this screen.
        loginButton.setOnClickListener(v -> {
            PhoneNumLoginActivity.start(this);
            finish();
        });
        layout.addView(message);
        layout.addView(createButton);
        layout.addView(loginButton);
        setContentView(layout);
    }
}
