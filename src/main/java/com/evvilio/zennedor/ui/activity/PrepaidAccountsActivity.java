/*
 * Records a prepaid payment (预存账款) from a customer against the debt shown in the passed
 * ConsumptionDetail. onCreate reads the CardOrderParamWrapper handed over through LocalIntent,
 * plus the member card and sub-shop from PlatformPreference. It then binds views, sets the default
 * pay type and time, and renders the customer's name and debt. The submit button is enabled only
 * while the amount field parses to a nonzero value. Pressing it asks for confirmation, converts
 * the amount to hundredths and calls submitOrder, which builds a DCreateOrderMchMixParam from the
 * current view state, sends it to the platform service and, on success, posts an RxBus event and
 * closes the page.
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
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.DecimalInputFilter;
import app.ui.dialog.ConfirmDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 卡储 预付款
public class PrepaidAccountsActivity
        extends BaseActivity
        implements View.OnClickListener {

    /** 页面参数 */
    private CardOrderParamWrapper pageParam;
    /** 储值会员卡 */
    private ActivityBrief activityBrief;
    /** 子门店数据 */
    private SubShopInfo subShopInfo;
    /**
     * Debt record taken from pageParam.detail; it supplies the name, money and uid that showInfo
     * and buildOrderParam read.
     */
    private ConsumptionDetail consumptionDetail;

    private TextView customerNameView;
    private TextView debtView;
    private View footerView;
    private TextView titleView;

    private EditText amountInput;

    private Button submitButton;

    private EditText accountInput;

    private TextView payTypeView;

    /**
     * Formats payTime for dateView, both at startup in showInfo and after each time-picker
     * selection.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /** 付款类型 */
    private int payType;

    private TextView dateView;
    /** 付款时间 */
    private long payTime = 0;

    private EditText remarkInput;
    private TextView remarkCountView;


    /** 更新提交按钮状态 */
    private void updateSubmitState() {
        // 金额为0
        String amountText = amountInput.getText().toString();
        // The parsed amount alone decides the button as judged by MathUtils.isZero, e.g. '0.00'
        // gives 0 and disables it while '0.01' enables it.
        double amountBig = ParseUtil.parseDoubleOrZero(amountText);
        boolean amountZero = MathUtils.isZero(amountBig);

        submitButton.setEnabled(!amountZero);
    }

//  ========================初始化========================//

    private void showInfo() {
        customerNameView.setText(consumptionDetail.getUsername());

        // Grouped two-decimal pattern with FLOOR rounding, so for a positive debt any extra digits
        // are cut off rather than rounded up.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);

        // Negates the stored money so a negative balance shows as a positive debt; the int cast
        // means a magnitude under 1 shows as 0. E.g. getMoney() = -1234.5 gives cast -1234,
        // nonzero, so money = 1234.5, then /100 = 12.345 and FLOOR formatting shows '12.34元'.
        double money = Math.abs((int) consumptionDetail.getMoney()) > 0 ? - consumptionDetail.getMoney() : 0;
        String qianType = "欠款";
        String debtText = qianType + " "
                + df.format(money/100) + "元"
                + " | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
        debtView.setText(debtText);

        // The amount field is limited through DecimalInputFilter(999999.99, true, 2); at that
        // ceiling the ×100 conversion in onClick yields 99999999, which fits in an int.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});

        dateView.setText(DateUtils.format(dateFormat, payTime));

        // Shows the label for the current payType; the type chooser later maps labels back to
        // values with PayType.getValue.
        payTypeView.setText(CardAddMinusParam.PayType.getDescribe(payType));
    }

    /**
     * Must run after initViews: it seeds payType with WEPAY and payTime with the current time,
     * then updateSubmitState and showInfo read those fields and write into the bound views.
     */
    private void initDefaults() {
        /** 默认付款类型：微信支付 */
        payType = CardAddMinusParam.PayType.WEPAY.getValue();

        /** 默认当前时间 */
        payTime = DateUtils.getCurrentTime();

        updateSubmitState();

        showInfo();
    }

    /**
     * Binds views and listeners: the amount watcher re-evaluates submit state on every edit, the
     * remark watcher refreshes the character count, and the account field is prefilled from the
     * logged-in identity.
     */
    private void initViews() {
        customerNameView = findViewById(R.id.tv_customer_name);
        debtView = findViewById(R.id.tv_debt);
        footerView = findViewById(R.id.layout_footer);
        titleView = findViewById(R.id.tv_title);

        amountInput = findViewById(R.id.et_amount);
        accountInput = findViewById(R.id.et_account);
        submitButton = findViewById(R.id.btn_submit);
        setDebouncedClickById(R.id.btn_submit, this::onClick);
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        payTypeView = findViewById(R.id.tv_type);
        dateView = findViewById(R.id.tv_date);

        /** 备注字数 */
        remarkCountView = findViewById(R.id.tv_remarks_num_hint);
        remarkCountView.setText(R.string.txt_brief_reason_of_remind_account_hint);
        /** 备注栏 */
        remarkInput = findViewById(R.id.et_remarks);
        remarkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Replaces the initial hint with the current remark length formatted into
                // txt_might_input_most.
                remarkCountView.setText(getString(R.string.txt_might_input_most, String.valueOf(s.toString().length())));
            }
        });

        // Shopkeepers get their user id and clerks the name of the stored login item when one
        // exists; any other clerk type leaves the field empty.
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        if (clerkType.equals("shopkeeper")){
            accountInput.setText(PlatformPreference.INSTANCE.getUserId());
        }else if (clerkType.equals("clerk")){
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountLoginItem != null){
                accountInput.setText(accountLoginItem.name);
            }
        }

        // The account field stays editable only when nothing could be prefilled; its text is later
        // sent as customerInfo.minipro_openid.
        accountInput.setEnabled(TextUtils.isEmpty(accountInput.getText().toString()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_type:
                // 付款类型
                final List<String> strings = CardAddMinusParam.PayType.getList(PageName.PrepaidAccounts);
                // Offers the pay-type labels for the PrepaidAccounts page in a chooser titled with
                // this hint.
                final String scopeHint = getString(R.string.txt_payment_type);
                requestPermissionsText(
                        getString(R.string.txt_prefix_please_choose, scopeHint),
                        new ArrayList<>(strings),
                        (pos, data) -> {
                            // Maps the chosen label back to its numeric value so payType and the
                            // shown label stay in step; this value is what buildPaymentRecord
                            // sends.
                            payType = CardAddMinusParam.PayType.getValue(data);
                            payTypeView.setText(data);
                            return true;
                        }
                );
                break;
            case R.id.ll_date:
                // The picker has the first five of its six fields enabled; the chosen value
                // replaces payTime and the date label and later becomes paytime and finishTime of
                // the order.
                createTimePicker(
                        null,
                        null,
                        null,
                        new boolean[]{true, true, true, true, true, false},
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long date) {
                                payTime = date;
                                dateView.setText(DateUtils.format(dateFormat, payTime));
                            }
                        }
                ).show();
                break;
            /** 点击提交按钮 */
            case R.id.btn_submit:
                /** 金额 */
                int numAdd = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(amountInput.getText().toString()), 100.0), 0);
                // numAdd, computed just above, converts the entered amount to hundredths with
                // half-up rounding, e.g. '12.34' gives 1234.0 and then 1234. It is captured before
                // the dialog opens, so edits made while the dialog is showing are not sent.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.txt_confirm_prepaid_accounts));
                confirmDialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // Submission happens only on a positive confirmation; cancelling
                            // leaves the page and its fields unchanged.
                            submitOrder(numAdd, consumptionDetail, v);
                        }
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                break;
        }
    }

//    ========================生命周期========================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_prepaid_accounts);

        // The wrapper arrives as a local extra under key_page_param, the key start() writes;
        // without it the page shows an error and returns before any view is bound.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (CardOrderParamWrapper) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;

        /** 初始化控件 */
        initViews();
        initExtra();
        // Defaults and display come after initViews because they write into the bound views.
        initDefaults();
    }

    /**
     * Entry point for callers; onCreate reads the param back under the same key.
     */
    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent in = new LocalIntent(context, PrepaidAccountsActivity.class);
        in.putLocal("key_page_param", param);
        context.startActivity(in);
    }


    //region 提交 (预存账款)

    private void submitOrder(int num, ConsumptionDetail finalDetail, View submit) {
        // The button stays disabled while the request is pending and is re-enabled in both the
        // success and error callbacks, which blocks a second submission meanwhile.
        submit.setEnabled(false);

        String actionName = getString(R.string.txt_prepaid_accounts);

        showBlankDialog();

        {
            // The order param is built inside the ApiCompose.create callback, reading the remark,
            // account text, payType and payTime current at that moment.
            addDisposable(
                    ApiCompose.create(() -> {
                        /** 预存账款 */
                        DCreateOrderMchMixParam param = buildOrderParam(num, finalDetail, PlatformPreference.INSTANCE.getUserId());
                        return param;
                    }).flatMap(param -> {
                        // Sends with the shared token; RetryWhenHandler(2) governs retries and
                        // handleOriginPlatformCode processes the platform result before the
                        // subscriber sees it.
                        return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(),param)
                                .retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleOriginPlatformCode());
                    })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(
                                    (res) -> {
                                        submit.setEnabled(true);

                                        dismissPauseDialog();

                                        // Notifies other screens of the successful prepayment
                                        // through RxBus before this page finishes.
                                        RxBus.getInstance().postEmpty(EventId.MSG_ID_PREPAID_ACCOUNTS_SUCCESS);

                                        ToastUtils.show(
                                                getString(R.string.txt_success_call,
                                                        actionName));

                                        finish();
                                    },
                                    (throwable) -> {
                                        submit.setEnabled(true);

                                        dismissPauseDialog();

                                        ToastUtils.showErrorWithTag(
                                                this,
                                                getString(R.string.txt_failed_call,
                                                        actionName),
                                                throwable);
                                    }
                            )
            );
        }
    }

    /**
     * Builds a single-entry payment record: one PaymentList of num with the chosen type, so the
     * summed amount equals num, both verified and unverified set to 0, and an empty remark sent as
     * null.
     */
    private PaymentRecord buildPaymentRecord(int num, int paytype, String uid) {
        String note = remarkInput.getText().toString();

        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.paymentList = new ArrayList<>();
        PaymentRecord.PaymentList payment = new PaymentRecord.PaymentList(num, Integer.valueOf(paytype));
        paymentRecord.paymentList.add(payment);

        paymentRecord.payacccount = IdUtils.generateFormattedId(uid, 3);   //UID生成的付款账号
        paymentRecord.amount = paymentRecord.sumAmountInPaymentList();

        paymentRecord.verified = 0;
        paymentRecord.paytype = Long.valueOf(paytype);
        paymentRecord.unverified = 0;
        paymentRecord.paytime = payTime;
        paymentRecord.note = TextUtils.isEmpty(note) ? null : note;

        return paymentRecord;
    }

    /**
     * Assembles the order request: price 0, pidMoney equal to num, customer identity from
     * finalDetail with the logged-in user as uid fallback, operator info in note2 by clerk type,
     * and one payment record, marked as a payment order with not-take-effect status and the
     * Prepaid trade tag.
     */
    private DCreateOrderMchMixParam buildOrderParam(int num, ConsumptionDetail finalDetail, String uid) {
        String remainderMoneyStr = accountInput.getText().toString();
        DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        param.price = 0d;
        // note1 and uid use the detail's uid when it is present; otherwise note1 stays unset and
        // uid falls back to the logged-in user id.
        if (!TextUtils.isEmpty(finalDetail.getUid())){
            param.note1 = finalDetail.getUid();
        }


        // note2 records who entered the order: a fixed code for shopkeepers and 'name/employeeId'
        // for clerks, e.g. name A with id 7 gives 'A/7'.
        if (clerkType.equals("shopkeeper")){
            param.note2 = "1001";
        }else if (clerkType.equals("clerk")){
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountLoginItem.name+"/"+accountLoginItem.employeeId;
        }

        param.name = finalDetail.getUsername();
        if (!TextUtils.isEmpty(finalDetail.getUid())){
            param.uid = finalDetail.getUid();
        }else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(finalDetail.getPrizeId())){
            param.pid = finalDetail.getPrizeId();
        }
        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.pidMoney = (float) num;
        param.paymentRecord = new ArrayList<>();
        param.paymentRecord.add(buildPaymentRecord(num, payType,uid));

        param.mchId = subShopInfo.mch_id;

        param.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();

        //不生效
        param.orderStatus = CreateOrderMinusMchParam.TakeEffectOrderStatus.NotTakeEffect.getValue();
        param.tag = CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue();
        // wxTransactionId and cid are both derived from the uid argument, which submitOrder passes
        // as the logged-in user id, not the customer uid.
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);   // 订单编号
        param.cid = param.calCid(uid);

        param.customerInfo = new CustomerInfo();
        param.customerInfo.gzh_openid = finalDetail.mch_auth;
        param.customerInfo.sub_openid = finalDetail.mchName;
        // The account field text goes into minipro_openid, or null when empty; note2 gets the
        // submission moment as text down to seconds.
        param.customerInfo.minipro_openid = TextUtils.isEmpty(remainderMoneyStr) ? null : remainderMoneyStr;
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // finishTime uses the user-chosen payTime, the same value as the payment record's paytime.
        param.finishTime = payTime;

        param.wxCouponUse = true;

        return param;
    }
    //endregion 提交 (预存账款)

    private void initExtra() {
    }
}
