/*
 * Lets the user change the double-check setting of the cached member card: an on/off switch plus a
 * check phone number. onCreate loads the card and sub-shop from PlatformPreference, builds the
 * views and fills them from the card. The confirm button stays enabled only while double check is
 * off or the trimmed phone passes RegexUtils.isMobilePhone. After a confirm dialog, the settings
 * go to modifyCActivity. On success the local card is updated, saved, refreshed and announced on
 * RxBus before the screen closes. On failure the button is re-enabled so the user can retry.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ModifyActivityParam;

import app.order.print.ApiRequestHelper;
import app.util.RegexUtils;
import app.util.ToastUtils;

public class LoginSettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    /**
     * Cached card read once in onCreate. The same instance is changed and written back to
     * PlatformPreference after a successful modify.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private View rootView;
    private TextView titleView;
    private TextView confirmButton;
    private SwitchButton doubleCheckSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);
        LocalIntent localIntent = new LocalIntent(getIntent());

        // Both cached values must be loaded before bindData, which reads memberCard to pre-fill
        // the switch and the phone field.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        initOptional();
        bindData();
    }

    public static void start(Activity from) {

        LocalIntent localIntent = new LocalIntent(from, LoginSettingActivity.class);
        from.startActivity(localIntent);
    }

    private void initViews() {
        rootView = findViewById(R.id.root_layout);

        titleView = findViewById(R.id.title);

        confirmButton = findViewById(R.id.confirm_tv);

        doubleCheckSwitch = findViewById(R.id.double_check_switch);
        phoneEdit = findViewById(R.id.card_phone_et);
    }

    /**
     * Recomputes the confirm button state from the switch and the phone text. With the switch on,
     * " 13800000000 " is trimmed and then checked by RegexUtils.isMobilePhone, so an empty or
     * partial number keeps the button disabled. With the switch off, the phone text is ignored.
     */
    private void updateConfirmButton() {
        if (doubleCheckSwitch.isChecked()) {
            String cardPhone = phoneEdit.getText().toString().trim();
            confirmButton.setEnabled(RegexUtils.isMobilePhone(cardPhone));
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Sets checkPhone only when double check is on. With the switch off the phone field stays at
     * whatever ModifyActivityParam starts with, even if the edit box still holds a number.
     */
    private ModifyActivityParam buildModifyParam() {
        boolean doubleCheck = doubleCheckSwitch.isChecked();
        String checkPhone = phoneEdit.getText().toString().trim();

        ModifyActivityParam param = new ModifyActivityParam();
        param.doubleCheck = doubleCheck;
        if (doubleCheck) {
            param.checkPhone = checkPhone;
        }

        return param;
    }

    private void bindData() {
        // The initial values are set before any listener is attached, so these two calls trigger
        // no updateConfirmButton callbacks.
        doubleCheckSwitch.setChecked(memberCard.isDoubleCheck());
        phoneEdit.setText(memberCard.getCheckPhone());

        doubleCheckSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> updateConfirmButton());
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        // Syncs the button once for the pre-filled values, because the listeners above only fire
        // on later changes.
        updateConfirmButton();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();

        } else if (id == R.id.confirm_tv) {
            // The request is sent only when the dialog reports a positive answer; a cancel leaves
            // everything unchanged.
            showConfirmDialog(getString(R.string.modify_cactivity_confirm_text), confirm -> {
                if (confirm) {
                    onSubmitModifyImpl(v);
                }
            });
        }
    }

    private void onSubmitModifyImpl(View clickView) {

        final ModifyActivityParam activityParam = buildModifyParam();
        showWaitDialogWithTitle(getString(R.string.modify_param_processing));
        // Disabling the clicked button blocks a second submit while the request is in flight.
        clickView.setEnabled(false);

        addDisposable(IApi.getPlatformService().modifyCActivity(IApi.getSharedToken(), memberCard.getAid(), activityParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    // The button is left disabled on success because the activity finishes below.
                    clickView.setEnabled(false);
                    dismissWaitDialog();

                    // 修改本地数据
                    memberCard.setDoubleCheck(activityParam.doubleCheck);
                    // The local card is updated before it is saved and posted, so the preference
                    // and RxBus listeners both see the new values.
                    String paramCheckPhone = activityParam.checkPhone;
                    // A null phone in the param leaves the card's stored check phone unchanged,
                    // and only the flag is switched.
                    if (paramCheckPhone != null) {
                        memberCard.setCheckPhone(paramCheckPhone);
                    }

                    ToastUtils.show(getString(R.string.modify_param_success));
                    ApiRequestHelper.refreshAidInfo2(memberCard.getAid(), subShopInfo.mch_id);
                    // 修改本地活动标识
                    PlatformPreference.INSTANCE.setMemberCard(memberCard);

                    // 通知状态改变了
                    RxBus.getInstance().post(EventId.MSG_ID_MEMBER_CARD_SETTING_SUCCESS, memberCard);
                    finish();
                }, error -> {
                    // Re-enabling lets the user retry; the local card is not touched on failure.
                    clickView.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.showErrorWithTag(LoginSettingActivity.this, getString(R.string.modify_param_fail), error);
                })
        );
    }

    private void initOptional() {
    }
}
