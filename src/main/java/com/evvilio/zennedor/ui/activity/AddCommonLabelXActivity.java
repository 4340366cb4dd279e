/*
 * Shows a form that creates one card-user record for the mode in an AddCommonLabelXParam, which
 * start() stores under "key_common_label_param". The screen collects a name, a number and an
 * optional note, and confirm is enabled only while name and number are filled in. submit runs a
 * chain in fixed order: build a CardTransferParam holding one CardUserParam, check the local
 * greenDAO ConsumptionDetail table for an effective record of the same mode with the same name or
 * number, then send it through cDataTransfer. Success posts MSG_ID_ADD_COMMON_LABEL and finishes.
 * Duplicate hits and server errors both end in the same error handler.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AddCommonLabelXParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AddCommonLabelXActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    /**
     * Supplies the title, the card mode used in both the request and the duplicate query, and
     * whether the note is shown.
     */
    private AddCommonLabelXParam labelParam;
    /**
     * Provides mch_id and mch_name for the new record and scopes the duplicate lookup to that
     * shop.
     */
    private SubShopInfo subShopInfo;

    // 标签名称
    private TextView labelHint;
    // 确认按钮状态
    private TextView confirmButton;

    // 提示信息
    private TextView hintText;

    // 姓名,编号,备注
    private EditText nameEdit;

    private EditText countEdit;
    // 备注
    private View noteLayout;
    private TextView noteCounter;
    private EditText noteEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent( getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Must be present; initViews and updateNoteVisibility dereference it without a check.
        labelParam = (AddCommonLabelXParam) localIntent.getLocal("key_common_label_param");
        setContentView(R.layout.activity_add_common_labelx);
        initViews();
        // This has to run after initViews, which is where noteLayout is looked up.
        updateNoteVisibility();
    }

    /**
     * The note is sent only while its layout is visible, so text left in a hidden note field is
     * dropped and the note stays null. The new record starts with zero money, unlocked
     * authorisation and effective status, and the typed number is stored as mchSn.
     */
    private CardUserParam buildCardUserParam () {
        String name = nameEdit.getText().toString();
        String code = countEdit.getText().toString();
        String note = null;
        if (noteLayout.getVisibility() == View.VISIBLE) {
            note = noteEdit.getText().toString();
        }

        CardUserParam cardUserParam = new CardUserParam(name, "0", note, null);
        cardUserParam.money = 0d;
        cardUserParam.mchSn = code;
        cardUserParam.mchName = subShopInfo.mch_name;
        cardUserParam.mchAuth = CardUserParam.MchAuthStatus.unlock.getValue();
        cardUserParam.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        cardUserParam.mchId = subShopInfo.mch_id;
        // The same mode value is matched in the duplicate query in submit.
        cardUserParam.mch_mode = labelParam.cardMchMode.getValue();
        return cardUserParam;
    }

    private void updateNoteVisibility() {
        if (labelParam.noteVisible) {
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        // A non-empty custom title wins; otherwise text_add_label is filled with the card mode's
        // description.
        titleText.setText(TextUtils.isEmpty(labelParam.title) ? getString(R.string.text_add_label, labelParam.cardMchMode.getDescribe()) : labelParam.title);

        confirmButton = findViewById(R.id.confirm);

        labelHint = findViewById(R.id.label);
        hintText = findViewById(R.id.describe);
        nameEdit = findViewById(R.id.name);
        countEdit = findViewById(R.id.number);
        noteLayout = findViewById(R.id.note_layout);
        noteCounter = findViewById(R.id.note_hint);
        // The counter shows this tip until the first note edit, then tip_note with the current
        // length.
        noteCounter.setText(R.string.tip_add_common_label_activity);
        noteEdit = findViewById(R.id.note);
        noteEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                noteCounter.setText(getString(R.string.tip_note, String.valueOf(s.toString().length())));
            }
        });
        // One watcher covers both required fields.
        SimpleTextWatcher watcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        };
        nameEdit.addTextChangedListener(watcher);
        countEdit.addTextChangedListener(watcher);
        // The texts of these two labels are later reused as the subject of the duplicate-name and
        // duplicate-number errors.
        labelHint.setText(getString(R.string.text_label_name, labelParam.cardMchMode.getDescribe()));
        hintText.setText(getString(R.string.tip_generate_common_label, labelParam.cardMchMode.getDescribe()));
    }

    /**
     * Only emptiness is checked; the note is never required.
     */
    private boolean isInputValid () {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(countEdit.getText());
    }

    private void refreshConfirmState() {
        confirmButton.setEnabled(isInputValid());
    }

    public static void start(Context context, AddCommonLabelXParam param) {
        LocalIntent localIntent = new LocalIntent(context, AddCommonLabelXActivity.class);
        localIntent.putLocal("key_common_label_param", param);
        context.startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submit(v);
                break;
            default: break;
        }
    }

    /**
     * The button is disabled before the chain starts and is enabled again in both handlers.
     */
    private void submit(View v) {
        v.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.hint_loading));

        // The parameter is built inside the chain, so the field values are read when it runs
        // rather than when the click happens.
        addDisposable(ApiCompose.create(() -> {
            CardTransferParam param = new CardTransferParam();
            CardUserParam cardUserParam = buildCardUserParam();
            param.aid = memberCard.getAid();
            param.data = new ArrayList<>();
            param.data.add(cardUserParam);
            return param;
        }).map((param) -> {
            // 本地已有同名或同编号的有效记录时不再提交
            CardUserParam cardUserParam = param.data.get(0);
            // The query matches the same mode, effective status, and either the same username or
            // the same mch_sn, and listConsumptionDetailsByMch limits it to this shop's mch_id.
            QueryBuilder<ConsumptionDetail> subQueryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
            List<WhereCondition> subWhereConditionList = new ArrayList<>();
            subWhereConditionList.add(ConsumptionDetailDao.Properties.MchMode.eq(labelParam.cardMchMode.getValue()));
            subWhereConditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
            subWhereConditionList.add(subQueryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(cardUserParam.username),
                    ConsumptionDetailDao.Properties.Mch_sn.eq(cardUserParam.mchSn)));
            List<ConsumptionDetail> detailList = DaoHelper.getInstance().listConsumptionDetailsByMch(subShopInfo.mch_id, subWhereConditionList.toArray(new WhereCondition[0]));
            // Only the first matching row is examined. The name is compared before the number, so
            // with typed name "A" and number "7", a row holding "B" and "7" reports the number as
            // already existing.
            if (detailList.size() > 0) {
                if (cardUserParam.username.equals(detailList.get(0).username)) {
                    // Throwing here skips the flatMap, so no request is sent and the error handler
                    // shows this message.
                    throw new IllegalException(getString(R.string.error_already_exist, labelHint.getText().toString()));
                } else if (cardUserParam.mchSn.equals(detailList.get(0).mch_sn)) {
                    throw new IllegalException(getString(R.string.error_already_exist, hintText.getText().toString()));
                }
            }
            return param;
        }).flatMap((param) -> {
            // Runs only after the local check passes; the server result reaches the success
            // handler as a raw List.
            return IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(), param)
                    .compose(ApiCompose.handleBasePlatformCode());
        }).compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((List dataList) -> {
                v.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.success_save));
                RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_COMMON_LABEL);
                finish();
            }, (Throwable e) -> {
                v.setEnabled(true);
                dismissPauseDialog();
                // Covers both the local duplicate errors and any IllegalException produced by the
                // server-code handling.
                if (e instanceof IllegalException) {
                    ToastUtils.show(e.getMessage());
                } else {
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_save), e);
                }
            }));
    }
}
