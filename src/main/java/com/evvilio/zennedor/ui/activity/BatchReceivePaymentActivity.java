/*
 * Settles the outstanding debt of several orders for one payer in a single payment, with all
 * amounts held in cents. onCreate sorts the passed orders by oid, keeps those with a positive debt
 * entry and sums their debt. After LocalTodo.loadAndCheckout it loads the payer's consumption
 * detail. Text watchers link the amount, change and split fields and control the submit button. On
 * submit, buildOrderStatusParam marks every order but the last as fully received and puts the
 * remainder on the last one. buildCreateOrderParam derives a receipt from that result, and both
 * are queued as local actions that run before the result screen opens.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.ciparam.CIParam;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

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
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.pp.BatchReceivePaymentPP;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.util.DateUtils;

import app.log.Logger;
import app.common.DecimalInputFilter;
import app.ui.dialog.ConfirmDialog;
import app.util.GoodsDialogs;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.text.StringUtils;

import io.reactivex.functions.Action;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 批量收款
 */
public class BatchReceivePaymentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from PlatformPreference in onCreate; its aid goes into the sync call and into both
     * request params.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id identifies the shop when loading the payer, in the cashier dialog and in both
     * request params.
     */
    private SubShopInfo subShopInfo;
    /**
     * Page argument passed by start(); when it is null, onCreate shows an error and returns before
     * any view is bound.
     */
    private BatchReceivePaymentPP pageParam;
    /**
     * Taken from the page argument; it keys the consumption detail lookup and the remembered
     * cashier, and it is sent as pid in pidData.
     */
    private String pageId;
    /**
     * Payer detail set by loadConsumptionDetail; it stays null until that succeeds, which keeps
     * the submit button disabled.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Every order passed in, sorted in place by oid ascending in onCreate.
     */
    private ArrayList<OrderRecord> orderRecords;
    /** The orders that have debt, in oid order; only these are settled. */
    private List<OrderRecord> validOrderList;
    /**
     * Screen handed to CheckoutResultParam when the payment succeeds.
     */
    private Class<?> backCls;

    private TextView payerNameText;
    private View loadingView;
    private TextView errorText;
    private TextView paymentTypeText;
    private EditText receivedAmountEdit;
    private AppCompatCheckBox fullPaymentCheckBox;
    private EditText changeAmountEdit;
    private Button submitButton;
    private TextView debtText;
    private View hybridLayout;
    private EditText firstAmountEdit;
    private EditText secondAmountEdit;
    private TextView firstPaymentTypeText;
    private TextView secondPaymentTypeText;
    private TextView dateText;
    private TextView customerNameText;
    private EditText remarkEdit;
    private TextView remarkCountText;

    /**
     * PayType value of the main selector; initPage sets it to WEPAY, and HYBRID_PAYMENT shows the
     * split fields.
     */
    private int paymentType;
    private int firstPaymentType; // 混合支付方式一
    private int secondPaymentType; // 混合支付方式二
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Sent as finishTime; showDetail sets it to the current epoch seconds, and the date picker can
     * replace it.
     */
    private long paymentTime = 0;
    /**
     * Cashier chosen in the dialog or restored in bindViews; may be null, and then no cashier name
     * or prize id is sent.
     */
    private ConsumptionDetail selectedCustomer;
    /**
     * Both values are in cents and are fixed in onCreate. totalDebt adds the debt entry of every
     * passed order, and lastDebt is the debt of the last order whose debt is positive.
     */
    private int lastDebt = 0; // 最后一个订单欠款金额
    private int totalDebt = 0; // 总欠款金额

    @Override
    public void onClick(View v) {
        // The three selectors open a list dialog and store the choice through the matching setter;
        // the submit case checks the amounts before anything is sent.
        switch (v.getId()) {
            case R.id.img_main_back:
            case R.id.btn_appbar_left:
                finish();
                break;
            case R.id.ll_payment_type:
                List<String> paymentTypeList = CardAddMinusParam.PayType.getList(PageName.BatchReceivePayment);
                requestPermissionsDialog(getString(R.string.next_1, getString(R.string.pay_type)), new ArrayList<>(paymentTypeList), (index, value) -> {
                    setPaymentType(value);
                    return true;
                });
                break;
            case R.id.ll_date:
                createTimePicker(null, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        paymentTime1 -> {
                            paymentTime = paymentTime1;
                            dateText.setText(DateUtils.format(dateFormat, paymentTime));
                        }).show();
                break;
            case R.id.ll_customer:
                activityBrief.getAid();
                // The chosen customer is kept for the receipt, and its prize id is stored under
                // pageId; bindViews reads it back through
                // ConsumptionKeyBuilder.getConsumptionDetail.
                GoodsDialogs.showCashierDetails(this, subShopInfo.mch_id, consumptionDetail -> {
                    selectedCustomer = consumptionDetail;
                    customerNameText.setText(consumptionDetail.getUsername());
                    ConsumptionKeyBuilder.setCashierPid(pageId, consumptionDetail.getPrizeId());
                });
                break;
            case R.id.tv_error:
                // After a failed load the error label acts as a retry control.
                loadConsumptionDetail();
                break;
            case R.id.ll_first_payment_type:
                List<String> firstPaymentTypeList = CardAddMinusParam.PayType.getList(PageName.BatchReceivePayment);
                // A split part may not be debt, another split or an advance payment, so those
                // labels are removed from a fresh list before the dialog opens.
                firstPaymentTypeList.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                firstPaymentTypeList.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                firstPaymentTypeList.remove(CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getDescribe());
                requestPermissionsDialog(getString(R.string.next_1, getString(R.string.pay_type)), new ArrayList<>(firstPaymentTypeList), (index, value) -> {
                    setFirstPaymentType(value);
                    return true;
                });
                break;
            case R.id.ll_second_payment_type:
                List<String> secondPaymentTypeList = CardAddMinusParam.PayType.getList(PageName.BatchReceivePayment);
                secondPaymentTypeList.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                secondPaymentTypeList.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                secondPaymentTypeList.remove(CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getDescribe());
                requestPermissionsDialog(getString(R.string.next_1, getString(R.string.pay_type)), new ArrayList<>(secondPaymentTypeList), (index, value) -> {
                    setSecondPaymentType(value);
                    return true;
                });
                break;
            case R.id.btn_submit:
                // The yuan text is multiplied by 100 and rounded half up to whole cents, so 12.345
                // becomes 1235.
                int total = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(receivedAmountEdit.getText().toString()), 100), 0); // 收款金额
                double totalChecked = MathUtils.divide2(totalDebt, 100);
                double receivedChecked = total;
                double temp = MathUtils.subtract2(totalChecked, receivedChecked);
                temp = MathUtils.roundHalfUp(temp, 0);

                // The change field is disabled for typing and is filled only by updateFullAmount;
                // a negative value is clamped to 0.
                int change = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(changeAmountEdit.getText().toString()), 100), 0);
                change = change < 0 ? 0 : change;
                // For an advance payment, the received cents may not exceed the payer's money, and
                // received plus change may not exceed the total debt.
                if (paymentType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() && receivedChecked > consumptionDetail.getMoney()) {
                    ToastUtils.showResource(R.string.advance_exceeds_the_amount);
                    return;
                }

                if (paymentType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() && (total + change) > totalDebt) {
                    ToastUtils.showResource(R.string.the_amount_exceeded);
                    return;
                }
                // Each order before the last must be paid in full, so the amount has to be
                // strictly above their combined debt. Example: debts of 3000, 5000 and 2000 cents
                // give totalDebt 10000 and lastDebt 2000, so 8000 or less is rejected and 8001
                // passes.
                int enableReceivePayment = totalDebt - lastDebt;
                if (total <= enableReceivePayment) {
                    ToastUtils.show(getString(R.string.the_payment_amount_of_this_order_must_be_at_least, NumberFormatUtils.formatPercent(enableReceivePayment)));
                    return;
                }
                int finalChange = change;
                List<LocalPair<Integer, Integer>> pps = new ArrayList<>();
                // The button only requires first + second <= total, but here the two parts must
                // match the total exactly. Each part is stored as (cents, pay type). Outside split
                // mode pps stays empty, and buildCreateOrderParam treats that as a single payment.
                if (hybridLayout.getVisibility() == View.VISIBLE) {
                    // 收款金额 = 收款金额1 + 收款金额2
                    double firstAmount = ParseUtil.parseDoubleOrZero(firstAmountEdit.getText().toString());
                    double secondAmount = ParseUtil.parseDoubleOrZero(secondAmountEdit.getText().toString());
                    int firstAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(firstAmount, 100), 0); // 收款金额1
                    int secondAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100), 0); // 收款金额2
                    if (firstAmountCents + secondAmountCents != total) {
                        ToastUtils.showResource(R.string.hybrid_payment_amount_invalid);
                        return;
                    } else {
                        pps.add(new LocalPair<>(firstAmountCents, firstPaymentType)); // 收款金额1
                        pps.add(new LocalPair<>(secondAmountCents, secondPaymentType)); // 收款金额2
                    }
                }
                // Nothing is sent until the user confirms; the cents computed above and
                // validOrderList are captured for submitReceivePayment.
                showConfirmCallback(getString(R.string.please_verify), () -> {
                    // 录单支付
                    submitReceivePayment(getString(R.string.s_operate, getString(R.string.received_payment)), total, finalChange, pps, validOrderList, v);
                });

                break;
        }
    }

    /**
     * Syncs the payer's consumption flow for this shop, then reads the detail for pageId from the
     * local DAO on the io scheduler. On success it stores the detail, refreshes the button and
     * fills the page. On failure it shows the error label, which retries when clicked.
     */
    private void loadConsumptionDetail() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        addDisposable(
                SyncHelper.syncPidConsumptionFlow(aid, mchId, 1, null)
                        .flatMap(s -> DaoHelper.getInstance().fetchConsumptionDetail(pageId))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumptionDetail -> {
                                    dismissLoadingDialog();
                                    loadingView.setVisibility(View.GONE);
                                    errorText.setVisibility(View.GONE);
                                    this.consumptionDetail = consumptionDetail;
                                    updateSubmitButton();
                                    showDetail();
                                }, throwable -> {
                                    dismissLoadingDialog();
                                    ToastUtils.showErrorWithTag(this, getString(R.string.load_failed), throwable);
                                    loadingView.setVisibility(View.GONE);
                                    errorText.setVisibility(View.VISIBLE);
                                }
                        ));
    }

    /**
     * Fills the page after loading: payer name, debt label, current time, pay type label and input
     * limits, then prefills the amount with the whole debt.
     */
    private void showDetail() {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        if (consumptionDetail != null) {
            payerNameText.setText(consumptionDetail.getUsername());
            // Money is negated for display unless its whole-number part is 0. Example: money
            // -12345 gives 12345, printed as 123.45; the FLOOR rounding mode cuts extra digits
            // instead of rounding them.
            double debt = Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0;
            String debtStr = "欠款 " + format.format(debt / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            debtText.setText(debtStr);
        }
        paymentTime = new Date().getTime() / 1000;
        dateText.setText(DateUtils.format(dateFormat, paymentTime));
        paymentTypeText.setText(CardAddMinusParam.PayType.getDescribe(paymentType));
        // Each amount field accepts at most 999999.99 with two decimals.
        receivedAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        firstAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        secondAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        // Setting this text fires the amount watcher, so change, the split remainder and the
        // button are recomputed from the full debt.
        receivedAmountEdit.setText(NumberFormatUtils.formatPercent(totalDebt));
    }

    /**
     * Runs after LocalTodo.loadAndCheckout. The button is refreshed before the detail request, so
     * it stays disabled while consumptionDetail is null.
     */
    private void initPage() {
        setPaymentType(CardAddMinusParam.PayType.WEPAY.getDescribe());
        updateSubmitButton();
        loadConsumptionDetail();
    }

    /**
     * Must run before initPage, because setPaymentType and updateSubmitButton use the views bound
     * here.
     */
    private void bindViews() {
        payerNameText = findViewById(R.id.tv_payer_name);
        debtText = findViewById(R.id.tv_debt);
        loadingView = findViewById(R.id.loading_view);
        errorText = findViewById(R.id.tv_error);
        receivedAmountEdit = findViewById(R.id.edit_received_amount);
        changeAmountEdit = findViewById(R.id.edit_change_amount);
        fullPaymentCheckBox = findViewById(R.id.checkbox_full_amount);
        submitButton = findViewById(R.id.btn_submit);
        paymentTypeText = findViewById(R.id.tv_payment_type);
        hybridLayout = findViewById(R.id.ll_hybrid);
        firstAmountEdit = findViewById(R.id.edit_first_amount);
        secondAmountEdit = findViewById(R.id.edit_second_amount);
        firstPaymentTypeText = findViewById(R.id.tv_first_payment_type);
        secondPaymentTypeText = findViewById(R.id.tv_second_payment_type);
        dateText = findViewById(R.id.tv_date);
        customerNameText = findViewById(R.id.tv_customer_name);

        changeAmountEdit.setEnabled(false);
        fullPaymentCheckBox.setChecked(false);
        fullPaymentCheckBox.setOnCheckedChangeListener(this);

        // An amount edit recomputes change, then the split remainder, then the button;
        // updateRemainder writes the second field, whose own watcher refreshes the button again.
        receivedAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFullAmount();
                updateRemainder();
                updateSubmitButton();
            }
        });
        firstAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRemainder();
                updateSubmitButton();
            }
        });
        // Edits to the second part only refresh the button; they never change the first part.
        secondAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        remarkCountText = findViewById(R.id.tv_remark_count);
        remarkCountText.setText(R.string.remark_limit);
        remarkEdit = findViewById(R.id.edit_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current remark length.
                remarkCountText.setText(getString(R.string.remark_count, String.valueOf(s.toString().length())));
            }
        });

        // Restores a cashier already chosen for this page id, if there is one.
        selectedCustomer = ConsumptionKeyBuilder.getConsumptionDetail(pageId);
        if (selectedCustomer != null) {
            customerNameText.setText(selectedCustomer.getUsername());
        }
    }

    /**
     * Maps the chosen label back to its PayType value and shows the label.
     */
    private void setFirstPaymentType(String value) {
        firstPaymentType = CardAddMinusParam.PayType.getValue(value);
        firstPaymentTypeText.setText(value);
    }

    private void setSecondPaymentType(String value) {
        secondPaymentType = CardAddMinusParam.PayType.getValue(value);
        secondPaymentTypeText.setText(value);
    }

    /**
     * HYBRID_PAYMENT shows the split fields and resets both parts to cash. Any other type hides
     * them, which also turns off the split checks in updateSubmitButton and on submit.
     */
    private void setPaymentType(String value) {
        paymentType = CardAddMinusParam.PayType.getValue(value);
        paymentTypeText.setText(value);
        boolean hybridPay = paymentType == CardAddMinusParam.PayType.HYBRID_PAYMENT.getValue();
        hybridLayout.setVisibility(hybridPay ? View.VISIBLE : View.GONE);
        if (hybridPay) {
            // 设置默认收款方式
            setFirstPaymentType(CardAddMinusParam.PayType.CASH.getDescribe());
            setSecondPaymentType(CardAddMinusParam.PayType.CASH.getDescribe());
        }
    }

    /**
     * Keeps the split equal to the total by putting the rest into the second field. Example: a
     * total of 100.00 and a first part of 30.00 give 10000 - 3000 = 7000 cents for the second
     * field. If the first part exceeds the total, the second field is left unchanged.
     */
    private void updateRemainder() {
        int total = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(receivedAmountEdit.getText().toString()), 100), 0); // 收款总金额（分）
        int firstAmount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(firstAmountEdit.getText().toString()), 100), 0); // 收款方式1金额（分）
        if (firstAmount <= total) {
            secondAmountEdit.setText(NumberFormatUtils.formatPercent(total - firstAmount)); // 收款方式2金额（分）
        }
    }

    /**
     * While the full-payment box is checked, change is whatever remains of the total debt, clamped
     * at 0. Example: totalDebt 10000 cents with 80.00 received gives 2000 cents, shown as 20 yuan.
     */
    private void updateFullAmount() {
        if (fullPaymentCheckBox.isChecked()) {
            double receivedAmount = ParseUtil.parseDoubleOrZero(receivedAmountEdit.getText().toString());
            double changeAmount = MathUtils.subtract2(totalDebt, MathUtils.multiply2(receivedAmount, 100));
            if (changeAmount < 0) {
                changeAmount = 0;
            }
            changeAmountEdit.setText(NumberFormatUtils.formatDecimal(MathUtils.divide2(changeAmount, 100)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box fills change from the current amount; unchecking it clears the field.
        if (buttonView.getId() == R.id.checkbox_full_amount) {
            if (isChecked) {
                updateFullAmount();
            } else {
                changeAmountEdit.setText(null);
            }
        }
    }

    /**
     * Enabled only when the amount is positive in cents, the payer detail is loaded and, in split
     * mode, the parts do not exceed the total; the exact match is checked on submit.
     */
    private void updateSubmitButton() {
        int total = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(receivedAmountEdit.getText().toString()), 100), 0); // 收款金额
        boolean enable = total > 0;
        if (hybridLayout.getVisibility() == View.VISIBLE) {
            // 收款金额 = 收款金额1 + 收款金额2
            double firstAmount = ParseUtil.parseDoubleOrZero(firstAmountEdit.getText().toString());
            double secondAmount = ParseUtil.parseDoubleOrZero(secondAmountEdit.getText().toString());
            int firstAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(firstAmount, 100), 0); // 收款金额1
            int secondAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100), 0); // 收款金额2
            enable = enable && (firstAmountCents + secondAmountCents <= total);
        }
        submitButton.setEnabled(enable && consumptionDetail != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_receive_payment);

        LocalIntent intent = new LocalIntent(getIntent());
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The argument arrives through LocalIntent under the same key that start() uses.
        pageParam = (BatchReceivePaymentPP) intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.pageId = pageParam.pid;
        this.orderRecords = pageParam.orderRecordList;
        this.backCls = pageParam.backCls;

        this.totalDebt = 0;
        // Sorting by oid decides which order is last; the last order takes any overpayment, the
        // change and any debt left over.
        orderRecords.sort(new OrderRecord.OidAscComparator());
        validOrderList = new ArrayList<>();
        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord record = orderRecords.get(i);
            int debt = 0;
            // An order's debt is the price of its debt entry, and the last such entry wins if
            // there are several; an order without entries counts as 0. Every debt is added to
            // totalDebt, but only a positive debt makes the order valid.
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    }
                }
            }
            totalDebt += debt;
            if (debt > 0) {
                validOrderList.add(record);
            }
        }
        // 去掉无欠款的的订单，找最后一个订单
        for (int i = 0; i < validOrderList.size(); i++) {
            OrderRecord record = validOrderList.get(i);
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.debt.equals(itemSend.name) && i == validOrderList.size() - 1) {
                        lastDebt = itemSend.price;
                    }
                }
            }
        }

        bindViews();
        stub();
        // initPage runs only after LocalTodo.loadAndCheckout completes.
        LocalTodo.loadAndCheckout(this, this::initPage);
    }

    /**
     * Opens this screen and passes the param locally under key_page_param, which onCreate reads
     * back.
     */
    public static void start(BaseActivity activity, BatchReceivePaymentPP param) {
        LocalIntent intent = new LocalIntent(activity, BatchReceivePaymentActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }

    /**
     * Builds the order update in cents, one entry per order in list order; buildCreateOrderParam
     * depends on that order by index. Orders before the last get received = receivables and no
     * debt. The last gets its old received plus total minus the earlier debts. Example: earlier
     * debts 8000, last receivables 5000, received 3000, total 9500 and change 0 give received 4500
     * and debt 500.
     */
    private DOrderStatusModifyParam buildOrderStatusParam(int total, int change, List<OrderRecord> orderRecords) {
        String token = PlatformPreference.INSTANCE.getUserId();
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        Double paymentMoney = (double) (total + change);
        DOrderStatusModifyParam orderParam = new DOrderStatusModifyParam();
        orderParam.aid = aid;
        orderParam.mchId = mchId;
        orderParam.calcTimeAndSign(this);
        orderParam.cid = orderParam.calCid(token);
        orderParam.data = new ArrayList<>();
        int debtTotal = 0;
        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord record = orderRecords.get(i);
            int deposit = 0; // 存入预存金额
            int creditUsed = 0; // 信用金额
            int benefit = 0; // 优惠
            int receivables = 0; // 应收
            int received = 0; // 实收
            int debt = 0;

            // Reads the order's current entries; a tboxAmount entry overwrites deposit, and the
            // last entry of each name wins.
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.deposit.equals(itemSend.name)) {
                        deposit = itemSend.price;
                    } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                        creditUsed = itemSend.price;
                    } else if (ItemSend.benefit.equals(itemSend.name)) {
                        benefit = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        receivables = itemSend.price;
                    } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                        deposit = itemSend.price;
                    } else if (ItemSend.received.equals(itemSend.name)) {
                        received = itemSend.price;
                    } else if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    }
                }
            }
            int debtNow = 0;
            int receivedNew = 0;
            int benefitNew = 0;
            // Submit only allows amounts above the earlier orders' combined debt, so those orders
            // are treated as fully paid; their debt is summed so the last order gets what remains
            // of total.
            if (i < orderRecords.size() - 1) {
                debtTotal += debt; // 多个订单合并统一支付时
                receivedNew = receivables;
            } else {
                // 支付金额多于最后单欠款
                receivedNew = (received + total) - debtTotal; // 实收 = 原实收 + 本次结算金额 - debtTotal
                debtNow = receivables - receivedNew - change;
                // Clamping keeps an overpayment from producing negative debt. Change is also
                // booked as benefit on the last order. Example: change 500 turns the 500 debt
                // above into 0.
                debtNow = debtNow < 0 ? 0 : debtNow;
                benefitNew = change;
            }

            OrderStatusModifyParam.OrderIdStatus order = new OrderStatusModifyParam.OrderIdStatus();
            order.order_id = record.orderId;
            // Status is set to received only when no debt remains; otherwise it stays unset.
            if (debtNow == 0) {
                order.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(); // 已收款
            }
            order.wxCouponUse = true;
            // The entry list is rebuilt from scratch: deposit and tboxAmount are sent as 0, and
            // debtTotal is credit used plus the new debt.
            order.itemSend = new ArrayList<>();
            ItemSend itemSend = new ItemSend();
            itemSend.name = ItemSend.receivables;
            itemSend.price = receivables;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.received;
            itemSend.price = receivedNew;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.debt;
            itemSend.price = debtNow;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.deposit;
            itemSend.price = 0;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.benefit;
            itemSend.price = benefitNew;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.creditUsed;
            itemSend.price = creditUsed;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.debtTotal;
            itemSend.price = creditUsed + debtNow;
            order.itemSend.add(itemSend);

            itemSend = new ItemSend();
            itemSend.name = ItemSend.tboxAmount;
            itemSend.price = 0;
            order.itemSend.add(itemSend);
            orderParam.data.add(order);
        }
        //pid 支付
        OrderStatusModifyParam.PidData pidData = new OrderStatusModifyParam.PidData();
        // The payer's pid is charged total plus change, in cents, as a double.
        pidData.pid = pageId;
        pidData.money = paymentMoney;
        orderParam.pidData = new ArrayList<>();
        orderParam.pidData.add(pidData);
        return orderParam;
    }

    // 录单支付
    private void submitReceivePayment(String loadingTitle, int total, int change, List<LocalPair<Integer, Integer>> pps, List<OrderRecord> orderRecords, View view) {
        view.setEnabled(false);
        showEmptyMessage(loadingTitle);
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String token = PlatformPreference.INSTANCE.getUserId();

        addDisposable(ApiCompose.create(() -> {
                    List<Object> list = new ArrayList<>();
                    // 先订单变更
                    DOrderStatusModifyParam orderParam = buildOrderStatusParam(total, change, orderRecords);
                    list.add(new DOrderStatusModifyCIParam(orderParam, aid, String.valueOf(mchId)));

                    // 再收款记录
                    DCreateOrderMchMixParam paymentParam = buildCreateOrderParam(total, change, pps, orderParam, orderRecords);
                    list.add(new DCreateOrderMchMixCIParam(paymentParam));
                    return list;
                })
                .map(actions -> {
                    // The list holds only CIParam instances, so the double cast changes only the
                    // static type.
                    List<LocalAction> localActions = LocalAction.getActionList(getSimpleClassName(), token, (List<CIParam<?>>) (List<?>) actions);
                    DaoHelper.getInstance().saveLocalActions(localActions);
                    return localActions;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(localActions -> {
                    LocalTodo.loadAndCheckout(this, loadingTitle, () -> {
                        view.setEnabled(true);
                        // The result page gets backCls, a success title, the receive-payment
                        // buttons and the GoBack action.
                        CheckoutResultParam param = new CheckoutResultParam(backCls);
                        param.title = getString(R.string.success_payment);
                        param.completeAction = CheckoutResultParam.CompleteAction.GoBack;
                        param.buttonList = param.getReceivePaymentButtonList(this);
                        param.firstPrint = false;

                        CheckoutResultActivity.start(this, param);
                    });
                }, throwable -> {
                    // On failure the view is re-enabled so the user can submit again.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    // 远程录单
    private void createReceivePaymentOrder(DCreateOrderMchMixParam createOrderParam, Action action) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), createOrderParam)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissPauseDialog();
                    if (action != null) action.run();
                }, throwable -> {
                    dismissPauseDialog();
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.network_error_retry));
                    confirmDialog.setResultCallback(isRetry -> {
                        if (isRetry) {
                            createReceivePaymentOrder(createOrderParam, action);
                        } else {
                            try {
                                if (action != null) action.run();
                            } catch (Exception e) {
                                Logger.error(tag, "createReceivePaymentOrder action", e);
                            }
                        }
                    });
                    confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                }));
    }

    /**
     * Builds the receipt record for this payment. Payment lines come from pps or form one line of
     * total, and their sum is the record amount. Verified per order comes from the old debt, and
     * change is the unverified part that decides the write-off status. orderParam.data must line
     * up with orderRecords by index.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(int total, int change, List<LocalPair<Integer, Integer>> pps,
                                                          DOrderStatusModifyParam orderParam, List<OrderRecord> orderRecords) {
        PayChannel payChannel = PayChannel.MANUAL;
        String token = PlatformPreference.INSTANCE.getUserId();
        boolean advanceReceivedFromCustomers = paymentType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue();
        // For an advance payment the pid is debited the total as a negative amount; otherwise
        // pidMoney is null.
        Float pidMoney = advanceReceivedFromCustomers ? (float) -total : null;
        String cashierName = selectedCustomer != null ? selectedCustomer.getUsername() : null;
        String note = StringUtils.emptyToNull(remarkEdit.getText().toString());
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        param.note = note;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.address2 = selectedCustomer != null ? selectedCustomer.getPrizeId() : null;
        param.name = consumptionDetail.getUsername();
        // Without a payer uid, the receipt uses the operator's user id.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = token;
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }
        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(token);

        // 收款记录
        param.paytype = paymentType;
        param.paymentRecord = new ArrayList<>();
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.paymentList = new ArrayList<>();
        paymentRecord.payacccount = IdUtils.generateFormattedId(token, 3);
        paymentRecord.paytype = (long) paymentType;

        if (pps != null && pps.size() > 0) {
            // 混合录单支付
            for (LocalPair<Integer, Integer> pp : pps) {
                PaymentRecord.PaymentList pl = new PaymentRecord.PaymentList();
                pl.amount = pp.first;
                pl.paytype = pp.second;
                pl.note = payChannel.getValue();
                paymentRecord.paymentList.add(pl);
            }
        } else {
            PaymentRecord.PaymentList pl = new PaymentRecord.PaymentList();
            // An advance payment line carries 0, so the record amount is 0 and the money is taken
            // from the pid through pidMoney instead.
            pl.amount = paymentType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() ? 0 : total;
            pl.paytype = paymentType;
            pl.note = payChannel.getValue();
            paymentRecord.paymentList.add(pl);
        }

        // debtTotal is the sum over every order passed to the page.
        paymentRecord.debtTotal = totalDebt;
        for (PaymentRecord.PaymentList pl : paymentRecord.paymentList) {
            paymentRecord.amount += pl.amount;
        }
        paymentRecord.note = note;
        paymentRecord.orderList = new ArrayList<>();
        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord record = orderRecords.get(i);
            OrderStatusModifyParam.OrderIdStatus orderIdStatus = orderParam.data.get(i);

            PaymentRecord.OrderList ol = new PaymentRecord.OrderList();
            // 订单号
            ol.orderId = record.orderId;
            ol.orderNo = record.orderNo;
            int debt = 0;
            int amount = 0;
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        amount = itemSend.price;
                    }
                }
            }

            // 以本次收款为准
            int newReceived = 0;
            // Uses the received value just written for the same index in orderParam.
            if (orderIdStatus != null && orderIdStatus.itemSend != null) {
                for (ItemSend itemSend : orderIdStatus.itemSend) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        newReceived = itemSend.price;
                    }
                }
            }
            DeliveryTime deliveryTime = record.getDeliveryTimeX();

            // Only the last order can be capped: its verified amount drops to the new received
            // value when that is not above its old debt. Every other order verifies its whole old
            // debt. Example: new received 4500 and debt 2000 keep verified at 2000. Only the last
            // order carries the note.
            if (i >= orderRecords.size() - 1) {
                // 最后一个订单
                if (newReceived <= debt) {
                    // 本次收款 <= 本单欠款
                    debt = newReceived;
                }
                ol.note = note;
            }
            ol.verified = debt; // 已核销
            ol.amount = amount;
            // Uses the delivery time2, or 0 when it is missing.
            ol.time = deliveryTime != null && deliveryTime.getTime2() != null ? deliveryTime.getTime2() : 0;
            paymentRecord.orderList.add(ol);
        }
        paymentRecord.verified = paymentRecord.orderList.stream().mapToInt(PaymentRecord.OrderList::getVerifiedX).sum();

        paymentRecord.paytype = (long) paymentType;
        paymentRecord.unverified = change;
        param.paymentRecord.add(paymentRecord);

        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue(); // 收款单
        // Change 0 means written off; change equal to the amount means not written off; anything
        // else is partial. Example: with an advance payment the amount is 0, so any non-zero
        // change counts as partial.
        if (paymentRecord.unverified == 0) {
            param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue(); // 已核销
        } else {
            if (paymentRecord.unverified == paymentRecord.amount) {
                param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue(); // 未核销
            } else {
                param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue(); // 部分核销
            }
        }
        param.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue(); // 应收款
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(token);

        // Adds one profit-sharing item per order, labelled with its order number and transaction
        // id, whose amount is the new received minus the old received. Example: received rising
        // from 1000 to receivables 4000 gives 3000.
        param.wxProfitsharingData = new ArrayList<>();
        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord record = orderRecords.get(i);
            OrderStatusModifyParam.OrderIdStatus orderIdStatus = orderParam.data.get(i);
            int received = 0;
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        received = itemSend.price;
                    }
                }
            }
            // 以本次收款为准
            int newReceived = 0;
            if (orderIdStatus != null && orderIdStatus.itemSend != null) {
                for (ItemSend itemSend : orderIdStatus.itemSend) {
                    if (ItemSend.received.equals(itemSend.name)) {
                        newReceived = itemSend.price;
                    }
                }
            }
            ProfitsharingDataItem item = new ProfitsharingDataItem();
            item.account = record.getOrderNo();
            item.description = record.getWxTransactionId();
            item.amount = newReceived - received; // （本次）收款金额
            param.wxProfitsharingData.add(item);
        }
        // 顾客信息
        param.customerInfo = new CustomerInfo();
        // Uid, phone and remark are attached only when the payer has a prize id; the remaining
        // fields are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile(); // 顾客手机号
            param.customerInfo.address1 = consumptionDetail.remark;
        }
        param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
        param.customerInfo.sub_openid = consumptionDetail.mchName;
        param.customerInfo.minipro_openid = cashierName;
        param.customerInfo.nickname = consumptionDetail.getUsername(); // 顾客名称
        // note2 records the current time, while finishTime below records the chosen payment time.
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.pidMoney = pidMoney;
        param.finishTime = paymentTime;
        param.wxCouponUse = true;
        return param;
    }

    private void stub() {
    }

}
