/*
 * Signs a staff account in and routes it by the state of its member card. login() posts the
 * account and password, saves the returned user info, then fetches the card list and keeps the
 * card whose aid matches the login's. That card decides the next screen: frozen, expired, or
 * loadMainSubShop. loadMainSubShop stores the card and its main-authority sub-shop and opens the
 * main screen. A card that is not found, or a card with no main sub-shop, leads to the
 * unauthorized screen; other errors only show a toast.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountLoginParam;

import app.util.ToastUtils;

import io.reactivex.Flowable;

/**
 * 店员登录: a staff account signs in with its account name and password. The member card it
 * belongs to is checked the way the welcome screen checks a clerk's card (frozen, expired), then
 * the card and its main sub-shop are stored and the main screen opens.
 */
public class StaffLoginActivity extends BaseActivity {

    /**
     * Both the card list and the sub-shop list request only page 1 with this size, so each search
     * covers at most 100 entries.
     */
    private static final int PAGE_SIZE = 100;

    private EditText accountEdit;
    private EditText passwordEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StaffLoginActivity.class));
    }

    /**
     * The two flags clear the existing task so this screen starts as its root, and onCreate reads
     * the key_exist extra.
     */
    public static void startWithExistFlag(Context context, boolean exist) {
        Intent intent = new Intent(context, StaffLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_exist", exist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("key_exist", false)) {
            finish();
        }
        setTitle("店员登录");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit = new EditText(this);
        accountEdit.setId(android.R.id.text1);
        accountEdit.setHint("账号");
        // Pre-fills the account name held by PlatformPreference.
        accountEdit.setText(PlatformPreference.INSTANCE.getStaffAccount());
        passwordEdit = new EditText(this);
        passwordEdit.setId(android.R.id.text2);
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = new Button(this);
        loginButton.setId(android.R.id.button1);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> login());
        Button phoneButton = new Button(this);
        phoneButton.setId(android.R.id.button2);
        phoneButton.setText("手机号登录");
        // Finishing after opening phone-number login keeps this screen out of the back stack.
        phoneButton.setOnClickListener(v -> {
            PhoneNumLoginActivity.start(this);
            finish();
        });
        layout.addView(accountEdit);
        layout.addView(passwordEdit);
        layout.addView(loginButton);
        layout.addView(phoneButton);
        setContentView(layout);
    }

    private void login() {
        // The account is trimmed but the password is not, so leading or trailing spaces in a
        // password are sent as typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入账号和密码");
            return;
        }
        AccountLoginParam param = new AccountLoginParam();
        param.username = account;
        param.password = password;
        showLoadingDialog();
        addDisposable(IApi.getPlatformService().cAccountLogin(param)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(item -> {
                    // Runs on the login response, before the card list request further down the
                    // same chain is made.
                    PlatformPreference.INSTANCE.saveUserInfo(PlatformPreference.ACCOUNT_TYPE_STAFF, item.getUid(),
                            item.getToken(), item.getTokenETime(), item, account, null);
                    PlatformPreference.INSTANCE.setClerkType(PlatformPreference.CLERK_TYPE_CLERK);
                    // Requests the first PAGE_SIZE cards so they can be searched for the aid of
                    // this login.
                    return IApi.getPlatformService().getCActivityList(IApi.getSharedToken(), 1, PAGE_SIZE, 8, null)
                            .compose(ApiCompose.handleBasePlatformCode())
                            .flatMap(list -> {
                                for (ActivityBrief brief : list) {
                                    // The first card whose aid equals the login's aid is passed
                                    // on; if none matches, the EmptyException below sends the flow
                                    // to the unauthorized screen.
                                    if (brief.getAid().equals(item.getAid())) {
                                        return Flowable.just(brief);
                                    }
                                }
                                return Flowable.error(new EmptyException());
                            });
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(brief -> {
                    dismissLoadingDialog();
                    // The server time arrives as a string that may contain a fraction, so it is
                    // parsed as a double and truncated to long; for example "12.9" becomes 12.
                    long serverTime = (long) Double.parseDouble(brief.getServerTime());
                    if (ActivityBrief.AidVisualField.isFrozen(brief.getAidVisual())) {
                        AccountFrozenActivity.start(this, brief);
                        finish();
                    } else if (serverTime >= brief.getVoteDeadlineX()) {
                        AccountExpiredActivity.start(this, brief);
                        finish();
                    } else {
                        loadMainSubShop(brief);
                    }
                }, error -> {
                    dismissLoadingDialog();
                    // An EmptyException, as thrown when no card matches, is treated as not
                    // authorized; any other failure, including a failed login, only shows a toast
                    // and leaves the form open for another try.
                    if (error instanceof EmptyException) {
                        AccountUnauthorizedActivity.start(this);
                        finish();
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Searches the first PAGE_SIZE sub-shops of the card for one with main authority, and stores
     * the card only when one is found.
     */
    private void loadMainSubShop(ActivityBrief brief) {
        addDisposable(IApi.getPlatformService().cMchQuery(IApi.getSharedToken(), brief.getAid(), 1, PAGE_SIZE)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(subShops -> {
                    for (SubShopInfo subShop : subShops) {
                        if ("main".equals(subShop.mch_auth)) {
                            PlatformPreference.INSTANCE.setMemberCard(brief);
                            PlatformPreference.INSTANCE.setSubShopInfo(subShop);
                            MainActivity.launchTask(this);
                            finish();
                            return;
                        }
                    }
                    // Reached when no sub-shop has main authority, which includes an empty list.
                    AccountUnauthorizedActivity.start(this);
                    finish();
                }, error -> ToastUtils.showError(this, error)));
    }
}
