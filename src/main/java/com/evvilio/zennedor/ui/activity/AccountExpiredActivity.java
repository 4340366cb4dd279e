/*
 * Shows a screen, built in code, that says the account has expired, with a button that opens the
 * login page. If an ActivityBrief is passed, its name is shown as well. Subclasses override
 * titleText and messageText and launch through the package-private start with their own class, so
 * they share this layout and the extra key.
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
import com.evvilio.network.api.bean.ActivityBrief;

import app.order.print.PermissionChecker;

/**
 * 账户已过期: tells the user why the account can't be used and leads back to the login page.
 */
public class AccountExpiredActivity extends BaseActivity {
    /**
     * Intent extra that carries the parcelable ActivityBrief from start to onCreate.
     */
    private static final String KEY_BRIEF = "key_activity_brief";

    public static void start(Context context, ActivityBrief activityBrief) {
        start(context, AccountExpiredActivity.class, activityBrief);
    }

    /**
     * The screen parameter lets a subclass launch itself and still put its brief under the same
     * key that onCreate reads.
     */
    static void start(Context context, Class<? extends AccountExpiredActivity> screen, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(KEY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    /** The title and the reason shown; the frozen-account screen gives its own. */
    protected String titleText() {
        return "账户已过期";
    }

    protected String messageText() {
        return "该账户的使用期限已到，请续费后重新登录。";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleText());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(messageText());
        layout.addView(message);
        // The brief may be missing; the name line is added only when one was passed.
        ActivityBrief brief = getIntent().getParcelableExtra(KEY_BRIEF);
        if (brief != null) {
            TextView name = new TextView(this);
            name.setText(brief.getActivityName());
            layout.addView(name);
        }
        Button login = new Button(this);
        // A fixed framework id gives the button a stable id even though it is built in code.
        login.setId(android.R.id.button1);
        login.setText("重新登录");
        login.setOnClickListener(v -> PermissionChecker.openLoginPage(this));
        layout.addView(login);
        setContentView(layout);
    }
}
