/*
 * Form screen that adds or edits one profit-sharing party of the current sub-shop and sends it
 * through the platform merchant update call. onCreate reads the sub-shop from PlatformPreference
 * and an optional party from the intent. With a party, the fields are prefilled and saving sends
 * an update keyed by its mid; without one, saving sends an add. One shared text watcher enables
 * the save button only while merchant name, type, account and rate are all non-empty. submitParty
 * wraps the party built by buildParty in a one-element settings list. On success it posts an RxBus
 * event and either resets the form (add) or finishes (update or delete).
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.ProfitSharingParty;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.common.model.enums.YesNo;
import com.evvilio.network.param.MchCreateParam;

import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.util.ArrayList;

public class ProfitSharingPartyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key written by start and read in onCreate; when the extra is absent,
     * getParcelableExtra gives null and the screen runs in add mode.
     */
    public static final String PROFIT_SHARING_PARTY_KEY = "key_profit_sharing_party";
    private ActivityBrief memberCard;
    /**
     * Party being edited, or null in add mode; its mid becomes the update target on save.
     */
    private ProfitSharingParty editingParty;
    /**
     * Sub-shop whose mch_id addresses the update request, so it must be non-null before save is
     * pressed.
     */
    private SubShopInfo subShopInfo;

    private TextView submitButton;
    private EditText merchantNameInput;
    private EditText accountInput;
    private EditText rateInput;
    private EditText uidInput;
    private EditText mchIdInput;
    private TextView typeText;
    private TextView rewardReceiversText;
    private EditText descriptionInput;
    private TextView descriptionCounter;

    /**
     * Clears the form after a successful add so another party can be entered. The reward field
     * returns to the NO description to match the add-mode default. Clearing the watched fields
     * fires their watchers, which disables the save button again.
     */
    private void resetForm() {
        merchantNameInput.setText(null);
        typeText.setText(null);
        accountInput.setText(null);
        rateInput.setText(null);
        uidInput.setText(null);
        mchIdInput.setText(null);
        rewardReceiversText.setText(YesNo.NO.getDescribe());
        descriptionInput.setText(null);
    }

    /**
     * Only merchant name, type, account and rate are required; uid, mch id, reward flag and
     * description may be empty. Rate is checked only for emptiness here, not parsed.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(merchantNameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(typeText.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(accountInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(rateInput.getText())) {
            return false;
        }
        return true;
    }

    private void refreshSubmitState() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on add_iv closes the screen without saving.
        switch (v.getId()) {
            case R.id.add_iv:
                finish();
                break;
            case R.id.save_tv:
                // Edit mode updates the existing party by its mid; add mode sends a null mid.
                if (editingParty != null) {
                    submitParty(subShopInfo, editingParty.mid, ClerkItem.OP_TYPE_UPDATE);
                } else {
                    submitParty(subShopInfo, null, ClerkItem.OP_TYPE_ADD);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        editingParty = getIntent().getParcelableExtra(PROFIT_SHARING_PARTY_KEY);

        setContentView(R.layout.activity_profit_sharing_party);
        submitButton = findViewById(R.id.save_tv);
        merchantNameInput = findViewById(R.id.merchant_name_edit);
        typeText = findViewById(R.id.type_tv);
        accountInput = findViewById(R.id.account_edit);
        rateInput = findViewById(R.id.rate_edit);
        uidInput = findViewById(R.id.uid_edit);
        mchIdInput = findViewById(R.id.mch_id_edit);
        rewardReceiversText = findViewById(R.id.reward_receivers_tv);
        // The rate field goes through DecimalInputFilter, so typed text is constrained before the
        // watcher or buildParty sees it.
        InputFilter[] filters = {new DecimalInputFilter(0.3d, true)};
        rateInput.setFilters(filters);

        // One watcher instance is shared by the four required fields, and any change re-runs the
        // validity check.
        SimpleTextWatcher valueChanged = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        };
        merchantNameInput.addTextChangedListener(valueChanged);
        // typeText is a TextView but still fires the watcher when set in code, so prefill and
        // resetForm update the button state too.
        typeText.addTextChangedListener(valueChanged);
        accountInput.addTextChangedListener(valueChanged);
        rateInput.addTextChangedListener(valueChanged);

        descriptionCounter = findViewById(R.id.remark_tv);
        // The counter starts from a default string and is replaced by the formatted length on the
        // first description change; prefill in edit mode triggers that change.
        descriptionCounter.setText(R.string.product_description_length_default);
        descriptionInput = findViewById(R.id.product_remark_edit);
        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length counts UTF-16 chars of the whole text; for example, a 12-character remark
                // shows 12.
                descriptionCounter.setText(getString(R.string.product_description_length,
                        String.valueOf(s.toString().length())));
            }
        });

        // refresh UI
        if (editingParty == null) {
            // Add mode starts the reward field at NO, which buildParty reads back as false.
            rewardReceiversText.setText(YesNo.NO.getDescribe());
        } else {
            merchantNameInput.setText(editingParty.merchant_name);
            // Type is shown as its description text, and buildParty converts it back with
            // ProfitSharingType.getValue, so the displayed text and the parsed value must stay
            // matched.
            typeText.setText(ProfitSharingParty.ProfitSharingType.getDescribe(editingParty.type));
            accountInput.setText(editingParty.account);
            rateInput.setText(String.valueOf(editingParty.rate));
            uidInput.setText(editingParty.uid);
            mchIdInput.setText(editingParty.mch_id);
            rewardReceiversText.setText(YesNo.getDescribe(editingParty.reward_receivers));
            descriptionInput.setText(editingParty.description);
        }

        // Sets the initial button state. In add mode no watched field is written, so no watcher
        // has run yet.
        refreshSubmitState();
    }

    /**
     * Pass null to open the screen in add mode, or a party to open it in edit mode.
     */
    public static void start(Context context, ProfitSharingParty profitSharingParty) {
        Intent starter = new Intent(context, ProfitSharingPartyActivity.class);
        starter.putExtra(PROFIT_SHARING_PARTY_KEY, profitSharingParty);
        context.startActivity(starter);
    }

    /**
     * For MainKind.OP_TYPE_DEL, only mid and op_type are set and the form is not read. Otherwise
     * every field is read, and an empty uid or mch id is left unset rather than sent as an empty
     * string.
     */
    private ProfitSharingParty buildParty(Long mid, int op_type) {
        ProfitSharingParty party = new ProfitSharingParty();
        if (op_type == MainKind.OP_TYPE_DEL) {
            party.mid = mid;
            party.op_type = op_type;
        } else {
            String merchantName = merchantNameInput.getText().toString();
            String mchId = mchIdInput.getText().toString();
            String type = typeText.getText().toString();
            String account = accountInput.getText().toString();
            String uid = uidInput.getText().toString();
            String rate = rateInput.getText().toString();
            String rewardReceivers = rewardReceiversText.getText().toString();
            String description = descriptionInput.getText().toString();

            party.merchant_name = merchantName;
            party.type = ProfitSharingParty.ProfitSharingType.getValue(type);
            party.account = account;
            party.rate = ParseUtil.parseDoubleOrZero(rate);
            if (!TextUtils.isEmpty(uid)) {
                party.uid = uid;
            }
            if (!TextUtils.isEmpty(mchId)) {
                party.mch_id = mchId;
            }
            // True only when the displayed text maps to YES; any other text, including NO, gives
            // false.
            party.reward_receivers = YesNo.getEnum(rewardReceivers) == YesNo.YES;
            party.description = description;
            party.mid = mid;
            party.op_type = op_type;
        }
        return party;
    }

    /**
     * op_type chooses both the request meaning and which success and failure handling runs below.
     */
    private void submitParty(SubShopInfo info, Long mid, final int op_type) {
        MchCreateParam createParam = new MchCreateParam();
        ProfitSharingParty profitSharingParty = buildParty(mid, op_type);
        createParam.wx_profitsharing_setting = new ArrayList<>();
        createParam.wx_profitsharing_setting.add(profitSharingParty);

        // The dialog is shown before subscribing and dismissed as the first step of both the
        // success and the error callback.
        showBlankDialog();
        addDisposable(
                IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), info.mch_id, createParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            dismissPauseDialog();
                            // Add keeps the screen open and clears it; update and delete close it.
                            // An op_type matching none of the three ProfitSharingParty constants
                            // only dismisses the dialog.
                            if (op_type == ProfitSharingParty.OP_TYPE_ADD) {
                                ToastUtils.showResource(R.string.created_successfully);
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_PROFITSHARING_PARTY_SUCCESS);
                                resetForm();
                            } else if (op_type == ProfitSharingParty.OP_TYPE_UPDATE) {
                                // Update posts its event but shows no toast, unlike add and
                                // delete.
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_PROFITSHARING_PARTY_SUCCESS);
                                finish();
                            } else if (op_type == ProfitSharingParty.OP_TYPE_DEL) {
                                ToastUtils.showResource(R.string.profit_sharing_party_deleted);
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_PROFITSHARING_PARTY_SUCCESS);
                                finish();
                            }
                        }, throwable -> {
                            dismissPauseDialog();
                            // The failure message is chosen by the same op_type checks as the
                            // success branch.
                            if (op_type == ProfitSharingParty.OP_TYPE_ADD) {
                                ToastUtils.showErrorWithTag(this, getString(R.string.create_failed), throwable);
                            } else if (op_type == ProfitSharingParty.OP_TYPE_UPDATE) {
                                ToastUtils.showErrorWithTag(this, getString(R.string.edit_failed), throwable);
                            } else if (op_type == ProfitSharingParty.OP_TYPE_DEL) {
                                ToastUtils.showErrorWithTag(this, getString(R.string.delete_failed), throwable);
                            }
                        }));
    }
}
