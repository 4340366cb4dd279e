/*
 * Runs the checkout screen for a sales bill: it shows the amount due for the lines passed in,
 * collects how much is being paid and how, and then queues the orders that record the sale.
 * onCreate reads the page parameter and initViews wires the fields. loadDetailsAsync reads the
 * saved warehouse settings on a background thread and then calls bindCheckoutData, which fills in
 * the totals. Amounts move between two scales: totalPrice, payableAmount and deductionAmount are
 * in whole currency units, while paymentAmountCents, receivableAmount and the parameters sent on
 * are in cents. Pressing checkout fills in the shared SalesOrderCheckoutParam and asks for
 * confirmation. submitCheckout then builds a sales order, plus an optional receipt order and
 * out-stock order, saves them as local actions, prepares print data and hands off to the result
 * flow.
 */
package com.evvilio.poultry.ui.activity;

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
import com.suke.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.MeasurementType;
import com.evvilio.network.api.bean.GoodsItem.NumberUnit;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardAddMinusParam.PayType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.SalesSupplyItem.SalesSupplyData;

import androidx.core.util.Pair;

import app.common.ComposeResult;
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
import app.util.PrinterDeviceUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesBillingCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    /**
     * Pay types of the two parts of a hybrid payment; setPayType sets both to cash whenever hybrid
     * is chosen, and they are paired with the part amounts at checkout.
     */
    private int payType1;
    private int payType2;

    private TextView memberNameView;
    private TextView prizeTextView;
    private TextView creditBalanceView;
    private TextView selectedCustomerView;
    private TextView payTypeView;
    private Button checkoutButton;
    private TextView payType1View;
    private TextView payType2View;

    private View extraPanelView;
    private View customerPickerLayout;
    private View hybridPaymentLayout;
    private View autoOutStockLayout;
    private View writeOffLayout;

    private TextView receivableTotalView;
    private TextView payableView;
    private EditText totalAmountEdit;
    private EditText cashAmountEdit;
    private EditText secondAmountEdit;
    private EditText discountEdit;
    private EditText creditEdit;
    private TextView remarkView;

    private SwitchButton autoWriteOffSwitch;
    private SwitchButton autoOutStockSwitch;
    private View prizeLayout;

    private SalesOrderCheckoutParam checkoutParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShop;
    /**
     * Amount still to be charged, in the same units as totalPrice; it starts equal to totalPrice
     * and changes when it is truncated or typed in.
     */
    private Double payableAmount = 0.0;
    private Double totalPrice = 0.0;
    /**
     * Starts as WEPAY, but bindCheckoutData always replaces it with cash before the user can act.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();
    /**
     * Customer card that the optional out-stock order is issued for; it comes from the saved
     * warehouse setting or from the picker, and while it is null the auto out-stock switch cannot
     * stay on.
     */
    private ConsumptionDetail selectedCustomer;
    /**
     * Card being billed, taken from the page parameter; a non-empty prize id on it turns on the
     * credit and customer detail parts of the screen.
     */
    private ConsumptionDetail memberCard;
    /**
     * Amount the user says is being received, in cents, rounded half up from the total amount
     * field: 12.345 gives 1234.5, which rounds to 1235.
     */
    private int paymentAmountCents;
    /**
     * Receivable in cents after rounding, set only by refreshPayable; the checkout step sends it
     * on as an int.
     */
    private double receivableAmount;
    /**
     * Difference between totalPrice and payableAmount, in currency units; it stays 0 until the
     * payable amount is truncated or typed in.
     */
    private double deductionAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity stops right after the error if the page parameter is missing, so no views
        // are looked up and nothing is loaded; the key must match the one written by start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poultry_sales_billing_checkout);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        checkoutParam = (SalesOrderCheckoutParam) intent.getLocal("key_page_param");
        if (checkoutParam == null) {
            showNullParamError();
            return;
        }
        memberCard = checkoutParam.cardInfo;
        initViews();
        observeSubShopChange();
        // The saved settings are read only after the views exist, because the load's callback
        // writes into them.
        LocalTodo.loadAndCheckout(this, () -> loadDetailsAsync());
    }

    private void initViews() {
        memberNameView = findViewById(R.id.tv_member_name);
        prizeTextView = findViewById(R.id.tv_price);
        checkoutButton = findViewById(R.id.btn_checkout_receipt);
        extraPanelView = findViewById(R.id.fl_view_up);
        remarkView = findViewById(R.id.tv_note);
        receivableTotalView = findViewById(R.id.tv_receivable_total_amount);
        payableView = findViewById(R.id.tv_payable_amount);
        totalAmountEdit = findViewById(R.id.et_total_pay_amount);
        discountEdit = findViewById(R.id.et_reduced_amount);
        prizeLayout = findViewById(R.id.ll_discount_use);
        creditEdit = findViewById(R.id.et_credit_used);
        creditBalanceView = findViewById(R.id.tv_credit_balance);
        payTypeView = findViewById(R.id.tv_pay_type);
        hybridPaymentLayout = findViewById(R.id.ll_select_pay_type);
        cashAmountEdit = findViewById(R.id.et_top_up_amount1);
        secondAmountEdit = findViewById(R.id.et_top_up_amount2);
        payType1View = findViewById(R.id.toolbar_pay_type1);
        payType2View = findViewById(R.id.toolbar_pay_type2);

        autoOutStockLayout = findViewById(R.id.ll_switch_auto_out_stock);
        autoOutStockSwitch = findViewById(R.id.switch_button_auto_out_stock);
        customerPickerLayout = findViewById(R.id.ll_select_member);
        selectedCustomerView = findViewById(R.id.tv_member_account_no);
        writeOffLayout = findViewById(R.id.ll_switch_auto_verify);
        autoWriteOffSwitch = findViewById(R.id.switch_button_auto_verify);
        autoWriteOffSwitch.setChecked(CachePreference.INSTANCE.getAutoWriteOff());
        // The write-off choice is saved the moment it changes, so it carries over to the next
        // checkout.
        autoWriteOffSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> CachePreference.INSTANCE.setAutoWriteOff(isChecked));
        // Only these modes show the write-off switch; when it is hidden, checkout treats write-off
        // as switched on.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            writeOffLayout.setVisibility(View.VISIBLE);
        } else {
            writeOffLayout.setVisibility(View.GONE);
        }
        // The same modes, plus SupplyHk, allow an out-stock order; hiding the switch also hides
        // the customer picker, and checkout then sends autoOutStock as false.
        if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            autoOutStockLayout.setVisibility(View.VISIBLE);
            customerPickerLayout.setVisibility(View.VISIBLE);
        } else {
            autoOutStockLayout.setVisibility(View.GONE);
            customerPickerLayout.setVisibility(View.GONE);
        }
        totalAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                double amount = ParseUtil.parseDoubleOrZero(s.toString());
                // Stores the new payment amount in cents and then recomputes the second hybrid
                // part, so the split keeps up with the total.
                paymentAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(amount, 100.0), 0);
                updateRemainingAmount();
            }
        });
        cashAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // When the cash part changes, the remainder is rewritten into the second part,
                // whose own watcher then refreshes the button; calling refreshSubmitState here
                // also covers the case where no rewrite happens.
                updateRemainingAmount();
                refreshSubmitState();
            }
        });
        secondAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        });
        // The discount field cannot be typed into; the other-deal button is the only thing that
        // fills it.
        discountEdit.setEnabled(false);
        // With paymentAmountCents still 0, the first check in refreshSubmitState passes.
        refreshSubmitState();
    }

    /**
     * Keeps the two hybrid parts adding up to the payment: with a payment of 5000 cents and a cash
     * part of 30.00 (3000 cents), the second part is set from 2000 cents.
     */
    private void updateRemainingAmount() {
        int paymentCents = this.paymentAmountCents;
        double cashAmount = ParseUtil.parseDoubleOrZero(cashAmountEdit.getText().toString());
        int cashCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cashAmount, 100.0), 0);
        // A cash part larger than the payment leaves the second part as it is, so the sum goes
        // over the payment and refreshSubmitState turns the button off.
        if (cashCents <= paymentCents) {
            int remaining = paymentCents - cashCents;
            secondAmountEdit.setText(NumberFormatUtils.formatPercent(remaining));
        }
    }

    private void observeSubShopChange() {
        // Refreshes the cached sub-shop whenever it changes, until the activity is destroyed, so
        // the orders built later use the current merchant id.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(event -> subShop = PlatformPreference.INSTANCE.getSubShopInfo())
                .build();
    }

    /**
     * Reads the saved auto out-stock flag and warehouse customer off the main thread, then applies
     * them and binds the totals on the main thread.
     */
    private void loadDetailsAsync() {
        addDisposable(ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            boolean autoOutStock = false;
            ConsumptionDetail selectedCustomer = null;
            boolean warehouseMode = activityBrief.isPoultrySortMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isStoreMode()
                    || activityBrief.isPorkWholesaleDistributionMode();
            // Outside the warehouse modes, the result holds false and null, and the main-thread
            // step ignores them.
            if (warehouseMode) {
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                autoOutStock = AidSomeThing.getAutoOutStock(aidSomeThing, false);
                String exitPid = AidSomeThing.getWarehousePid(aidSomeThing);
                if (!TextUtils.isEmpty(exitPid)) {
                    // The warehouse customer is looked up only when a pid has been saved for this
                    // aid.
                    selectedCustomer = DaoHelper.getInstance().findConsumptionDetail(exitPid, new WhereCondition[0]);
                }
            }
            ComposeResult result = new ComposeResult();
            result.first = autoOutStock;
            result.second = selectedCustomer;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            // This repeats the mode test made in the background step, so the switch and customer
            // are set only where their layouts are visible.
            if (activityBrief.isPoultrySortMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isStoreMode()
                    || activityBrief.isPorkWholesaleDistributionMode()) {
                boolean autoOutStock = (boolean) result.first;
                selectedCustomer = (ConsumptionDetail) result.second;
                // The switch is set with this activity passed along, so the stored value is shown
                // without going through the check in onCheckedChanged on the normal path.
                setSwitchCheckedSilently(autoOutStockSwitch, autoOutStock, this);
                if (selectedCustomer != null) {
                    selectedCustomerView.setText(selectedCustomer.getUsername());
                }
            }
            // Binding runs on success in every mode; if the load fails, only a toast appears and
            // the totals are never filled in.
            bindCheckoutData();
        }, error -> ToastUtils.showError(self(), error)));
    }

    /**
     * Adds up the line amounts in cents, sets the total and payable values from that sum, limits
     * the amount fields and shows the credit details for a card with a prize id.
     */
    private void bindCheckoutData() {
        List<SalesSupplyData> itemList = checkoutParam.dataList;
        int itemTotalPrice = 0;
        if (itemList != null) {
            for (SalesSupplyData salesSupplyData : itemList) {
                itemTotalPrice += salesSupplyData.amount;
            }
        }
        // Lines adding up to 12345 cents give a totalPrice of 123.45.
        totalPrice = itemTotalPrice / 100.0;
        double moneyDecimal = MathUtils.divide2((double) itemTotalPrice, 100.0);
        // Each amount field gets a decimal filter built from the order total and 2 decimal places.
        totalAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(moneyDecimal, true, 2)});
        cashAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(moneyDecimal, true, 2)});
        secondAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(moneyDecimal, true, 2)});
        memberNameView.setText(memberCard.getUsername());
        // The credit row is shown only for a card with a prize id, and its field starts at the
        // card's money with the sign flipped: money 1500 gives -1500, and zero stays 0.
        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            String anObject = OrderDisplayHelper.describeSettlementDate(this, memberCard);
            prizeTextView.setText(anObject);
            prizeTextView.setVisibility(View.VISIBLE);
            int creditBalance = (int) memberCard.getMoney();
            creditEdit.setText(NumberFormatUtils.formatPercent(Math.abs(creditBalance) > 0 ? -creditBalance : 0));
            prizeLayout.setVisibility(View.VISIBLE);
        } else {
            prizeTextView.setVisibility(View.GONE);
            prizeLayout.setVisibility(View.GONE);
        }
        creditBalanceView = findViewById(R.id.tv_credit_balance);
        receivableTotalView.setText(NumberFormatUtils.formatTwoDecimals(totalPrice));
        // deductionAmount is still 0 on first bind, so the amount due starts as the full total.
        payableAmount = totalPrice - deductionAmount;
        refreshPayable(true);
        // Resets the pay type to cash, and setPayType then decides whether the hybrid panel is
        // shown.
        setPayType(PayType.CASH.getDescribe());
    }

    /**
     * Counts lines whose position is 0; checkout uses this count to add an extra warning before
     * submitting.
     */
    private int countUnsetItems() {
        int unsetCount = 0;
        List<SalesSupplyData> dataList = checkoutParam.dataList;
        if (dataList != null) {
            for (SalesSupplyData data : dataList) {
                if (data.position == 0) {
                    unsetCount++;
                }
            }
        }
        return unsetCount;
    }

    /**
     * The checkout button needs a payment that is not negative and, in hybrid mode, parts that add
     * up to no more than the payment; an exact match is checked only when the button is pressed.
     */
    private void refreshSubmitState() {
        int paymentCents = this.paymentAmountCents;
        boolean enabled = paymentCents >= 0;
        if (hybridPaymentLayout.getVisibility() == View.VISIBLE) {
            double cashAmount = ParseUtil.parseDoubleOrZero(cashAmountEdit.getText().toString());
            double secondAmount = ParseUtil.parseDoubleOrZero(secondAmountEdit.getText().toString());
            int cashCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cashAmount, 100.0), 0);
            int secondCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100.0), 0);
            enabled = enabled && (cashCents + secondCents <= paymentCents);
        }
        checkoutButton.setEnabled(enabled);
    }

    /**
     * formatRoundedPrice gives the rounded amount due and its display text; the amount is turned
     * into cents with a truncating cast, and the isCache flag plays no part in the result.
     */
    private void refreshPayable(boolean isCache) {
        Pair pair = ConsumptionKeyBuilder.formatRoundedPrice(activityBrief, memberCard.getPrizeId(), payableAmount.doubleValue());
        int paymentCents = (int) MathUtils.multiply2(((Double) pair.first).doubleValue(), 100.0);
        payableView.setText((CharSequence) pair.second);
        receivableAmount = paymentCents;
        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            // The part of the receivable not being paid goes on the card's credit: a receivable of
            // 10000 and a payment of 6000 leave 4000, so with creditLtd 50000 and money 0 the
            // balance shows 46000.
            double newCreditBalance = receivableAmount - paymentAmountCents;
            creditBalanceView.setText(NumberFormatUtils.formatPercent(memberCard.creditLtd + memberCard.money - newCreditBalance));
        }
    }

    /**
     * The label is turned into its pay-type value with PayType.getValue and also shown as the text
     * of the first part.
     */
    private void setPayType1(String payType1) {
        this.payType1 = PayType.getValue(payType1);
        payType1View.setText(payType1);
    }

    private void setPayType2(String payType2) {
        this.payType2 = PayType.getValue(payType2);
        payType2View.setText(payType2);
    }

    /**
     * Choosing hybrid shows the two-part panel and resets both parts to cash; any other type hides
     * the panel, and refreshSubmitState then stops checking the parts.
     */
    private void setPayType(String payType) {
        this.payType = PayType.getValue(payType);
        payTypeView.setText(payType);
        boolean isTopUpMixPayType = this.payType == PayType.HYBRID_PAYMENT.getValue();
        hybridPaymentLayout.setVisibility(isTopUpMixPayType ? View.VISIBLE : View.GONE);
        if (isTopUpMixPayType) {
            setPayType1(PayType.CASH.getDescribe());
            setPayType2(PayType.CASH.getDescribe());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_other_deal:
                // Writes the unpaid part of the receivable into the discount field, never below
                // zero: a receivable of 10000 and a payment of 9850 give 150.
                int discount = (int) MathUtils.subtract2(receivableAmount, paymentAmountCents);
                discountEdit.setText(NumberFormatUtils.formatPercent(Math.max(0, discount)));
                break;
            case R.id.finish_010c:
                finish();
                break;
            case R.id.btn_all_pay:
                // Pays the full receivable; setting the field text also runs its watcher, which
                // parses the text back into paymentAmountCents and updates the hybrid remainder,
                // and then the button hides itself.
                paymentAmountCents = (int) receivableAmount;
                totalAmountEdit.setText(NumberFormatUtils.formatPercent(paymentAmountCents));
                refreshPayable(false);
                v.setVisibility(View.GONE);
                break;
            case R.id.get_list_047e:
                // The list for a single hybrid part leaves out debt and hybrid, so a part cannot
                // be credit or another split.
                List<String> list = PayType.getList(PageName.ReceivePayment1);
                list.remove(PayType.DEBT.getDescribe());
                list.remove(PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsText(getString(R.string.joinString, getString(R.string.select_pay_type_title)), new ArrayList<>(list), (position, content) -> {
                    setPayType1(content);
                    return true;
                });
                break;
            case R.id.get_list_047f:
                list = PayType.getList(PageName.ReceivePayment1);
                list.remove(PayType.DEBT.getDescribe());
                list.remove(PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsText(getString(R.string.joinString, getString(R.string.select_pay_type_title)), new ArrayList<>(list), (position, content) -> {
                    setPayType2(content);
                    return true;
                });
                break;
            case R.id.get_list_0842:
                // The main pay-type list keeps every entry, including hybrid, which opens the
                // two-part panel.
                List<String> payTypeList = PayType.getList(PageName.ReceivePayment1);
                requestPermissionsText(getString(R.string.joinString, getString(R.string.select_pay_type_title)), new ArrayList<>(payTypeList), (position, content) -> {
                    setPayType(content);
                    return true;
                });
                break;
            case R.id.int_value_0cd7:
                // Drops the fractional part of the payable amount
                payableAmount = (double) payableAmount.intValue();
                // The deduction is measured from the full total each time, not added up: a total
                // of 123.45 truncated to 123.0 gives 0.45.
                deductionAmount = totalPrice - payableAmount;
                refreshPayable(false);
                break;
            case R.id.tv_payable_amount:
                // The dialog returns cents, so 9900 makes the payable 99.0, and the deduction
                // becomes the total minus that.
                showAmountInput(getString(R.string.deducted_amount), payableAmount, totalPrice, deducted -> {
                    payableAmount = deducted / 100.0;
                    deductionAmount = totalPrice - payableAmount;
                    refreshPayable(false);
                });
                break;
            case R.id.ll_select_member:
                showBlankDialog();
                // Loads this merchant's cards that are not frozen and have MchMode 3, shows them
                // in a picker, and closes the waiting dialog on both success and error.
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShop.mch_id,
                        ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                        ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3))
                ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(cds -> {
                    dismissPauseDialog();
                    showCustomerPicker(getString(R.string.select_customer), cds, cd -> {
                        selectedCustomer = cd;
                        selectedCustomerView.setText(selectedCustomer.getUsername());
                        // The picked card's prize id is saved for this aid with setWarehousePid,
                        // and the out-stock switch may be turned on from then on.
                        ConsumptionKeyBuilder.setWarehousePid(activityBrief.getAid(), selectedCustomer.getPrizeId());
                    });
                }, error -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, error);
                }));
                break;

            case R.id.btn_checkout_receipt:
                // Everything the submission needs is read from the screen now, before any
                // confirmation dialog is shown.
                int unsetCount = countUnsetItems();
                String discountText = discountEdit.getText().toString();
                int deductionCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(discountText), 100.0), 0);
                List<LocalPair<Integer, Integer>> hybridPaymentAmountList = new ArrayList<>();
                if (hybridPaymentLayout.getVisibility() == View.VISIBLE) {
                    double cashAmount = ParseUtil.parseDoubleOrZero(cashAmountEdit.getText().toString());
                    double secondAmount = ParseUtil.parseDoubleOrZero(secondAmountEdit.getText().toString());
                    int currentCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cashAmount, 100.0), 0);
                    int nextCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(secondAmount, 100.0), 0);
                    // In hybrid mode the two parts must add up to exactly the payment: 3000 and
                    // 2000 pass for 5000, and 3000 and 1999 stop with a toast.
                    if (currentCents + nextCents != paymentAmountCents) {
                        ToastUtils.showResource(R.string.top_up_amount_error);
                        return;
                    }
                    hybridPaymentAmountList.add(new LocalPair<>(currentCents, payType1));
                    hybridPaymentAmountList.add(new LocalPair<>(nextCents, payType2));
                }
                String prepaidText = creditEdit.getText().toString();
                // Credit use is sent only for a card with a prize id and a non-empty credit field;
                // otherwise it is 0.
                int prepaidSpent = !(TextUtils.isEmpty(memberCard.getPrizeId()) || TextUtils.isEmpty(prepaidText)) ? NumberFormatUtils.toPercentInt(ParseUtil.parseDoubleOrZero(prepaidText)) : 0;
                // A receipt order is made only when some amount is being received; a payment of 0
                // skips it.
                boolean autoCreatePaymentOrder = paymentAmountCents != 0;
                // A hidden write-off switch means write-off is on, while a hidden out-stock switch
                // means out-stock is off.
                boolean autoWriteOff = writeOffLayout.getVisibility() == View.VISIBLE ? autoWriteOffSwitch.isChecked() : true;
                boolean autoOutStock = autoOutStockLayout.getVisibility() == View.VISIBLE ? autoOutStockSwitch.isChecked() : false;
                // The page parameter is changed in place, so these values stay on it after the
                // screen has built the orders.
                SalesOrderCheckoutParam param = checkoutParam;
                param.autoWriteOff = autoWriteOff;
                param.createPaymentOrder = autoCreatePaymentOrder;
                param.autoOutStock = autoOutStock;
                param.receivables = (int) receivableAmount;
                param.receivePaymentAmount = paymentAmountCents;
                param.preferentialDiscount = deductionCents;
                param.creditUsed = prepaidSpent;
                param.payType = payType;
                param.hybridPaymentAmountList = hybridPaymentAmountList;
                // Paying with write-off first asks about verifying; if unset lines exist, a second
                // dialog names how many before submitting. In every other case a single dialog is
                // shown, and its text depends on whether any lines are unset.
                if (autoCreatePaymentOrder && autoWriteOff) {
                    showConfirmDialog(getString(R.string.msg_click_checkout_and_verify), isApproved -> {
                        if (isApproved) {
                            if (unsetCount == 0) {
                                submitCheckout(param, v);
                            } else {
                                showConfirmDialog(getString(R.string.unset_item_content, unsetCount), isApprovedAgain -> {
                                    if (isApprovedAgain) submitCheckout(param, v);
                                });
                            }
                        }
                    });
                } else {
                    String message = unsetCount == 0 ? getString(R.string.msg_click_checkout) : getString(R.string.unset_item_content, unsetCount);
                    showConfirmDialog(message, isApproved -> {
                        if (isApproved) submitCheckout(param, v);
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a list dialog of cards and passes the chosen one to the callback, then closes it; a
     * null callback only closes the dialog.
     */
    private void showCustomerPicker(String reason, List<ConsumptionDetail> list, ValueConsumer<ConsumptionDetail> res) {
        String tag = SelectListDialog.TAG;
        SelectListDialog dialog = SelectListDialog.newInstance(reason);
        dialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(item -> {
            // Only clicks from the row body deliver a pick; the chosen card is taken from that
            // view's tag.
            if (item.getId() == R.id.body) {
                ConsumptionDetail review = (ConsumptionDetail) item.getTag();
                if (res != null) {
                    res.accept(review);
                }
                dialog.dismiss();
            }
        }), list);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds the receipt order for the sales order just made: it records the payment lines, how
     * much of the receivable they settle and the customer details. The receivable and received
     * figures come from the sales order's itemSend entries, and for a repeated name the last entry
     * wins.
     */
    private DCreateOrderMchMixParam buildReceiptOrder(CreateOrderMinusMchParam orderParam, String cid, SalesOrderCheckoutParam param) {
        PayChannel sn = PayChannel.MANUAL;
        boolean autoWriteOff = param.autoWriteOff;
        int preferentialDiscount = param.preferentialDiscount;
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = param.hybridPaymentAmountList;
        List<ItemSend> itemSend = orderParam.itemSend;
        int debt = 0;
        int received = 0;
        int receivePaymentAmount = 0;
        if (itemSend != null) {
            for (ItemSend itemSendItem : itemSend) {
                // The debt entry is read but not used further
                if (ItemSend.debt.equals(itemSendItem.name)) {
                    debt = itemSendItem.price;
                }
                if (ItemSend.receivables.equals(itemSendItem.name)) {
                    receivePaymentAmount = itemSendItem.price;
                }
                if (ItemSend.received.equals(itemSendItem.name)) {
                    received = itemSendItem.price;
                }
            }
        }
        DCreateOrderMchMixParam dCreateOrderMchMixParam = new DCreateOrderMchMixParam();
        dCreateOrderMchMixParam.price = 0d;
        dCreateOrderMchMixParam.note1 = orderParam.note1;
        dCreateOrderMchMixParam.note2 = orderParam.note2;
        dCreateOrderMchMixParam.name = orderParam.name;
        dCreateOrderMchMixParam.uid = orderParam.uid;
        dCreateOrderMchMixParam.pid = orderParam.pid;
        dCreateOrderMchMixParam.aid = orderParam.aid;
        dCreateOrderMchMixParam.calcTimeAndSign(this);
        dCreateOrderMchMixParam.cid = dCreateOrderMchMixParam.calCid(cid);
        dCreateOrderMchMixParam.paytype = orderParam.paytype;

        // One payment record holds either the two hybrid parts or a single line for the whole
        // payment, each marked with the manual channel.
        List<PaymentRecord> paymentRecord = new ArrayList<>();
        PaymentRecord paymentRecordItem = new PaymentRecord();
        paymentRecordItem.paymentList = new ArrayList<>();
        paymentRecordItem.payacccount = IdUtils.generateFormattedId(cid, 3);
        paymentRecordItem.paytype = orderParam.paytype.longValue();
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            for (LocalPair<Integer, Integer> p : hybridPaymentAmountList) {
                PaymentRecord.PaymentList paymentList = new PaymentRecord.PaymentList();
                paymentList.amount = p.first;
                paymentList.paytype = p.second;
                paymentList.note = sn.getValue();
                paymentRecordItem.paymentList.add(paymentList);
            }
        } else {
            PaymentRecord.PaymentList paymentList = new PaymentRecord.PaymentList();
            // The single line takes the payment from the activity field rather than from the
            // parameter; both were set to the same value when checkout was pressed.
            paymentList.amount = paymentAmountCents;
            paymentList.paytype = orderParam.paytype;
            paymentList.note = sn.getValue();
            paymentRecordItem.paymentList.add(paymentList);
        }
        paymentRecordItem.debtTotal = receivePaymentAmount;
        int amount = 0;
        for (PaymentRecord.PaymentList paymentList : paymentRecordItem.paymentList) {
            amount += paymentList.amount;
        }
        paymentRecordItem.amount = amount;
        // With write-off, the verified amount is whichever of payment and receivable is smaller in
        // size: paying 6000 against 10000 verifies 6000, and paying 12000 against 10000 verifies
        // 10000.
        if (autoWriteOff) {
            if (Math.abs(paymentRecordItem.amount) <= Math.abs(paymentRecordItem.debtTotal)) {
                paymentRecordItem.verified = paymentRecordItem.amount;
            } else {
                paymentRecordItem.verified = paymentRecordItem.debtTotal;
            }
        } else {
            paymentRecordItem.verified = 0;
        }
        // The discount in cents is stored as the unverified amount, apart from the payment lines.
        paymentRecordItem.unverified = preferentialDiscount;
        if (autoWriteOff) {
            paymentRecordItem.orderList = new ArrayList<>();
            PaymentRecord.OrderList orderList = new PaymentRecord.OrderList();
            orderList.orderNo = orderParam.wxTransactionId;
            // The order entry verifies no more than was received and no more than the receivable.
            orderList.verified = Math.min(receivePaymentAmount, received);
            orderList.amount = receivePaymentAmount;
            orderList.time = orderParam.finishTime;
            paymentRecordItem.orderList.add(orderList);
        }
        paymentRecord.add(paymentRecordItem);
        dCreateOrderMchMixParam.paymentRecord = paymentRecord;
        dCreateOrderMchMixParam.mchId = subShop.mch_id;
        dCreateOrderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();
        // Nothing left unverified means written off, and nothing verified means not written off;
        // if both amount and verified are 0, the first branch wins.
        if (paymentRecordItem.amount - paymentRecordItem.verified == 0) {
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (paymentRecordItem.amount - paymentRecordItem.verified == paymentRecordItem.amount) {
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }
        dCreateOrderMchMixParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        // The receipt gets its own transaction id worked out from cid, while the sales order's id
        // is kept as the description of the sharing entry below.
        dCreateOrderMchMixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(cid);
        ProfitsharingDataItem wxProfitsharingData = new ProfitsharingDataItem();
        wxProfitsharingData.account = null;
        wxProfitsharingData.description = orderParam.wxTransactionId;
        wxProfitsharingData.amount = received;
        dCreateOrderMchMixParam.wxProfitsharingData = new ArrayList<>();
        dCreateOrderMchMixParam.wxProfitsharingData.add(wxProfitsharingData);
        dCreateOrderMchMixParam.customerInfo = new CustomerInfo();
        // Uid, phone and address are filled only for a card with a prize id; the nickname is
        // always set.
        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            dCreateOrderMchMixParam.customerInfo.uid = memberCard.getUid();
            dCreateOrderMchMixParam.customerInfo.telephone1 = memberCard.getMobile();
            dCreateOrderMchMixParam.customerInfo.address1 = memberCard.remark;
        }
        dCreateOrderMchMixParam.customerInfo.nickname = memberCard.getUsername();
        // note2 records the current time, formatted with a year-month-day pattern.
        dCreateOrderMchMixParam.customerInfo.note2 = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss", DateUtils.getCurrentTime());
        dCreateOrderMchMixParam.finishTime = orderParam.finishTime;
        dCreateOrderMchMixParam.wxCouponUse = true;
        return dCreateOrderMchMixParam;
    }

    /**
     * Copies a goods sort into an item note; the net is stored as a positive value even though
     * out-stock sorts carry it as a negative one.
     */
    private ItemNote buildItemNote(GoodsSort sort, List<CrateOption> tboxList) {
        ItemNote itemNote = new ItemNote();
        itemNote.name = sort.getName();
        itemNote.net = Math.abs(sort.getActualNetX());
        itemNote.tboxNote = sort.getOrderNo();
        itemNote.hs_code = sort.hsCode;
        itemNote.specification = sort.specification;
        itemNote.unit = sort.unit;
        // Units that NumberUnit.isNumberUnit accepts are marked as weighing, and all others as
        // count.
        itemNote.type = (NumberUnit.isNumberUnit(itemNote.unit) ? MeasurementType.Weighing : MeasurementType.Count).getValue();
        itemNote.gid = sort.getGid();
        itemNote.tboxList = tboxList;
        itemNote.introduce = sort.exp;
        itemNote.introduceNum = sort.mid != null ? Integer.valueOf(sort.mid.intValue()) : null;
        itemNote.note = sort.note3;
        // The current time is used as the ordering key, so notes built in the same millisecond
        // share one value.
        itemNote.sort = System.currentTimeMillis();
        itemNote.factor = ParseUtil.parseIntOrNull(sort.pid);
        return itemNote;
    }

    /**
     * Builds an unchecked out-stock order for the customer, with one sort and one item note per
     * sales line; out-stock amounts are stored as negative values on the sorts.
     */
    private DCreateOrderMchMixParam buildOutStockOrder(Integer outStockType, ConsumptionDetail customer, ConsumptionDetail payer, List<SalesSupplyData> salesList) {
        long finishTime = DateUtils.getCurrentTime();
        String cid = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam dCreateOrderMchMixParam = new DCreateOrderMchMixParam();
        dCreateOrderMchMixParam.price = 0.0;
        dCreateOrderMchMixParam.note1 = PlatformPreference.INSTANCE.getUserId();
        dCreateOrderMchMixParam.note2 = SortOrderUtil.getOperatorLabel();
        dCreateOrderMchMixParam.name = customer.getUsername();
        dCreateOrderMchMixParam.branchId = customer.getBranchIdX();
        dCreateOrderMchMixParam.uid = customer.getUid();
        dCreateOrderMchMixParam.pid = customer.getPrizeId();
        dCreateOrderMchMixParam.aid = activityBrief.getAid();
        dCreateOrderMchMixParam.calcTimeAndSign(this);
        dCreateOrderMchMixParam.cid = dCreateOrderMchMixParam.calCid(cid);
        dCreateOrderMchMixParam.mchId = subShop.mch_id;
        dCreateOrderMchMixParam.content = DataSources.MANUL.getValue();
        dCreateOrderMchMixParam.paytype = outStockType;
        dCreateOrderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // With no payer, the address and every customer info field stay null.
        dCreateOrderMchMixParam.address = payer != null ? payer.getUsername() : null;
        dCreateOrderMchMixParam.customerInfo = new CustomerInfo();
        dCreateOrderMchMixParam.customerInfo.uid = payer != null ? payer.getUid() : null;
        dCreateOrderMchMixParam.customerInfo.nickname = payer != null ? payer.getUsername() : null;
        dCreateOrderMchMixParam.customerInfo.address1 = payer != null ? payer.getPrizeId() : null;
        dCreateOrderMchMixParam.finishTime = finishTime;
        DeliveryTime deliveryTime = new DeliveryTime();
        deliveryTime.time1 = finishTime;
        deliveryTime.time2 = finishTime;
        dCreateOrderMchMixParam.deliveryTime = deliveryTime;
        dCreateOrderMchMixParam.itemNote = new ArrayList<>();
        if (salesList != null) {
            String content = DataSources.OutStockByPiece.getValue();
            int sortStatus = GoodsSort.SortStatus.InStock.getValue();
            for (SalesSupplyData sales : salesList) {
                GoodsItem goodsItem = sales.goods;
                int net = 0;
                // Weight is taken out of stock only when the sold unit and the goods unit are of
                // the same kind; otherwise the net stays 0.
                if (NumberUnit.isUnitTypeTheSame(goodsItem.getUnit(), sales.unitLabel)) {
                    double weightDecimal = UnitUtils.convertUnitBack(sales.unitLabel, goodsItem.getUnit(), OrderDisplayHelper.roundWeightDown(sales.unitLabel, sales.weight.intValue()));
                    net = - OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), weightDecimal);
                }
                int price = 0;
                // Goods for which isEntireZhi is true also take out their zhi count as a negative
                // price, and a null count counts as 0.
                if (sales.goods.isEntireZhi()) {
                    Integer zhiCount = sales.zhiCount;
                    price = -(zhiCount != null ? zhiCount.intValue() : 0);
                }
                // At least one piece is always taken out: 0 pieces gives -1, and 5 gives -5.
                int num = -Math.max(1, sales.getPiecesOrZero().intValue());
                List<SortCrateOption> sor = new ArrayList<>();
                SortCrateOption soro = new SortCrateOption();
                soro.name = IdUtils.generateTimeId();
                soro.num = num;
                soro.weight = 0;
                soro.price = price;
                sor.add(soro);
                GoodsSort sort = GoodsSortFactory.createSortWithTrace(net, outStockType, sortStatus, content, goodsItem, customer, payer, sor);
                // The sorted list is made only when the first line arrives, so it stays null when
                // there are no lines.
                if (dCreateOrderMchMixParam.sortedList == null) {
                    dCreateOrderMchMixParam.sortedList = new ArrayList<>();
                }
                dCreateOrderMchMixParam.sortedList.add(sort);
                // The crate entry for the item note repeats the piece count and price as positive
                // values.
                List<CrateOption> tbox = new ArrayList<>();
                CrateOption tboxi = new CrateOption();
                tboxi.name = IdUtils.generateTimeId();
                tboxi.number = Math.abs(num);
                tboxi.weight = 0;
                tboxi.price = Math.abs(price);
                tbox.add(tboxi);
                ItemNote itemNote = buildItemNote(sort, tbox);
                dCreateOrderMchMixParam.itemNote.add(itemNote);
            }
        }
        return dCreateOrderMchMixParam;
    }

    /**
     * Submits the checkout. The orders are built and queued on a background thread, and the
     * checkout button stays off until the chain succeeds or fails. The sales order is always sent,
     * the receipt order only when money is received, and the out-stock order only with auto
     * out-stock and a chosen customer.
     */
    private void submitCheckout(SalesOrderCheckoutParam param, View button) {
        String aid = activityBrief.getAid();
        Long mchId = subShop.mch_id;
        String cid = PlatformPreference.INSTANCE.getUserId();
        // The sales order is built on the main thread before the background work starts, and the
        // receipt order and print data are both taken from it.
        DCreateOrderMchMixParam salesOrder = SalesOrderHelper.buildCheckoutOrder(this, aid, mchId, param);
        button.setEnabled(false);
        String message = getString(R.string.check_and_verify);
        showEmptyMessage(message);
        addDisposable(ApiCompose.create(() -> {
            List<DCreateOrderMchMixCIParam> ciList = new ArrayList<>();
            ciList.add(new DCreateOrderMchMixCIParam(salesOrder));
            if (param.createPaymentOrder) {
                DCreateOrderMchMixParam receiptOrder = buildReceiptOrder(salesOrder, cid, param);
                ciList.add(new DCreateOrderMchMixCIParam(receiptOrder));
            }
            if (param.autoOutStock && selectedCustomer != null) {
                int paytype = OutStockType.BillingOutOfStock.getValue();
                DCreateOrderMchMixParam outStockOrder = buildOutStockOrder(paytype, selectedCustomer, memberCard, param.dataList);
                ciList.add(new DCreateOrderMchMixCIParam(outStockOrder));
            }
            return ciList;
        }).map(ciParamList -> {
            // All orders are turned into local actions and saved together before anything else
            // runs; the save is what queues them.
            List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), cid, (List) ciParamList);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).map(actionList -> {
            // Saves each goods line once per mid as commonly used, and adds the line's position to
            // one base time so the saved items keep the order of the bill.
            if (param.dataList != null) {
                int position = 0;
                long time = System.currentTimeMillis();
                List<CommonUsedGoodsItem> commonItems = new ArrayList<>();
                List<Integer> saveMidList = new ArrayList<>();
                for (SalesSupplyData v : param.dataList) {
                    Integer mid = v.goods.getMid();
                    if (!saveMidList.contains(mid)) {
                        CommonUsedGoodsItem usedItem = new CommonUsedGoodsItem();
                        usedItem.aid = activityBrief.getAid();
                        usedItem.mchId = subShop.mch_id;
                        usedItem.gid = v.goods.getMid();
                        usedItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                        usedItem.pid = memberCard.getPrizeId();
                        usedItem.time = position + time;
                        commonItems.add(usedItem);
                        saveMidList.add(mid);
                        ++position;
                    }
                }
                DaoHelper.getInstance().saveCommonUsedGoodsItems(commonItems);
            }
            // The sales order is saved again through OrderDisplayHelper after the goods have been
            // recorded.
            OrderDisplayHelper.saveMinusOrderGoods((CreateOrderMinusMchParam) salesOrder);
            return actionList;
        }).flatMap(actionList -> {
            OrderRecord orderRecord = salesOrder.getOrderRecord();
            PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
            int priceUnit = PrintContentParam.PrintUnit.NONE.getValue();
            // The print data format depends on whether a receipt printer is set up, and both
            // formats produce the result page's parameters.
            return (PrinterDeviceUtil.isReceiptPrinterType() ?
                    PrintOrderHelper.createOrderDataByType(activityBrief, subShop, orderRecord, priceUnit, dataPurpose) :
                    PrintOrderHelper.createDataByOrderType(activityBrief, subShop, orderRecord, priceUnit, dataPurpose))
                    .map(pmPrintData -> {
                        CheckoutResultParam checkoutResultParam = new CheckoutResultParam(checkoutParam.backCls);
                        checkoutResultParam.title = getString(R.string.receipt);
                        checkoutResultParam.seeOrderCls = SalesOrderDetailActivity.class;
                        checkoutResultParam.wxTransactionId = pmPrintData.orderRecord.wxTransactionId;
                        checkoutResultParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                        checkoutResultParam.pmPrintData = pmPrintData;
                        checkoutResultParam.buttonList = checkoutResultParam.getBillingButtonList(this);
                        checkoutResultParam.firstPrint = false;
                        return checkoutResultParam;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(checkoutResultParam -> {
            button.setEnabled(true);
            dismissPauseDialog();
            // On success the result page is opened through the same loader used at start-up,
            // carrying the print data and the billing buttons.
            LocalTodo.loadAndCheckout(self(), message, new CheckoutResultAction(this, checkoutResultParam));
        }, error -> {
            button.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, error);
        }));
    }

    /**
     * Shows a number dialog with the given start and maximum values and sends the entered integer
     * to the callback.
     */
    private void showAmountInput(String title, Double amount, Double max, Consumer<Integer> res) {
        String tag = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, amount, max);
        dialog.setResultCallback(res);
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String aid = activityBrief.getAid();
        if (view.getId() == R.id.switch_button_auto_out_stock) {
            // Turning auto out-stock on with no customer picked is undone on the next frame rather
            // than inside this callback. If the undo comes back through this listener, the
            // unchecked state takes the else branch and is saved.
            if (isChecked && selectedCustomer == null) {
                view.post(() -> view.setChecked(!isChecked));
                ToastUtils.showResource(R.string.msg_select_member_first);
            } else {
                ConsumptionKeyBuilder.setAutoOutStock(aid, Boolean.valueOf(isChecked));
            }
        }
    }

    /**
     * Opens the checkout with its parameter under the same key that onCreate reads.
     */
    public static void start(Context context, SalesOrderCheckoutParam param) {
        LocalIntent Intent = (new LocalIntent(context, SalesBillingCheckoutActivity.class));
        Intent.putLocal("key_page_param", param);
        context.startActivity(Intent);
    }
}
