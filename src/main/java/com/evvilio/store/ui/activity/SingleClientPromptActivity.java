/*
 * Edits the prompt text of one client card, which is kept in the card's address3 field. The card
 * arrives through start under "key_card" and fills the editor, which shows a live character count
 * and supports clearing and pasting from the clipboard. After confirmation, saving sends the
 * username, address1 and the new text to the card update. On success it updates the local copy,
 * stores it, posts a change event on RxBus and closes.
 */
package com.evvilio.store.ui.activity;

import app.text.StringUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;

import app.util.ToastUtils;

/**
 * 商家版-单个客户-编辑提示
 */

public class SingleClientPromptActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private EditText addressEditText;
    private TextView saveButton, countText;
    private ConsumptionDetail cardDetail;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_account_up_btn:
                String confirmMessage = getString(R.string.hint_confirm_to_clear);
                showConfirmDialog(confirmMessage, result -> {
                    if (result) {
                        clearAddress();
                    }
                });
                break;
            case R.id.replace_place_number_btn:
                // Paste replaces the current selection, or inserts at the cursor when nothing is
                // selected. Math.max clamps a negative selection index to 0, and min/max put the
                // two ends in order, since the selection start can come after its end.
                ClipboardManager cmb = (ClipboardManager) self().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = cmb.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    CharSequence charSequence = data.getItemAt(0).getText();
                    String text = charSequence == null ? null : charSequence.toString();
                    // A clip with no text, or with empty text, changes nothing.
                    if (!TextUtils.isEmpty(text)) {
                        int selectionStart = Math.max(addressEditText.getSelectionStart(), 0);
                        int selectionEnd = Math.max(addressEditText.getSelectionEnd(), 0);
                        int min = Math.min(selectionStart, selectionEnd);
                        int max = Math.max(selectionStart, selectionEnd);
                        addressEditText.getText().replace(min, max, text, 0, text.length());
                    }
                }
                break;
            case R.id.save_prompt_btn:
                confirmMessage = getString(R.string.hint_confirm_save_prompt);
                showConfirmDialog(confirmMessage, result -> {
                    if (result) {
                        submitAddress(v);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardDetail = (ConsumptionDetail) new LocalIntent(getIntent()).getLocal("key_card");
        if (cardDetail == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.activity_single_client_prompt);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        initData();
        refreshSaveState();
    }

    public static void start(Context context, ConsumptionDetail detail) {
        LocalIntent intent = new LocalIntent(context, SingleClientPromptActivity.class);
        intent.putLocal("key_card", detail);
        context.startActivity(intent);
    }

    private void enableSave() {
        saveButton.setEnabled(true);
    }

    private void clearAddress() {
        addressEditText.setText(null);
    }

    /**
     * The save button is always enabled; this call and every text change only re-enable it.
     */
    private void refreshSaveState() {
        enableSave();
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(cardDetail.getUsername());
        saveButton = findViewById(R.id.save_prompt_btn);
        countText = findViewById(R.id.tv_prompt_count);
        countText.setText(R.string.hint_max_address_len);
        addressEditText = findViewById(R.id.prompt_edit);
        addressEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the editor's current length and replaces the initial
                // max-length hint after the first change.
                countText.setText(getString(R.string.prompt_input_len_indicator, String.valueOf(s.toString().length())));
                enableSave();
            }
        });
        String address3 = cardDetail.getAddress3();
        addressEditText.setText(address3);
    }

    private void initData() {
    }

    private void submitAddress(final View v) {
        v.setEnabled(false);
        String address1 = cardDetail.getAddress1();
        address1 = StringUtils.emptyToNull(address1);
        // An empty or missing address1 is sent as "system". An empty editor sends address3 as
        // null.
        final CardUserParam param = new CardUserParam(cardDetail.getUsername(), null, null, null);
        param.address1 = address1 == null ? "system" : address1;
        param.address3 = StringUtils.emptyToNull(addressEditText.getText().toString());

        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), cardDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.modify_prompt_success);
                    // The local card is changed only after the server accepts the update, and is
                    // then written to the database.
                    cardDetail.address3 = param.address3;
                    DaoHelper.getInstance().insertConsumptionDetail(cardDetail);
                    // 通知到介面
                    RxBus.getInstance().post(EventId.MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED, cardDetail);
                    finish();
                }, throwable -> {
                    // On failure nothing local changes, and the button is re-enabled so the save
                    // can be retried.
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.modify_prompt_failed);
                }));
    }
}
