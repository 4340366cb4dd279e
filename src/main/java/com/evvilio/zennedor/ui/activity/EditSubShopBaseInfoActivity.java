/*
 * Lets the user edit a shop's mch_sn, mch_name, manager_name and mch_manager and send them to the
 * platform as an update. onCreate reads the current SubShopInfo from PlatformPreference, attaches
 * one shared text watcher to all four inputs and then pre-fills them, so the submit button is
 * enabled only while every field holds text. Tapping submit runs updateShop, which builds an
 * MchCreateParam from the inputs and calls cMchUpdate for the stored shop's mch_id. On success it
 * posts an edit event on RxBus with the stored shop and closes the screen.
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

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * 编辑商户基本信息
 */
public class EditSubShopBaseInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private EditText mchSnInput;
    private EditText mchNameInput;
    private EditText managerNameInput;
    private EditText mchManagerInput;

    private ActivityBrief memberCard;
    /**
     * Shop being edited, read from PlatformPreference in onCreate; when it is null nothing is
     * pre-filled and submit does nothing.
     */
    private SubShopInfo subShopInfo;

    /**
     * TextUtils.isEmpty treats null and "" alike, so a blank field fails the check, while a field
     * holding only spaces passes.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(mchSnInput.getText())) return false;
        if (TextUtils.isEmpty(mchNameInput.getText())) return false;
        if (TextUtils.isEmpty(managerNameInput.getText())) return false;
        if (TextUtils.isEmpty(mchManagerInput.getText())) return false;
        return true;
    }

    /**
     * Called from the text watcher after every edit, so the button is re-evaluated on each
     * keystroke rather than only at submit time.
     */
    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids other than back and submit are ignored.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit_button:
                // Without a loaded shop there is no mch_id to address, so the tap is dropped.
                if (subShopInfo != null) {
                    updateShop(v, subShopInfo);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_edit_sub_shop_base_info);

        submitButton = findViewById(R.id.submit_button);
        mchSnInput = findViewById(R.id.mch_sn_input);
        mchNameInput = findViewById(R.id.mch_name_input);
        managerNameInput = findViewById(R.id.manager_name_input);
        mchManagerInput = findViewById(R.id.mch_manager_input);

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        // The watcher is attached before the pre-fill below: each setText fires afterTextChanged,
        // so the last call leaves the button enabled exactly when all four stored values are
        // non-empty.
        mchSnInput.addTextChangedListener(watcher);
        mchNameInput.addTextChangedListener(watcher);
        managerNameInput.addTextChangedListener(watcher);
        mchManagerInput.addTextChangedListener(watcher);

        if (subShopInfo != null) {
            mchSnInput.setText(subShopInfo.mch_sn);
            mchNameInput.setText(subShopInfo.mch_name);
            managerNameInput.setText(subShopInfo.manager_name);
            mchManagerInput.setText(subShopInfo.mch_manager);
        }
    }

    /**
     * Passes no extras because the screen takes its shop from PlatformPreference, so the caller
     * must store the shop there before starting it.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditSubShopBaseInfoActivity.class));
    }

    /**
     * Copies the four inputs verbatim into a fresh MchCreateParam; its other fields are left
     * untouched.
     */
    private MchCreateParam buildParam() {
        String mchSn = mchSnInput.getText().toString();
        String mchName = mchNameInput.getText().toString();
        String managerName = managerNameInput.getText().toString();
        String mchManager = mchManagerInput.getText().toString();

        MchCreateParam param = new MchCreateParam();
        param.mch_sn = mchSn;
        param.mch_name = mchName;
        param.manager_name = managerName;
        param.mch_manager = mchManager;

        return param;
    }


    /**
     * Disables the tapped button and shows a wait dialog while the request runs, so a second tap
     * cannot send a duplicate update; both callbacks re-enable the button and dismiss the dialog.
     */
    private void updateShop(final View button, final SubShopInfo subShopInfo) {
        MchCreateParam param = buildParam();
        showWaitDialogWithTitle(getString(R.string.string_progress_mch_update));
        button.setEnabled(false);
        // The subscription is handed to addDisposable, the base activity's holder for this
        // screen's requests.
        addDisposable(
            IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(
                new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.hint_shop_update_success));
                        // Posts the shop object as loaded in onCreate; its fields are not updated
                        // from the inputs here, so listeners receive the pre-edit values together
                        // with the shop id.
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_SUB_SHOP_SUCCESS, subShopInfo);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        // The screen stays open with the button enabled, so the user can correct
                        // the fields and retry.
                        ToastUtils.showErrorWithTag(EditSubShopBaseInfoActivity.this,
                            getString(R.string.hint_mch_update_fail), throwable);
                    }
                }));

    }

    /**
     * Follows the same pattern as updateShop but calls cMchDelete with only the mch_id, and on
     * success posts the delete event instead of the edit event.
     */
    private void deleteShop(final View button,final SubShopInfo subShopInfo) {
        showWaitDialogWithTitle(getString(R.string.hint_delete_shop_ing));
        button.setEnabled(false);
        addDisposable(
            IApi.getPlatformService().cMchDelete(IApi.getSharedToken(), subShopInfo.mch_id)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(
                new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.hint_delete_shop_success));
                        RxBus.getInstance().post(EventId.MSG_ID_DEL_SUB_SHOP_SUCCESS, subShopInfo);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.showErrorWithTag(EditSubShopBaseInfoActivity.this,
                            getString(R.string.hint_delete_shop_fail), throwable);
                    }
                }));
    }
}
