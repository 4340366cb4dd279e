/*
 * Records a payment against an existing order passed in through a LocalIntent, then saves it with
 * two server calls. onCreate reads the member card, shop info and order. initViews wires the views
 * and either fetches the member card detail (when the order has a pid) or goes straight to
 * refreshViews. refreshViews copies the order's itemSend amounts into the cent fields and
 * pre-fills the amount box with the outstanding debt. After confirmation, submitOrderModify sends
 * the updated order from buildOrderModifyParam and, on success, submitCreateOrder sends a receipt
 * order from buildCreateOrderParam. Both builders read the cent fields, payType and finishTime, so
 * their values are only meaningful once refreshViews has run.
 */
package com.evvilio.zennedor.ui.activity;

import app.log.Logger;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AidPidParam;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.reactivex.functions.Action;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收款
 **/
public class ReceivePaymentActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReceivePaymentActivity";
    // 数据跳转
    public final static String KEY_ORDER_RECORD = "key_order_record";

    // 视图显示
    private TextView nameText;
    /**
     * Shows the member card debt line; it is hidden while no ConsumptionDetail has been loaded.
     */
    private TextView debtText;
    private View contentView;
    /**
     * Bound to the retry item, so tapping it while it is visible reaches the item_retry branch in
     * onClick and reloads.
     */
    private TextView errorView;
    private TextView priceText;
    private TextView depositText;
    /**
     * Holds yuan with up to two decimals; both builders parse it and multiply by 100 to get cents.
     */
    private EditText amountEdit; // 本次收款
    /**
     * Visible only for payable and return-goods orders; buildCreateOrderParam uses this visibility
     * to negate the entered amount.
     */
    private TextView payableHint;
    private Button submitButton;

    private TextView payTypeText;
    private TextView timeText;
    /**
     * Formats finishTime seconds through DateUtils, both for the initial time and for picker
     * selections.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    // 初始金额
    private int benefitAmount = 0; // 优惠金额
    /**
     * All amount fields here are in cents and are filled from the order's itemSend entries by
     * refreshViews; a name missing from the order leaves its field at 0.
     */
    private int depositAmount = 0; // 收取定金
    /**
     * Signed debt before this payment; the amount box is pre-filled with its absolute value in
     * yuan, and its input filter is built from that value.
     */
    private int debtAmount= 0; // 本次应收
    private int receivablesAmount = 0; // 应收金额
    private int receivedAmount = 0; // 已收金额
    private int creditUsedAmount = 0; // 已抵用金额
    /**
     * Sent back unchanged as the tboxAmount item of the modify request.
     */
    private int tboxAmount = 0; // 定金钱箱

    /**
     * Completion time in Unix seconds; refreshViews sets it to now, the picker can overwrite it,
     * and it becomes the receipt order's finishTime.
     */
    private long finishTime = 0L;
    /**
     * Starts as the WEPAY value; the pay-type chooser replaces it, and MANUAL_WRITE_OFF changes
     * how both builders record money.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();

    // 用户信息
    private ActivityBrief memberCard; // 会员卡信息
    /**
     * Supplies mch_id for the receipt order.
     */
    private SubShopInfo subShopInfo; // 门店信息

    // 数据信息
    private OrderRecord orderRecord;
    /**
     * Null until loadMemberCardDetail succeeds.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * 生成修改订单请求参数
     */
    private EOrderModifyMchMixParam buildOrderModifyParam() {
        // Entered amount in yuan; each use below multiplies it by 100 and rounds to get cents.
        double price = ParseUtil.parseDoubleOrZero(amountEdit.getText().toString());

        // New remaining debt after this payment. For receivable orders the payment reduces it:
        // debtAmount 5000 with 20.00 entered gives round(5000 - 2000) = 3000. For payable and
        // return-goods orders the payment is added: -5000 with 50 entered gives 0. Any other type,
        // including debt-forward, leaves it 0.
        int debt = 0; // 剩余欠款
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()) {
            debt = (int) Math.round(debtAmount - price * 100);
        } else {
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                debt = (int) Math.round(debtAmount + price * 100);
            }
        }

        // This local shadows the field, which keeps the old received total. Receivable and
        // debt-forward orders add the payment (3000 received plus 20.00 gives 5000). Payable and
        // return-goods orders subtract it. Any other type sends 0.
        int receivedAmount = 0;
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
            receivedAmount = (int) Math.round(this.receivedAmount + price * 100);
        } else {
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                receivedAmount = (int) Math.round(this.receivedAmount - price * 100);
            }
        }

        // The logged-in user's id only feeds calCid; the order's own uid and aid identify the
        // order being modified.
        String uid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam request = new EOrderModifyMchMixParam();
        request.uid = orderRecord.uid;
        request.aid = orderRecord.aid;
        request.order_id = orderRecord.orderId;
        request.calcTimeAndSign(this);
        request.cid = request.calCid(uid);
        request.paytype = payType;
        // A remaining debt of exactly 0 marks the order as paid; any nonzero remainder, positive
        // or negative, keeps it unpaid.
        if (debt == 0) {
            request.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            request.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }

        // The tag is set to AlreadyOutStock whatever the order type.
        request.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        // The itemSend list is rebuilt from scratch with eight named entries; only these eight
        // names are sent.
        request.itemSend = new ArrayList<>();

        // Deposit, receivables, benefit, credit-used and tbox values go back as loaded; only debt,
        // received and debtTotal change.
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.deposit;
        itemSend.price = depositAmount; // 收取定金
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        itemSend.price = receivablesAmount; // 应收
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = debt; // 欠款
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.received;
        itemSend.price = receivedAmount;// 已收
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.benefit;
        itemSend.price = benefitAmount;// 优惠金额
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.creditUsed;
        itemSend.price = creditUsedAmount;//已抵用
        request.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debtTotal;
        // Sum of credit already used and the new debt, e.g. creditUsed 1000 with debt 3000 gives
        // 4000.
        itemSend.price = creditUsedAmount + debt;// 欠款总计
        request.itemSend.add(itemSend);


        itemSend = new ItemSend();
        itemSend.name = ItemSend.tboxAmount;
        itemSend.price = tboxAmount;
        request.itemSend.add(itemSend);

        request.wxCouponUse = true;
        // Manual write-off sends pidMoney 0. Otherwise -(debt - debtAmount) equals debtAmount -
        // debt: 5000 - 3000 = 2000 for the receivable example, or -5000 - 0 = -5000 for the
        // payable one.
        if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) {
            request.pidMoney = 0f;
        } else {
            request.pidMoney = (float) (-(debt - debtAmount));
        }
        request.pidReward = 0f;
        return request;
    }


    /**
     * UI刷新
     */
    private void refreshViews() {
        // 数据渲染
        nameText.setText(orderRecord.name);
        // The line shows the negated consumption money with grouping and two decimals rounded
        // down, plus a settlement-date text; money -150050 displays "1,500.50". A value whose int
        // cast is 0 shows 0.00.
        if (consumptionDetail != null) {
            DecimalFormat amountFormat = new DecimalFormat("#,##0.00");
            amountFormat.setRoundingMode(RoundingMode.FLOOR);
            int moneyValue = Math.abs((int) consumptionDetail.getMoney());
            String defaultText = "欠款 " + amountFormat.format(moneyValue > 0 ? -consumptionDetail.getMoney() / 100.0 : 0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            debtText.setText(defaultText);
            debtText.setVisibility(View.VISIBLE);
        } else {
            debtText.setVisibility(View.GONE);
        }

        // 读取各项金额
        if (orderRecord.getItemSend() != null) {
            // Amounts are matched by name. If a name appears more than once the last entry wins,
            // and names absent from the order keep the field's current value.
            for (ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.deposit.equals(send.name)) { // 收取定金
                    depositAmount = send.price;
                } else if (ItemSend.debt.equals(send.name)) { // 欠款
                    debtAmount = send.price;
                } else if (ItemSend.receivables.equals(send.name)) { // 应收金额
                    receivablesAmount = send.price;
                } else if (ItemSend.received.equals(send.name)) { // 已收金额
                    receivedAmount = send.price;
                } else if (ItemSend.benefit.equals(send.name)) { // 优惠金额
                    benefitAmount = send.price;
                } else if (ItemSend.creditUsed.equals(send.name)) { // 已抵用
                    creditUsedAmount = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) { // 定金钱箱
                    tboxAmount = send.price;
                }
            }
        }
        // Payable and return-goods orders lock the amount at the full debt and show the hint.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() || orderRecord.orderType ==
                CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) { // 应付应退
            payableHint.setVisibility(View.VISIBLE);
            amountEdit.setEnabled(false);
        } else { // 应收
            payableHint.setVisibility(View.GONE);
            amountEdit.setEnabled(true);
        }
        // Debt-forward orders are also locked, but the else branch above has already hidden the
        // hint.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
            amountEdit.setEnabled(false);
        }
        // The filter is built with the range 0 to the absolute debt in yuan, e.g. debtAmount 12345
        // gives 0 to 123.45.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new RangeInputFilter(0, Math.abs(debtAmount / 100.0));
        amountEdit.setFilters(inputFilters);
        // Each refresh resets finishTime to the current time, so a retry discards an earlier
        // picker choice.
        finishTime = new Date().getTime() / 1000;
        timeText.setText(DateUtils.format(this.dateFormat, finishTime));
        payTypeText.setText(CardAddMinusParam.PayType.getDescribe(payType));
        setAmountText(priceText, orderRecord.getPrice() / 100.0);
        setAmountText(depositText, depositAmount / 100.0);
        // Pre-fills the absolute debt, e.g. -5000 shows "50". Setting the text fires the watcher,
        // so submit starts enabled only when the debt is nonzero.
        setAmountText(amountEdit, Math.abs(debtAmount / 100.0));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        nameText = findViewById(R.id.name_text);
        debtText = findViewById(R.id.debt_text);
        contentView = findViewById(R.id.content_view);
        errorView = findViewById(R.id.item_retry);
        priceText = findViewById(R.id.text_order_price);
        depositText = findViewById(R.id.deposit_text); // 定金
        payableHint = findViewById(R.id.payable_verification_hint); // 应付提示
        amountEdit = findViewById(R.id.verification_order_amount_edit); // 本次核销金额
        submitButton = findViewById(R.id.payment_button); // 确定付款
        // Submit stays enabled only for nonempty text that does not parse to zero; "0" or "0.00"
        // disable it.
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                    submitButton.setEnabled(false);
                    return;
                }
                double inputMoney = ParseUtil.parseDoubleOrZero(amountEdit.getText().toString());
                submitButton.setEnabled(!MathUtils.isZero(inputMoney));
            }
        });

        payTypeText = findViewById(R.id.text_paytype); // 付款方式
        timeText = findViewById(R.id.text_curr_date); // 完成时间

        // memberCard and orderRecord must already be set by onCreate. An order with a pid waits
        // for the member card request, which calls refreshViews on success. Without a pid the view
        // is filled at once, with no debt line.
        String aid = memberCard.getAid();
        String pid = orderRecord.pid;
        if (!TextUtils.isEmpty(pid)) {
            loadMemberCardDetail(aid, pid);
        } else {
            this.refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clicked view is the submit button itself; it is passed on so submitOrderModify
            // can disable it while requests run.
            case R.id.payment_button: {
                String title = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.text_receive_amount_confirm));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            submitOrderModify(v);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), title);
                break;
            }
            case R.id.layout_paytype: { // 选择付款方式
                // Offers the pay-type descriptions for this page; the chosen description is mapped
                // back to its numeric value in payType.
                final List<String> payTypeDescribe = CardAddMinusParam.PayType.getList(PageName.ReceivePayment);
                requestPermissionsText("请选择支付方式", new ArrayList<>(payTypeDescribe), (i, s) -> {
                    payType = CardAddMinusParam.PayType.getValue(s);
                    payTypeText.setText(s);
                    return true;
                });
                break;
            }
            case R.id.layout_curr_date: // 设置当前时间
                // Built with no start or end calendar on every tap.
                showDatePicker(null, null).show();
                break;
            // Both back controls close the screen without saving anything.
            case R.id.iv_back: // 回退
            case R.id.button_back:
                finish();
                break;
            // Same load decision as initViews; reached by tapping errorView after a failed load.
            case R.id.item_retry: {
                String aid = memberCard.getAid();
                String pid = orderRecord.pid;
                if (!TextUtils.isEmpty(pid)) {
                    loadMemberCardDetail(aid, pid);
                } else {
                    this.refreshViews();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_payment);
        // The order arrives through LocalIntent under KEY_ORDER_RECORD, as put there by start.
        final LocalIntent intent = new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderRecord = (OrderRecord) intent.getLocal(ReceivePaymentActivity.KEY_ORDER_RECORD);
        // initViews must follow the three assignments above because it reads memberCard and
        // orderRecord.
        this.initViews();
        this.initData();
    }

    private void initData() {
    }

    /**
     * 提交核销
     */
    private void submitOrderModify(final View v) {
        // Disabled to block a repeat submission; it is re-enabled on modify failure or when the
        // receipt step's done action runs.
        v.setEnabled(false);
        showBlankDialog();
        // Built once; buildCreateOrderParam later copies its paytype, so both requests carry the
        // same pay type.
        final EOrderModifyMchMixParam request = buildOrderModifyParam();

        // The receipt order is created only after the modify call succeeds. A modify failure shows
        // an error toast and creates no receipt.
        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), request.order_id, request)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    final DCreateOrderMchMixParam createRequest = this.buildCreateOrderParam(request,
                            PlatformPreference.INSTANCE.getUserId());
                    // done re-enables the button, posts MSG_ID_RECEIVE_PAYMENT_SUCCESS with the
                    // order to RxBus, shows a toast and closes the screen.
                    this.submitCreateOrder(createRequest, () -> {
                        v.setEnabled(true);
                        RxBus.getInstance().post(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS, orderRecord);
                        ToastUtils.showResource(R.string.text_receive_payment_success);
                        finish();
                    });
                }, throwable -> {
                    v.setEnabled(true);
                    ToastUtils.showErrorWithTag(this, getString(R.string.text_submit_order_failed), throwable);
                    dismissPauseDialog();
                }));
    }

    /**
     * New page
     */
    public static void start(final Context from, final OrderRecord orderRecord) {
        // The order is passed as a local object under KEY_ORDER_RECORD, which onCreate reads back.
        final LocalIntent intent = new LocalIntent(from, ReceivePaymentActivity.class);
        intent.putLocal(ReceivePaymentActivity.KEY_ORDER_RECORD, orderRecord);
        from.startActivity(intent);
    }

    /**
     * 获取会员卡信息
     */
    private void loadMemberCardDetail(final String aid, final String pid) {
        showBlankDialog();
        final AidPidParam request = new AidPidParam(aid, pid);
        // On success the detail is wrapped in a ConsumptionDetail, the content is shown and the
        // views are refreshed.
        addDisposable(IApi.getPlatformService().getMemberCardDetail(IApi.getSharedToken(), request)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    dismissPauseDialog();
                    this.consumptionDetail = new ConsumptionDetail(result);
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    this.refreshViews();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, throwable);
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * 时间选择
     */
    private TimePickerView showDatePicker(Calendar startCal, Calendar endCal) {
        TimePickerBuilder pvCustomTimeBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is stored as seconds and shown with the same format as the
                // initial time.
                finishTime = date.getTime() / 1000;
                final String finishTimeText = DateUtils.format(dateFormat, finishTime);
                timeText.setText(finishTimeText);
            }
        });

        // The type flags enable year, month, day, hour and minute and leave out seconds.
        pvCustomTimeBuilder
                .setType(new boolean[]{true, true, true, true, true, false})
                .setSubmitColor(Color.rgb(0x44, 0xd9, 0xa7))
                .setCancelColor(Color.rgb(0x44, 0xd9, 0xa7))
                .setRangDate(startCal, endCal)
                .isDialog(true);
        TimePickerView timePickerView = pvCustomTimeBuilder.build();
        Dialog dialog = timePickerView.getDialog();
        // When shown as a dialog, the picker is made full width and pinned to the bottom with the
        // picker animation.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.PickerDialogAnim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        return timePickerView;
    }

    /**
     * 生成创建本次收款请求参数
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(final EOrderModifyMchMixParam modifyRequest, final String uid) {
        // 1. 基本信息
        PayChannel payChannel = PayChannel.MANUAL;
        // Amount in yuan. Payable and return-goods orders, recognised by the visible hint, negate
        // it, so 50 becomes -50 and is sent as a negative payment.
        double price = ParseUtil.parseDoubleOrZero(amountEdit.getText().toString()); // 本次核销金额
        if (payableHint.getVisibility() == View.VISIBLE) {
            price = -price;
        }
        // Unlike refreshViews, debt entries are summed here, so entries of 3000 and 2000 give
        // 5000; receivables keeps the last match.
        int debtAmount = 0; // 欠款金额
        int receivablesAmount = 0; // 应收金额
        if (orderRecord.getItemSend() != null) {
            for (ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.debt.equals(send.name)) {
                    debtAmount = debtAmount + send.price;
                } else if (ItemSend.receivables.equals(send.name)) {
                    receivablesAmount = send.price;
                }
            }
        }

        final String loginType = PlatformPreference.INSTANCE.getClerkType();
        final DCreateOrderMchMixParam request = new DCreateOrderMchMixParam();
        request.price = 0d;
        request.note1 = orderRecord.note1;
        // note2 records who took the payment: a fixed value for a shopkeeper login,
        // name/employeeId for a clerk, and nothing for other login types.
        if (loginType.equals("shopkeeper")) {
            request.note2 = "1001";
        } else if (loginType.equals("clerk")) {
            final AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            request.note2 = item.name + "/" + item.employeeId;
        }
        request.name = orderRecord.name;
        request.uid = orderRecord.uid;
        request.pid = orderRecord.pid;
        request.aid = orderRecord.getAid();
        request.calcTimeAndSign(this);
        request.cid = request.calCid(uid);
        request.paytype = modifyRequest.paytype;

        // 2. 欠款变化
        request.paymentRecord = new ArrayList<>();
        PaymentRecord payment = new PaymentRecord();
        payment.paymentList = new ArrayList<>();
        // The pay account is generated from the logged-in user id.
        payment.payacccount = IdUtils.generateFormattedId(uid, 3);
        payment.paytype = (long) modifyRequest.paytype.intValue();

        PaymentRecord.PaymentList item = new PaymentRecord.PaymentList();
        // Converted to cents, e.g. 20.00 gives 2000 and -50 gives -5000.
        item.amount = (int) Math.round(price * 100); // 本次收款金额或欠款偿还金额
        item.paytype = modifyRequest.paytype;
        item.note = payChannel.getValue();
        payment.paymentList.add(item);

        payment.debtTotal = debtAmount; // 欠款总计

        // 实收金额
        int payment_amount = 0;
        // The list holds one item, so the total equals that item's amount.
        for (PaymentRecord.PaymentList payItem : payment.paymentList) {
            payment_amount += payItem.amount;
        }
        int paid = payment_amount;

        // Manual write-off records no received money: amount is 0 and the whole entered sum counts
        // as verified.
        if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) { // 手工核销
            payment.amount = 0;
            payment.verified = paid;
            payment.unverified = 0;
        } else { // 非手工核销就是按实际收款钱数记录
            payment.amount = paid;

            // 如果欠款金额小于实收，则欠款金额全部归零，否则只归零部分欠款
            if (Math.abs(payment.amount) <= Math.abs(payment.debtTotal)) {
                payment.verified = payment.amount;
            } else {
                payment.verified = payment.debtTotal;
            }

            payment.unverified = payment.amount - payment.verified;
        }

        payment.orderList = new ArrayList<>();
        // Links the receipt to this order with its verified amount and receivables, using the
        // order's own finish time rather than the picked time.
        PaymentRecord.OrderList payOrder = new PaymentRecord.OrderList();
        payOrder.orderNo = orderRecord.orderNo; // 订单号
        payOrder.verified = payment.verified; // 核销金额
        payOrder.amount = receivablesAmount; // 实际应收
        payOrder.time = orderRecord.finishTime; // 完成时间
        payment.orderList.add(payOrder);

        request.paymentRecord.add(payment);

        // 3. 原始账单
        request.mchId = subShopInfo.mch_id; // 所属商户id
        request.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();

        // 全部核销、部分核销、未核销特殊处理
        if (payment.unverified == 0) {
            request.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else {
            if (payment.unverified == payment.amount) { // 未核销
                request.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
            } else {
                request.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
            }
        }
        request.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        request.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        request.customerInfo = orderRecord.getCustomerInfoX();
        // The customer info's note2 gets the current time with seconds, while request.finishTime
        // carries the picked time.
        request.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        request.finishTime = finishTime;
        request.wxCouponUse = true;
        return request;
    }

    /**
     * 提交创建理单
     */
    private void submitCreateOrder(final DCreateOrderMchMixParam request, final Action done) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .dCreateOrderMchMix(IApi.getSharedToken(), request)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    dismissPauseDialog();
                    if (done != null) {
                        done.run();
                    }
                }, throwable -> {
                    dismissPauseDialog();
                    // The user can resend the same request, which re-enters this method. Declining
                    // still runs done, so the screen closes and the success event is posted even
                    // though only the order modification went through.
                    String title = ConfirmDialog.TAG;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.text_submit_order_failed_try_again));
                    dialog.setResultCallback(confirm -> {
                        if (confirm) {
                            this.submitCreateOrder(request, done);
                        } else if (done != null) {
                            // Action.run declares Exception, so a failure inside done is logged
                            // here rather than thrown from the dialog callback.
                            try {
                                done.run();
                            } catch (Exception e) {
                                Logger.log(TAG, "createReceivePaymentOrder action", e);
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), title);
                }));
    }

    /**
     * 金额显示
     */
    private void setAmountText(TextView view, Double price) {
        // The pattern has no grouping and at most two decimals, with trailing zeros dropped:
        // 1234.5 shows "1234.5" and 50.0 shows "50". DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        String formattedPrice = decimalFormat.format(price); //format 返回的是字符串
        view.setText(formattedPrice);
    }
}
