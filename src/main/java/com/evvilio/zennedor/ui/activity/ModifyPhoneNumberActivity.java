/*
 * Lets the user replace their registered phone number by entering the old number (prefilled from
 * stored preferences), a new number and an SMS code. Text watchers on all three fields recompute
 * whether the submit button is enabled. The get-code button checks the new number, sends a signed
 * SMS request and, only on success, starts a countdown that blocks resending. Submitting sends a
 * login-style request with a fixed type and a truncated MD5 auth, then stores the new number and
 * closes the screen. The single countdown timer is created in initViews and cancelled in onDestroy
 * so no ticks reach the buttons after teardown.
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

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.param.MobileLoginParam;
import com.evvilio.network.param.VerificationParam;

import app.util.MathUtils;
import app.util.ToastUtils;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final int COUNTDOWN_SECONDS = 30;
    private EditText  phoneEdit; // 新手机号
    private EditText codeEdit; // 验证码
    private EditText oldPhoneEdit; // 旧手机号
    private Button getCodeButton; // 获取验证码
    private Button submitButton; // 确定按钮
    /**
     * Set true by every tick and false by onFinish; the new-number watcher reads it to decide
     * whether a running countdown must be stopped.
     */
    private boolean isCountingDown = false;
    /**
     * Shared by the get-code flow, the new-number watcher and onDestroy; calling start() again
     * restarts the same instance from its full span.
     */
    private ResendCountDownTimer resendTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_number);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    private void initViews() {
        phoneEdit =findViewById(R.id.et_phone_number);
        codeEdit = findViewById(R.id.et_verify_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        oldPhoneEdit = findViewById(R.id.et_old_phone_number); // 初始化旧手机号
        submitButton = findViewById(R.id.btn_submit); // 初始化确定按钮
         // 60000 ms span with a 1000 ms tick, so the button label counts down from about 59s to 0s
         // before onFinish relabels it.
         resendTimer = new ResendCountDownTimer(60000, 1000);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing the 11th character moves the cursor to the code field; longer input keeps
                // moving focus there on every edit.
                if (s.length() >= 11) {
                    codeEdit.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters makes the get-code button clickable with its default
                // label; if a countdown is still running, its next tick makes the button
                // unclickable again.
                if (s.length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                    updateSubmitState();
                } else {
                    // Any other length while counting down, such as deleting one digit, stops the
                    // countdown so a corrected number can request a fresh code.
                    if (isCountingDown) {
                        // onFinish is called by hand to reset isCountingDown and relabel the
                        // button; cancel() then stops the remaining ticks.
                        resendTimer.onFinish();
                        resendTimer.cancel();
                    }
                    updateSubmitState();
                }
            }
        });

        // 添加验证码输入监听
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
        });

        // 添加旧手机号输入监听
        oldPhoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
        });

        // 设置旧手机号（从本地存储获取）
        oldPhoneEdit.setText(PlatformPreference.INSTANCE.getUserMobile());
        
        // Both buttons are routed to onClick through the base class helper rather than plain
        // setOnClickListener.
        setDebouncedClickById(R.id.btn_get_code, this);
        setDebouncedClickById(R.id.btn_submit, this);
        
        // 初始状态：确定按钮灰色disabled
        updateSubmitState();
    }

    /**
     * Inner class so its callbacks can reach the activity's button and flag. Each tick shows the
     * remaining whole seconds, e.g. 45900 ms left gives "45s".
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCountingDown = false;
            if (getCodeButton != null) {
                getCodeButton.setClickable(true);
                getCodeButton.setText("重新获取");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCountingDown = true;
            if (getCodeButton != null) {
                getCodeButton.setClickable(false);
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }
        }
    }

    /**
     * Lengths are only lower bounds: new and old numbers need at least 11 characters and the code
     * at least 6. For example, two 11-digit numbers with a 5-character code leave submit disabled
     * until a sixth character is typed.
     */
    private void updateSubmitState() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String oldPhone = oldPhoneEdit.getText().toString();
        
        boolean isPhoneValid = !TextUtils.isEmpty(phone) && phone.length() >= 11;
        boolean isCodeValid = !TextUtils.isEmpty(code) && code.length() >= 6;
        boolean isOldPhoneValid = !TextUtils.isEmpty(oldPhone) && oldPhone.length() >= 11;
        
        submitButton.setEnabled(isPhoneValid && isCodeValid && isOldPhoneValid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                requestVerificationCode();
                break;
            case R.id.btn_submit:
                // Field values are read at tap time, and the tapped view is passed on so the
                // request can disable it while in flight.
                submitPhoneChange(phoneEdit.getText().toString(), codeEdit.getText().toString(), oldPhoneEdit.getText().toString(), v);
                break;
            case R.id.header_back_btn:
                finish();
                break;
        }
    }

    private void requestVerificationCode() {
        String sPhone = phoneEdit.getText().toString();
        // An empty field shows the "phone is null" toast and sends nothing.
        if (sPhone.length() == 0) {
            ToastUtils.show(getResources().getString(R.string.phone_is_null));
            return;
        }
        // Exactly 11 digits: a leading 1, a second digit from 3 to 8, then nine more digits; a
        // number starting with 12 is rejected.
        Pattern p = Pattern.compile("^((1[3-8]))\\d{9}$"); // 验证手机号
        Matcher m = p.matcher(sPhone);
        if (!m.matches()) {
            ToastUtils.show(getResources().getString(R.string.phone_template_error));
            return;
        }
        VerificationParam param = new VerificationParam();
        // The decimal form of Math.abs(nextInt()); for Integer.MIN_VALUE, abs keeps the value
        // negative, so rand then carries a minus sign.
        String rand = String.valueOf(Math.abs(new SecureRandom().nextInt()));
        long currentTime = System.currentTimeMillis();
        // The MD5 input is rand, the millisecond time and the request path joined as text; the
        // same rand and time strings are sent next to the sign.
        String srcSign = rand + currentTime + "/v1/users/sms";
        param.mobile = sPhone;
        param.rand = rand;
        param.time = String.valueOf(currentTime);
        param.sign = MathUtils.md5(srcSign);
        addDisposable(
                IApi.getPlatformService().getVerificationCode(IApi.getSharedToken(), param)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            // The countdown starts only after the server has accepted the request;
                            // on failure the button stays usable and the error is shown.
                            resendTimer.start();
                            ToastUtils.show("请查收短信！");
                        }, throwable -> {
                            ToastUtils.showError(ModifyPhoneNumberActivity.this, throwable);
                        })
        );
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPhoneNumberActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows a blocking dialog and disables the tapped button for the request's lifetime,
     * re-enabling it on both outcomes; on success it stores the new number and finishes.
     */
    private void submitPhoneChange(String phone, String code, String oldPhone, View v) {
        showBlankDialog();
        
        // 构造MobileLoginParam参数
        MobileLoginParam param = new MobileLoginParam();
        param.type = 4; // 业务类型固定为4
        param.username = phone; // 新手机号
        param.verification_code = code; // 验证码
        param.old_username = oldPhone; // 旧手机号
        param.t = System.currentTimeMillis() / 1000; // 当前时间戳（秒）
        // First 10 hex characters of MD5 over the new number, a value from ApiConstants and the
        // seconds timestamp; the old number is not part of it.
        param.auth = MathUtils.md5(param.username + ApiConstants.getStaAuth(this) + param.t).substring(0, 10);
        
        v.setEnabled(false);
        
        // 发起修改手机号请求
        addDisposable(
                IApi.getPlatformService().login(param)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(loginResponse -> {
                            ToastUtils.show(getString(R.string.change_successful));
                            // The new number is stored before finish() so that later reads of the
                            // stored mobile return it.
                            PlatformPreference.INSTANCE.setUserMobile(phone);
                            dismissPauseDialog();
                            v.setEnabled(true);
                            finish();
                        }, throwable -> {
                            ToastUtils.showError(ModifyPhoneNumberActivity.this, throwable);
                            dismissPauseDialog();
                            v.setEnabled(true);
                        })
        );
    }
}
