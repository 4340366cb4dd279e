/*
 * Lets the user set a member's debt for the ConsumptionDetail passed in as a Parcelable extra.
 * initViews shows the current debt and enables confirmation only for a non-empty, non-negative
 * amount. After the user confirms, submitChange turns the new debt into a cent difference against
 * the stored money and sends either an add or a minus request. On success the response is written
 * back to the detail and cached through DaoHelper. It then posts MSG_ID_DEBT_SETTING and closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.RechargeResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;

import app.ui.dialog.ConfirmDialog;
import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 修改 充值欠款
 */
public class DebtSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private View headerView;
    private View topBar;
    private TextView usernameText;
    private TextView moneyText;
    private EditText amountEdit;
    private Button confirmButton;

    /**
     * Read in onCreate before initViews, which dereferences it for the name and amount.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Empty text or a parsed value below zero disables confirmation. For example, "" and "-3"
     * disable it, while "0" and "12.5" enable it.
     */
    private void updateConfirmButton() {
        String amount = amountEdit.getText().toString();
        if (!TextUtils.isEmpty(amount) && ParseUtil.parseDoubleOrZero(amount) >= 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private void initViews() {
        headerView = findViewById(R.id.tv_header_name);
        topBar = findViewById(R.id.ll_topbar);

        usernameText = findViewById(R.id.tv_username);

        moneyText = findViewById(R.id.money_tv);
        amountEdit = findViewById(R.id.amount_edt);
        confirmButton = findViewById(R.id.confirm_btn);

        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        usernameText.setText(consumptionDetail.getUsername());
        // Money holds debt as negative cents, so -12345 is negated and shown as "123.45", rounded
        // down to two decimals.
        String debtString = decimalFormat.format((-consumptionDetail.getMoney()) / 100.0);
        moneyText.setText(debtString);


        // 更新确定按钮 状态
        updateConfirmButton();
    }

    /**
     * Sends the absolute cent difference with the DEBT pay type. auth is the first 10 hex
     * characters of the md5 of uid, the sta auth value, t and pid, concatenated in that order.
     */
    private CardAddMinusParam buildAddParam(int offsetMoney){
        CardAddMinusParam req = new CardAddMinusParam();
        req.pid = consumptionDetail.getPrizeId();
        req.uid = consumptionDetail.getUid();
        req.money = Math.abs(offsetMoney);
        req.paytype = (short) CardAddMinusParam.PayType.DEBT.getValue().intValue();
        // Seconds since the epoch; the same value goes into auth, so both must be computed
        // together.
        req.t = System.currentTimeMillis() / 1000L;
        req.auth = MathUtils.md5(req.uid + ApiConstants.getStaAuth(this) + req.t + req.pid).substring(0,10);
        req.mch_id = subShopInfo.mch_id;
        return req;
    }


    /**
     * Same as buildAddParam except that auth uses the create-order auth value instead of the sta
     * one.
     */
    private CardAddMinusParam buildMinusParam(int offsetMoney){
        CardAddMinusParam req = new CardAddMinusParam();
        req.pid = consumptionDetail.getPrizeId();
        req.uid = consumptionDetail.getUid();
        req.money = Math.abs(offsetMoney);
        req.paytype = (short) CardAddMinusParam.PayType.DEBT.getValue().intValue();
        req.t = System.currentTimeMillis() / 1000L;
        req.auth = MathUtils.md5(req.uid + ApiConstants.getCreateOrderAuth(this) + req.t + req.pid).substring(0,10);
        req.mch_id = subShopInfo.mch_id;
        return req;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.confirm_btn:
                // 再次确认提醒弹窗
                String dialogTag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.message_change_debt));
                confirmDialog.setResultCallback(confirm -> {
                    if (confirm) {
                        submitChange(view);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), dialogTag);

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_setting);

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // initViews runs right after this line, so the detail is expected in every intent that
        // starts this screen.
        consumptionDetail = getIntent().getParcelableExtra(KEY_CONSUMPTION_DETAIL);
        initViews();
    }

    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        Intent starter = new Intent(context, DebtSettingActivity.class);
        starter.putExtra(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(starter);
    }

    private void submitChange(View view) {
        String title = getString(R.string.lab_debt);

        // 现在的金额 减去 之前的金额 差值
        double value = ParseUtil.parseDoubleOrZero(amountEdit.getText().toString());
        // 输入欠款金额 -  之前的金额 = diff difference
        int difference = - (int) Math.round(value * 100) - (int) consumptionDetail.getMoney();

        Flowable<RechargeResponse> f = null;
        if (difference > 0) { // 欠 增加
            CardAddMinusParam req = buildAddParam(difference);
            f = IApi.getPlatformService()
                    .cardAddMch(IApi.getSharedToken(), req.pid, req.mch_id, req); // 欠款金额增加 差值
        } else if (difference < 0){
            CardAddMinusParam req = buildMinusParam(difference);
            f = IApi.getPlatformService()
                    .cardMinusMch(IApi.getSharedToken(), req.pid, req); // 欠款金额减少 差值
        }

        // A zero difference leaves f null, so nothing is sent, no dialog appears and the screen
        // stays open.
        if(null != f){
            // 显示消息框
            showEmptyMessage(getString(R.string.message_posting_s, title));
            view.setEnabled(false);

            addDisposable(f.compose(ApiCompose.handleOriginPlatformCode())
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(new Consumer<RechargeResponse>() {
                        @Override
                        public void accept(RechargeResponse rechargeResponse) throws Exception {
                            view.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.show(getString(R.string.message_s_success, title));
                            // 更新本地
                            consumptionDetail.money  = rechargeResponse.total;
                            consumptionDetail.creditUsed = rechargeResponse.creditUsed;
                            // 缓存本地
                            DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);

                            // 触发 刷新
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_DEBT_SETTING);

                            // Closes only on success; on failure the screen stays open with its
                            // input so the user can retry.
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(DebtSettingActivity.this, getString(R.string.message_s_failed, title), throwable);
                        }
                    }));
        }


    }


}
