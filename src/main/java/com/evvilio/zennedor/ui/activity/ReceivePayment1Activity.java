/*
 * Records a payment received against an existing order, with an optional discount and an optional
 * split across two payment types. onCreate takes the order from the launching PageParam, and
 * applyItemSends copies the order's cent amounts into fields. loadCustomer then looks up the
 * ordering customer before bindOrderInfo fills the form. Text watchers keep the discount, the
 * second split amount and the submit button in step with what is typed. On confirmation,
 * submitPayment builds an order-modify parameter and then a standalone receipt-order parameter,
 * which reads the modify parameter. It stores both as ordered LocalAction rows and hands them to
 * LocalTodo.loadAndCheckout before closing the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.IdUtils;
import app.util.GoodsDialogs;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.common.DecimalInputFilter;
import app.text.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles its own clicks and discount-checkbox changes; all money it computes is held as integer
 * cents, converted from the yuan text fields by multiplying by 100 and rounding half-up.
 */
public class ReceivePayment1Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Launch parameter read from the intent under "key_page_param"; the order being paid comes
     * from its orderRecord.
     */
    private PageParam pageParam;
    private View contentView;
    private TextView emptyView;
    /**
     * 下单客户。
     */
    private ConsumptionDetail orderConsumer;
    /**
     * Member card and sub-shop info are read from PlatformPreference in onCreate;
     * subShopInfo.mch_id is used for the cashier picker and as the receipt order's mchId.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * 当前收款的订单。
     */
    private OrderRecord orderRecord;
    private TextView priceView;
    private TextView depositView;
    private EditText receivedEdit;
    private EditText discountEdit;
    private AppCompatCheckBox discountCheckBox;
    private TextView payTypeView;
    private View splitContainer;
    private EditText payType1AmountEdit;
    private EditText payType2AmountEdit;
    private TextView payType1View;
    private TextView payType2View;
    /**
     * Numeric pay-type codes from CardAddMinusParam.PayType.getValue, kept in step with the labels
     * shown in payTypeView, payType1View and payType2View by the setPayType methods.
     */
    private int payType1Code;
    private int payType2Code;
    private int payType;

    /**
     * Cashier chosen for this receipt: first taken from ConsumptionKeyBuilder by the order pid,
     * then replaced by the cashier picker; may stay null.
     */
    private ConsumptionDetail customerDetail;
    private TextView remarkCountView;
    private EditText remarkEdit;
    private Button submitButton;
    /**
     * Formats the chosen finish date for dateView only; the raw value in date is what gets
     * submitted.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    private TextView dateView;
    private TextView usernameView;
    private TextView orderNameView;
    private TextView owedView;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box fills the read-only discount field from the current debt and received
        // amount; unchecking clears it, so a discount of 0 is submitted.
        if (buttonView.getId() == R.id.ck_safe) {
            if (isChecked) {
                updateDiscount();
            } else {
                discountEdit.setText(null);
            }
        }
    }


    /**
     * The amount fields below are cent values copied from the order's ItemSend entries by
     * applyItemSends; they stay 0 until that runs, and an entry missing from the order leaves its
     * field at 0.
     */
    private int benefit = 0;
    private int deposit = 0;
    private int debt = 0;
    private int receivables = 0;
    private int received = 0;
    private int receivedNow = 0;
    private int creditUsed = 0;
    private int tboxAmount = 0;
    /**
     * Finish timestamp from DateUtils.getCurrentTime or the time picker, shown through setDate and
     * sent as the receipt's finishTime.
     */
    private long date = 0;

    /**
     * Fills the second split amount with whatever the first leaves of the received total, e.g.
     * received 100.00 and first 30.00 give 10000 − 3000 = 7000 cents written back. When the first
     * part exceeds the total, the second field is left as it is.
     */
    private void updateRemainder() {
        final double received = ParseUtil.parseDoubleOrZero(receivedEdit.getText().toString());
        final int iReceived = (int) MathUtils.roundHalfUp(MathUtils.multiply2(received, 100.0), 0);
        final double payType1 = ParseUtil.parseDoubleOrZero(payType1AmountEdit.getText().toString());
        final int iPayType1 = (int) MathUtils.roundHalfUp(MathUtils.multiply2(payType1, 100.0), 0);
        if (iPayType1 <= iReceived) {
            payType2AmountEdit.setText(NumberFormatUtils.formatPercent(iReceived - iPayType1));
        }
    }

    /**
     * Only acts while the discount box is checked: discount = debt − received×100, floored at 0.
     * For example, debt 10000 cents and received 80.00 give 2000 cents; received 120.00 would give
     * −2000, shown as 0.
     */
    private void updateDiscount() {
        if (discountCheckBox.isChecked()) {
            final double received = ParseUtil.parseDoubleOrZero(receivedEdit.getText().toString());
            double discount = MathUtils.subtract2(debt, MathUtils.multiply2(received, 100.0));
            if (discount < 0) {
                discount = 0;
            }
            discountEdit.setText(NumberFormatUtils.formatPercent(discount));
        }
    }

    /**
     * The button needs a received amount above 0 cents. In split mode the two parts may not add up
     * to more than that amount; the exact-sum check happens only on confirm.
     */
    private void updateSubmitState() {
        final double received = ParseUtil.parseDoubleOrZero(receivedEdit.getText().toString());
        final int iReceived = (int) MathUtils.roundHalfUp(MathUtils.multiply2(received, 100.0), 0);
        boolean valid = iReceived > 0;
        if (splitContainer.getVisibility() == View.VISIBLE) {
            double payType1 = ParseUtil.parseDoubleOrZero(payType1AmountEdit.getText().toString());
            double payType2 = ParseUtil.parseDoubleOrZero(payType2AmountEdit.getText().toString());
            final int iPayType1 = (int) MathUtils.roundHalfUp(MathUtils.multiply2(payType1, 100.0), 0);
            final int iPayType2 = (int) MathUtils.roundHalfUp(MathUtils.multiply2(payType2, 100.0), 0);
            valid = valid && iPayType1 + iPayType2 <= iReceived;
        }
        submitButton.setEnabled(valid);
    }

    /**
     * Runs after the customer lookup succeeds, so orderConsumer is set when the owed line is
     * built.
     */
    private void bindOrderInfo() {
        orderNameView.setText(orderRecord.name);
        if (orderConsumer != null) {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            double oldAmount = 0;
            // The cast is only a zero test; a nonzero balance is negated for display, e.g. money
            // −2500 shows as 25.00, floored to two decimals.
            int money = (int) orderConsumer.getMoney();
            if (Math.abs(money) > 0) {
                oldAmount = -orderConsumer.getMoney();
            }
            String oweDesc = "欠款 " + df.format(oldAmount / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, orderConsumer);
            owedView.setText(oweDesc);
            owedView.setVisibility(View.VISIBLE);
        } else {
            owedView.setVisibility(View.GONE);
        }

        // Payable and return-goods orders lock the received field to the prefilled debt; the
        // debt-forward check below runs afterwards, so that type is also locked.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
            receivedEdit.setEnabled(false);
        } else {
            receivedEdit.setEnabled(true);
        }
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
            receivedEdit.setEnabled(false);
        }
        // Caps each amount at 999999.99 with at most two decimals, which keeps every cent value at
        // or below 99999999, well inside int range.
        receivedEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        payType1AmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        payType2AmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});

        priceView.setText(NumberFormatUtils.formatPercent(orderRecord.getPrice()));
        depositView.setText(NumberFormatUtils.formatPercent(deposit));
        // Prefilling the received field with the debt fires its watcher, which recomputes
        // discount, split remainder and button state from that value.
        receivedEdit.setText(NumberFormatUtils.formatPercent(debt));
    }


    /**
     * Each recognised ItemSend name overwrites its field, so a repeated name keeps the last price;
     * a null list leaves every amount at 0.
     */
    private void applyItemSends() {
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.deposit.equals(itemSend.name)) {
                    this.deposit = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    this.debt = itemSend.price;
                } else if (ItemSend.receivables.equals(itemSend.name)) {
                    this.receivables = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    this.received = itemSend.price;
                } else if (ItemSend.receivedNow.equals(itemSend.name)) {
                    this.receivedNow = itemSend.price;
                } else if (ItemSend.benefit.equals(itemSend.name)) {
                    this.benefit = itemSend.price;
                } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                    this.creditUsed = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    this.tboxAmount = itemSend.price;
                }
            }
        }

        // Defaults to WeChat pay and the current time; the customer lookup comes last because its
        // success path binds the amounts read above.
        setPayType(CardAddMinusParam.PayType.WEPAY.getDescribe());
        setDate(DateUtils.getCurrentTime());
        loadCustomer(orderRecord.pid);
    }


    private void initViews() {
        orderNameView = findViewById(R.id.tv_order_name);
        owedView = findViewById(R.id.tv_owe);

        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.tv_empty);

        priceView = findViewById(R.id.tv_order_price);
        depositView = findViewById(R.id.tv_order_deposit);
        receivedEdit = findViewById(R.id.edt_received);
        discountEdit = findViewById(R.id.edt_discount);
        discountCheckBox = findViewById(R.id.ck_safe);
        payTypeView = findViewById(R.id.tv_pay_type);

        splitContainer = findViewById(R.id.ll_split_container);
        payType1AmountEdit = findViewById(R.id.edt_pay_type1_amount);
        payType2AmountEdit = findViewById(R.id.edt_pay_type2_amount);
        payType1View = findViewById(R.id.tv_pay_type1);
        payType2View = findViewById(R.id.tv_pay_type2);

        dateView = findViewById(R.id.tv_date);

        usernameView = findViewById(R.id.edt_username);

        submitButton = findViewById(R.id.btn_confirm);

        // Only these four ids get debounced click handling here; the other ids in onClick's switch
        // reach it by other means.
        setDebouncedClickById(R.id.btn_confirm, this::onClick);
        setDebouncedClickById(R.id.layout_pay_type, this::onClick);
        setDebouncedClickById(R.id.layout_pay_type1, this::onClick);
        setDebouncedClickById(R.id.layout_pay_type2, this::onClick);

        // The discount field is never typed into; only the checkbox path and updateDiscount write
        // it.
        discountEdit.setEnabled(false);
        discountCheckBox.setChecked(false);
        discountCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

        // Changing the received total recomputes the discount first, then the split remainder,
        // then the button, so the button sees the freshly written second amount.
        receivedEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDiscount();
                updateRemainder();
                updateSubmitState();
            }
        });

        payType1AmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRemainder();
                updateSubmitState();
            }
        });

        // Editing the second part only rechecks the button; it never changes the first part or the
        // total.
        payType2AmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        remarkCountView = findViewById(R.id.tv_remark_count);
        remarkCountView.setText(R.string.remark_max_length_200);
        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count of the remark after each edit.
                remarkCountView.setText(getString(R.string.order_contain_count, String.valueOf(s.toString().length())));
            }
        });

        // Uses the cashier remembered for this order pid, if any; otherwise the username view
        // stays empty until one is picked.
        customerDetail = ConsumptionKeyBuilder.getConsumptionDetail(orderRecord.getPid());
        if (customerDetail != null) {
            usernameView.setText(customerDetail.getUsername());
        }
    }

    /**
     * The database lookup runs through ApiCompose off the caller. A missing customer throws
     * EmptyException, so the error branch shows the message and swaps in the empty view, whose
     * click retries through onClick.
     */
    private void loadCustomer(String pid) {
        addDisposable(ApiCompose.<ConsumptionDetail>create(() -> {
            final ConsumptionDetail order = DaoHelper.getInstance().findConsumptionDetail(pid);
            if (order == null) {
                throw new EmptyException("该订单未查询到对应的下单客户信息");
            }
            return order;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((ConsumptionDetail orderConsumer) -> {
            this.orderConsumer = orderConsumer;
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Runs once before binding; bindOrderInfo's prefill of the received field triggers it
            // again with the real amount.
            updateSubmitState();
            bindOrderInfo();
        }, throwable -> {
            ToastUtils.showError(this, throwable);
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }));
    }

    private void setPayType1(String pay) {
        payType1Code = CardAddMinusParam.PayType.getValue(pay);
        payType1View.setText(pay);
    }

    private void setPayType2(String pay) {
        payType2Code = CardAddMinusParam.PayType.getValue(pay);
        payType2View.setText(pay);
    }

    /**
     * Choosing hybrid payment shows the split section and resets both parts to cash. Any other
     * type hides it, and the hidden section is what tells submit code that no split applies.
     */
    private void setPayType(String pay) {
        payType = CardAddMinusParam.PayType.getValue(pay);
        payTypeView.setText(pay);
        final boolean split = (payType == CardAddMinusParam.PayType.HYBRID_PAYMENT.getValue());
        splitContainer.setVisibility(split ? View.VISIBLE : View.GONE);
        if (split) {
            setPayType1(CardAddMinusParam.PayType.CASH.getDescribe());
            setPayType2(CardAddMinusParam.PayType.CASH.getDescribe());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.barTitleLeftIconImg1:
            case R.id.canceledRetry:
                finish();
                break;
            case R.id.layout_pay_type: {
                // The main picker uses the ReceivePayment1X list. The per-part pickers below use
                // the ReceivePayment1 list minus debt, hybrid and advance-received, so a split
                // part cannot itself be one of those.
                final List<String> payList = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1X);
                requestPermissionsText(getString(R.string.please_select_x_payment_type, getString(R.string.PayType)), new ArrayList<>(payList), (i, pay) -> {
                    setPayType(pay);
                    return true;
                });
            }
            break;
            case R.id.layout_pay_type1: {
                final List<String> payList = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                payList.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                payList.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                payList.remove(CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getDescribe());
                requestPermissionsText(getString(R.string.please_select_x_payment_type, getString(R.string.PayType)), new ArrayList<>(payList), (i, pay) -> {
                    setPayType1(pay);
                    return true;
                });
            }
            break;
            case R.id.layout_pay_type2: {
                final List<String> payList = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                payList.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                payList.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                payList.remove(CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getDescribe());
                requestPermissionsText(getString(R.string.please_select_x_payment_type, getString(R.string.PayType)), new ArrayList<>(payList), (i, pay) -> {
                    setPayType2(pay);
                    return true;
                });
            }
            break;
            case R.id.layoutTime: {
                createTimePicker(null, null, null, new boolean[]{true, true, true, true, true, false}, this::setDate).show();
            }
            break;
            case R.id.tv_empty: {
                loadCustomer(orderRecord.pid);
            }
            break;
            case R.id.tv_cashier_change_button: {
                final String workshopId = memberCard.getAid();
                // The picked cashier replaces customerDetail and is remembered against the order
                // pid through ConsumptionKeyBuilder.setCashierPid.
                GoodsDialogs.showCashierDetails(this, subShopInfo.mch_id, consumptionDetail -> {
                    customerDetail = consumptionDetail;
                    usernameView.setText(consumptionDetail.getUsername());
                    ConsumptionKeyBuilder.setCashierPid(orderRecord.getPid(), consumptionDetail.getPrizeId());
                });
            }
            break;
            case R.id.btn_confirm: {
                // Amounts are reparsed from the fields at confirm time rather than taken from the
                // watchers.
                final int received = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(receivedEdit.getText().toString()), 100.0), 0);
                final int discount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(discountEdit.getText().toString()), 100.0), 0);
                // With advance-received, a receipt above the consumer's prepaid money is rejected.
                if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() && received > orderConsumer.getMoney()) {
                    ToastUtils.showResource(R.string.ReceivePayment_tip2);
                    return;
                }
                // Also for advance-received, received plus discount may not exceed the order debt,
                // e.g. debt 5000, received 4500 and discount 1000 give 5500 and are rejected.
                if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() && received + discount > debt) {
                    ToastUtils.showResource(R.string.ReceivePayment_tip3);
                    return;
                }


                // Stays empty when the split section is hidden; buildPaymentRecord then writes a
                // single entry for the main pay type.
                final List<LocalPair<Integer, Integer>> localPairs = new ArrayList<>();
                if (splitContainer.getVisibility() == View.VISIBLE) {
                    final double payType1 = ParseUtil.parseDoubleOrZero(payType1AmountEdit.getText().toString());
                    final double payType2 = ParseUtil.parseDoubleOrZero(payType2AmountEdit.getText().toString());
                    final int iPayType1 = (int) MathUtils.roundHalfUp(MathUtils.multiply2(payType1, 100.0), 0);
                    final int iPayType2 = (int) MathUtils.roundHalfUp(MathUtils.multiply2(payType2, 100.0), 0);

                    // Split parts must equal the total exactly, stricter than the button's <=
                    // test, e.g. 30.00 + 60.00 against 100.00 enables the button but is refused
                    // here.
                    if (iPayType1 + iPayType2 != received) {
                        ToastUtils.showResource(R.string.ReceivePayment_tip1);
                        return;
                    }
                    localPairs.add(new LocalPair<>(iPayType1, payType1Code));
                    localPairs.add(new LocalPair<>(iPayType2, payType2Code));
                }

                // Nothing is built or stored until the user confirms the dialog.
                final ConfirmDialog confirmX = ConfirmDialog.newInstance(getString(R.string.confirm_to_receive_payment));
                confirmX.setResultCallback(isConfirm -> {
                    if (isConfirm) {
                        submitPayment(getString(R.string.checking_account_txt), received, discount, localPairs, v);
                    }
                });
                confirmX.showInActivity(this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_payment1);

        final LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderRecord = pageParam.orderRecord;

        initViews();

        doNothing();

        LocalTodo.loadAndCheckout(this, this::applyItemSends);
    }

    private void doNothing() {
    }

    public static void start(Context context, PageParam pageParam) {
        final LocalIntent localIntent = new LocalIntent(context, ReceivePayment1Activity.class);
        localIntent.putLocal("key_page_param", pageParam);
        context.startActivity(localIntent);
    }

    /**
     * 构建订单修改参数，更新订单的收款状态与金额明细。
     *
     * @param received 本次收款金额（分）
     * @param discount 优惠金额（分）
     */
    private EOrderModifyMchMixParam buildModifyParam(int received, int discount) {
        // Cumulative received is the order's earlier received amount plus this receipt. The
        // remaining debt is receivables minus that and the discount, floored at 0. For example,
        // receivables 10000, earlier 3000, now 5000 and discount 1000 give received 8000 and debt
        // 1000 (unpaid); a discount of 2000 gives debt 0 (paid).
        int receivedSum = received + discount;
        int receivables = this.receivables;
        int _received = this.received + received;
        int _debt = receivables - _received - discount;
        if (_debt < 0) {
            _debt = 0;
        }
        int _creditUsed = this.creditUsed;
        String mUserId = PlatformPreference.INSTANCE.getUserId();

        final EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(mUserId);
        param.paytype = this.payType;
        // The order counts as paid only when the recomputed debt reaches 0.
        if (_debt == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        param.itemSend = new ArrayList<>();
        // 应收账款 receivables
        ItemSend receivablesItem = new ItemSend();
        receivablesItem.name = ItemSend.receivables;
        receivablesItem.price = receivables;
        param.itemSend.add(receivablesItem);
        // 下单客户欠款 debt
        ItemSend debtItem = new ItemSend();
        debtItem.name = ItemSend.debt;
        debtItem.price = _debt;
        param.itemSend.add(debtItem);
        // 订单实收 received
        ItemSend receivedItem = new ItemSend();
        receivedItem.name = ItemSend.received;
        receivedItem.price = _received;
        param.itemSend.add(receivedItem);
        // 订单预收 deposit
        ItemSend depositItem = new ItemSend();
        depositItem.name = ItemSend.deposit;
        // Deposit and tboxAmount are sent as 0 regardless of the values read from the order.
        depositItem.price = 0;
        param.itemSend.add(depositItem);
        // 销售优惠 benefit
        ItemSend benefitItem = new ItemSend();
        benefitItem.name = ItemSend.benefit;
        // Benefit carries only this receipt's discount; the benefit read from the order is not
        // added in.
        benefitItem.price = discount;
        param.itemSend.add(benefitItem);
        // 已用额度 creditUsed
        ItemSend creditUsedItem = new ItemSend();
        creditUsedItem.name = ItemSend.creditUsed;
        creditUsedItem.price = _creditUsed;
        param.itemSend.add(creditUsedItem);
        // 客户欠款总额 debtTotal
        ItemSend debtTotalItem = new ItemSend();
        debtTotalItem.name = ItemSend.debtTotal;
        // debtTotal is the carried credit used plus the recomputed order debt, e.g. 2000 + 1000 =
        // 3000.
        debtTotalItem.price = _creditUsed + _debt;
        param.itemSend.add(debtTotalItem);
        // tboxAmount
        ItemSend tboxAmountItem = new ItemSend();
        tboxAmountItem.name = ItemSend.tboxAmount;
        tboxAmountItem.price = 0;
        param.itemSend.add(tboxAmountItem);

        param.wxCouponUse = true;

        // Manual write-off sends no customer money change; every other type sends received plus
        // discount.
        if (this.payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) {
            param.pidMoney = (float) 0;
        } else {
            param.pidMoney = (float) receivedSum;
        }
        param.pidReward = (float) 0;

        return param;
    }

    private void setDate(long times) {
        date = times;
        dateView.setText(DateUtils.format(dateFormat, date));
    }

    private void submitPayment(String progressText, int received, int discount, List<LocalPair<Integer, Integer>> localPairs, View view) {
        // The confirm button stays disabled until either the success callback or the error branch
        // re-enables it, which blocks a second submission.
        view.setEnabled(false);
        showEmptyMessage((CharSequence) progressText);

        addDisposable(ApiCompose.<List<Object>>create(() -> {
            final List<Object> result = new ArrayList<>();

            // The modify parameter is built first and placed at index 0, because
            // buildCreateOrderParam reads its cumulative received item.
            final EOrderModifyMchMixParam eOrderModifyMchMixParam = buildModifyParam(received, discount);
            result.add(eOrderModifyMchMixParam);

            final DCreateOrderMchMixParam createParam = buildCreateOrderParam(received, discount, eOrderModifyMchMixParam, localPairs, PlatformPreference.INSTANCE.getUserId());
            result.add(createParam);
            return result;
        }).map(list -> {
            final String fromPageName = getSimpleClassName();
            final String uid = PlatformPreference.INSTANCE.getUserId();
            final List<LocalAction> localActionList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final Object param = list.get(i);
                if (param instanceof DCreateOrderMchMixParam) {
                    final DCreateOrderMchMixParam createParam = (DCreateOrderMchMixParam) param;
                    final DCreateOrderMchMixCIParam ciParam = new DCreateOrderMchMixCIParam(createParam);

                    final LocalAction localAction = new LocalAction();
                    localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                    localAction.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                    localAction.fromPageName = fromPageName;
                    localAction.uid = uid;
                    localAction.time = DateUtils.getCurrentNanoTime();
                    // serial is the list index, so the stored actions keep the modify-then-create
                    // order.
                    localAction.serial = i;
                    localActionList.add(localAction);
                } else if (param instanceof EOrderModifyMchMixParam) {
                    final EOrderModifyMchMixParam modifyParam = (EOrderModifyMchMixParam) param;
                    final EOrderModifyMchMixCIParam ciParam = new EOrderModifyMchMixCIParam(modifyParam);
                    // The order id is copied onto the CI parameter explicitly.
                    ciParam.orderId = modifyParam.order_id;

                    final LocalAction localAction = new LocalAction();
                    localAction.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
                    localAction.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                    localAction.fromPageName = fromPageName;
                    localAction.uid = uid;
                    localAction.time = DateUtils.getCurrentNanoTime();
                    localAction.serial = i;
                    localActionList.add(localAction);
                }
            }
            // Both actions are persisted in one saveLocalActions call; LocalTodo.loadAndCheckout
            // is then given the progress text and the completion callback.
            DaoHelper.getInstance().saveLocalActions(localActionList);
            return true;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(api -> {
            LocalTodo.loadAndCheckout(this, progressText, () -> {
                view.setEnabled(true);
                // After the stored actions are processed, listeners get the order through RxBus, a
                // toast confirms the payment, and the screen closes.
                RxBus.getInstance().post(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS, orderRecord);
                ToastUtils.showResource(R.string.already_receive_payment);
                finish();
            });
        }, throwable -> {
            // Any failure while building or saving re-enables the button, closes the progress
            // dialog and shows the error; nothing further is submitted.
            view.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, throwable);
        }));
    }

    /**
     * 创建本次收款的支付记录信息。
     */
    private PaymentRecord buildPaymentRecord(int received, int discount, EOrderModifyMchMixParam param, int payType, String note, String payaccountprefix, List<LocalPair<Integer, Integer>> localPairs) {
        // _debt sums every debt entry on the order as it was loaded, while _receivables keeps the
        // last receivables entry; neither includes this receipt.
        PayChannel channel = PayChannel.MANUAL;
        int _debt = 0;
        int _receivables = 0;
        if (this.orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : this.orderRecord.getItemSend()) {
                //订单欠款
                if (ItemSend.debt.equals(itemSend.name)) {
                    _debt = _debt + itemSend.price;
                } else if (ItemSend.receivables.equals(itemSend.name)) {
                    _receivables = itemSend.price;
                }
            }
        }
        int _received = 0;
        // _received is the cumulative figure from the modify parameter, i.e. earlier received plus
        // this receipt.
        if (param != null && param.itemSend != null) {
            for (ItemSend itemSend : param.itemSend) {
                if (ItemSend.received.equals(itemSend.name)) {
                    _received = itemSend.price;
                }
            }
        }

        PaymentRecord record = new PaymentRecord();

        record.paymentList = new ArrayList<>();
        // A split gives one entry per part with its own pay-type code. Otherwise a single entry
        // uses the main type, with amount 0 for advance-received.
        if (localPairs != null && localPairs.size() > 0) {
            for (LocalPair<Integer, Integer> localPair : localPairs) {
                final PaymentRecord.PaymentList paymentEntry = new PaymentRecord.PaymentList();
                paymentEntry.amount = localPair.first;
                paymentEntry.paytype = localPair.second;
                paymentEntry.note = channel.getValue();

                record.paymentList.add(paymentEntry);
            }
        } else {
            final PaymentRecord.PaymentList paymentEntry = new PaymentRecord.PaymentList();
            paymentEntry.amount = payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() ? 0 : received;
            paymentEntry.paytype = payType;
            paymentEntry.note = channel.getValue();

            record.paymentList.add(paymentEntry);
        }
        // The pay account id comes from IdUtils with the given prefix, which buildCreateOrderParam
        // passes as the user id, and the argument 3.
        record.payacccount = IdUtils.generateFormattedId(payaccountprefix, 3);
        record.paytype = (long) payType;
        record.debtTotal = _debt;
        int variation = discount;
        int _verifiedAmount = record.sumAmountInPaymentList();
        // Manual write-off books no amount and verifies the full list sum. Other types book the
        // sum and verify at most the order debt by magnitude, e.g. amount 5000 against debtTotal
        // 3000 verifies 3000, while 2000 against 3000 verifies 2000.
        if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) {
            record.amount = 0;
            record.verified = _verifiedAmount;
        } else {
            record.amount = _verifiedAmount;
            if (Math.abs(record.amount) <= Math.abs(record.debtTotal)) {
                _verifiedAmount = record.amount;
            } else {
                _verifiedAmount = record.debtTotal;
            }
            record.verified = _verifiedAmount;
        }
        // The discount is recorded as the unverified part.
        record.unverified = variation;
        record.note = note;
        record.orderList = new ArrayList<>();
        DeliveryTime deliveryTimeX = this.orderRecord.getDeliveryTimeX();

        PaymentRecord.OrderList orderEntry = new PaymentRecord.OrderList();
        orderEntry.orderNo = this.orderRecord.orderNo;
        orderEntry.orderId = this.orderRecord.orderId;
        // The order line verifies the smaller of cumulative received and the loaded debt, e.g.
        // received 8000 against debt 5000 gives 5000.
        orderEntry.verified = _received > _debt ? _debt : _received;//客户的下单订单收款
        orderEntry.amount = _receivables;//整笔订单总额
        // Without a delivery time or its time2 value, the order line's time is 0.
        orderEntry.time = deliveryTimeX == null || deliveryTimeX.getTime2() == null ? 0 : deliveryTimeX.getTime2();
        orderEntry.note = note;
        record.orderList.add(orderEntry);

        return record;
    }

    private DCreateOrderMchMixParam buildCreateOrderParam(int received, int discount, EOrderModifyMchMixParam param, List<LocalPair<Integer, Integer>> localPairs, String mUserId) {
        String pid = this.customerDetail == null ? null : this.customerDetail.getUsername();
        // A blank remark becomes null for both the receipt note and the payment record notes.
        String note = StringUtils.emptyToNull(remarkEdit.getText().toString());
        Float pidMoney = null;
        // Advance-received draws down the customer's prepaid money by the received amount, e.g.
        // 3000 becomes pidMoney −3000; other types leave pidMoney null.
        if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue()) {
            pidMoney = (float) -received;
        }

        int _received = 0;
        if (param != null && param.itemSend != null) {
            for (ItemSend itemSend : param.itemSend) {
                if (ItemSend.received.equals(itemSend.name)) {
                    _received = itemSend.price;
                }
            }
        }

        final DCreateOrderMchMixParam createParam = new DCreateOrderMchMixParam();
        createParam.price = 0d;
        createParam.note = note;
        createParam.note1 = this.orderRecord.note1;
        createParam.note2 = SortOrderUtil.getOperatorLabel();
        createParam.address2 = this.customerDetail == null ? null : this.customerDetail.getPrizeId();
        createParam.name = this.orderRecord.name;
        createParam.uid = this.orderRecord.uid;
        createParam.pid = this.orderRecord.pid;
        createParam.aid = this.orderRecord.getAid();
        createParam.calcTimeAndSign(this);
        createParam.cid = createParam.calCid(mUserId);
        createParam.paymentRecord = new ArrayList<>();
        // The payment record takes the user id as its account prefix and the computed pay type;
        // its amount and verified values decide the write-off status below.
        PaymentRecord paymentRecord = buildPaymentRecord(received, discount, param, payType, note, mUserId, localPairs);
        createParam.paymentRecord.add(paymentRecord);
        createParam.mchId = this.subShopInfo.mch_id;
        createParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();//独立收款单

        // amount − verified picks the status: 5000 − 5000 = 0 is written off; 5000 − 0 equals the
        // amount and is not written off; 5000 − 3000 is partial. An amount and verified of 0 both
        // land in the first branch.
        if (paymentRecord.amount - paymentRecord.verified == 0) {
            createParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (paymentRecord.amount - paymentRecord.verified == paymentRecord.amount) {
            createParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            createParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }
        createParam.paytype = this.payType;

        createParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        createParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(mUserId);

        ProfitsharingDataItem profitsharingItem = new ProfitsharingDataItem();
        profitsharingItem.account = this.orderRecord.getOrderNo();
        profitsharingItem.description = this.orderRecord.getWxTransactionId();
        // Since _received is the earlier received plus this receipt, this difference equals the
        // amount received now, e.g. 8000 − 3000 = 5000.
        profitsharingItem.amount = _received - this.received;
        createParam.wxProfitsharingData = new ArrayList<>();
        createParam.wxProfitsharingData.add(profitsharingItem);

        // The order's customer info object is filled in with customer and cashier fields, and
        // note2 is stamped with the current time to the second.
        createParam.customerInfo = this.orderRecord.getCustomerInfoX();
        createParam.customerInfo.gzh_openid = this.orderConsumer.mch_auth;
        createParam.customerInfo.sub_openid = this.orderConsumer.mchName;
        createParam.customerInfo.minipro_openid = pid;
        createParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        createParam.pidMoney = pidMoney;
        // The receipt's finish time is the date chosen on screen, defaulting to when the amounts
        // were loaded.
        createParam.finishTime = date;

        createParam.wxCouponUse = true;
        return createParam;
    }
}
