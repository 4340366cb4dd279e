/*
 * Runs a checkout screen that turns a sales-supply item list into a receivable order and, when
 * money is received, a linked payment-record order, then saves both as local actions. onCreate
 * reads the page parameter and wires the views. It then has bindOrderData total the items in cents
 * and fill the amount, prize and pay-type fields. Text watchers and click handlers keep
 * receivedAmount, payableAmount, discountAmount and orderTotal in step. On confirm, submitOrder
 * builds the orders with buildReceivableOrder and buildPaymentRecordOrder off the main thread,
 * saves them through DaoHelper and records the ordered goods as commonly used. Yuan values are
 * held as doubles and most order values as integer cents.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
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
import com.suke.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyOrderCheckoutPP;

import androidx.core.util.Pair;

import app.goods.GoodsSortFactory;
import app.common.DecimalInputFilter;
import app.util.callback.ValueConsumer;
import app.ui.dialog.NumberInputDialog;
import app.ui.dialog.SelectListDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared state comes from two places: supplyParam and cardInfo from the page parameter, and
 * memberCard and subShopInfo from PlatformPreference. The order builders read these fields
 * directly, so initViews and bindOrderData must have run before any order is built.
 */
public class SalesSupplyOrderCheckoutActivity
        extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /**
     * Order total in yuan, derived in bindOrderData from the summed item amounts in cents.
     */
    private Double totalAmount = 0.0;
    /**
     * Amount the customer is asked to pay, in yuan. It is always totalAmount minus discountAmount,
     * recomputed when the summary dialog or the whole-yuan button changes it.
     */
    private Double payableAmount = 0.0;
    /**
     * Price returned by ConsumptionKeyBuilder.formatRoundedPrice for payableAmount, in yuan.
     */
    private Double prizeAmount = 0.0;
    private double discountAmount = 0;
    /**
     * prizeAmount converted to cents in refreshPrizeInfo. The order builders truncate it to int as
     * the order's total price.
     */
    private double orderTotal = 0;

    private TextView totalText;
    private TextView summaryText;
    private EditText amountInput;
    private EditText discountInput;
    private View headerView;
    private View discountRow;
    private View prizeRow;
    private EditText prizeInput;
    /**
     * Money received from the customer in cents, parsed from amountInput with half-up rounding.
     * Example: typing 12.345 stores 1235.
     */
    private int receivedAmount = 0;
    private TextView nameText;
    private TextView prizeText;
    private ActivityBrief memberCard;
    private TextView creditText;
    private TextView titleText;
    private TextView payTypeText;
    /**
     * Starts as WEPAY, but bindOrderData switches it to CASH once the order data is bound.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();
    private SubShopInfo subShopInfo;

    private View hybridPaymentRow;
    private EditText firstAmountInput;
    private EditText secondAmountInput;
    private TextView firstPayTypeText;
    private TextView secondPayTypeText;
    private Button checkoutButton;
    /**
     * Pay-type values for the two halves of a hybrid payment, set from the descriptions picked in
     * the dialogs.
     */
    private int firstPayType;
    private int secondPayType;
    private SalesSupplyOrderCheckoutPP pageParam;
    private SalesOrderCheckoutParam supplyParam;
    Class<?> targetClass;
    private ConsumptionDetail cardInfo;

    /**
     * Fills the second hybrid amount with whatever received money is left after the first amount.
     * Example: receivedAmount 5000 and a first input of 30.00 give 5000 - 3000 = 2000, which is
     * written to the second input through formatPercent. A negative remainder leaves the second
     * input unchanged.
     */
    private void updateChangeText() {
        int changeAmount = receivedAmount
                - (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(firstAmountInput.getText().toString()), 100), 0);
        if (changeAmount >= 0)
            secondAmountInput.setText(NumberFormatUtils.formatPercent(changeAmount));
    }

    /**
     * Enables the confirm button only when receivedAmount is not negative and, in hybrid mode, the
     * two part amounts in cents add up to no more than receivedAmount. Example: received 5000 with
     * parts 30.00 and 25.00 gives a sum of 5500, so the button is disabled. Confirm itself later
     * requires the sum to equal receivedAmount exactly.
     */
    private void updateCheckoutState() {
        boolean enabled = receivedAmount >= 0;
        if (hybridPaymentRow.getVisibility() == View.VISIBLE) {
            double firstAmount = ParseUtil.parseDoubleOrZero(firstAmountInput.getText().toString());
            double secondAmount = ParseUtil.parseDoubleOrZero(secondAmountInput.getText().toString());
            int sum = (int) MathUtils.roundHalfUp(MathUtils.multiply2(firstAmount, 100), 0)
                    + (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100), 0);
            enabled = enabled && sum <= receivedAmount;
        }
        checkoutButton.setEnabled(enabled);
    }

    /**
     * Counts entries whose position is 0. position is used as the unit price in
     * buildReceivableOrder, and the count feeds the confirmation messages.
     */
    private int countItemsAtPositionZero() {
        int count = 0;
        List<SalesSupplyItem.SalesSupplyData> salesSupplyData = supplyParam.dataList;
        if (salesSupplyData != null) {
            for (SalesSupplyItem.SalesSupplyData item : salesSupplyData) {
                if (item.position == 0) count++;
            }
        }
        return count;
    }

    /**
     * Sums entry.amount, which is in cents, so totalAmount = totalCents / 100. Example: items of
     * 4550 and 7500 give 12050, which is 120.50 yuan. An empty or null list gives 0.
     */
    private void bindOrderData() {
        List<SalesSupplyItem.SalesSupplyData> salesSupplyData = supplyParam.dataList;
        int totalCents = 0;
        if (salesSupplyData != null) {
            for (SalesSupplyItem.SalesSupplyData entry : salesSupplyData) {
                totalCents += entry.amount;
            }
        }
        totalAmount = totalCents / 100.0d;
        double maxPayableYuan = MathUtils.divide2(totalCents, 100);
        // Each of the three amount inputs gets a DecimalInputFilter built from the order total in
        // yuan.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(maxPayableYuan, true, 2)});
        firstAmountInput.setFilters(new InputFilter[]{new DecimalInputFilter(maxPayableYuan, true, 2)});
        secondAmountInput.setFilters(new InputFilter[]{new DecimalInputFilter(maxPayableYuan, true, 2)});
        nameText.setText(cardInfo.getUsername());
        // A non-empty prize id shows the settlement-date text and the prize row. Otherwise both
        // are hidden, and buildReceivableOrder treats the prize as 0.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            String dateText = OrderDisplayHelper.describeSettlementDate(this, cardInfo);
            prizeText.setText(dateText);
            prizeText.setVisibility(View.VISIBLE);
            int prizeMoney = (int) cardInfo.getMoney();
            // The card money is shown negated in the prize input. Example: money 1500 shows -1500
            // formatted, and money 0 shows 0. buildReceivableOrder later reads this text back as
            // the credit-used amount.
            prizeInput.setText(NumberFormatUtils.formatPercent(Math.abs(prizeMoney) > 0 ? -prizeMoney : 0));
            prizeRow.setVisibility(View.VISIBLE);
        } else {
            prizeText.setVisibility(View.GONE);
            prizeRow.setVisibility(View.GONE);
        }
        // The discount row is hidden only when the items sum to a negative total.
        discountRow.setVisibility(totalCents < 0 ? View.GONE : View.VISIBLE);
        creditText = findViewById(R.id.text_balance);
        totalText.setText(NumberFormatUtils.formatTwoDecimals(totalAmount));
        // refreshPrizeInfo needs this value to compute orderTotal, so it must be set before the
        // call below.
        payableAmount = totalAmount - discountAmount;
        refreshPrizeInfo(true);
        setPayType(CardAddMinusParam.PayType.CASH.getDescribe());
    }

    /**
     * Passed to LocalTodo.loadAndCheckout in onCreate as the callback that binds the order data.
     */
    private void reloadData() {
        bindOrderData();
    }

    /**
     * Looks up all views and attaches the watchers. This must run before bindOrderData, which
     * writes into these views.
     */
    private void initViews() {
        nameText = findViewById(R.id.text_name);
        prizeText = findViewById(R.id.text_prizeId);
        checkoutButton = findViewById(R.id.confirm_btn);
        headerView = findViewById(R.id.block_amount);
        titleText = findViewById(R.id.txt_title);
        totalText = findViewById(R.id.txt_total_amount);
        summaryText = findViewById(R.id.txt_amount_summary);
        amountInput = findViewById(R.id.et_buyer_amount);
        // Each edit of the received amount re-derives receivedAmount in cents and refills the
        // second hybrid amount with the remainder.
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                double amount = ParseUtil.parseDoubleOrZero(s.toString());
                receivedAmount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(amount, 100), 0);
                updateChangeText();
            }
        });
        discountInput = findViewById(R.id.et_discount);
        discountRow = findViewById(R.id.block_discount);
        prizeRow = findViewById(R.id.block_prize);
        prizeInput = findViewById(R.id.et_prize);
        creditText = findViewById(R.id.text_balance);
        payTypeText = findViewById(R.id.pay_type_text);
        hybridPaymentRow = findViewById(R.id.layout_mixed);
        firstAmountInput = findViewById(R.id.mixed_amount_1);
        // Changing the first hybrid amount refills the second amount, and the resulting edit of
        // the second input re-checks the button through its own watcher as well.
        firstAmountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateChangeText();
                updateCheckoutState();
            }
        });
        secondAmountInput = findViewById(R.id.mixed_amount_2);
        secondAmountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateCheckoutState();
            }
        });
        firstPayTypeText = findViewById(R.id.mixed_pay_type_1);
        secondPayTypeText = findViewById(R.id.mixed_pay_type_2);
        // The discount field cannot be typed into. It is filled only by the txt_fill action.
        discountInput.setEnabled(false);
        // Sets the initial button state, before any order data is bound.
        updateCheckoutState();
    }

    /**
     * Listens for the sub-shop change event until the activity is destroyed and reloads
     * subShopInfo from preferences. Orders built after a change therefore carry the new shop's
     * mch_id.
     */
    private void subscribeSubShopChange() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(rxEvent -> subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo())
                .build();
    }

    /**
     * Stores the numeric pay type for the description and shows the description. The same pattern
     * is used by setSecondPayType and setPayType.
     */
    private void setFirstPayType(String type) {
        this.firstPayType = CardAddMinusParam.PayType.getValue(type);
        this.firstPayTypeText.setText(type);
    }

    private void setSecondPayType(String type) {
        this.secondPayType = CardAddMinusParam.PayType.getValue(type);
        this.secondPayTypeText.setText(type);
    }

    /**
     * Choosing the hybrid type shows the two-part row and resets both parts to cash. Any other
     * type hides the row, and confirm then sends an empty split list.
     */
    private void setPayType(String type) {
        this.payType = CardAddMinusParam.PayType.getValue(type);
        this.payTypeText.setText(type);
        boolean isHybridPayment = this.payType == CardAddMinusParam.PayType.HYBRID_PAYMENT.getValue();
        this.hybridPaymentRow.setVisibility(isHybridPayment ? View.VISIBLE : View.GONE);
        if (isHybridPayment) {
            this.setFirstPayType(CardAddMinusParam.PayType.CASH.getDescribe());
            this.setSecondPayType(CardAddMinusParam.PayType.CASH.getDescribe());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the amount dialog with the payable amount as default and the total as maximum.
            // The result arrives in cents. Example: total 120.50 and an entry of 12000 give
            // payable 120.00 and discount 0.50.
            case R.id.txt_amount_summary:
                showAmountDialog(
                        v.getContext().getString(R.string.edit_total_amount_hint),
                        payableAmount,
                        totalAmount,
                        number -> {
                            payableAmount = number / 100d;
                            discountAmount = totalAmount - payableAmount;
                            refreshPrizeInfo(false);
                        });
                break;
            // Sets receivedAmount to the full order total in cents and writes it into the received
            // input, whose watcher then re-derives the same value from the text. The button hides
            // itself after use.
            case R.id.btn_all_in:
                amountInput.setText(NumberFormatUtils.formatPercent(receivedAmount = (int) orderTotal));
                refreshPrizeInfo(false);
                v.setVisibility(View.GONE);
                break;
            // Writes the unreceived part of the order total into the discount input, clamped at 0.
            // Example: orderTotal 12000 and received 10000 give 2000. Received 13000 gives 0.
            case R.id.txt_fill:
                int discount = (int) MathUtils.subtract2(orderTotal, receivedAmount);
                discountInput.setText(NumberFormatUtils.formatPercent(Math.max(0, discount)));
                break;
            // Drops the fraction of the payable amount and counts it as discount. Example: payable
            // 120.75 becomes 120.0, and the discount grows by 0.75.
            case R.id.btn_integral_full:
                payableAmount = (double) payableAmount.intValue();
                discountAmount = totalAmount - payableAmount;
                refreshPrizeInfo(false);
                break;
            case R.id.confirm_btn:
                int countZero = countItemsAtPositionZero();
                // The discount is read back from the text in cents, because this field is only set
                // by txt_fill.
                int roundedDiscountAmount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(this.discountInput.getText().toString()), 100), 0);
                // With the advance-received pay type, the received cents may not exceed the card
                // money. Otherwise confirm stops with a toast.
                if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() && receivedAmount > cardInfo.getMoney()) {
                    ToastUtils.showResource(R.string.err_not_enough_deposit);
                    return;
                }
                List<LocalPair<Integer, Integer>> hybridPaymentAmountList = new ArrayList<>();
                if (this.hybridPaymentRow.getVisibility() == View.VISIBLE) {
                    double firstAmount = ParseUtil.parseDoubleOrZero(this.firstAmountInput.getText().toString());
                    double secondAmount = ParseUtil.parseDoubleOrZero(this.secondAmountInput.getText().toString());
                    int first = (int) MathUtils.roundHalfUp(MathUtils.multiply2(firstAmount, 100), 0);
                    int second = (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100), 0);
                    // A hybrid split must equal the received amount exactly. Example: received
                    // 5000 accepts 3000 + 2000 but rejects 3000 + 1500.
                    if (first + second != this.receivedAmount) {
                        ToastUtils.showResource(R.string.err_invalid_mix_pay_amount);
                        return;
                    }
                    hybridPaymentAmountList.add(new LocalPair<>(first, this.firstPayType));
                    hybridPaymentAmountList.add(new LocalPair<>(second, this.secondPayType));
                }
                // Any non-zero received amount, including a negative one, makes submitOrder also
                // build a payment-record order.
                boolean requireChangeCharge = this.receivedAmount != 0;
                SalesOrderCheckoutParam param = new SalesOrderCheckoutParam();
                param.autoWriteOff = true;
                param.createPaymentOrder = requireChangeCharge;
                param.preferentialDiscount = roundedDiscountAmount;
                param.hybridPaymentAmountList = hybridPaymentAmountList;
                // The message mentions the payment order when one is created. Otherwise it warns,
                // with the count, about entries at position 0, or uses the plain message when
                // there are none.
                String message = requireChangeCharge
                        ? this.getString(R.string.msg_create_sale_order_and_change_account)
                        : (countZero == 0
                        ? this.getString(R.string.msg_create_sale_order)
                        : this.getString(R.string.msg_create_sale_order_no_note, countZero));
                this.showConfirmDialog(message, confirmed -> {
                    if (!confirmed) return;
                    // With a payment order, items without a unit price need a second confirmation
                    if (requireChangeCharge && countZero != 0) {
                        this.showConfirmDialog(this.getString(R.string.msg_create_sale_order_no_note, countZero), confirmed2 -> {
                            if (!confirmed2) return;
                            this.submitOrder(param, this.supplyParam, v);
                        });
                    } else {
                        this.submitOrder(param, this.supplyParam, v);
                    }
                });
                break;
            case R.id.first_pay_type_btn:
                // Each half of a hybrid payment offers the ReceivePayment1 pay types minus DEBT
                // and HYBRID_PAYMENT, so a part cannot itself be hybrid or debt.
                List<String> paytypes = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                paytypes.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                paytypes.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsDialog(getString(R.string.dialog_choose_x, getString(R.string.title_pay_type)),
                        new ArrayList<>(paytypes),
                        (index, item) -> {
                            setFirstPayType(item);
                            return true;
                        });
                break;
            case R.id.second_pay_type_btn:
                List<String> types = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                types.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                types.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsDialog(getString(R.string.dialog_choose_x, getString(R.string.title_pay_type)),
                        new ArrayList<>(types),
                        (index, item) -> {
                            setSecondPayType(item);
                            return true;
                        });
                break;
            case R.id.pay_type_box:
                // The main pay-type picker offers the full list, including the hybrid type that
                // shows the two-part row.
                List<String> payTypes = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                requestPermissionsDialog(getString(R.string.dialog_choose_x, getString(R.string.title_pay_type)),
                        new ArrayList<>(payTypes),
                        (index, item) -> {
                            setPayType(item);
                            return true;
                        });
                break;
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_supply_checkout);
        // The key must match the one used in start(). A missing parameter shows an error and
        // returns before any view is initialized.
        pageParam = (SalesSupplyOrderCheckoutPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // memberCard and subShopInfo are read once here. Only subShopInfo is refreshed later, by
        // the event subscription.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        supplyParam = pageParam.param;
        targetClass = pageParam.targetClass;
        cardInfo = supplyParam.cardInfo;
        initViews();
        subscribeSubShopChange();
        // reloadData is handed to LocalTodo.loadAndCheckout, so the order data is bound through
        // that call, after the views exist.
        LocalTodo.loadAndCheckout(this, this::reloadData);
    }

    /**
     * Passes the page parameter through LocalIntent under the key that onCreate reads.
     */
    public static void start(Activity activity, SalesSupplyOrderCheckoutPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, SalesSupplyOrderCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Recomputes the rounded price and the summary text from payableAmount and stores the price in
     * cents as orderTotal. For a customer with a prize id, the shown balance is creditLtd + money
     * - (orderTotal - receivedAmount). Example: creditLtd 50000, money 10000, orderTotal 12000 and
     * received 2000 give 60000 - 10000 = 50000.
     */
    private void refreshPrizeInfo(boolean event) {
        Pair pair = ConsumptionKeyBuilder.formatRoundedPrice(memberCard, cardInfo.getPrizeId(), payableAmount);
        prizeAmount = (Double) pair.first;
        summaryText.setText((CharSequence) pair.second);
        orderTotal = MathUtils.multiply2(prizeAmount, 100);
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            double sum = orderTotal - receivedAmount;
            double sub = cardInfo.creditLtd + cardInfo.money - sum;
            creditText.setText(NumberFormatUtils.formatMoney(sub));
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        memberCard.getAid();
        view.getId();
    }

    /**
     * Shows a list dialog of ConsumptionDetail rows. Only clicks on a row's btn_edit view are
     * handled: the row item is taken from the view tag, passed to the callback if one was given,
     * and the dialog is dismissed.
     */
    private void showCustomerPicker(String title, List<ConsumptionDetail> items, ValueConsumer<ConsumptionDetail> callback) {
        final String tag = SelectListDialog.TAG;
        final Class<ConsumptionDetail> clazz = ConsumptionDetail.class;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(view -> {
            if (view.getId() != R.id.btn_edit) return;
            ConsumptionDetail item = (ConsumptionDetail) view.getTag();
            if (callback != null) callback.accept(item);
            dialog.dismiss();
        });
        dialog.initAdapter(clazz, adapter, items);
        dialog.show(this.getSupportFragmentManager(), tag);
    }

    /**
     * Builds the receivable order in cents from orderTotal, receivedAmount, the confirmed discount
     * and the prize input. rest is the unreceived part and debtTotal is rest less the discount.
     * Example: orderTotal 12000, received 5000 and discount 500 give rest 7000 and debtTotal 6500.
     */
    private DCreateOrderMchMixParam buildReceivableOrder(SalesOrderCheckoutParam param, SalesOrderCheckoutParam data) {
        boolean autoWriteOff = param.autoWriteOff;
        int discountAmount = param.preferentialDiscount;
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = param.hybridPaymentAmountList;
        String currentUserId = PlatformPreference.INSTANCE.getUserId();
        int totalEachPrice = (int) this.orderTotal;
        int rest = totalEachPrice - this.receivedAmount;
        int debtTotal = totalEachPrice - this.receivedAmount - discountAmount;
        String oSpending = prizeInput.getText().toString();
        // The prize is taken from the prize input only for customers with a prize id and only when
        // the input is non-empty. Otherwise it is 0.
        int prize = TextUtils.isEmpty(cardInfo.getPrizeId()) || TextUtils.isEmpty(oSpending)
                ? 0
                : (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(oSpending), 100), 0);
        int amount = totalEachPrice;
        String type = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam mixParam = new DCreateOrderMchMixParam();
        mixParam.price = (double) amount;
        mixParam.note = data.note;
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            mixParam.note1 = cardInfo.getUid();
        }
        // note2 depends on the clerk type. "shopkeeper" gets a fixed value, and "clerk" gets the
        // login name and employee id joined by a slash. Any other type leaves note2 unset.
        if (type.equals("shopkeeper")) {
            mixParam.note2 = "1001";
        } else if (type.equals("clerk")) {
            AccountItem login = PlatformPreference.INSTANCE.getAccountLoginItem();
            mixParam.note2 = login.name + "/" + login.employeeId;
        }
        mixParam.name = cardInfo.getUsername();
        mixParam.branchId = cardInfo.getBranchIdX();
        // Without a customer uid, the order falls back to the current user's id.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            mixParam.uid = cardInfo.getUid();
        } else {
            mixParam.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            mixParam.pid = cardInfo.getPrizeId();
        }
        mixParam.aid = memberCard.getAid();
        // calcTimeAndSign runs before calCid. The transaction id derived here is later copied into
        // the payment record's order list to link the two orders.
        mixParam.calcTimeAndSign(this);
        mixParam.cid = mixParam.calCid(currentUserId);
        mixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(currentUserId);
        mixParam.paytype = payType;
        mixParam.itemNote = new ArrayList<>();
        if (data.dataList != null) {
            Iterator<SalesSupplyItem.SalesSupplyData> it = data.dataList.iterator();
            while (it.hasNext()) {
                SalesSupplyItem.SalesSupplyData orderItem = it.next();
                GoodsItem goods = orderItem.goods;
                // Marks whole, live-chicken or HairyBird goods. Only these copy zhiCount into the
                // crate option price below.
                boolean isLiveFishOrOtherBird = goods.isEntireZhi() || goods.isLiveChicken() || GoodsItem.MeasurementType.HairyBird.getValue().equals(goods.getType());
                String inputUnit = orderItem.getUnitLabel();
                Integer nK = orderItem.pieces;
                nK = (nK == null) ? 0 : nK;
                double sPrice = orderItem.position;
                // Example: position = 1100 and nK = 10 give 1100 / (0.10 + 1) = 1000. A null nK becomes 0
                // above, so the divisor is never below 1.
                double price = MathUtils.divide2(
                        sPrice,
                        MathUtils.divide2(nK, 100) + 1);
                double katchZhong;
                Integer netWeight = orderItem.weight;//净重
                katchZhong = (netWeight == null) ? 0 : netWeight;
                Integer num = orderItem.bundleCount;
                int intNum = (num != null) ? num : 0;
                // Computed by multiplyThree from the rounded-down weight for the item's unit, the
                // price before the nK percentage and nK / 100. It is stored as tboxPrice.
                int possibleOvertimeAmount = (int) MathUtils.multiplyThree(
                        OrderDisplayHelper.roundWeightDown(inputUnit, katchZhong), price, MathUtils.divide2(nK, 100));
                ItemNote itemNoteDetail = new ItemNote();
                itemNoteDetail.name = goods.getName();
                itemNoteDetail.type = goods.getType();
                itemNoteDetail.tbox = nK;//箱
                itemNoteDetail.tboxPrice = possibleOvertimeAmount;
                itemNoteDetail.hs_code = orderItem.extra;
                itemNoteDetail.specification = orderItem.note;
                itemNoteDetail.unit = inputUnit;
                // Items counted in bundles record a count of 0. Items without bundles record their
                // net weight as the count.
                itemNoteDetail.count = intNum > 0 ? 0 : katchZhong;
                itemNoteDetail.net = (int) (katchZhong);
                itemNoteDetail.num = intNum;
                itemNoteDetail.wastage = 0;
                // price holds the item's total amount in cents, and uprice holds its position
                // value used as the unit price above.
                itemNoteDetail.price = (double) orderItem.amount;
                itemNoteDetail.uprice = sPrice;
                itemNoteDetail.introduceNum = null;
                itemNoteDetail.gid = goods.getMid();
                itemNoteDetail.note = orderItem.remark;
                itemNoteDetail.sort = System.currentTimeMillis();
                // A crate option is added only when zhiCount or jianCount is set. Its price is copied only for
                // whole, live-chicken or HairyBird goods.
                if (orderItem.zhiCount != null || orderItem.jianCount != null) {
                    CrateOption option = new CrateOption();
                    option.name = IdUtils.generateTimeId();
                    if (isLiveFishOrOtherBird && orderItem.zhiCount != null) {
                        option.price = orderItem.zhiCount;
                    }
                    if (orderItem.jianCount != null) {
                        option.number = orderItem.jianCount;
                    }
                    itemNoteDetail.tboxList = new ArrayList<>();
                    itemNoteDetail.tboxList.add(option);
                }
                mixParam.itemNote.add(itemNoteDetail);
            }
        }
        // The mch_id is read from subShopInfo at build time, so it follows the latest sub-shop
        // change event.
        mixParam.mchId = subShopInfo.mch_id;
        mixParam.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        // The order is marked as received only when nothing is left to collect. Example:
        // orderTotal 12000 and received 12000 give rest 0, so the order is ReceivedPayment.
        int orderStatus = rest == 0
                ? CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()
                : CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        mixParam.orderStatus = orderStatus;
        mixParam.content = DataSources.SALES_SUPPLY.getValue();
        mixParam.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        mixParam.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        // buildPaymentRecordOrder finds the receivables and received entries by name in this list,
        // so those names and prices must stay as set here.
        mixParam.itemSend = new ArrayList<>();
        ItemSend itemDeposit = new ItemSend();
        itemDeposit.name = ItemSend.deposit;
        itemDeposit.price = 0;
        mixParam.itemSend.add(itemDeposit);
        ItemSend itemReceivables = new ItemSend();
        itemReceivables.name = ItemSend.receivables;
        itemReceivables.price = amount;
        mixParam.itemSend.add(itemReceivables);
        ItemSend itemDebt = new ItemSend();
        itemDebt.name = ItemSend.debt;
        itemDebt.price = rest;
        mixParam.itemSend.add(itemDebt);
        ItemSend itemReceived = new ItemSend();
        itemReceived.name = ItemSend.received;
        itemReceived.price = this.receivedAmount;
        mixParam.itemSend.add(itemReceived);
        // The receivedNow entry is added only without auto write-off. Confirm always sets
        // autoWriteOff to true.
        if (!autoWriteOff) {
            ItemSend itemReceivedNow = new ItemSend();
            itemReceivedNow.name = ItemSend.receivedNow;
            itemReceivedNow.price = receivedAmount;
            mixParam.itemSend.add(itemReceivedNow);
        }
        ItemSend itemBenefit = new ItemSend();
        itemBenefit.name = ItemSend.benefit;
        itemBenefit.price = discountAmount;
        mixParam.itemSend.add(itemBenefit);
        ItemSend itemCreditUsed = new ItemSend();
        itemCreditUsed.name = ItemSend.creditUsed;
        itemCreditUsed.price = prize;
        mixParam.itemSend.add(itemCreditUsed);
        ItemSend itemDebtTotal = new ItemSend();
        itemDebtTotal.name = ItemSend.debtTotal;
        // Adds the prize to the remaining debt. Example: prize -1500 and debtTotal 6500 give 5000.
        itemDebtTotal.price = prize + debtTotal;
        mixParam.itemSend.add(itemDebtTotal);
        ItemSend itemTboxAmount = new ItemSend();
        itemTboxAmount.name = ItemSend.tboxAmount;
        itemTboxAmount.price = 0;
        mixParam.itemSend.add(itemTboxAmount);
        ItemSend itemReturnText = new ItemSend();
        itemReturnText.name = ItemSend.returnText;
        itemReturnText.price = 0;
        mixParam.itemSend.add(itemReturnText);
        if (!TextUtils.isEmpty(mixParam.pid)) {
            // For customers with a prize id, pidMoney is the negated remaining debt. Example:
            // debtTotal 6500 gives -6500.
            mixParam.pidMoney = (float) (-1 * debtTotal);
        }
        mixParam.customerInfo = new CustomerInfo();
        // Formats the credit used in cents as yuan, rounding toward negative infinity. Example:
        // 12345 gives "123.45".
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String sCreditUsed = df.format(cardInfo.getCreditUsed() / 100D);
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            mixParam.customerInfo.uid = cardInfo.getUid();
            mixParam.customerInfo.telephone1 = cardInfo.getMobile();
            mixParam.customerInfo.address1 = cardInfo.remark;
        }
        mixParam.customerInfo.nickname = cardInfo.getUsername();
        mixParam.customerInfo.note1 = sCreditUsed + "元";
        mixParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        mixParam.customerInfo.gzh_openid = cardInfo.mch_auth;
        mixParam.customerInfo.sub_openid = cardInfo.mchName;
        // Records the hybrid split as abbreviation-plus-amount pairs joined with no separator.
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            List<String> strList = new ArrayList<>();
            for (LocalPair<Integer, Integer> localPair : hybridPaymentAmountList) {
                strList.add(
                        CardAddMinusParam.PayType.getAbbreviation(localPair.second) + NumberFormatUtils.formatPercent(localPair.first)
                );
            }
            mixParam.customerInfo.address3 = TextUtils.join("", strList);
        }
        // The first delivery time is derived from the customer and the billing time. The second is
        // copied from the supply parameter's delivery time.
        mixParam.deliveryTime = new DeliveryTime(Long.valueOf(OrderDisplayHelper.nextPaymentTime(cardInfo, data.billingTime)));
        mixParam.deliveryTime.time2 = data.deliveryTime;
        mixParam.finishTime = data.billingTime;
        // Set only when money was received and auto write-off is on.
        mixParam.wxCouponUse = receivedAmount != 0 && autoWriteOff;
        mixParam.sortedList = new ArrayList<>();
        mixParam.sortedMode = false;
        if (null != mixParam.itemNote && mixParam.sortedMode) {
            long timeInNanoSeconds = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (ItemNote item : mixParam.itemNote) {
                GoodsSort goodsSort = new GoodsSort(item);
                goodsSort.note1 = mixParam.name;
                goodsSort.pid = mixParam.pid;
                goodsSort.pidName = mixParam.name;
                goodsSort.branchId = mixParam.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                goodsSort.orderTime = timeInNanoSeconds + i;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                mixParam.sortedList.add(goodsSort);
                i++;
            }
        }
        mixParam.printNum = 0;
        return mixParam;
    }

    /**
     * Builds the payment-record order that accompanies a receivable order. The receivables and
     * received values come from the receivable order's itemSend entries, and its transaction id
     * and finish time link the record to that order.
     */
    private DCreateOrderMchMixParam buildPaymentRecordOrder(CreateOrderMinusMchParam orderParam, String userId, SalesOrderCheckoutParam salesOrderCheckoutParam) {
        PayChannel payChannel = PayChannel.MANUAL;
        boolean autoWriteOff = salesOrderCheckoutParam.autoWriteOff;
        int discountAmount = salesOrderCheckoutParam.preferentialDiscount;
        // The confirmed received cents plus the discount. With the advance-received pay type,
        // pidMoney is this sum negated. Example: received 5000 and discount 500 give pidMoney
        // -5500.
        int amount = this.receivedAmount + discountAmount;
        Float pidMoney = null;
        if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue()) {
            pidMoney = (float) (-1 * amount);
        }
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = salesOrderCheckoutParam.hybridPaymentAmountList;
        int receivables = 0;
        int received = 0;
        if (orderParam.itemSend != null) {
            for (ItemSend item : orderParam.itemSend) {
                if (ItemSend.debt.equals(item.name)) {
                    int debt = item.price;
                }
                if (ItemSend.receivables.equals(item.name)) {
                    receivables = (int) item.price;
                }
                if (ItemSend.received.equals(item.name)) {
                    received = (int) item.price;
                }
            }
        }
        DCreateOrderMchMixParam mixParam = new DCreateOrderMchMixParam();
        mixParam.price = (double) 0;
        mixParam.note1 = orderParam.note1;
        mixParam.note2 = orderParam.note2;
        mixParam.name = orderParam.name;
        mixParam.uid = orderParam.uid;
        mixParam.pid = orderParam.pid;
        mixParam.aid = orderParam.aid;
        mixParam.calcTimeAndSign(this);
        mixParam.cid = mixParam.calCid(userId);
        mixParam.paytype = orderParam.paytype;
        mixParam.paymentRecord = new ArrayList<>();
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.paymentList = new ArrayList<>();//构建收款明细
        paymentRecord.payacccount = IdUtils.generateFormattedId(userId, 3);
        paymentRecord.paytype = orderParam.paytype.longValue();
        // A hybrid split adds one payment line per part. Otherwise a single line carries
        // receivedAmount, or 0 for the advance-received pay type.
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            for (LocalPair<Integer, Integer> localPair : hybridPaymentAmountList) {
                PaymentRecord.PaymentList paymentList = new PaymentRecord.PaymentList();
                paymentList.amount = localPair.first;
                paymentList.paytype = localPair.second;
                paymentList.note = payChannel.getValue();
                paymentRecord.paymentList.add(paymentList);
            }
        } else {
            PaymentRecord.PaymentList paymentList;
            paymentList = new PaymentRecord.PaymentList();
            paymentList.amount = payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() ? 0 : (int) this.receivedAmount;
            paymentList.paytype = orderParam.paytype;
            paymentList.note = payChannel.getValue();
            paymentRecord.paymentList.add(paymentList);
        }
        paymentRecord.debtTotal = (int) receivables;
        paymentRecord.amount = 0;
        // The record amount is the sum of its payment lines. Example: hybrid parts of 3000 and
        // 2000 give 5000.
        for (PaymentRecord.PaymentList item : paymentRecord.paymentList) {
            paymentRecord.amount += item.amount;
        }
        // With auto write-off, the verified amount is the payment amount capped at the order's
        // receivables by absolute value. Example: receivables 12000 and amount 5000 give 5000,
        // while amount 15000 gives 12000. Without auto write-off, nothing is verified.
        if (autoWriteOff) {
            if (Math.abs(paymentRecord.amount) <= Math.abs(paymentRecord.debtTotal)) {
                paymentRecord.verified = paymentRecord.amount;
            } else {
                paymentRecord.verified = paymentRecord.debtTotal;
            }
        } else {
            paymentRecord.verified = 0;
        }
        paymentRecord.unverified = discountAmount;
        if (autoWriteOff) {
            paymentRecord.orderList = new ArrayList<>();
            // Links the record to the receivable order by its transaction id and verifies the
            // smaller of receivables and received.
            PaymentRecord.OrderList itemOrder = new PaymentRecord.OrderList();
            itemOrder.orderNo = orderParam.wxTransactionId;
            itemOrder.verified = Math.min(receivables, received);
            itemOrder.amount = receivables;
            itemOrder.time = orderParam.finishTime;
            paymentRecord.orderList.add(itemOrder);
        }
        mixParam.paymentRecord.add(paymentRecord);
        mixParam.mchId = subShopInfo.mch_id;
        mixParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();
        // The write-off status is chosen from what is left unverified. Nothing left gives
        // WrittenOff, which includes an amount of 0. Nothing verified from a non-zero amount gives
        // NotWriteOff. Anything else gives PartialWriteOff.
        if (paymentRecord.amount - paymentRecord.verified == 0) {
            mixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (paymentRecord.amount - paymentRecord.verified == paymentRecord.amount) {
            mixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            mixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }
        mixParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        mixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        // Carries the receivable order's transaction id and the received cents as its description
        // and amount.
        ProfitsharingDataItem profitsharingData = new ProfitsharingDataItem();
        profitsharingData.account = null;
        profitsharingData.description = orderParam.wxTransactionId;
        profitsharingData.amount = (int) received;
        mixParam.wxProfitsharingData = new ArrayList<>();
        mixParam.wxProfitsharingData.add(profitsharingData);
        mixParam.customerInfo = new CustomerInfo();
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            mixParam.customerInfo.uid = cardInfo.getUid();
            mixParam.customerInfo.telephone1 = cardInfo.getMobile();
            mixParam.customerInfo.address1 = cardInfo.remark;
        }
        mixParam.customerInfo.nickname = cardInfo.getUsername();
        mixParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        mixParam.pidMoney = pidMoney;
        mixParam.finishTime = orderParam.finishTime;
        mixParam.wxCouponUse = true;
        return mixParam;
    }

    /**
     * Copies a GoodsSort into an ItemNote, storing the net weight as a positive value and the
     * given crate options as its tbox list.
     */
    private ItemNote buildItemNote(GoodsSort sortItem, List<CrateOption> optList) {
        ItemNote itemNote = new ItemNote();
        itemNote.name = sortItem.getName();
        itemNote.net = Math.abs(sortItem.getActualNetX());//出库的都是负数
        itemNote.tboxNote = sortItem.getOrderNo();
        itemNote.hs_code = sortItem.hsCode;
        itemNote.specification = sortItem.specification;
        itemNote.unit = sortItem.unit;
        // The item type depends on whether isNumberUnit accepts the unit: Weighing if it does,
        // Count if it does not.
        itemNote.type = GoodsItem.NumberUnit.isNumberUnit(itemNote.unit) ?
                GoodsItem.MeasurementType.Weighing.getValue() : GoodsItem.MeasurementType.Count.getValue();
        itemNote.gid = sortItem.getGid();
        itemNote.tboxList = optList;
        itemNote.introduce = sortItem.exp;
        itemNote.introduceNum = sortItem.mid != null ? sortItem.mid.intValue() : null;
        itemNote.note = sortItem.note3;
        itemNote.sort = System.currentTimeMillis();
        // factor is parsed from the sort's pid and is null when the text does not parse.
        itemNote.factor = ParseUtil.parseIntOrNull(sortItem.pid);
        return itemNote;
    }

    /**
     * Builds an out-stock order whose sort records hold negative quantities: weight, crate count
     * and crate price are all negated. Each sort record is mirrored by an ItemNote from
     * buildItemNote with the positive counterparts. When detail is null, the address and customer
     * fields stay null.
     */
    private DCreateOrderMchMixParam buildOutStockOrder(Integer payType, ConsumptionDetail salesMan, ConsumptionDetail detail,
                                                       List<SalesSupplyItem.SalesSupplyData> orderGoods) {
        long orderDateStamp = DateUtils.getCurrentTime();
        String userId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam mixParam = new DCreateOrderMchMixParam();
        mixParam.price = (double) 0;
        mixParam.note1 = PlatformPreference.INSTANCE.getUserId();
        mixParam.note2 = SortOrderUtil.getOperatorLabel();
        mixParam.name = salesMan.getUsername();
        mixParam.branchId = salesMan.getBranchIdX();
        mixParam.uid = salesMan.getUid();
        mixParam.pid = salesMan.getPrizeId();
        mixParam.aid = memberCard.getAid();
        mixParam.calcTimeAndSign(this);
        mixParam.cid = mixParam.calCid(userId);
        mixParam.mchId = subShopInfo.mch_id;
        mixParam.content = DataSources.MANUL.getValue();
        mixParam.paytype = payType;
        mixParam.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        mixParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        mixParam.address = detail != null ? detail.getUsername() : null;
        mixParam.customerInfo = new CustomerInfo();
        mixParam.customerInfo.uid = detail != null ? detail.getUid() : null;
        mixParam.customerInfo.nickname = detail != null ? detail.getUsername() : null;
        mixParam.customerInfo.address1 = detail != null ? detail.getPrizeId() : null;
        mixParam.finishTime = orderDateStamp;
        mixParam.deliveryTime = new DeliveryTime();
        mixParam.deliveryTime.time1 = orderDateStamp;
        mixParam.deliveryTime.time2 = orderDateStamp;
        mixParam.itemNote = new ArrayList<>();
        if (orderGoods != null) {
            String content = DataSources.OutStockByPiece.getValue();
            int type = GoodsSort.SortStatus.InStock.getValue();
            for (SalesSupplyItem.SalesSupplyData orderItem : orderGoods) {
                GoodsItem goodsItem = orderItem.goods;
                String inputUnit = orderItem.unitLabel;//转化单位
                String goodsUnit = goodsItem.getUnit();
                boolean isUnitTypeTheSame = GoodsItem.NumberUnit.isUnitTypeTheSame(goodsUnit, inputUnit);
                int netWeightX = 0;
                // Net weight is converted back to the goods unit only when the input unit and the
                // goods unit are of the same type. Otherwise the sort records a net weight of 0.
                if (isUnitTypeTheSame) {
                    int netX = orderItem.weight.intValue();
                    //单位转化
                    double sendNetX = UnitUtils.convertUnitBack(inputUnit, goodsUnit, OrderDisplayHelper.roundWeightDown(inputUnit, netX));
                    netWeightX = -OrderDisplayHelper.toUnitWeightInt(goodsUnit, sendNetX);
                }
                int priceX = 0;
                // Only whole or live-chicken goods carry zhiCount as a negative crate price. Other
                // goods use 0.
                if (goodsItem.isEntireZhi() || goodsItem.isLiveChicken()) {
                    priceX = (orderItem.zhiCount != null) ? orderItem.zhiCount : 0;  //-箱单价
                    priceX = -priceX;
                }
                // There is always at least one crate. Example: getPiecesOrZero() of 0 or 3 gives -1 or -3.
                int num = -Math.max(1, orderItem.getPiecesOrZero());
                List<SortCrateOption> crateOptionList = new ArrayList<>();
                SortCrateOption crateOption = new SortCrateOption();
                crateOption.name = IdUtils.generateTimeId();
                crateOption.num = num;
                crateOption.weight = 0;
                crateOption.price = priceX;
                crateOptionList.add(crateOption);
                GoodsSort goodsSort = GoodsSortFactory.createSortWithTrace(netWeightX, payType, type, content,
                        goodsItem, salesMan, detail, crateOptionList);
                // sortedList starts null on a new param and is created on the first item.
                if (mixParam.sortedList == null) {
                    mixParam.sortedList = new ArrayList<>();
                }
                mixParam.sortedList.add(goodsSort);
                List<CrateOption> cOptionList = new ArrayList<>();
                CrateOption cOption1 = new CrateOption();
                cOption1.name = IdUtils.generateTimeId();
                // The item note keeps the same crate count and price as positive values. Example:
                // num -3 and priceX -800 give 3 and 800.
                cOption1.number = Math.abs(num);
                cOption1.weight = 0;
                cOption1.price = Math.abs(priceX);
                cOptionList.add(cOption1);
                ItemNote itemNote = this.buildItemNote(goodsSort, cOptionList);
                mixParam.itemNote.add(itemNote);
            }
        }
        return mixParam;
    }

    /**
     * Builds the receivable order on the calling thread and disables the clicked view. It then
     * builds the optional payment record, converts both orders into saved LocalAction rows and
     * records the used goods, all on the IO scheduler. The view is re-enabled on both success and
     * error.
     */
    private void submitOrder(SalesOrderCheckoutParam salesOrderCheckoutParam, SalesOrderCheckoutParam salesSupplyParam, View v) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;//所在商户
        String userId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam mainOrder = buildReceivableOrder(salesOrderCheckoutParam, salesSupplyParam);
        v.setEnabled(false);
        String message = getString(R.string.submitting_data);
        showEmptyMessage(message);
        addDisposable(ApiCompose.create(() -> {
                            List ciParamList = new ArrayList<>();
                            ciParamList.add(new DCreateOrderMchMixCIParam(mainOrder));
                            // The payment record is built from mainOrder, so mainOrder must be
                            // complete before this point.
                            if (salesOrderCheckoutParam.createPaymentOrder) {
                                DCreateOrderMchMixParam changeOrder = buildPaymentRecordOrder(mainOrder, userId, salesOrderCheckoutParam);
                                ciParamList.add(new DCreateOrderMchMixCIParam(changeOrder));
                            }
                            return ciParamList;
                        }
                ).map(localActionList -> {
                    // The order parameters become LocalAction rows tagged with this activity's
                    // class name and the user id, and are saved locally before anything else runs.
                    List<LocalAction> localActions = LocalAction.getActionList(getSimpleClassName(), userId, localActionList);
                    DaoHelper.getInstance().saveLocalActions(localActions);
                    return localActions;
                })
                .map(localActionList -> {
                    if (salesSupplyParam.dataList != null) {
                        long nanoTime = System.currentTimeMillis();
                        int i = 0;
                        List<CommonUsedGoodsItem> commonUsedGoodsItems = new ArrayList<>();
                        List<Integer> gIdList = new ArrayList<>();
                        // Each distinct goods id is recorded once as a commonly used item. Repeats
                        // are skipped through gIdList. Times of base + 0, base + 1 and so on keep
                        // the saved items distinct and in list order.
                        for (SalesSupplyItem.SalesSupplyData oItem : salesSupplyParam.dataList) {
                            Integer gid = oItem.goods.getMid();
                            if (gIdList.contains(gid)) continue;
                            CommonUsedGoodsItem usedGoodsItem = new CommonUsedGoodsItem();
                            usedGoodsItem.aid = memberCard.getAid();
                            usedGoodsItem.mchId = subShopInfo.mch_id;
                            usedGoodsItem.gid = oItem.goods.getMid();
                            usedGoodsItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();//常用产品
                            usedGoodsItem.pid = cardInfo.getPrizeId();
                            usedGoodsItem.time = nanoTime + i;
                            i++;
                            commonUsedGoodsItems.add(usedGoodsItem);
                            gIdList.add(gid);
                        }
                        DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedGoodsItems);
                    }
                    // mainOrder is passed on as a CreateOrderMinusMchParam so its goods can be
                    // saved.
                    OrderDisplayHelper.saveMinusOrderGoods((CreateOrderMinusMchParam) mainOrder);
                    return localActionList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(((Consumer<List<LocalAction>>) localActionList -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // On success, the checkout continues through LocalTodo.loadAndCheckout with a
                    // SalesSupplyOrderCheckoutAction for this activity.
                    LocalTodo.loadAndCheckout(self(), message, new SalesSupplyOrderCheckoutAction(this));
                }), (Consumer<Throwable>) e -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Shows a NumberInputDialog with the default and maximum amounts in yuan. Its callback
     * receives an integer, which the summary handler treats as cents.
     */
    private void showAmountDialog(String title, Double defAmount, Double maxAmount, Consumer<Integer> result) {
        final String tag = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, defAmount, maxAmount);
        dialog.setResultCallback(result);
        dialog.show(this.getSupportFragmentManager(), tag);
    }
}
