/*
 * Builds a five-field form in code. The save button starts disabled, and a watcher on the name
 * field enables it only while the trimmed name is non-empty. save wraps one CardUserParam from
 * buildParam in a CardTransferParam under the current aid and sends it. The reply is a list of
 * ConsumptionDetail records; the first gets its initials filled before it is inserted through
 * DaoHelper, an empty-payload event is posted and the screen closes. On an empty reply or an error
 * a toast is shown, the screen stays open and the button is re-enabled.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 添加供应商: creates one supplier card (mch_mode SUPPLIER) with name, phone, number, address and
 * note, stores the returned record locally and tells the supplier list to reload.
 */
public class AddSupplierActivity extends BaseActivity {

    /**
     * Both are read from PlatformPreference in onCreate. memberCard supplies the aid of the
     * request and subShopInfo the mch_id of the card.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText numberEdit;
    private EditText addressEdit;
    private EditText noteEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddSupplierActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setTitle("添加供应商");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = addInput(layout, "供应商名称");
        phoneEdit = addInput(layout, "电话");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEdit = addInput(layout, "编号");
        addressEdit = addInput(layout, "地址");
        noteEdit = addInput(layout, "备注");
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::save);
        layout.addView(saveButton);
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        setContentView(layout);
    }

    /**
     * Appends a hinted EditText to the layout, so the fields appear in the order onCreate creates
     * them.
     */
    private EditText addInput(LinearLayout layout, String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        layout.addView(edit);
        return edit;
    }

    /**
     * Only the name is trimmed; phone, note, address and number are sent as typed. The address
     * goes into remark and the number into mchSn. Money, reward and discount start at zero, and
     * the card is issued by the current user with effective status.
     */
    private CardUserParam buildParam() {
        CardUserParam param = new CardUserParam(nameEdit.getText().toString().trim(),
                phoneEdit.getText().toString(), noteEdit.getText().toString(), null);
        param.remark = addressEdit.getText().toString();
        param.mchSn = numberEdit.getText().toString();
        param.money = 0.0;
        param.reward = 0.0f;
        param.p_discount = 0.0;
        param.card_issuer = PlatformPreference.INSTANCE.getUserId();
        param.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        param.mchId = subShopInfo.mch_id;
        param.mch_mode = CardUserParam.CardMchMode.SUPPLIER.getValue();
        param.card_level = CardUserParam.CardLevel.FIT.getValue();
        return param;
    }

    /**
     * The data list holds this single card.
     */
    private void save(View view) {
        CardTransferParam param = new CardTransferParam();
        param.aid = memberCard.getAid();
        param.data = new ArrayList<>();
        param.data.add(buildParam());

        view.setEnabled(false);
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cDataTransfer(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(details -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    // An empty reply is reported as a failure, and the screen stays open.
                    if (details.isEmpty()) {
                        ToastUtils.show("添加失败");
                        return;
                    }
                    ConsumptionDetail detail = details.get(0);
                    // Initials of the returned username and remark are filled in before the record
                    // is stored locally.
                    detail.userNameFirstLetter = StringUtils.getInitials(detail.username);
                    detail.remarkFirstLetter = StringUtils.getInitials(detail.remark);
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_SUPPLIER_SUCCESS);
                    ToastUtils.show("添加成功");
                    finish();
                }, e -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    ToastUtils.showErrorWithTag(this, "添加失败", e);
                }));
    }
}
