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
import com.evvilio.network.api.bean.ActivityBrief;

import app.order.print.PermissionChecker;

/**
 * 账户已冻结: tells the user why the account can't be used and leads back to the login page.
 */
public class AccountFrozenActivity extends BaseActivity {
    private static final String KEY_BRIEF = "key_activity_brief";

    public static void start(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, AccountFrozenActivity.class);
        intent.putExtra(KEY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账户已冻结");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("该账户已被冻结，暂时无法使用。请联系客服解冻后重新登录。");
        layout.addView(message);
        ActivityBrief brief = getIntent().getParcelableExtra(KEY_BRIEF);
        if (brief != null) {
            TextView name = new TextView(this);
            name.setText(brief.getActivityName());
            layout.addView(name);
        }
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("重新登录");
        login.setOnClickListener(v -> PermissionChecker.openLoginPage(this));
        layout.addView(login);
        setContentView(layout);
    }
}
