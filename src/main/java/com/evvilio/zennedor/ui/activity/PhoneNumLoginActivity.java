/*
 * Signs a shop owner in with a mobile number and an SMS verification code, then picks the account
 * and shop to work in. The get-code button checks the number, sends a signed code request and, on
 * success, runs a 60-second countdown. The counting flag is shared between that countdown and the
 * mobile field's watcher, which cuts the countdown short when the number changes. Login sends the
 * code, saves the returned user info and fetches the first page of activities. It then opens the
 * frozen-account screen, or stores the first activity with its "main" sub-shop and enters the main
 * screen, or falls back to merchant registration. Three input listeners keep the login button's
 * enabled state in step with the form.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.UserSession;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.common.model.enums.ServerRoute;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MobileLoginParam;
import com.evvilio.network.param.VerificationParam;

import app.util.callback.IndexedPredicate;
import app.ui.dialog.ListPickerDialog;
import app.util.MathUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size for both the activity list and the sub-shop query; only page 1 is ever requested,
     * so at most this many entries are seen.
     */
    private static final int PAGE_SIZE = 30;

    private ImageView backImage;
    private EditText mobileEdit;
    private EditText verificationCodeEdit;
    private Button getCodeButton;
    private Button loginButton;
    private AppCompatCheckBox agreeCheckBox;

    private PhoneNumLoginActivity.CodeCountDownTimer countDownTimer;
    /**
     * Set true on every tick and false in onFinish; the mobile watcher reads it to decide whether
     * a running countdown must be reset.
     */
    private boolean counting = false;
    private String verificationCode = null;

    // 判断登录按钮是否可以点击：
    // 需满足：
    //      (1)手机号码已填写(至少11位)
    //      (2)验证码已填写(至少6位)
    //      (3)已勾选协议
    private void updateLoginButtonState() {
        // Called by all three input listeners and once after prefilling, so the button follows the
        // form. For example, a 10-character mobile keeps it disabled even with a full code and the
        // box ticked.
        String mobile = mobileEdit.getText().toString();
        String pwd = verificationCodeEdit.getText().toString();
        loginButton.setEnabled(!TextUtils.isEmpty(mobile) && mobile.length() >= 11
                && !TextUtils.isEmpty(pwd) && pwd.length() >= 6
                && agreeCheckBox.isChecked());
    }

    private void enterMainAndFinish() {
        MainActivity.launchTask(this);
        finish();
    }

    private void initListeners() {
        // Ticks each 1000 ms over 60000 ms, so the get-code button shows a falling seconds count
        // for one minute.
        countDownTimer = new PhoneNumLoginActivity.CodeCountDownTimer(60000, 1000);

        mobileEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters re-enables the get-code button and restores its label. Any
                // other length with a countdown running resets it: onFinish first clears counting
                // and the label, then cancel stops ticks that would set counting back to true.
                if (s.length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                } else {
                    if (counting) {
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                }
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus jumps to the code field once the number reaches 11 characters.
                if (s.length() >= 11) {
                    verificationCodeEdit.requestFocus();
                }
            }
        });

        verificationCodeEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener((buttonView, checked) -> {
            updateLoginButtonState();
        });

        String cacheMobile = PlatformPreference.INSTANCE.getUserMobile();
        // setText fires the watcher above, so a cached 11-digit number makes the get-code button
        // usable straight away.
        mobileEdit.setText(cacheMobile);
        updateLoginButtonState();
    }

    private void initViews() {
        backImage = findViewById(R.id.imageView_back);
        mobileEdit = findViewById(R.id.editText_register_phone);
        verificationCodeEdit = findViewById(R.id.editText_input_verification_code);
        getCodeButton = findViewById(R.id.button_get_verification_code);
        loginButton = findViewById(R.id.button_verification_code);
        agreeCheckBox = findViewById(R.id.agree_checkbox);

        // Only these two buttons get this activity as their click listener here.
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The back arrow is hidden, so its branch in onClick is not reachable through this image
        // while it stays gone.
        backImage.setVisibility(View.GONE);
    }

    private boolean checkMobileValid(String phoneNum) {

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(getResources().getString(R.string.please_input_phone_num));
            return false;
        }

        // The number needs a leading 1, a second digit from 3 to 8 and nine more digits, 11 in
        // all. For example, 13812345678 passes, 12812345678 fails on the second digit, and
        // 1381234567 fails on length.
        String phoneRegex = "^((1[3-8]))\\d{9}$";
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(phoneNum);
        if (!matcher.matches()) {
            ToastUtils.show(getResources().getString(R.string.phone_num_format_error));
            return false;
        }
        return true;
    }

    private void showServerRouteDialog() {
        // Stored route, defaulting to the new server's description when none is saved; it decides
        // which of the two items shows as selected.
        String defaultRoute = PlatformPreference.INSTANCE.getServerRoute(ServerRoute.newServer.getDescribe());
        ArrayList<BeautiTextItem> itemList = new ArrayList<>();
        itemList.add(new BeautiTextItem(ServerRoute.newServer.getDescribe(),
                ServerRoute.newServer.getDescribe().equals(defaultRoute)));
        itemList.add(new BeautiTextItem(ServerRoute.oldServer.getDescribe(),
                ServerRoute.oldServer.getDescribe().equals(defaultRoute)));
        String prefTitle = getString(R.string.title_server_route);

        ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance(prefTitle, itemList, false);
        listPickerDialog.setSelectListener(new IndexedPredicate<BeautiTextItem>() {
            @Override
            public boolean test(int index, BeautiTextItem item) {
                String selected = item.name;
                // The picked item's name is saved as the route; the login and registration
                // fallback in loginWithCode read it later.
                PlatformPreference.INSTANCE.setServerRoute(selected);
                ToastUtils.show(getString(R.string.tip_set_data_changed, prefTitle));
                return true;
            }
        });
        listPickerDialog.showInActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_get_verification_code:
                String phoneNum = mobileEdit.getText().toString();
                if (checkMobileValid(phoneNum)) {
                    requestVerificationCode(phoneNum);
                }
                break;
            case R.id.button_verification_code:
                String strMobile = mobileEdit.getText().toString();
                verificationCode = verificationCodeEdit.getText().toString();
                // Only emptiness is checked here; the button's enabled state already requires at
                // least 6 characters and the agreement box.
                if (verificationCode.length() > 0) {
                    loginWithCode(strMobile, verificationCode);
                } else {
                    ToastUtils.show("请输入验证码");
                }
                break;
            case R.id.imageView_back:
                AccountLoginActivity.start(this);
                finish();
                break;
            case R.id.tv_waiter:
                StaffLoginActivity.start(this);
                finish();
                break;
            case R.id.show_server_dialog:
                showServerRouteDialog();
                break;
            case R.id.tv_user_protocol:
                UserProtocolActivity.startCustom(this, getString(R.string.title_privacy_protocol),
                        "file:///android_asset/privacy_policy.htm");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num_login);
        // finish() does not end onCreate, so the views and listeners below are still set up before
        // the activity closes.
        if (getIntent().getBooleanExtra("key_exist", false)) {
            finish();
        }
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from reaching the buttons of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations removes the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * An inner, non-static class, so its callbacks can change counting and getCodeButton on the
     * outer activity.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            counting = false;
            if (getCodeButton != null) {
                getCodeButton.setClickable(true);
                getCodeButton.setText("重新获取");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            if (getCodeButton != null) {
                getCodeButton.setClickable(false);
                // Integer division truncates, so 42500 ms left shows as 42s.
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }

    private void requestVerificationCode(String phoneNum) {
        VerificationParam verificationParam = new VerificationParam();

        // A random non-negative int, sent as decimal text, that also seeds the signature.
        String randNum = String.valueOf(Math.abs(new SecureRandom().nextInt()));
        // Signature input is the random number, a millisecond timestamp and the request path
        // joined as text, then hashed with MD5 below.
        String sourceData = randNum + System.currentTimeMillis() + "/v1/users/sms";

        verificationParam.mobile = phoneNum;
        verificationParam.rand = randNum;
        verificationParam.time = String.valueOf(System.currentTimeMillis());
        verificationParam.sign = MathUtils.md5(sourceData);

        addDisposable(IApi.getPlatformService().getVerificationCode(IApi.getSharedToken(), verificationParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button clickable.
                    countDownTimer.start();
                    ToastUtils.show("请查收短信！");
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneNumLoginActivity.class);
        context.startActivity(intent);
    }

    public static void startWithExistFlag(Context context, boolean exist) {
        Intent intent = new Intent(context, PhoneNumLoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task first; with exist true the new instance then
        // finishes itself in onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_exist", exist);
        context.startActivity(intent);
    }

    private void loginWithCode(String phoneNum, String verificationCode) {
        showBlankDialog();
        MobileLoginParam mobileParam = new MobileLoginParam();
        mobileParam.type = 0;
        mobileParam.username = phoneNum;
        mobileParam.verification_code = verificationCode;
        // t is in seconds; for example 1234567 ms becomes 1234.
        mobileParam.t = System.currentTimeMillis() / 1000;
        String auth = mobileParam.username + ApiConstants.getStaAuth(this) + mobileParam.t;
        auth = MathUtils.md5(auth);
        // auth is the MD5 of username, the app's auth constant and t, cut to its first 10 hex
        // characters.
        mobileParam.auth = auth.substring(0, 10);

        addDisposable(IApi.getPlatformService().login(mobileParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .flatMap(loginResponse -> {
                    // User info and token are saved before the activity-list request, which is
                    // sent with IApi.getSharedToken().
                    PlatformPreference.INSTANCE.saveUserInfo(0, phoneNum, loginResponse.getUid(), loginResponse.getToken(), loginResponse.getTokenETime(), loginResponse.getImpwd(), loginResponse.getImuser());
                    if (loginResponse.userData != null) {
                        UserSession.getInstance().saveUserInfo(loginResponse.userData);
                    }
                    return IApi.getPlatformService().getCActivityList(IApi.getSharedToken(), 1, PAGE_SIZE, 4, null)
                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                            .flatMap(originResponse -> {
                                List<ActivityBrief> aidList = (List<ActivityBrief>) originResponse.data;
                                // Only the first activity is checked: a non-target mode or a
                                // missing delivery mode turns into an error for the error branch.
                                // An empty or null list passes through and is handled on success.
                                if (aidList != null && !aidList.isEmpty()) {
                                    ActivityBrief activityBrief = aidList.get(0);
                                    if (!activityBrief.isTargetActivityMode()) {
                                        return Flowable.error(new IllegalException(getString(R.string.warn_unsupported_mode)));
                                    } else if (!activityBrief.isDeliveryMode()) {
                                        return Flowable.error(new IllegalException(getString(R.string.warn_no_delivery_mode)));
                                    }
                                }
                                return Flowable.just(originResponse);
                            });
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(response -> {
                    PlatformPreference.INSTANCE.setClerkType("shopkeeper");
                    dismissPauseDialog();
                    // Same list the flatMap checked, now on the subscriber side.
                    List<ActivityBrief> aidList = (List<ActivityBrief>) response.data;
                    if (aidList != null && !aidList.isEmpty()) {
                        ActivityBrief activityBrief = aidList.get(0);
                        // A frozen first activity goes to the frozen-account screen; otherwise the
                        // sub-shop is looked up, and member card and shop are stored only once a
                        // "main" shop is found.
                        if (ActivityBrief.AidVisualField.isFrozen(activityBrief.getAidVisual())) {
                            AccountFrozenActivity.start(this, activityBrief);
                            finish();
                        } else {
                            querySubShop(activityBrief.getAid(), info -> {
                                PlatformPreference.INSTANCE.setMemberCard(activityBrief);
                                PlatformPreference.INSTANCE.setSubShopInfo(info);
                                enterMainAndFinish();
                            });
                        }
                    } else {
                        // With no activity, accounts on the new server route are sent to merchant
                        // registration and others get a toast; this screen closes in both cases.
                        String route = PlatformPreference.INSTANCE.getServerRoute(ServerRoute.newServer.getDescribe());
                        if (ServerRoute.newServer.getDescribe().equals(route)) {
                            RegisterMerchantActivity.start(this);
                        } else {
                            ToastUtils.showResource(R.string.tip_no_merchant);
                        }
                        finish();
                    }
                }, throwable -> {
                    // Any failure in the chain, including the mode errors above, lands here and
                    // re-enables login for another attempt.
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();
                    loginButton.setEnabled(true);
                }));
    }

    private void querySubShop(String aid, Consumer<SubShopInfo> subShopInfoConsumer) {
        addDisposable(IApi.getPlatformService()
                .cMchQuery(IApi.getSharedToken(), aid, 1, PAGE_SIZE)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(subShopList -> {
                    SubShopInfo selectedMemberShop = null;
                    for (int i = 0; i < subShopList.size(); i++) {
                        SubShopInfo merchantInfo = subShopList.get(i);
                        // The first shop whose mch_auth is "main" wins; later ones are ignored.
                        if ("main".equals(merchantInfo.mch_auth)) {
                            selectedMemberShop = merchantInfo;
                            break;
                        }
                    }

                    // With no such shop the consumer is never called, so nothing is stored and the
                    // user stays on this screen with login enabled.
                    if (selectedMemberShop == null) {
                        ToastUtils.showResource(R.string.tip_no_auth_merchant);
                        loginButton.setEnabled(true);
                        return;
                    }
                    if (subShopInfoConsumer != null) {
                        subShopInfoConsumer.accept(selectedMemberShop);
                    }
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    loginButton.setEnabled(true);
                }));
    }
}
