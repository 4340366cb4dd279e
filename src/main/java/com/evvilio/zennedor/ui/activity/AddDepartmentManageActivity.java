/*
 * Shows a form that adds one department record with a name, a number and a type chosen from a
 * picker. The type list depends on the member card's mode: it always has a fresh and a processing
 * entry, plus slaughter or sales. confirm is enabled only when all three fields are filled. submit
 * builds a CardTransferParam holding one CardUserParam with mch_mode 4 and a card_level taken from
 * the chosen type. It checks the local ConsumptionDetail table for a mode-4 record in this shop
 * with the same name or number, then sends the parameter through cDataTransfer. Success posts
 * MSG_ID_ADD_DEPARTMENT_MANAGE_SUCCESS and finishes.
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
import com.evvilio.common.model.enums.DepartmentType;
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

public class AddDepartmentManageActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    // 确认按钮状态
    private TextView confirmButton;

    // 名称,编号,类型
    private EditText nameEdit;
    private EditText codeEdit;
    private TextView typeText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocalIntent( getIntent());
        // Its aid is sent with the request, and its mode decides the last picker entry.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // Provides the shop id and name for the record and scopes the duplicate lookup.
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_add_department_manage);
        confirmButton = findViewById(R.id.confirm);
        nameEdit = findViewById(R.id.username);
        codeEdit = findViewById(R.id.user_sn);
        typeText = findViewById(R.id.department_type);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        };
        nameEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
        // The type view is watched as well, so a choice made in the picker re-evaluates confirm.
        typeText.addTextChangedListener(watcher);
    }

    private void refreshConfirmState () {
        if (isInputValid()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * The new record starts with zero money, unlocked authorisation and effective status, and the
     * typed number is stored as mchSn.
     */
    private CardUserParam buildCardUserParam () {
        String name = nameEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String type = typeText.getText().toString();
        // A type text that matches no description falls back to the fresh-department value.
        String levelType = DepartmentType.getValue(type, DepartmentType.FreshDepartment.getValue());
        CardUserParam cardUserParam = new CardUserParam(name, "0", null, null);
        cardUserParam.money = 0d;
        cardUserParam.mchSn = code;
        cardUserParam.mchName = subShopInfo.mch_name;
        cardUserParam.mchAuth = CardUserParam.MchAuthStatus.unlock.getValue();
        cardUserParam.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        cardUserParam.mchId = subShopInfo.mch_id;
        // The same mode number is used in the duplicate query in submit, so the two must stay in
        // step.
        cardUserParam.mch_mode = 4;
        cardUserParam.card_level = levelType;
        return cardUserParam;
    }

    /**
     * Name, number and type must all be non-empty.
     */
    private boolean isInputValid () {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(typeText.getText());
    }

    public static void start(Context context) {
        LocalIntent localIntent = new LocalIntent(context, AddDepartmentManageActivity.class);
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
            // The list always has three entries: fresh and processing, then slaughter in pork
            // wholesale distribution mode or sales otherwise.
            case R.id.type_layout: {
                List<String> textNames = new ArrayList<>();
                textNames.add(DepartmentType.FreshDepartment.getDescribe());
                textNames.add(DepartmentType.ProcessingDepartment.getDescribe());
                if (memberCard.isPorkWholesaleDistributionMode()) {
                    textNames.add(DepartmentType.SlaughterDepartment.getDescribe());
                } else {
                    textNames.add(DepartmentType.SalesDepartment.getDescribe());
                }
                // The chosen text goes into typeText, whose watcher then refreshes the confirm
                // button.
                requestPermissionsDialog(getString(R.string.text_update_meta_label, getString(R.string.department_manage)), new ArrayList<String>(textNames), (index, type) -> {
                    typeText.setText(type);
                    return true;
                });
            }
                break;
            default: break;
        }
    }

    private void submit(View v) {
        // The button stays disabled until one of the two handlers enables it again.
        v.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.hint_loading));
        // The parameter is built when the chain runs, reading the fields at that moment.
        addDisposable(ApiCompose.create(() -> {
            CardTransferParam param = new CardTransferParam();
            CardUserParam cardUserParam = buildCardUserParam();
            param.aid = memberCard.getAid();
            param.data = new ArrayList<>();
            param.data.add(cardUserParam);
            return param;
        }).map(param -> {
            // 本地已有同名或同编号的部门时不再提交
            CardUserParam cardUserParam = param.data.get(0);
            QueryBuilder<ConsumptionDetail> subQueryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
            List<WhereCondition> subWhereConditionList = new ArrayList<>();
            // This query has no card-status condition, so records of any status count as
            // duplicates.
            subWhereConditionList.add(ConsumptionDetailDao.Properties.MchMode.eq(4));
            subWhereConditionList.add(subQueryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(cardUserParam.username),
                    ConsumptionDetailDao.Properties.Mch_sn.eq(cardUserParam.mchSn)));
            List<ConsumptionDetail> detailList = DaoHelper.getInstance().listConsumptionDetailsByMch(subShopInfo.mch_id, subWhereConditionList.toArray(new WhereCondition[0]));
            // Only the first row is examined, and the name is compared before the number. For
            // example, a row with a different name but the typed number reports department_no as
            // already existing.
            if (detailList.size() > 0) {
                if (cardUserParam.username.equals(detailList.get(0).username)) {
                    // Throwing here skips the flatMap, so nothing is sent and the error handler
                    // shows this message.
                    throw new IllegalException(getString(R.string.error_already_exist, getString(R.string.department_name)));
                } else if (cardUserParam.mchSn.equals(detailList.get(0).mch_sn)) {
                    throw new IllegalException(getString(R.string.error_already_exist, getString(R.string.department_no)));
                }
            }

            return param;
        }).flatMap(param -> {
            // Reached only when no local duplicate was found.
            return IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(), param)
                    .compose(ApiCompose.handleBasePlatformCode());
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List dataList) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.success_save));
                    // Subscribers to this event learn that a department was saved before the
                    // screen closes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_DEPARTMENT_MANAGE_SUCCESS);
                    finish();
                }, (Throwable e) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // Messages from local duplicate errors and from IllegalException are shown
                    // directly; any other error is shown with the error_save text.
                    if (e instanceof IllegalException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_save), e);
                    }
                }));
    }
}
