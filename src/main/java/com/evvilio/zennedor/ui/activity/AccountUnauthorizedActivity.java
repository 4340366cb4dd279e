/*
 * Shows a screen, built in code, that says the account has no authorization, with a button that
 * opens the login page. It takes no extras, unlike AccountExpiredActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseActivity;

import app.order.print.PermissionChecker;

/**
 * 账户未授权: tells the user why the account can't be used and leads back to the login page.
 */
public class AccountUnauthorizedActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountUnauthorizedActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账户未授权");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("当前账号没有可用的授权，请联系店主授权后重新登录。");
        layout.addView(message);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("重新登录");
        // The only way forward from this screen is to open the login page again.
        login.setOnClickListener(v -> PermissionChecker.openLoginPage(this));
        layout.addView(login);
        setContentView(layout);
    }
}
