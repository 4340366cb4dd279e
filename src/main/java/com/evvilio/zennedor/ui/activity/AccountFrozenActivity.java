package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.ActivityBrief;

/**
 * 账户已冻结: tells the user why the account can't be used and leads back to the login page.
 */
public class AccountFrozenActivity extends AccountExpiredActivity {
    public static void start(Context context, ActivityBrief activityBrief) {
        start(context, AccountFrozenActivity.class, activityBrief);
    }

    @Override
    protected String titleText() {
        return "账户已冻结";
    }

    @Override
    protected String messageText() {
        return "该账户已被冻结，暂时无法使用。请联系客服解冻后重新登录。";
    }
}
