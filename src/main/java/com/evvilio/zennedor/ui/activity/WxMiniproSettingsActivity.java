/*
 * A form where the user enters an appid and appkey and saves them with csetAppidkey under the
 * shared token. A text watcher on both inputs enables submit only when both are non-empty. On
 * success it shows a toast and closes; on failure it shows the error and stays open with the
 * button enabled again.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.SetAppidKeyParam;

import app.util.ToastUtils;

/**
 * wx_miniproSettings Activity
 */
public class WxMiniproSettingsActivity extends BaseActivity implements View.OnClickListener {
    TextView submitButton;
    EditText appidInput;
    EditText appkeyInput;
    private View loadingView;
    private TextView noticeView;
    private ActivityBrief memberCard;

    /**
     * Sends the raw input text; nothing is trimmed or validated beyond the non-empty check.
     */
    private SetAppidKeyParam buildAppidKeyParam() {
        String appid = appidInput.getText().toString();
        String appkey = appkeyInput.getText().toString();

        SetAppidKeyParam param = new SetAppidKeyParam();
        param.appid = appid;
        param.appkey = appkey;
        return param;
    }

    private boolean isInputComplete() {
        if (TextUtils.isEmpty(appidInput.getText())) {
            return false;
        }
        // Both fields must be non-empty for submit to be enabled.
        return !TextUtils.isEmpty(appkeyInput.getText());
    }

    private void refreshSubmitButton() {
        if (isInputComplete()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_submit:
                submitAppidKey(v);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        setContentView(R.layout.act_wx_minipro_settings);
        loadingView = findViewById(R.id.ll_loading);
        noticeView = findViewById(R.id.tv_update_app);
        submitButton = findViewById(R.id.btn_submit);
        appidInput = findViewById(R.id.et_appid);
        appkeyInput = findViewById(R.id.et_appkey);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        };
        appidInput.addTextChangedListener(textWatcher);
        appkeyInput.addTextChangedListener(textWatcher);
    }

    /**
     * The screen reads its card from PlatformPreference in onCreate, not from the intent.
     */
    public static void start(Context context, ActivityBrief cMemberCard) {
        Intent starter = new Intent(context, WxMiniproSettingsActivity.class);
        context.startActivity(starter);
    }

    private void submitAppidKey(View view) {
        final SetAppidKeyParam param = buildAppidKeyParam();
        showWaitDialogWithTitle(getString(R.string.is_submitting));
        // Disabled until either callback re-enables it, blocking a double submit.
        view.setEnabled(false);

        addDisposable(IApi.getPlatformService().csetAppidkey(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(n -> {
                    view.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.show(getString(R.string.save_success));
                    // Only a successful save closes the screen.
                    finish();
                }, t -> {
                    view.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.showErrorWithTag(WxMiniproSettingsActivity.this, getString(R.string.card_update_error), t);
                })
        );
    }
}
