/*
 * Lets the user change the outstanding debt on one order and sends the change with the platform
 * eOrderModifyMchMix call. On open it runs a consumption-order sync, then loads the order's local
 * consumption detail and fills in the name, the balance and the current debt. The detail is loaded
 * whether the sync succeeded or failed. Amounts are shown in yuan but kept and sent in cents, and
 * debtPrice holds the order's original debt so the request can carry the difference. After
 * confirmation and a successful call, it posts the loaded consumption detail on RxBus and
 * finishes.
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
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;

import app.ui.dialog.ConfirmDialog;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EditDebtForwardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by start and onCreate for the order record.
     */
    public static final String EXTRA_ORDER_RECORD = "key_order_record";

    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private OrderRecord orderRecord;
    /**
     * Stays null when no local detail matches the order's pid. In that case the balance text is
     * never set and the success event carries null.
     */
    private ConsumptionDetail consumptionDetail;

    private Button submitButton;
    private EditText amountInput;

    private TextView nameView;
    private TextView balanceView;

    private View headerLayout;
    private View bottomLayout;
    private View amountLayout;
    /**
     * The order's original debt in cents, taken from its debt item in bindData. It stays zero
     * until then, or when the order has no debt item.
     */
    int debtPrice = 0;



    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, EditDebtForwardActivity.class);
        intent.putLocal(EXTRA_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    private EOrderModifyMchMixParam buildParam() {
        final String cid = PlatformPreference.INSTANCE.getUserId();
        final String amount = amountInput.getText().toString();
        // 欠款单位转换由元转为分
        // 输入改款金额转为分为单位
        int tempAmount = (int) Math.round(ParseUtil.parseDoubleOrZero(amount) * 100);

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.getUid();
        param.aid = orderRecord.getAid();
        param.order_id = orderRecord.getOrderId();
        // 计算混合签名
        param.calcTimeAndSign(EditDebtForwardActivity.this);
        param.cid = param.calCid(cid);

        // Eight items are sent. Receivables, debt and debtTotal carry the new amount in cents,
        // while deposit, received, benefit, creditUsed and the tbox amount are zero.
        param.itemSend = new ArrayList<>();

        ItemSend deposit = new ItemSend();
        deposit.name = ItemSend.deposit;
        deposit.price = 0;
        param.itemSend.add(deposit);

        ItemSend receivables = new ItemSend();
        receivables.name = ItemSend.receivables;
        receivables.price = tempAmount;
        param.itemSend.add(receivables);

        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = tempAmount;
        param.itemSend.add(itemSend);

        ItemSend received = new ItemSend();
        received.name = ItemSend.received;
        received.price = 0;
        param.itemSend.add(received);

        ItemSend benefit = new ItemSend();
        benefit.name = ItemSend.benefit;
        benefit.price = 0;
        param.itemSend.add(benefit);

        ItemSend creditUsed = new ItemSend();
        creditUsed.name = ItemSend.creditUsed;
        creditUsed.price = 0;
        param.itemSend.add(creditUsed);

        ItemSend debtTotal = new ItemSend();
        debtTotal.name = ItemSend.debtTotal;
        debtTotal.price = tempAmount;
        param.itemSend.add(debtTotal);

        ItemSend debtsTotal = new ItemSend();
        debtsTotal.name = ItemSend.tboxAmount;
        debtsTotal.price = 0;
        param.itemSend.add(debtsTotal);

        // pidMoney is the negated change in cents. An old debt of 1500 edited to 20.00 gives
        // -(2000 - 1500) = -500, and lowering it to 10.00 gives +500.
        param.pidMoney = (float) -(tempAmount - debtPrice);

        return param;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_debt_forward);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(EXTRA_ORDER_RECORD);

        initViews();
    }

    private void initViews() {
        bottomLayout = findViewById(R.id.bottom_button_group);
        headerLayout = findViewById(R.id.header_layout);
        amountLayout = findViewById(R.id.amount_layout);

        nameView = findViewById(R.id.name_view);
        balanceView = findViewById(R.id.balance_view);

        amountInput = findViewById(R.id.input_amount);
        submitButton = findViewById(R.id.submit_button);

        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState(s.toString());
            }
        });

        // The views must exist before the sync starts, because its callback ends in bindData,
        // which writes to them.
        syncStock();
    }

    private void loadDetail() {
        // Looked up by the order's pid. A miss keeps whatever detail was already held.
        ConsumptionDetail cd = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid());
        if (null != cd) {
            consumptionDetail = cd;
        }

        bindData();
    }

    /**
     * Shows a loading message and runs the consumption-order sync for the member card's aid and
     * the sub-shop's merchant id; the progress callback does nothing. On a true result the dialog
     * is dismissed and loadDetail runs. On any other result the same happens with an error toast
     * added, so the screen falls back to locally stored data.
     */
    private void syncStock() {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;

        showEmptyMessage(getString(R.string.loading_record));
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
            data -> {

            }, (data, throwable) -> {
                if(data != null && data){
                    dismissPauseDialog();
                    loadDetail();
                } else {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.loading_record_fail), throwable);
                    loadDetail();
                }
            });
    }


    private void bindData() {
        // The pattern with FLOOR rounding drops trailing zeros and keeps at most two decimals. For
        // example, 1500 cents shows as "15" and 1999 shows as "19.99".
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        nameView.setText(orderRecord.name);
        if (null != consumptionDetail) {
            // The stored money is negated for display, so -2050 cents shows as "20.5".
            balanceView.setText(df.format(-consumptionDetail.getMoney() / 100.0));
        }

        // Reset before scanning. If several debt items exist, the last one wins.
        debtPrice = 0;
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.debt.equals(itemSend.name)) {
                    debtPrice = itemSend.price;
                }
            }
        }
        // Prefilling fires the amount watcher, so a zero debt shows "0" and leaves submit
        // disabled.
        amountInput.setText(df.format(debtPrice / 100.0));
    }

    private void updateSubmitState(String amount) {
        // Submit is enabled only for non-empty text whose parsed value is above zero.
        if (!TextUtils.isEmpty(amount) && ParseUtil.parseDoubleOrZero(amount) > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_debt_forward));
                dialog.setResultCallback(isOk -> {
                    if (isOk) {
                        submitDebtForward(v);
                    }
                });
                dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void submitDebtForward(final View v) {
        // Disables the button before building the request and re-enables it on either outcome. The
        // order id is passed both as its own argument and inside the body.
        v.setEnabled(false);
        final EOrderModifyMchMixParam param = buildParam();
        showEmptyMessage(getString(R.string.toast_submit_modify, getString(R.string.debt_forward)));
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(response -> {
                v.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.toast_submit_modify_success, getString(R.string.debt_forward)));
                RxBus.getInstance().post(EventId.MSG_ID_EDIT_DEBT_FARWARD, consumptionDetail);

                finish();
            }, throwable -> {
                v.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.toast_submit_modify_failure, getString(R
                    .string.debt_forward)), throwable);
            }));
    }
}
