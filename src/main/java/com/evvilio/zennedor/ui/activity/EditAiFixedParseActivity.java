/*
 * Edits a card's username, remark and optional note, or marks the card ineffective. Both paths go
 * through the platform cardRename endpoint and then post a bus event. The card and its settings
 * come in an EditCommonLabelXParam under "key_common_label_param". initViews must run before
 * fillFields, so the text watchers see the initial values. A rename first checks the local
 * ConsumptionDetail table, within the same mch mode and shop, for another effective card sharing
 * the username or remark. It then asks for confirmation and sends the request. Declining the
 * rename closes the screen, while declining a removal keeps it open.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.evvilio.zennedor.model.EditCommonLabelXParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 修改卡的名称、备注及说明，或将其移除
 */
public class EditAiFixedParseActivity extends BaseActivity implements View.OnClickListener {
    private EditCommonLabelXParam labelParam;
    private TextView submitButton;
    private Button confirmButton;

    private TextView usernameLabel;
    private TextView remarkLabel;
    private EditText usernameInput;
    private EditText remarkInput;

    private View noteLayout;
    private TextView noteCounter;
    private EditText noteInput;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * The request always carries mobile "0" and money 0. The note is taken only while the note row
     * is visible, and is null otherwise.
     */
    private CardUserParam buildCardUserParam() {
        String username = usernameInput.getText().toString();
        String mobile = "0";
        String remark = remarkInput.getText().toString();

        String note;
        // fillFields sets the note row's visibility from labelParam.noteVisible, so this check
        // follows that flag.
        if (noteLayout.getVisibility() == View.VISIBLE) {
            note = noteInput.getText().toString();
        } else {
            note = null;
        }

        CardUserParam cardUserParam = new CardUserParam(username, mobile, note, null);
        cardUserParam.money = 0d;
        cardUserParam.remark = remark;
        cardUserParam.mchId = subShopInfo.mch_id;

        return cardUserParam;
    }

    private void fillFields() {
        usernameInput.setText(labelParam.cardInfo.getUsername());
        remarkInput.setText(labelParam.cardInfo.getRemark());
        if (labelParam.noteVisible) {
            noteLayout.setVisibility(View.VISIBLE);
            noteInput.setText(labelParam.cardInfo.getNote());
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        // A non-empty custom title wins. Otherwise the title is formatted with the card mode's
        // description.
        title.setText(TextUtils.isEmpty(labelParam.title) ?
                getString(R.string.edit_common_label_title, labelParam.cardMchMode.getDescribe()) : labelParam.title);
        submitButton = findViewById(R.id.edit_common_submit);
        confirmButton = findViewById(R.id.common_remove_label_btn);

        usernameLabel = findViewById(R.id.username_label_tv);
        remarkLabel = findViewById(R.id.remark_label_tv);
        usernameInput = findViewById(R.id.username_et);
        remarkInput = findViewById(R.id.remark_et);

        noteLayout = findViewById(R.id.note_layout);
        noteCounter = findViewById(R.id.note_config);
        noteCounter.setText(R.string.note_config_common_label);
        noteInput = findViewById(R.id.note_et);
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCounter.setText(getString(R.string.note_config_common_label_filled, String.valueOf(s.toString().length())));
            }
        });

        // One watcher is shared by username and remark, so a change in either field re-evaluates
        // the submit button. Both fields must be non-empty to enable it.
        SimpleTextWatcher checkTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        usernameInput.addTextChangedListener(checkTextWatcher);
        remarkInput.addTextChangedListener(checkTextWatcher);
    }

    private boolean isInputValid() {
        if (TextUtils.isEmpty(usernameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(remarkInput.getText())) {
            return false;
        }

        return true;
    }

    private void updateSubmitState() {
        submitButton.setEnabled(isInputValid());
    }

    private void confirmRemove(View submitButton) {
        final String tag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_remove_common_label, labelParam.cardMchMode.getDescribe()));
        dialog.setResultCallback(confirm -> {
            if (confirm) {
                removeLabel(submitButton);
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void confirmRename(View submitButton) {
        final String tag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_rename_common_label, labelParam.cardMchMode.getDescribe()));
        // Unlike removal, choosing no here finishes the activity, so the user leaves the screen
        // without saving.
        dialog.setResultCallback(confirm -> {
            if (confirm) {
                renameCard(submitButton);
            } else {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void renameCard(View submitButton) {
        // The button stays disabled until the request ends, so a second tap cannot start a
        // duplicate rename.
        submitButton.setEnabled(false);
        showEmptyMessage(getString(R.string.commit_data));

        // The parameter is built from the fields and checked against the local database inside the
        // chain. A duplicate surfaces as an IllegalException in the error handler, not as a crash.
        addDisposable(ApiCompose.create(this::buildCardUserParam)
                .map(cardUserParam -> {
                    QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
                    List<WhereCondition> whereConditionList = new ArrayList<>();
                    // The card being edited is excluded by prize id, so keeping its own unchanged
                    // name or remark does not count as a duplicate.
                    whereConditionList.add(ConsumptionDetailDao.Properties.PrizeId.notEq(labelParam.cardInfo.getPrizeId()));
                    whereConditionList.add(ConsumptionDetailDao.Properties.MchMode.eq(labelParam.cardMchMode.getValue()));
                    whereConditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                    whereConditionList.add(queryBuilder.or(
                            ConsumptionDetailDao.Properties.Username.eq(cardUserParam.username),
                            ConsumptionDetailDao.Properties.Remark.eq(cardUserParam.remark)
                    ));
                    List<ConsumptionDetail> sameInfoList = DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id, whereConditionList.toArray(new WhereCondition[0]));

                    if (sameInfoList.size() > 0) {
                        // Only the first match is examined. If it shares the username, the error
                        // names the username field. Otherwise, by the or-condition, it must share
                        // the remark, so the remark field is named.
                        if (cardUserParam.username.equals(sameInfoList.get(0).username)) {
                            throw new IllegalException(getString(R.string.template_info_already_exist, usernameLabel.getText().toString()));
                        }
                        if (cardUserParam.remark.equals(sameInfoList.get(0).remark)) {
                            throw new IllegalException(getString(R.string.template_info_already_exist, remarkLabel.getText().toString()));
                        }
                    }
                    return cardUserParam;
                })
                .flatMap(cardUserParam -> IApi.getPlatformService()
                        .cardRename(IApi.getSharedToken(), labelParam.cardInfo.getPrizeId(), cardUserParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    submitButton.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.commit_success));
                    // Posted only after the server accepts the rename, so listeners do not refresh
                    // for failed edits.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_COMMON_LABEL);
                    finish();
                }, throwable -> {
                    submitButton.setEnabled(true);
                    dismissPauseDialog();
                    // Duplicate-check failures show their own message. Every other error shows the
                    // generic commit failure together with the throwable.
                    if (throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.commit_fail), throwable);
                    }
                })
        );
    }

    /**
     * The fields sent are the stored username, mobile, note and birthday, not the edited inputs.
     * Removal sends card_status INEFFECTIVE through the same rename endpoint rather than a delete
     * call.
     */
    private void removeLabel(View theButton) {
        CardUserParam cardUserParam = new CardUserParam(labelParam.cardInfo.username, labelParam.cardInfo.getMobile(), labelParam.cardInfo.getNote(), labelParam.cardInfo.getBirthday());
        cardUserParam.money = 0d;
        cardUserParam.card_status = CardUserParam.CardStatus.INEFFECTIVE.getValue();
        cardUserParam.mchId = subShopInfo.mch_id;

        showEmptyMessage(getString(R.string.deleting));

        addDisposable(IApi.getPlatformService()
                .cardRename(IApi.getSharedToken(), labelParam.cardInfo.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    theButton.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.delete_success));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_COMMON_LABEL);
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.delete_fail), throwable);
                })
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_common_submit:
                confirmRename(v);
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.common_remove_label_btn:
                confirmRemove(v);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common_label);

        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        labelParam = (EditCommonLabelXParam) localIntent.getLocal("key_common_label_param");

        // initViews registers the watchers first, so the setText calls in fillFields update the
        // submit button and the note counter.
        initViews();
        fillFields();
    }

    public static void start(Context ctx, EditCommonLabelXParam labelParam) {
        LocalIntent localIntent = new LocalIntent(ctx, EditAiFixedParseActivity.class);
        localIntent.putLocal("key_common_label_param", labelParam);
        ctx.startActivity(localIntent);
    }
}
