/*
 * Shows a client's name and current debt, takes an amount in yuan and a note, and submits a
 * debt-forward order after confirmation. The submit button is enabled only while the amount parses
 * above zero. On tap the amount is converted to fen once and handed through the confirm dialog to
 * submit. submit builds the param inside the Rx chain and calls the order-creation API with a
 * retry handler and a platform code check. On success it posts the client record on the bus and
 * closes; on failure the screen stays open with the button re-enabled.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 欠款结转: records a debt carried forward for one client as a debt-forward order (结转单). The
 * entered yuan amount becomes the order's debt in fen and is added to the client's debt.
 */
public class DebtForwardActivity extends BaseActivity {
    /**
     * Key for the client record, carried as a local object.
     */
    private static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    private EditText amountInput;
    private EditText noteInput;

    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, DebtForwardActivity.class);
        intent.putLocal(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consumptionDetail = (ConsumptionDetail) new LocalIntent(getIntent()).getLocal(KEY_CONSUMPTION_DETAIL);
        // Without a client record, setup stops after the error and no views are built.
        if (consumptionDetail == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setTitle(R.string.debt_forward);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(this);
        nameView.setText(consumptionDetail.getUsername());
        layout.addView(nameView);
        // Debt is stored as negative money in fen, so the sign is flipped for display.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // For example, money -123456 shows 欠款 1,234.56元. FLOOR drops extra fractional digits
        // toward negative infinity instead of rounding them.
        df.setRoundingMode(RoundingMode.FLOOR);
        TextView debtView = new TextView(this);
        debtView.setText("欠款 " + df.format(-consumptionDetail.getMoney() / 100.0) + "元");
        layout.addView(debtView);
        amountInput = new EditText(this);
        amountInput.setHint("结转金额(元)");
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(amountInput);
        noteInput = new EditText(this);
        noteInput.setHint("备注");
        layout.addView(noteInput);
        Button submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setEnabled(false);
        layout.addView(submitButton);
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparseable text counts as zero, which keeps the button disabled.
                submitButton.setEnabled(ParseUtil.parseDoubleOrZero(s.toString()) > 0);
            }
        });
        submitButton.setOnClickListener(v -> {
            // Yuan to whole fen, e.g. "12.34" gives 1234.
            final int amount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(amountInput.getText().toString()), 100.0), 0);
            // The amount is fixed before the dialog opens, so edits made while the dialog is shown
            // are not sent.
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_debt_forward));
            dialog.setResultCallback(isOk -> {
                if (isOk) {
                    // v is the submit button, which submit disables while the request runs.
                    submit(amount, v);
                }
            });
            dialog.showInActivity(this);
        });
        setContentView(layout);
    }

    private DCreateOrderMchMixParam buildParam(int amount) {
        String uniqueId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.name = consumptionDetail.getUsername();
        // Falls back to the current user id when the client record has no uid.
        param.uid = !TextUtils.isEmpty(consumptionDetail.getUid()) ? consumptionDetail.getUid() : uniqueId;
        param.pid = consumptionDetail.getPrizeId();
        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(uniqueId);
        param.note2 = SortOrderUtil.getOperatorLabel();
        String note = noteInput.getText().toString();
        // An empty note is sent as null rather than as an empty string.
        param.note = TextUtils.isEmpty(note) ? null : note;
        param.orderType = CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue();
        param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        // The same breakdown EditDebtForwardActivity sends: only the debt entries carry the amount.
        param.itemSend = new ArrayList<>();
        param.itemSend.add(new ItemSend(ItemSend.deposit, 0));
        // For 12.34 yuan the amount is 1234, which goes into receivables, debt and debtTotal;
        // every other entry is 0.
        param.itemSend.add(new ItemSend(ItemSend.receivables, amount));
        param.itemSend.add(new ItemSend(ItemSend.debt, amount));
        param.itemSend.add(new ItemSend(ItemSend.received, 0));
        param.itemSend.add(new ItemSend(ItemSend.benefit, 0));
        param.itemSend.add(new ItemSend(ItemSend.creditUsed, 0));
        param.itemSend.add(new ItemSend(ItemSend.debtTotal, amount));
        param.itemSend.add(new ItemSend(ItemSend.tboxAmount, 0));
        // Debt is negative money, so the client's money goes down by the amount.
        param.pidMoney = (float) -amount;
        // The client's mch_auth and mchName travel in the customer's openid fields, and note2
        // carries the submit time formatted to the second.
        param.customerInfo = new CustomerInfo();
        param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
        param.customerInfo.sub_openid = consumptionDetail.mchName;
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        return param;
    }

    private void submit(int amount, View submitBtn) {
        submitBtn.setEnabled(false);
        showBlankDialog();
        // The RetryWhenHandler is attached to the raw request, before the platform code check.
        addDisposable(ApiCompose.create(() -> buildParam(amount))
                .flatMap(param -> IApi.getPlatformService()
                        .dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handleOriginPlatformCode()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    submitBtn.setEnabled(true);
                    dismissPauseDialog();
                    // The payload is the client record passed to start, unchanged here.
                    RxBus.getInstance().post(EventId.MSG_ID_DEBT_FARWARD, consumptionDetail);
                    ToastUtils.show(getString(R.string.add_order_operation_success_tip, getString(R.string.debt_forward)));
                    finish();
                }, e -> {
                    submitBtn.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.add_order_operation_failed_tip, getString(R.string.debt_forward)), e);
                }));
    }
}
