/*
 * Edits a stored card record (its username, its serial number and optionally its note) and saves
 * it with the platform cardRename call. Before sending, the edited values are checked against
 * local greenDAO records of the same merchant and mode for a clash with another effective card. A
 * clash becomes an IllegalException, and its text is shown as-is. Deleting removes nothing: it
 * resends the card through cardRename with its status set to ineffective. onCreate must call
 * initViews before bindParam, because bindParam fills views that initViews looks up.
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

public class EditCommonLabelXActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShop;

    private EditCommonLabelXParam param;

    private EditText nameInput;
    private EditText mchSnInput;
    private EditText noteInput;
    private View noteLayout;
    private TextView noteCounter;

    private TextView saveView;
    private TextView nameLabel;
    private TextView countLabel;
    private Button deleteButton;

    /**
     * Uses the same extra key as EditCommonLabelActivity, but onCreate here casts the extra to
     * EditCommonLabelXParam, so the two screens must each be launched through their own start.
     */
    public static void start(Context context, EditCommonLabelXParam param) {
        LocalIntent intent = new LocalIntent(context, EditCommonLabelXActivity.class);
        intent.putLocal("key_common_label_param", param);
        context.startActivity(intent);
    }

    /**
     * Collects the edited fields into a rename request. The note is read only when its layout is
     * visible and is null otherwise. The second and fourth constructor arguments are the positions
     * where deleteCard passes mobile and birthday; here they get "0" and null. Money is fixed at
     * zero, and the merchant id comes from the sub-shop in preferences.
     */
    private CardUserParam buildCardUserParam() {
        String name = nameInput.getText().toString();
        String mchSn = mchSnInput.getText().toString();
        String note = null;
        if (noteLayout.getVisibility() == View.VISIBLE) {
            note = noteInput.getText().toString();
        }

        CardUserParam cardUserParam = new CardUserParam(name, "0", note, null);
        cardUserParam.money = 0.00;
        cardUserParam.mchSn = mchSn;
        cardUserParam.mchId = subShop.mch_id;
        return cardUserParam;
    }

    /**
     * Prefills the inputs from the card. Because initViews has already attached the watchers,
     * these setText calls also refresh the save state. noteVisible decides whether the note row is
     * shown at all, and buildCardUserParam later reads that same visibility.
     */
    private void bindParam() {
        nameInput.setText(param.cardInfo.getUsername());
        mchSnInput.setText(String.valueOf(param.cardInfo.getMch_sn()));

        if (param.noteVisible) {
            noteLayout.setVisibility(View.VISIBLE);
            noteInput.setText(param.cardInfo.getNote());
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common_label_x);

        // Wraps the launching intent to read the local extra. The member card and sub-shop come
        // from stored preferences.
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        param = (EditCommonLabelXParam) intent.getLocal("key_common_label_param");

        initViews();
        bindParam();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        // A non-empty title in the parameter wins. Otherwise the generic edit title is filled with
        // the card mode's description.
        String title = TextUtils.isEmpty(param.title) ? getString(R.string.title_edit_common_label, param
            .cardMchMode.getDescribe()) : param.title;
        titleView.setText(title);

        saveView = findViewById(R.id.save_view);
        deleteButton = findViewById(R.id.delete_button);

        // The serial field uses the count_input id and is described by countLabel. Duplicate
        // messages reuse that label's text, so they name the field the user sees.
        nameLabel = findViewById(R.id.card_name_label);
        countLabel = findViewById(R.id.count_label);

        nameInput = findViewById(R.id.card_name_input);
        mchSnInput = findViewById(R.id.count_input);

        noteLayout = findViewById(R.id.note_layout);
        noteCounter = findViewById(R.id.note_counter);
        noteCounter.setText(R.string.note_max_limit_counter);
        noteInput = findViewById(R.id.note_input);

        // Keeps the counter showing the current note length. For example, a 12-character note
        // passes "12" into the counter string.
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCounter.setText(getString(R.string.note_limit_counter, String.valueOf(s.toString().length())));
            }
        });


        // One watcher is shared by the name and serial fields and re-evaluates whether saving is
        // allowed after either one changes.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSaveState();
            }
        };
        nameInput.addTextChangedListener(watcher);
        mchSnInput.addTextChangedListener(watcher);

        nameLabel.setText(getString(R.string.name_count_label, param.cardMchMode.getDescribe()));
        countLabel.setText(getString(R.string.label_input_count, param.cardMchMode.getDescribe()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_view:
                showSaveConfirm(v);
                break;
            case R.id.delete_button:
                showDeleteConfirm(v);
                break;
        }
    }


    /**
     * Saving is allowed only when both name and serial hold text.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        } else if (TextUtils.isEmpty(mchSnInput.getText())) {
            return false;
        }
        return true;
    }

    private void refreshSaveState() {
        saveView.setEnabled(isInputValid());
    }

    /**
     * Confirming runs deleteCard. Cancelling does nothing.
     */
    private void showDeleteConfirm(final View view) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_delete_common_label,
            param.cardMchMode.getDescribe()));
        dialog.setResultCallback(isOk -> {
            if (isOk) {
                deleteCard(view);
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * Cancelling the dialog closes the screen without saving.
     */
    private void showSaveConfirm(final View view) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_save_add_label
            , param.cardMchMode.getDescribe()));
        dialog.setResultCallback(isOk -> {
            if (isOk) {
                submitRename(view);
            } else {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    private void submitRename(final View view) {
        // The view stays disabled until either outcome. The request is built inside the stream so
        // the duplicate check below sees exactly what will be sent.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.please_wait_a_moment));
        addDisposable(ApiCompose.create(() -> buildCardUserParam()).map(it -> {
            // The query builder is needed only for its or(), which combines the username and
            // serial conditions into one.
            QueryBuilder<ConsumptionDetail> consumptionDetailQueryBuilder = DaoHelper.getInstance()
                .getConsumptionDetailDao().queryBuilder();
            List<WhereCondition> conditions = new ArrayList<>();
            // Matches only other cards (a different prize id) of the same mch mode that are still
            // effective. Cards marked ineffective by deleteCard therefore never count as
            // duplicates.
            conditions.add(ConsumptionDetailDao.Properties.PrizeId.notEq(param.cardInfo.getPrizeId()));
            conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(param.cardMchMode.getValue()));
            conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue
                ()));

            // A record clashes if either its username or its serial equals the edited value.
            conditions.add(consumptionDetailQueryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(it.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(it.mchSn)));

            // The conditions are passed as an array together with the sub-shop's merchant id.
            List<ConsumptionDetail> cardInfos = DaoHelper.getInstance().listConsumptionDetailsByMch(subShop.mch_id,
                conditions.toArray(new WhereCondition[conditions.size()]));

            // Only the first match is examined, and the name check comes first. For example,
            // editing to name "A" and serial "7" when the first match has name "B" and serial "7"
            // yields the serial message. A first match named "A" yields the name message whatever
            // its serial. The thrown IllegalException ends the stream before any network call.
            if (cardInfos.size() > 0) {
                if (it.username.equals(cardInfos.get(0).username)) {
                    throw new IllegalException(getString(R.string.can_not_repeat, nameLabel.getText().toString()));
                } else if (it.mchSn.equals(cardInfos.get(0).mch_sn)) {
                    throw new IllegalException(getString(R.string.can_not_repeat, countLabel.getText().toString()));
                }
            }

            // Passes the checked request on unchanged to the rename call for this card's prize id.
            return it;
        }).flatMap(it -> IApi.getPlatformService()
            .cardRename(IApi.getSharedToken(), param.cardInfo.getPrizeId(), it)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
        ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(baseResponse -> {
            view.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.show(getString(R.string.modify_success));

            RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_COMMON_LABEL);
            finish();
        }, throwable -> {
            view.setEnabled(true);
            dismissPauseDialog();
            // Duplicate errors show their own message. Any other error gets the generic failure
            // toast with the throwable attached.
            if (throwable instanceof IllegalException) {
                ToastUtils.show(throwable.getMessage());
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.modify_fail), throwable);
            }
        }));
    }

    /**
     * Soft delete: resends the card's existing username, mobile, note and birthday with zero money
     * and INEFFECTIVE status, through the same cardRename endpoint and keyed by the prize id.
     */
    private void deleteCard(View v) {
        ConsumptionDetail cardInfo = param.cardInfo;
        CardUserParam cardUserParam = new CardUserParam(cardInfo.username, cardInfo.getMobile(), param.cardInfo
            .getNote(), param.cardInfo.getBirthday());
        cardUserParam.money = 0.00;
        cardUserParam.card_status = CardUserParam.CardStatus.INEFFECTIVE.getValue();
        cardUserParam.mchId = subShop.mch_id;

        showEmptyMessage(getString(R.string.please_wait_deleting));
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), param.cardInfo.getPrizeId(),
                cardUserParam)
            .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(baseResponse -> {
                v.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.toast_delete_success));

                // The remove event carries no payload. A failure keeps the screen open and shows
                // an error toast.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_COMMON_LABEL);
                finish();
            }, throwable -> {
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.toast_delete_failure), throwable);
            }));
    }
}
