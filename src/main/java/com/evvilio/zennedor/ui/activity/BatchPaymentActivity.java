/*
 * Screen that settles a customer's debt on several orders with one payment. start() passes a prize
 * id, the orders and a class to go back to; onCreate sorts the orders and sums their debt items
 * into totalDebt and lastDebt. initData then loads the consumption detail, which fills the form,
 * and only then can submit be enabled. On submit, the amount must exceed the debts of all orders
 * but the last. After confirmation, submitPayment builds an order-status update and a matching
 * payment order, saves them as LocalAction records and checks them out through LocalTodo. The
 * shared fields payType, finishTime, totalDebt and consumptionDetail feed both builders.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description:
 * 批量还款-界面
 */
public class BatchPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() stores the order list; onCreate casts the value back to
     * ArrayList<OrderRecord> and sorts it in place.
     */
    public static final String ORDER_RECORD_LIST_KEY = "key_order_record_list";

    /**
     * Key for the prize id; loadConsumptionDetail fetches the detail with this id, not with the
     * value emitted by the sync.
     */
    public static final String PID_KEY = "key_pid";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private String prizeId;
    private ArrayList<OrderRecord> orderRecords;
    private ConsumptionDetail consumptionDetail;


    /**
     * Debt of the final order after the OidAsc sort, in hundredths (the amount field times 100);
     * onClick requires the payment to exceed totalDebt - lastDebt.
     */
    private int lastDebt = 0;
    /**
     * Sum of every debt item across all orders, in hundredths; it prefills the amount field and
     * becomes debtTotal of the payment record in buildPaymentParam.
     */
    private int totalDebt = 0;
    /**
     * Completion time in seconds since the epoch: showConsumptionDetail sets it from the clock
     * divided by 1000, the time picker may replace it, and both built params copy it.
     */
    private long finishTime = 0;

    private View contentView;
    private TextView errorView;
    private Button submitButton;
    private TextView usernameText;
    private TextView debtText;
    private EditText amountEdit;
    /**
     * Class handed to CheckoutResultParam so the result screen knows where to go back to.
     */
    private Class<?> backClass;

    /**
     * Numeric pay type sent in the payment params; it starts as WePay and changes only through
     * setPayType, which also updates payTypeText.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();
    private TextView payTypeText;
    private TextView timeText;
    private EditText clerkEdit;
    /**
     * Label format for finishTime; it has no seconds, matching the time picker, which leaves
     * seconds unselected.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_payment);

        // Values come back from getLocal as Object and are cast; a missing order list makes the
        // sort below throw.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        prizeId = (String) intent.getLocal(PID_KEY);
        orderRecords = (ArrayList<OrderRecord>) intent.getLocal(ORDER_RECORD_LIST_KEY);
        backClass = (Class<?>) intent.getLocal("key_back_cls");

        totalDebt = 0;
        // Sorting first fixes which order counts as the last one; lastDebt, buildOrderStatusParam
        // and buildPaymentParam all rely on this order because they receive this same list.
        orderRecords.sort(new OrderRecord.OidAscComparator());
        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord orderRecord = orderRecords.get(i);
            if (orderRecord.getItemSend() != null) {
                for (ItemSend itemSend : orderRecord.getItemSend()) {
                    // Each debt item adds to totalDebt, so an order with two debt items counts
                    // both; lastDebt keeps the last debt item seen on the final order. Example:
                    // debts 3000, 2000 and 4000 give totalDebt 9000 and lastDebt 4000.
                    if (ItemSend.debt.equals(itemSend.name)) {
                        totalDebt += itemSend.price;
                        if (i == orderRecords.size() - 1)
                            lastDebt = itemSend.price;
                    }
                }
            }
        }

        initViews();
        initAdditional();
        // initData, and with it the detail load, runs only as the callback passed to
        // LocalTodo.loadAndCheckout.
        LocalTodo.loadAndCheckout(this, this::initData);
    }

    private void initAdditional() {
    }

    private void initViews() {
        usernameText = findViewById(R.id.usernameText);
        debtText = findViewById(R.id.debtText);
        contentView = findViewById(R.id.contentView);
        errorView = findViewById(R.id.errorText);
        amountEdit = findViewById(R.id.amountEdit);
        clerkEdit = findViewById(R.id.clerkEdit);//店员
        submitButton = findViewById(R.id.submitButton);
        // Every edit re-checks whether submit may be enabled, including the programmatic prefill
        // in showConsumptionDetail.
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        payTypeText = findViewById(R.id.payType);
        timeText = findViewById(R.id.tvTime);

        // The clerk field is prefilled from the login account name for "clerk" and from the user
        // id for "shopkeeper"; any other type leaves it blank.
        String clerkType = PlatformPreference.INSTANCE.getClerkType();//clerk条码点单员工  shopkeeper条码点单店长
        if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountItem != null)
                clerkEdit.setText(accountItem.name);
        } else if (clerkType.equals("shopkeeper")) {
            clerkEdit.setText(PlatformPreference.INSTANCE.getUserId());
        }
        // The field is editable only when nothing was prefilled; its text later goes into
        // customerInfo.minipro_openid.
        clerkEdit.setEnabled(TextUtils.isEmpty(clerkEdit.getText().toString()));
    }

    private void initData() {
        // Sets payType and its label together to the WePay default.
        setPayType(CardAddMinusParam.PayType.WEPAY.getDescribe());
        // The button stays disabled here because consumptionDetail is still null; only a
        // successful load below can enable it.
        updateSubmitState();
        loadConsumptionDetail();
    }

    /**
     * Runs SyncHelper.syncByFlags with the consumption flag for aid and mch_id, then reads the
     * detail for this.prizeId from DaoHelper; the value emitted by the sync is ignored.
     */
    private void loadConsumptionDetail() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        showLoadingDialog();
        addDisposable(SyncHelper.syncByFlags(aid, mch_id, SyncHelper.FLAG_CONSUMPTION, null)
                .flatMap(prizeId -> DaoHelper.getInstance().fetchConsumptionDetail(this.prizeId))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetail -> {
                    dismissLoadingDialog();
                    // On success the content replaces the error view. The detail is stored before
                    // updateSubmitState so the button can enable, and then the screen is filled.
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    this.consumptionDetail = consumptionDetail;
                    updateSubmitState();
                    showConsumptionDetail();
                }, e -> {
                    dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.load_consumer_detail_error), e);
                    // On failure only the error text is shown; tapping it calls this method again
                    // (see onClick).
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                })
        );
    }

    private void showConsumptionDetail() {
        // FLOOR rounding cuts to two decimals instead of rounding, so 123.456 shows as 123.45.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        if(consumptionDetail != null) {
            usernameText.setText(consumptionDetail.getUsername());
            String person_discount_desc = OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            // Money is treated as negative hundredths for a debt and shown negated in the main
            // unit. Example: -12345 shows as "欠款 123.45元". The int cast comes before abs, so any
            // magnitude below 1 shows 0.00.
            String debtDesc = "欠款 " + format.format((Math.abs((int)consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0) / 100.0) + "元";
            debtDesc += " | " + person_discount_desc;
            debtText.setText(debtDesc);
        }
        // Each time the detail is shown, the completion time resets to now, replacing an earlier
        // pick from the time picker.
        finishTime = new Date().getTime() / 1000;
        timeText.setText(DateUtils.format(dateFormat, finishTime));
        // Prefilling with the full debt triggers the text watcher, so the button state updates at
        // once.
        amountEdit.setText(NumberFormatUtils.formatPercent(totalDebt));
    }

    /**
     * Converts the typed amount to hundredths with half-up rounding and enables submit only for a
     * positive value once the detail exists. Example: "12.345" becomes 1234.5 and rounds to 1235;
     * empty or unparsable text gives 0 and disables the button.
     */
    private void updateSubmitState() {
        String amountString = amountEdit.getText().toString();
        double amount = ParseUtil.parseDoubleOrZero(amountString);
        int amountInt = (int)MathUtils.roundHalfUp(MathUtils.multiply2(amount, 100.0), 0);
        boolean valid = amountInt > 0 ;
        submitButton.setEnabled(valid && consumptionDetail != null);
    }

    /**
     * Packs the prize id, order list and return class as locals under the keys onCreate reads.
     */
    public static void start(Context context, String prizeId, ArrayList<OrderRecord> orderRecords, Class<?> aClass) {
        LocalIntent intent = new LocalIntent(context, BatchPaymentActivity.class);
        intent.putLocal(PID_KEY, prizeId);
        intent.putLocal(ORDER_RECORD_LIST_KEY, orderRecords);
        intent.putLocal("key_back_cls", aClass);
        context.startActivity(intent);
    }

    /**
     * Builds a payment order from the typed amount spread over the given orders: negative-debt
     * orders come first, then the rest by ascending finish time. Verified is the payment capped by
     * the absolute debt sum, and unverified is the excess.
     */
    private DCreateOrderMchMixParam buildDebtPaymentParam(List<OrderRecord> orderRecordList) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        List<OrderRecord> normalList = new ArrayList<>();
        List<OrderRecord> negativeList = new ArrayList<>();
        List<OrderRecord> sortedList = new ArrayList<>();
        // Unlike updateSubmitState, this cast truncates toward zero instead of rounding half up.
        int remainAmount = (int) (ParseUtil.parseDoubleOrZero(amountEdit.getText().toString()) * 100.0);
        int debtSum = 0;
        for (OrderRecord orderRecord : orderRecordList) {
            int debt = 0;
            if (orderRecord.getItemSend() != null) {
                for (ItemSend itemSend : orderRecord.getItemSend()) {
                    if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    }
                }
            }
            // An order without a debt item counts as 0 and goes to the normal list.
            if (debt < 0) {
                negativeList.add(orderRecord);
            } else {
                normalList.add(orderRecord);
            }
            debtSum += debt;
        }
        Collections.sort(normalList, new OrderRecord.FinishTimeAscendingComparator());
        // orders with negative debt first, the rest by finish time
        sortedList.addAll(negativeList);
        sortedList.addAll(normalList);
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam dCreateOrderMchMixParam = new DCreateOrderMchMixParam();
        dCreateOrderMchMixParam.price = 0.0;
        if (!TextUtils.isEmpty(consumptionDetail.getUid()))
            dCreateOrderMchMixParam.note1 = consumptionDetail.getUid();
        if (clerkType.equals("shopkeeper")) {
            dCreateOrderMchMixParam.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            dCreateOrderMchMixParam.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        dCreateOrderMchMixParam.name = consumptionDetail.getUsername();
        if (!TextUtils.isEmpty(consumptionDetail.getUid()))
            dCreateOrderMchMixParam.uid = consumptionDetail.getUid();
        else
            dCreateOrderMchMixParam.uid = uid;

        if(!TextUtils.isEmpty(consumptionDetail.getPrizeId())) dCreateOrderMchMixParam.pid = consumptionDetail.getPrizeId();
        dCreateOrderMchMixParam.aid = activityBrief.getAid();
        dCreateOrderMchMixParam.calcTimeAndSign(this);
        dCreateOrderMchMixParam.cid = dCreateOrderMchMixParam.calCid(uid);
        dCreateOrderMchMixParam.paytype = payType;
        dCreateOrderMchMixParam.paymentRecord = new ArrayList<>();
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.paymentList = new ArrayList<>();
        paymentRecord.payacccount = IdUtils.generateFormattedId(uid, 3);
        paymentRecord.paytype = (long) payType;
        PaymentRecord.PaymentList singlePayment = new PaymentRecord.PaymentList();
        singlePayment.amount = remainAmount;
        singlePayment.paytype = payType;
        paymentRecord.paymentList.add(singlePayment);
        paymentRecord.debtTotal = debtSum;
        for (PaymentRecord.PaymentList paymentList : paymentRecord.paymentList) {
            paymentRecord.amount += paymentList.amount;
        }
        // Example: a payment of 5000 against a debt sum of 3000 gives verified 3000 and unverified
        // 2000; a payment of 2000 gives verified 2000 and unverified 0.
        if (Math.abs(paymentRecord.amount) <= Math.abs(paymentRecord.debtTotal.intValue()))
            paymentRecord.verified = paymentRecord.amount;
        else
            paymentRecord.verified = paymentRecord.debtTotal;
        paymentRecord.unverified = paymentRecord.amount - paymentRecord.verified.intValue();
        paymentRecord.orderList = new ArrayList<>();
        // Each order entry gets the smaller of the remaining amount and its debt, and then the
        // full debt is subtracted. Orders reached after the remainder drops to 0 or below are left
        // out. Example: 5000 against debts 3000 and 4000 gives 3000, then 2000, leaving -2000. A
        // negative debt raises the remainder.
        for (int i = 0; i < sortedList.size(); i++) {
            if (remainAmount > 0) {
                OrderRecord orderRecord = sortedList.get(i);
                PaymentRecord.OrderList orderList = new PaymentRecord.OrderList();
                orderList.orderId = orderRecord.orderId;
                orderList.orderNo = orderRecord.orderNo;
                int debt = 0;
                int receivables = 0;
                if (orderRecord.getItemSend() != null) {
                    for (ItemSend itemSend : orderRecord.getItemSend()) {
                        if (ItemSend.debt.equals(itemSend.name)) {
                            debt = itemSend.price;
                        } else if (ItemSend.receivables.equals(itemSend.name))
                            receivables = itemSend.price;
                    }
                }
                if (remainAmount < debt)
                    orderList.verified = remainAmount;
                else
                    orderList.verified = debt;
                orderList.amount = receivables;
                orderList.time = orderRecord.finishTime;
                paymentRecord.orderList.add(orderList);
                remainAmount -= debt;
            }
        }
        dCreateOrderMchMixParam.paymentRecord.add(paymentRecord);
        dCreateOrderMchMixParam.mchId = subShopInfo.mch_id;

        dCreateOrderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();
        // Status follows unverified: zero means written off, equal to the whole amount means not
        // written off, and anything else is partial.
        if (paymentRecord.unverified.intValue() == 0)
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        else if (paymentRecord.unverified.intValue() == paymentRecord.amount)
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        else
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();

        dCreateOrderMchMixParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue();
        dCreateOrderMchMixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        dCreateOrderMchMixParam.customerInfo = new CustomerInfo();
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            dCreateOrderMchMixParam.customerInfo.uid = consumptionDetail.getUid();
            dCreateOrderMchMixParam.customerInfo.telephone1 = consumptionDetail.getMobile();
            dCreateOrderMchMixParam.customerInfo.address1 = consumptionDetail.remark;
        }
        dCreateOrderMchMixParam.customerInfo.nickname = consumptionDetail.getUsername();
        dCreateOrderMchMixParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        dCreateOrderMchMixParam.finishTime = finishTime;
        dCreateOrderMchMixParam.wxCouponUse = true;
        return dCreateOrderMchMixParam;
    }


    /**
     * Builds new item values for every order: each order but the last is marked fully paid, and
     * the last one takes what remains of the payment. amount and unverified are in hundredths.
     */
    private OrderStatusModifyParam buildOrderStatusParam(int amount, int unverified, List<OrderRecord> orderRecordList) {
        OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
        orderStatusModifyParam.data = new ArrayList<>();
        int debtTotal = 0;
        for (int i = 0; i < orderRecordList.size(); i++) {
            OrderRecord orderRecord = orderRecordList.get(i);
            int money = 0;
            int creditUsed = 0;
            int benefit = 0;
            int receivables = 0;
            int tboxAmount = 0;
            int received = 0;
            int debt = 0;
            if (orderRecord.getItemSend() != null) {
                for (ItemSend itemSend : orderRecord.getItemSend()) {
                    if (ItemSend.deposit.equals(itemSend.name)) {
                        money = itemSend.price;
                    } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                        creditUsed = itemSend.price;
                    } else if (ItemSend.benefit.equals(itemSend.name)) {
                        benefit = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        receivables = itemSend.price;
                    } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                        tboxAmount = itemSend.price;
                    } else if (ItemSend.received.equals(itemSend.name)) {
                        received = itemSend.price;
                    } else if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    }
                }
            }

            // Example: A has debt 3000 and receivables 3000; B has receivables 4000, received 0
            // and debt 4000; 5000 is paid. A gets received 3000 and debt 0. B gets received
            // 0+5000-3000 = 2000 and debt 4000-2000-0 = 2000. The onClick check keeps amount above
            // the earlier debts, so the last order's received grows.
            if (i < orderRecordList.size() - 1) {
                debtTotal += debt;
                debt = 0;
                received = receivables;
                benefit = 0;
            } else {
                received = received + amount - debtTotal;
                debt = receivables - received - unverified;
                // Clamped so an overpayment never writes a negative debt.
                if (debt < 0) debt = 0;
                benefit = unverified;
            }

            OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
            orderIdStatus.order_id = orderRecord.orderId;
            // Only orders left with zero debt get the received-payment status; an order still
            // owing has no status set in the param.
            if (debt == 0)
                orderIdStatus.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
            orderIdStatus.wxCouponUse = true;
            // Each order gets the same eight items in a fixed order: deposit and tbox amount are
            // written as 0, and debtTotal is creditUsed plus the new debt.
            orderIdStatus.itemSend = new ArrayList<>();
            ItemSend receivablesItemSend = new ItemSend();
            receivablesItemSend.name = ItemSend.receivables;
            receivablesItemSend.price = receivables;
            orderIdStatus.itemSend.add(receivablesItemSend);
            ItemSend receivedItemSend = new ItemSend();
            receivedItemSend.name = ItemSend.received;
            receivedItemSend.price = received;
            orderIdStatus.itemSend.add(receivedItemSend);
            ItemSend debtItemSend = new ItemSend();
            debtItemSend.name = ItemSend.debt;
            debtItemSend.price = debt;
            orderIdStatus.itemSend.add(debtItemSend);
            ItemSend depositItemSend = new ItemSend();
            depositItemSend.name = ItemSend.deposit;
            depositItemSend.price = 0;
            orderIdStatus.itemSend.add(depositItemSend);
            ItemSend benefitItemSend = new ItemSend();
            benefitItemSend.name = ItemSend.benefit;
            benefitItemSend.price = benefit;
            orderIdStatus.itemSend.add(benefitItemSend);
            ItemSend creditUsedItemSend = new ItemSend();
            creditUsedItemSend.name = ItemSend.creditUsed;
            creditUsedItemSend.price = creditUsed;
            orderIdStatus.itemSend.add(creditUsedItemSend);
            ItemSend debtTotalItemSend = new ItemSend();
            debtTotalItemSend.name = ItemSend.debtTotal;
            debtTotalItemSend.price = creditUsed + debt;
            orderIdStatus.itemSend.add(debtTotalItemSend);
            ItemSend tboxAmountItemSend = new ItemSend();
            tboxAmountItemSend.name = ItemSend.tboxAmount;
            tboxAmountItemSend.price = 0;
            orderIdStatus.itemSend.add(tboxAmountItemSend);
            orderStatusModifyParam.data.add(orderIdStatus);
        }
        return orderStatusModifyParam;
    }

    /**
     * Disables the pay button, builds the status update and payment order, and turns them into
     * LocalAction records saved via DaoHelper. It then hands off to LocalTodo and opens the result
     * screen; btnPay is re-enabled on both outcomes.
     */
    private void submitPayment(String message, int amount, int unverified, List<LocalPair<Integer, Integer>> pairList, List<OrderRecord> orderRecordList, View btnPay) {
        btnPay.setEnabled(false);
        showEmptyMessage(message);

        String aid = this.activityBrief.getAid();
        Long mch_id = this.subShopInfo.mch_id;
        String operator = PlatformPreference.INSTANCE.getUserId();
        addDisposable(ApiCompose.create( () -> {
            List ciParamList = new ArrayList<>();//上传订单信息的接口集合

            // The status param must be built first, because buildPaymentParam reads each order's
            // new received value from it by index.
            OrderStatusModifyParam orderStatusParam = buildOrderStatusParam(amount, unverified, orderRecordList);
            ciParamList.add(new OrderStatusModifyCIParam(orderStatusParam, aid, String.valueOf(mch_id)));

            DCreateOrderMchMixParam createOrderMchMixParam = buildPaymentParam(amount, unverified, pairList, orderStatusParam, orderRecordList);
            ciParamList.add(new DCreateOrderMchMixCIParam(createOrderMchMixParam));

            return ciParamList;
        }).map(ciParamList -> {
            // The list passed to LocalAction.getActionList holds the status change first, then the
            // payment order.
            List<LocalAction> localActionList = LocalAction.getActionList(getSimpleClassName(), operator, ciParamList);
            DaoHelper.getInstance().saveLocalActions(localActionList);
            return localActionList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(localActionList -> {
            // The callback passed to LocalTodo.loadAndCheckout re-enables the button and opens the
            // result screen, which goes back to backClass with firstPrint off.
            LocalTodo.loadAndCheckout(this, message, () -> {
                btnPay.setEnabled(true);
                CheckoutResultParam checkoutResultParam = new CheckoutResultParam(backClass);
                checkoutResultParam.title = getString(R.string.checkout);
                checkoutResultParam.completeAction = CheckoutResultParam.CompleteAction.GoBack;
                checkoutResultParam.buttonList = checkoutResultParam.getReceivePaymentButtonList(this);
                checkoutResultParam.firstPrint = false;
                CheckoutResultActivity.start(this, checkoutResultParam);
            });
        }, throwable -> {
            // On failure the pause dialog is dismissed, an error toast is shown and the button is
            // re-enabled so the user can tap again.
            btnPay.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showErrorWithTag(this, getString(R.string.checkout_error), throwable);
        }));
    }

    /**
     * Builds the payment order that matches buildOrderStatusParam. It holds payment entries from
     * pairList or the single typed amount, one order entry per order with the written-off value,
     * and profit-sharing items holding each order's increase in received.
     */
    private DCreateOrderMchMixParam buildPaymentParam(int payAmount, int unverified, List<LocalPair<Integer, Integer>> pairList, OrderStatusModifyParam orderStatusModifyParam, List<OrderRecord> orderRecordList) {
        PayChannel payChannel = PayChannel.MANUAL;
        String uid = PlatformPreference.INSTANCE.getUserId();
        // Total including the unverified part, sent as pidMoney; with the 0 passed from onClick it
        // equals payAmount.
        final int finalAmount = payAmount + unverified;
        String property = clerkEdit.getText().toString();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();//clerk条码点单员工  shopkeeper条码点单店长

        DCreateOrderMchMixParam dCreateOrderMchMixParam = new DCreateOrderMchMixParam();
        dCreateOrderMchMixParam.price = 0.0;//单独优惠和折扣
        if (!TextUtils.isEmpty(consumptionDetail.getUid()))
            dCreateOrderMchMixParam.note1 = consumptionDetail.getUid();
        if (clerkType.equals("shopkeeper")) {//点单员
            dCreateOrderMchMixParam.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            dCreateOrderMchMixParam.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        dCreateOrderMchMixParam.name = consumptionDetail.getUsername();
        if (!TextUtils.isEmpty(consumptionDetail.getUid()))
            dCreateOrderMchMixParam.uid = consumptionDetail.getUid();              //用户id
        else
            dCreateOrderMchMixParam.uid = uid;

        if(!TextUtils.isEmpty(consumptionDetail.getPrizeId())) dCreateOrderMchMixParam.pid = consumptionDetail.getPrizeId();//抽奖id
        dCreateOrderMchMixParam.aid = activityBrief.getAid();//活动id
        dCreateOrderMchMixParam.calcTimeAndSign(this);//支付时间以及支付签名
        dCreateOrderMchMixParam.cid = dCreateOrderMchMixParam.calCid(uid);
        dCreateOrderMchMixParam.paytype = payType;
        dCreateOrderMchMixParam.paymentRecord = new ArrayList<>();//支付记录
        PaymentRecord paymentRecord = new PaymentRecord();        //支付记录
        paymentRecord.paymentList = new ArrayList<>();
        paymentRecord.payacccount = IdUtils.generateFormattedId(uid, 3);//支付账号
        paymentRecord.paytype = (long) payType;
        // A non-empty pairList supplies (amount, paytype) pairs as separate payment entries;
        // otherwise one entry carries the whole amount with the selected pay type. Both branches
        // mark entries with the manual channel value.
        if(pairList != null && pairList.size() > 0) {
            for (LocalPair<Integer, Integer> pair : pairList) {
                PaymentRecord.PaymentList paymentList = new PaymentRecord.PaymentList();
                paymentList.amount = pair.first;
                paymentList.paytype = pair.second;
                paymentList.note = payChannel.getValue();
                paymentRecord.paymentList.add(paymentList);
            }
        } else {
            PaymentRecord.PaymentList paymentList = new PaymentRecord.PaymentList();
            paymentList.amount = payAmount;
            paymentList.paytype = payType;
            paymentList.note = payChannel.getValue();
            paymentRecord.paymentList.add(paymentList);
        }
        // Uses the field totalDebt from onCreate, not a total recomputed from orderRecordList.
        paymentRecord.debtTotal = totalDebt;
        for (PaymentRecord.PaymentList paymentList : paymentRecord.paymentList) {
            paymentRecord.amount += paymentList.amount;//各项支付项目的合计总金额
        }
        paymentRecord.orderList = new ArrayList<>();
        for (int i = 0; i < orderRecordList.size(); i++) {
            OrderRecord orderRecord = orderRecordList.get(i);
            // Index i pairs each order with the status entry built for it, so both lists must have
            // the same size and order.
            OrderStatusModifyParam.OrderIdStatus OrderIdStatus = orderStatusModifyParam.data.get(i);
            PaymentRecord.OrderList orderList = new PaymentRecord.OrderList();
            orderList.orderId = orderRecord.orderId;
            orderList.orderNo = orderRecord.orderNo;
            int debt = 0;
            int receivables = 0;
            if (orderRecord.getItemSend() != null) {
                for (ItemSend itemSend : orderRecord.getItemSend()) {
                    if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name))
                        receivables = itemSend.price;
                }
            }
            int received = 0;
            if (OrderIdStatus != null && OrderIdStatus.itemSend != null) {
                for (ItemSend itemSend : OrderIdStatus.itemSend) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        received = itemSend.price;
                    }
                }
            }
            // Only the last order may be partly paid: its written-off value is the smaller of its
            // original debt and its new received. In the buildOrderStatusParam example, A writes
            // off 3000 and B min(2000, 4000) = 2000, together the 5000 paid.
            if (i >= orderRecordList.size() - 1) {
                if (received <= debt) {
                    debt = received;
                }
            }
            orderList.verified = debt;
            orderList.amount = receivables;
            orderList.time = orderRecord.finishTime;
            paymentRecord.orderList.add(orderList);
        }
        // Verified is the sum of the per-order written-off values, read through getVerifiedX.
        int verified = paymentRecord.orderList.stream().mapToInt(PaymentRecord.OrderList::getVerifiedX).sum();
        paymentRecord.verified = verified;
        paymentRecord.paytype = (long) payType;
        paymentRecord.unverified = unverified;
        dCreateOrderMchMixParam.paymentRecord.add(paymentRecord);
        dCreateOrderMchMixParam.mchId = subShopInfo.mch_id;

        dCreateOrderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();
        // Same status rule as for unverified elsewhere; onClick passes unverified 0, so
        // submissions from this screen are marked written off.
        if (paymentRecord.unverified == 0)
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        else if (paymentRecord.unverified == paymentRecord.amount)
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        else
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();

        dCreateOrderMchMixParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue();
        dCreateOrderMchMixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        dCreateOrderMchMixParam.wxProfitsharingData = new ArrayList<>();
        // One profit-sharing item per order holds how much its received rose: the new received
        // from the status param minus the original received item. Example: B goes from 0 to 2000,
        // giving 2000.
        for (int i = 0; i < orderRecordList.size(); i++) {
            OrderRecord orderRecord = orderRecordList.get(i);
            OrderStatusModifyParam.OrderIdStatus OrderIdStatus = orderStatusModifyParam.data.get(i);

            int oneReceived = 0;
            if (orderRecord.getItemSend() != null) {
                for (ItemSend itemSend : orderRecord.getItemSend()) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        oneReceived = itemSend.price;
                    }
                }
            }

            int twoReceived = 0;
            if (OrderIdStatus != null && OrderIdStatus.itemSend != null) {
                for (ItemSend itemSend : OrderIdStatus.itemSend) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        twoReceived = itemSend.price;
                    }
                }
            }

            ProfitsharingDataItem profitsharingDataItem = new ProfitsharingDataItem();
            profitsharingDataItem.account = orderRecord.getOrderNo();
            profitsharingDataItem.description = orderRecord.getWxTransactionId();
            profitsharingDataItem.amount = twoReceived - oneReceived;
            dCreateOrderMchMixParam.wxProfitsharingData.add(profitsharingDataItem);
        }
        dCreateOrderMchMixParam.customerInfo = new CustomerInfo();
        // Member id, phone and remark are filled only when the detail has a prize id; nickname and
        // timestamp are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            dCreateOrderMchMixParam.customerInfo.uid = consumptionDetail.getUid();//用户id
            dCreateOrderMchMixParam.customerInfo.telephone1 = consumptionDetail.getMobile();//会员手机号
            dCreateOrderMchMixParam.customerInfo.address1 = consumptionDetail.remark;
        }
        dCreateOrderMchMixParam.customerInfo.gzh_openid = consumptionDetail.mch_auth;//公众号用户openid
        dCreateOrderMchMixParam.customerInfo.sub_openid = consumptionDetail.mchName;//用户所属的商家名称
        dCreateOrderMchMixParam.customerInfo.minipro_openid = (TextUtils.isEmpty(property) ? null : property);//点单员名称
        dCreateOrderMchMixParam.customerInfo.nickname = consumptionDetail.getUsername();
        dCreateOrderMchMixParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        dCreateOrderMchMixParam.pidMoney = (float) finalAmount;
        dCreateOrderMchMixParam.finishTime = finishTime;
        dCreateOrderMchMixParam.wxCouponUse = true;
        return dCreateOrderMchMixParam;
    }

    /**
     * Looks up the numeric pay type for the chosen description and shows that description, so
     * payType and the label change together.
     */
    private void setPayType(String describe) {
        payType = CardAddMinusParam.PayType.getValue(describe);
        payTypeText.setText(describe);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
            case R.id.imgBack: {
                finish();
                break;
            }
            case R.id.itxAccount: {
                // Offers the simple pay-type descriptions; the callback passes the chosen text to
                // setPayType and returns true.
                List<String> arrPayType = Arrays.asList((CardAddMinusParam.PayType.getDescribeArraySimple1()));
                requestPermissionsText("请选择支付方式", new ArrayList<String>(arrPayType), (index, text) -> {
                    setPayType(text);
                    return true;
                });
                break;
            }
            case R.id.tvTimeLayout: {
                // Enables year, month, day, hour and minute in the picker, with seconds off; the
                // picked time replaces finishTime and the label.
                boolean[] selectDate = new boolean[]{true, true, true, true, true, false};
                createTimePicker(null, null, null, selectDate, time -> {
                    BatchPaymentActivity.this.finishTime = time;
                    timeText.setText(DateUtils.format(dateFormat, BatchPaymentActivity.this.finishTime));
                }).show();
                break;
            }
            case R.id.errorText: {
                loadConsumptionDetail();
                break;
            }
            case R.id.submitButton: {
                String amountString = amountEdit.getText().toString();
                double money = ParseUtil.parseDoubleOrZero(amountString);
                // Same half-up conversion to hundredths as updateSubmitState, so the checked value
                // matches the one that enabled the button.
                int payAmount = (int)MathUtils.roundHalfUp(MathUtils.multiply2(money, 100.0), 0);
                int unverified = 0;
                // The payment must exceed the debts of every order but the last, so
                // buildOrderStatusParam can clear those orders and still add to the last one.
                // Example: debts 3000, 2000 and 4000 give maxPay 5000; 50.00 is refused, 50.01
                // passes.
                int maxPay = totalDebt - lastDebt;
                if(payAmount <= maxPay) {
                    ToastUtils.show(getString(R.string.please_input_greater_amount, NumberFormatUtils.formatPercent(maxPay)));
                    return;
                }
                String tag = ConfirmDialog.TAG;
                String message = getString(R.string.confirm_submit_payment);
                ConfirmDialog newInstance = ConfirmDialog.newInstance(message);
                newInstance.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            String paying = getString(R.string.order_action_message, getString(R.string.paying));
                            // A null pairList makes buildPaymentParam use one entry with
                            // payAmount; the clicked view is the button that gets disabled.
                            List<LocalPair<Integer, Integer>> pairList = null;
                            submitPayment(paying, payAmount, unverified, pairList, orderRecords, view);
                        }
                    }
                });
                newInstance.show(getSupportFragmentManager(), tag);
                break;
            }
            default:
                break;
        }
    }
}
