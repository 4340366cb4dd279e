/*
 * Records money received in advance from the customer whose details came with the page. It shows
 * that customer's name and debt and takes an amount, payment type, time, note and an optional
 * settling person. On confirmation it submits a single receipt order to the platform service.
 * onCreate reads the page parameter that start stored, then binds views and sets the default
 * payment type and time that showDetails labels. submit builds a DCreateOrderMchMixParam through
 * buildOrderParam and buildPaymentRecord, sends it, and on success posts a bus event and closes
 * the page. The chosen settling person is saved per prize id through ConsumptionKeyBuilder and
 * restored when the page opens.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.GoodsDialogs;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.common.DecimalInputFilter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdvanceReceivedFromCustomersActivity extends BaseActivity implements View.OnClickListener {

    private EditText noteInput;
    private View contentView;
    private TextView refreshView;
    private Button submitButton;
    /**
     * Parameter handed over by start under "key_page_param"; its detail field becomes
     * consumptionDetail, the customer that every label and the submitted order describe.
     */
    private CardOrderParamWrapper pageParam;
    /**
     * Payment type held as the numeric value of CardAddMinusParam.PayType; initData sets it to
     * WEPAY, and a picker choice replaces it by mapping the chosen label back through
     * PayType.getValue.
     */
    private int payType;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    private TextView usernameView;
    private TextView debtView;
    private TextView payTypeView;
    private TextView timeView;
    private TextView customerNameView;
    private TextView hintView;
    private EditText amountInput;
    /**
     * Format for the time label, used both for the initial time and after each pick.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Payment time chosen on the page; it goes into the payment record's paytime and the order's
     * finishTime, while the order's creation stamp is taken separately when the order is built.
     */
    private long payTime = 0;
    /**
     * Person picked as settling the order, or null; their username is sent as the real customer
     * name.
     */
    private ConsumptionDetail selectedCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_received_from_customers);
        // Reads what start stored under the same key.
        this.pageParam = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without the parameter the activity stops here before any view is bound, so no click
        // handler or submit path can run against a null detail.
        if (this.pageParam == null) {
            showNullParamError();
            return;
        }
        // Member card and sub shop come from stored preferences; the card's aid and the shop's
        // mch_id go into the order.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.consumptionDetail = this.pageParam.detail;
        initViews();
        initPlaceholder();
        initData();
    }

    private void initViews() {
        this.usernameView = findViewById(R.id.text_username);
        this.debtView = findViewById(R.id.text_debt);
        this.contentView = findViewById(R.id.content_view_022c);
        this.refreshView = findViewById(R.id.tv_refresh);
        this.amountInput = findViewById(R.id.et_amount);
        this.customerNameView = findViewById(R.id.et_customer_name);
        this.submitButton = findViewById(R.id.btn_submit);
        setDebouncedClickById(R.id.btn_submit, this::onClick);
        // Re-evaluates the submit button after every edit, so it is enabled only while the amount
        // parses to a non-zero value.
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        this.payTypeView = findViewById(R.id.tv_payment_type);
        this.timeView = findViewById(R.id.tv_time);
        this.hintView = findViewById(R.id.tv_hint);
        hintView.setText(R.string.advance_received_editor_note_hint);
        noteInput = findViewById(R.id.et_note);
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows the note's current character count; for example, a 12-character
                // note passes "12" into the common_input_max_desc string.
                hintView.setText(getString(R.string.common_input_max_desc, String.valueOf(s.toString().length())));
            }
        });
        // 恢复上次选择的结算人
        selectedCustomer = ConsumptionKeyBuilder.getConsumptionDetail(
                consumptionDetail.getPrizeId());
        // Restores the settling person last saved for this detail's prize id; the rl_customer_name
        // click saves its choice under the same prize id, so reopening the page for the same
        // record shows it again.
        if (selectedCustomer != null) {
            customerNameView.setText(selectedCustomer.getUsername());
        }
    }

    private void initPlaceholder() {
    }

    private void initData() {
        // Defaults are WEPAY as the payment type and the current time as the payment time;
        // showDetails only labels them, so this must run before it.
        this.payType = CardAddMinusParam.PayType.WEPAY.getValue();
        this.payTime = DateUtils.getCurrentTime();
        // Sets the submit button from the amount field's text before any edit has happened.
        updateSubmitState();
        showDetails();
    }

    private void updateSubmitState() {
        double amount = ParseUtil.parseDoubleOrZero(amountInput.getText().toString());
        submitButton.setEnabled(!MathUtils.isZero(amount));
    }

    private void showDetails() {
        usernameView.setText(consumptionDetail.getUsername());
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        // Debt label: the money value is negated and divided by 100 before formatting, so -12345
        // shows as 123.45 and a positive 500 shows as -5.00. A value whose integer part is zero,
        // such as -0.5, shows 0.00. FLOOR rounding drops extra digits, so 123.456 after division
        // shows 123.45.
        String moneyContent = "欠款 " + format.format((Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0) / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
        debtView.setText(moneyContent);

        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});

        // Labels the default time and payment type set in initData.
        timeView.setText(DateUtils.format(dateFormat, payTime));
        payTypeView.setText(CardAddMinusParam.PayType.getDescribe(payType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_payment_type:
                // Only the payment types listed for this page are offered; the chosen label is
                // turned back into its numeric value.
                List<String> payTypeList = CardAddMinusParam.PayType.getList(PageName.AdvanceReceivedFromCustomers);
                requestPermissionsDialog(getString(R.string.create_creditcard_title_2, getString(R.string.calcCardPayType_1)), new ArrayList<>(payTypeList), (position, content) -> {
                            this.payType = CardAddMinusParam.PayType.getValue(content);
                            payTypeView.setText(content);
                            return true;
                        }
                );
                break;
            case R.id.rl_time:
                // A picked time replaces payTime and the label at once; it later becomes the
                // payment time and finish time of the order.
                createTimePicker(null, null, null, new boolean[]{true, true, true, true, true, false}, param -> {
                    payTime = param;
                    timeView.setText(DateUtils.format(dateFormat, payTime));
                }).show();
                break;
            case R.id.rl_customer_name:
                memberCard.getAid();
                // Lists cashier details for the current shop. The pick is shown on the page, kept
                // as the order's real customer name, and saved under this detail's prize id so
                // initViews can restore it.
                GoodsDialogs.showCashierDetails(this, subShopInfo.mch_id,
                        consumption -> {
                            selectedCustomer = consumption;
                            customerNameView.setText(consumption.getUsername());
                            ConsumptionKeyBuilder.setCashierPid(consumptionDetail.getPrizeId(), consumption.getPrizeId());
                        });
                break;
            case R.id.btn_submit:
                // The amount is converted once, before confirmation, to an integer in hundredths
                // rounded half up: "12.345" gives 1234.5 and then 1235. Edits made while the
                // dialog is open are not included.
                final int payAmount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(amountInput.getText().toString()), 100.0), 0);
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.add_order_ask_for_submit));
                // Only a confirmed dialog submits; cancelling leaves the page unchanged.
                dialog.setResultCallback(isOk -> {
                    if (isOk) {
                        submit(payAmount, consumptionDetail, v);
                    }
                });
                dialog.showInActivity(this);
                break;

        }
    }


    /**
     * Launches this page with the parameter stored under the key onCreate reads; a null param
     * leads to onCreate's error path.
     */
    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent localIntent = new LocalIntent(context, AdvanceReceivedFromCustomersActivity.class);
        localIntent.putLocal("key_page_param", param);
        context.startActivity(localIntent);
    }

    private void submit(int payAmount, ConsumptionDetail consumptionDetail, View submitBtn) {
        // The button that was tapped stays disabled during the request and is re-enabled on either
        // outcome, blocking a second submission while one is pending.
        submitBtn.setEnabled(false);
        String modeName = getString(R.string.advance_received_from_customers);
        showBlankDialog();
        // The order parameter is built inside the lambda given to ApiCompose.create, from the
        // current user id. The request retries through RetryWhenHandler(2), and
        // handleOriginPlatformCode checks its platform code before the callbacks run.
        addDisposable(ApiCompose.create(() -> buildOrderParam(payAmount, consumptionDetail, PlatformPreference.INSTANCE.getUserId()))
                .flatMap(param ->
                        IApi.getPlatformService()
                                .dCreateOrderMchMix(IApi.getSharedToken(), param)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handleOriginPlatformCode())
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    submitBtn.setEnabled(true);
                    dismissPauseDialog();
                    // Success is posted as MSG_ID_ADVANCE_RECEIVED_FROM_CUSTOMERS_SUCCESS for bus
                    // listeners before the page closes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADVANCE_RECEIVED_FROM_CUSTOMERS_SUCCESS);
                    ToastUtils.show(getString(R.string.add_order_operation_success_tip, modeName));
                    finish();
                }, e -> {
                    submitBtn.setEnabled(true);
                    dismissPauseDialog();
                    // On failure the page stays open with the entered values, so the user can
                    // confirm again.
                    ToastUtils.showErrorWithTag(this, getString(R.string.add_order_operation_failed_tip, modeName), e);
                }));
    }

    /**
     * Builds the order's single payment entry: one PaymentList item holding the amount in
     * hundredths and the payment type, with amount taken from sumAmountInPaymentList over that
     * one-item list.
     */
    private PaymentRecord buildPaymentRecord(int payAmount, int payType, String uniqueId) {
        String note = noteInput.getText().toString();
        PaymentRecord record = new PaymentRecord();
        record.paymentList = new ArrayList<>();
        PaymentRecord.PaymentList paymentListItem = new PaymentRecord.PaymentList(payAmount, payType);
        record.paymentList.add(paymentListItem);
        // payacccount is generated from the unique id, which submit passes as the current user id.
        record.payacccount = IdUtils.generateFormattedId(uniqueId, 3);
        record.amount = record.sumAmountInPaymentList();
        record.verified = 0;
        record.unverified = 0;
        record.paytype = (long) payType;
        record.paytime = payTime;
        // An empty note is sent as null rather than an empty string.
        record.note = TextUtils.isEmpty(note) ? null : note;
        return record;
    }

    /**
     * Assembles the receipt order. Customer identity comes from the page detail and shop and card
     * ids from preferences. It carries order type ReceiptOrder, status ReceivedPayment and tag
     * PreReceived, plus one payment record and customer info.
     */
    private DCreateOrderMchMixParam buildOrderParam(int payAmount, ConsumptionDetail consumptionDetail, String uniqueId) {
        String realCustomerName = selectedCustomer != null ? selectedCustomer.getUsername() : null;

        DateUtils.getCurrentTime();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        // note1 and uid both take the detail's uid when it is present; without one, note1 stays
        // unset and uid falls back to the current user id.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }

        param.note2 = SortOrderUtil.getOperatorLabel();

        param.name = consumptionDetail.getUsername();
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        // pid stays unset when the detail has no prize id.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }
        param.aid = memberCard.getAid();

        param.calcTimeAndSign(this);

        // pidMoney carries the same amount in hundredths as the payment record, as a float.
        param.pidMoney = (float) payAmount;

        param.paymentRecord = new ArrayList<>();
        param.paymentRecord.add(buildPaymentRecord(payAmount, payType, uniqueId));

        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();

        // 预交款
        param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();

        param.paytype = payType;
        param.tag = CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue();
        // The transaction id and cid are both derived from the same unique id that also generates
        // the payment account.
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uniqueId);
        param.cid = param.calCid(uniqueId);
        // 客户信息
        param.customerInfo = new CustomerInfo();
        // The customer info fields hold other data: gzh_openid carries the detail's mch_auth and
        // sub_openid its mchName.
        param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
        param.customerInfo.sub_openid = consumptionDetail.mchName;
        // 把真实顾客名称 存入 minipro_openid 字段
        param.customerInfo.minipro_openid = realCustomerName;

        // 订单生成时间, 方便客户自己阅读
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // finishTime is the user-chosen payment time, while customerInfo.note2 above records the
        // moment the order was built.
        param.finishTime = payTime;

        param.wxCouponUse = true;

        return param;
    }


}
