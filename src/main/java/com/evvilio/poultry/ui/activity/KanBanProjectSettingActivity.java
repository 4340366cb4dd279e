/*
 * Provides a form that either edits an existing kanban project card or creates a new one. The
 * choice depends on whether a ConsumptionDetail arrived in the LocalIntent. In edit mode the
 * username is locked, the fields are filled from the detail, and submit sends cardRename. With no
 * detail, submit sends cDataTransfer to create the card. Three checkboxes act as a single choice
 * of statistics mode, and ByGoods is the default. Submit is enabled only while the username is not
 * empty. Both success paths store the resulting detail, post an RxBus event and finish the screen.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.KanBanStaMode;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.R;

import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 看板项目的设置界面
 */
public class KanBanProjectSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView submitButton;
    private MaxLengthEditText usernameInput;
    private MaxLengthEditText mchSnInput;
    private OnlyCheckedCheckbox customerModeCheckbox;
    private OnlyCheckedCheckbox goodsModeCheckbox;
    private OnlyCheckedCheckbox routeModeCheckbox;
    private EditText remarkInput;
    private TextView remarkCounter;

    /**
     * A null value means the screen creates a card, and a non-null value means it edits that card.
     */
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Wraps one CardUserParam in a CardTransferParam for the member card's aid. If the response
     * list is not empty, its first element gets initials for the username and remark, is stored,
     * is announced on RxBus, and the screen closes. An empty list and an error both show
     * v1693_card_activation_success_2 and leave the screen open.
     */
    private void transferCard() {
        showBlankDialog();
        CardTransferParam param = new CardTransferParam();
        CardUserParam cardUserParam = buildTransferParam();
        param.aid = memberCard.getAid();
        param.data = new ArrayList<>();
        param.data.add(cardUserParam);
        addDisposable(IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) consumptionDetails -> {
                    dismissPauseDialog();
                    if (consumptionDetails.isEmpty()) {
                        ToastUtils.showResource(R.string.v1693_card_activation_success_2);
                    } else {
                        ConsumptionDetail cardInfo = (ConsumptionDetail) consumptionDetails.get(0);
                        cardInfo.userNameFirstLetter = StringUtils.getInitials(cardInfo.username);
                        cardInfo.remarkFirstLetter = StringUtils.getInitials(cardInfo.remark);
                        DaoHelper.getInstance().insertConsumptionDetail(cardInfo);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_KAN_BAN_PROJECT_SETTING_SUCCESS);
                        finish();
                    }
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.v1693_card_activation_success_2);
                }));
    }

    /**
     * The mode comes from the first checked box, tested in the order customer, goods, route. If
     * none is checked, mchAuth stays null. The username is sent only while its input is enabled,
     * and populateFields disables it in edit mode, so renames normally leave it out.
     */
    private CardUserParam buildRenameParam() {
        String mchSn = mchSnInput.getText().toString();
        String mchAuth = null;
        if (customerModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByCustomer.getDescribe();
        } else if (goodsModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByGoods.getDescribe();
        } else if (routeModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByRoute.getDescribe();
        }
        String remark = remarkInput.getText().toString();
        CardUserParam param = new CardUserParam();
        if (usernameInput.isEnabled()) {
            param.username = usernameInput.getText().toString();
        }
        param.mchSn = mchSn;
        param.mchAuth = mchAuth;
        param.note = remark;
        param.mch_mode = 5;
        param.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        return param;
    }

    /**
     * Uses the same mode and username rules as buildRenameParam. It also sets the fixed mobile and
     * money values and the sub-shop's mch_id, which the create request needs and the rename
     * request does not send.
     */
    private CardUserParam buildTransferParam() {
        String mchSn = mchSnInput.getText().toString();
        String mchAuth = null;
        if (customerModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByCustomer.getDescribe();
        } else if (goodsModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByGoods.getDescribe();
        } else if (routeModeCheckbox.isChecked()) {
            mchAuth = KanBanStaMode.ByRoute.getDescribe();
        }
        String remark = remarkInput.getText().toString();
        CardUserParam param = new CardUserParam();
        if (usernameInput.isEnabled()) {
            param.username = usernameInput.getText().toString();
        }
        param.mchSn = mchSn;
        param.mchAuth = mchAuth;
        param.mobile = "1";
        param.money = 0d;
        param.note = remark;
        param.mchId = subShopInfo.mch_id;
        param.mch_mode = 5;
        param.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        return param;
    }

    private void populateFields() {
        // Called first so that the button reflects the empty username before any text is filled
        // in. The setText calls below fire the username watcher again.
        updateSubmitState();
        String mchAuth = null;
        if (consumptionDetail != null) {
            usernameInput.setEnabled(false);
            usernameInput.setText(consumptionDetail.getUsername());
            mchSnInput.setText(consumptionDetail.getMch_sn());
            remarkInput.setText(consumptionDetail.getNote());
            mchAuth = consumptionDetail.getMch_auth();
        }
        // A card with no stored mode shows ByGoods. An unrecognised value leaves the goods box
        // checked by initViews.
        if (TextUtils.isEmpty(mchAuth)) {
            mchAuth = KanBanStaMode.ByGoods.getDescribe();
        }
        if (KanBanStaMode.ByCustomer.getDescribe().equals(mchAuth)) {
            customerModeCheckbox.setChecked(true);
        } else if (KanBanStaMode.ByGoods.getDescribe().equals(mchAuth)) {
            goodsModeCheckbox.setChecked(true);
        } else if (KanBanStaMode.ByRoute.getDescribe().equals(mchAuth)) {
            routeModeCheckbox.setChecked(true);
        }
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit);
        usernameInput = findViewById(R.id.username_field);
        mchSnInput = findViewById(R.id.card_no_field);
        customerModeCheckbox = findViewById(R.id.customer_mode_field);
        goodsModeCheckbox = findViewById(R.id.goods_mode_field);
        routeModeCheckbox = findViewById(R.id.route_mode_field);
        // The listeners are attached before the goods box is checked, so the mutual unchecking in
        // onCheckedChanged already applies to this default.
        customerModeCheckbox.setOnCheckedChangeListener(this);
        goodsModeCheckbox.setOnCheckedChangeListener(this);
        routeModeCheckbox.setOnCheckedChangeListener(this);
        goodsModeCheckbox.setChecked(true);
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        // Only the username and remark inputs have watchers, so editing the card number alone does
        // not change the submit state.
        usernameInput.addTextChangedListener(textWatcher);
        remarkCounter = findViewById(R.id.remark_counter);
        remarkCounter.setText(R.string.reject_note_hint);
        remarkInput = findViewById(R.id.remark_field);
        remarkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remark's current character count, for example 12 for a 12-character
                // remark.
                remarkCounter.setText(getString(R.string.remark_counter, String.valueOf(s.toString().length())));
                updateSubmitState();
            }
        });
    }

    private boolean isUsernameFilled() {
        return !TextUtils.isEmpty(usernameInput.getText());
    }

    private void updateSubmitState() {
        submitButton.setEnabled(isUsernameFilled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other two. Unchecking does nothing, so when route is
        // checked, the false callbacks for customer and goods change nothing further. Because of
        // this, at most one box is checked after any change.
        switch (buttonView.getId()) {
            case R.id.customer_mode_field:
                if (isChecked) {
                    goodsModeCheckbox.setChecked(!isChecked);
                    routeModeCheckbox.setChecked(!isChecked);
                }
                break;
            case R.id.goods_mode_field:
                if (isChecked) {
                    customerModeCheckbox.setChecked(!isChecked);
                    routeModeCheckbox.setChecked(!isChecked);
                }
                break;
            case R.id.route_mode_field:
                if (isChecked) {
                    customerModeCheckbox.setChecked(!isChecked);
                    goodsModeCheckbox.setChecked(!isChecked);
                }
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The presence of the detail decides whether submit renames the card or creates it.
            case R.id.submit:
                if (consumptionDetail != null) {
                    renameCard(consumptionDetail, v);
                } else {
                    transferCard();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_ban_project_setting);
        LocalIntent localIntent = new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The key must match the one used in start(). A null result puts the screen into create
        // mode.
        consumptionDetail = (ConsumptionDetail) localIntent.getLocalParcelable("key_card_info");
        // initViews must come before populateFields, because that method uses the views found
        // here.
        initViews();
        populateFields();
    }

    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, KanBanProjectSettingActivity.class);
        intent.putLocal("key_card_info", consumptionDetail);
        context.startActivity(intent);
    }

    /**
     * Disables the submit view and sends the rename. On success it copies the sent card number,
     * mode, mch_mode, status and note into the passed detail, stores it, and posts it with
     * MSG_ID_RENAME_SUCCESS before closing. The username is not copied. On failure the view is
     * enabled again and the screen stays open.
     */
    private void renameCard(ConsumptionDetail consumptionDetail, View view) {
        showBlankDialog();
        view.setEnabled(false);
        CardUserParam cardUserParam = buildRenameParam();
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    ToastUtils.showResource(R.string.v1693_card_activation_success);
                    consumptionDetail.mch_sn = cardUserParam.mchSn;
                    consumptionDetail.mch_auth = cardUserParam.mchAuth;
                    consumptionDetail.mchMode = cardUserParam.mch_mode;
                    consumptionDetail.cardStatus = cardUserParam.card_status;
                    consumptionDetail.note = cardUserParam.note;
                    DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    ToastUtils.showResource(R.string.v1693_card_activation_failure);
                }));
    }
}
