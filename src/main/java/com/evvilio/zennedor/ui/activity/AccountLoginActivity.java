/*
 * Offers two ways to sign in, by phone number or as a staff account. Each button opens its own
 * login screen and then finishes this one, so pressing back does not return here. startWithExist
 * clears the task before opening this screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseActivity;

/**
 * 账号登录: the sign-in ways an account has here, by phone number and SMS code or as a staff
 * account with its password.
 */
public class AccountLoginActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountLoginActivity.class));
    }

    /**
     * NEW_TASK together with CLEAR_TASK ends every activity in the task first, so this screen
     * becomes the only one left in it.
     */
    public static void startWithExist(Context context, boolean exist) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_exist", exist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With key_exist true the screen asks to close at once; finish() does not return early, so
        // the rest of onCreate still runs.
        if (getIntent().getBooleanExtra("key_exist", false)) {
            finish();
        }
        setTitle("账号登录");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button phoneButton = new Button(this);
        phoneButton.setId(android.R.id.button1);
        phoneButton.setText("手机号登录");
        // Finishing after the start removes this chooser from the back stack.
        phoneButton.setOnClickListener(v -> {
            PhoneNumLoginActivity.start(this);
            finish();
        });
        Button staffButton = new Button(this);
        staffButton.setId(android.R.id.button2);
        staffButton.setText("店员登录");
        staffButton.setOnClickListener(v -> {
            StaffLoginActivity.start(this);
            finish();
        });
        layout.addView(phoneButton);
        layout.addView(staffButton);
        setContentView(layout);
    }
}
