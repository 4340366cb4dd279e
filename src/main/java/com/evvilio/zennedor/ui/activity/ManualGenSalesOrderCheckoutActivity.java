/*
 * Shows the checkout screen for a manually generated sales order and turns it into queued local
 * actions. onCreate reads the page parameter, binds the views and listens for sub-shop changes. It
 * then runs loadCustomerAndCheckout, which reads the auto-out-stock flag and the warehouse
 * customer before bindOrderData fills in totals, note and times. Money is tracked both in yuan
 * doubles and in cent values; refreshBalance derives payableCents from payableMoney, and the click
 * handlers and text watchers keep receivedCents and the hybrid split in step. On submit, onClick
 * validates and confirms, then submitCheckout chains the order-limit check, buildCiParamList,
 * saving the local actions, cleanup in onCheckoutActionsSaved and building print data, and finally
 * hands the result to ManualCheckoutSyncRunnable.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.pp.ManualGenSalesOrderCheckoutPP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.util.DateUtils;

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
import app.order.print.SalesOrderBuilder;
import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the click listener and the switch listener for its own layout. onClick handles
 * every clickable id, and onCheckedChanged only reacts to the auto out-stock switch.
 */
public class ManualGenSalesOrderCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Customer record taken from staItem.cardInfo. A non-empty prize id on it decides whether the
     * credit row and the balance are shown and whether pid and contact fields are filled in the
     * built requests.
     */
    private ConsumptionDetail cardInfo;
    /**
     * The order being checked out. Its sortList of goods lines drives the totals, the zero-price
     * count, the item notes, the out-stock lines and the manual-edit cleanup.
     */
    private IntelliSalesStaItem staItem;
    /**
     * Display format for deliveryTime and orderTime: year, month and day with Chinese markers,
     * then hours and minutes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    private ManualGenSalesOrderCheckoutPP pageParam;
    /**
     * Copied from the page parameter; a value of 0 sends the result page back toward the sales
     * order detail screen.
     */
    private Integer pageFrom;
    private TextView hintView;
    private View headerView;
    private View totalRow;
    private View prizeRow;
    private TextView balanceView;
    private TextView payTypeView;
    private TextView customerNameView;
    private TextView prizeInfoView;

    private TextView payType1View;
    private TextView payType2View;

    private EditText noteEdit;
    private EditText creditEdit;
    private SwitchButton autoOutStockSwitch;
    private View autoOutStockRow;
    private View customerRow;
    private TextView selectedCustomerView;
    private SwitchButton autoWriteOffSwitch;
    private View autoWriteOffRow;

    private TextView deliveryTimeView;
    private TextView orderTimeView;
    // 商品总金额
    private Double totalMoney = (double) 0.00;
    // 可收金额 = 商品总金额 - 优惠金额
    private Double payableMoney = (double) 0.00;
    // 按设置处理后的可收金额
    private Double discountedTotal = (double) 0.00;

    private TextView totalView, promotionView;
    private EditText receivableEdit, discountEdit;
    private Button submitButton;
    /**
     * Sum of the line margins (sumMoney minus sumGoodsInMoney) in cents, set by bindOrderData.
     */
    private int profitCents = 0;

    /**
     * Yuan amount taken off the total. It is recomputed as totalMoney minus payableMoney whenever
     * rounding-off or the discount dialog changes payableMoney.
     */
    private double discountMoney = 0;

    // 优惠后的实际金额（分）
    private double payableCents = 0.00;


    /**
     * Received amount in cents. It is set from the receivable field by its watcher or from
     * payableCents by the full-collection button, and it drives the submit state, the hybrid
     * split, the debt figures and the payment record.
     */
    private int receivedCents = 0;

    /**
     * In hybrid mode the first and second leg amounts are typed in yuan. updateSubmitState and the
     * submit check convert them to cents.
     */
    private EditText cashEdit, hybridEdit;// 混合支付的两组金额输入
    private View hybridRow;// 混合支付的输入行显示

    /**
     * Pay type value of the first hybrid leg; payTypeValue2 holds the second. Both are reset to
     * cash whenever hybrid payment is chosen.
     */
    private int payTypeValue1;
    private TextView noteCountView;
    /**
     * Delivery time in seconds, since the picker code multiplies it by 1000 for Calendar millis.
     * It stays 0 until bindOrderData sets it from the order setting or the current time.
     */
    private long deliveryTime = 0;
    private long orderTime = 0;
    /**
     * Starts as WePay, but bindOrderData always switches it to cash before the user can submit.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();
    private int payTypeValue2;
    /**
     * Warehouse customer used as the source of the out-stock order. Auto out-stock can only be
     * switched on, and the out-stock request is only built, while this is non-null.
     */
    private ConsumptionDetail selectedCustomer;

    /**
     * Keeps the counter label in sync with the note's current character count on every edit.
     */
    private TextWatcher noteTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            noteCountView.setText(getString(R.string.delivery_note_count, String.valueOf(s.toString().length())));
        }
    };

    /**
     * Converts the typed receivable amount to cents and then re-derives the hybrid second leg.
     * When that sets the second leg's text, its watcher refreshes the submit state.
     */
    private TextWatcher receivableTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The parsed value is in yuan, and text that cannot be parsed counts as 0.
            double cents = ParseUtil.parseDoubleOrZero(s.toString());
            // Scales to cents and rounds half up, so 12.34 becomes 1234.
            receivedCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cents, 100), 0);
            syncHybridSecondAmount();
        }
    };

    /**
     * Keeps the second hybrid leg equal to the received amount minus the first leg. For example,
     * received 5000 cents with a first leg of 12.00 (1200 cents) writes the formatted 3800 cents
     * into the second field.
     */
    private void syncHybridSecondAmount() {
        int receivedCents_ = this.receivedCents;
        int firstAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(cashEdit.getText().toString()), 100), 0);
        // When the first leg exceeds the received amount, the second field is left untouched. The
        // submit state then sees a sum above the total and disables the button.
        if (firstAmountCents <= receivedCents_) {
            hybridEdit.setText(NumberFormatUtils.formatPercent(receivedCents_ - firstAmountCents));
        }
    }

    /**
     * Enables submit while the received amount is not negative. In hybrid mode the two legs must
     * also add up to no more than it: with received 5000 and legs 3000 + 2500 = 5500 the button is
     * disabled. Submission itself later demands an exact match.
     */
    private void updateSubmitState() {
        int total = receivedCents;
        boolean enabled = total >= 0;
        if (hybridRow.getVisibility() == View.VISIBLE) {
            double cash = ParseUtil.parseDoubleOrZero(cashEdit.getText().toString());
            double hybrid = ParseUtil.parseDoubleOrZero(hybridEdit.getText().toString());
            int firstAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cash, 100), 0);
            int secondAmountCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(hybrid, 100), 0);

            enabled = enabled && firstAmountCents + secondAmountCents <= total;
        }

        submitButton.setEnabled(enabled);
    }

    /**
     * Counts goods lines whose quotation price is exactly 0, so the confirm dialog can warn about
     * them. A null sortList gives 0.
     */
    private int countZeroPriceItems() {
        int count = 0;
        List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems = staItem.sortList;
        if (sortGoodsItems != null) {
            for (IntelliSalesStaItem.SortGoodsItem goodsItem : sortGoodsItems) {
                if (goodsItem.quotationPrice == 0) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Fills the amounts and settings once the customer data is loaded. It sums line totals and
     * margins in cents, caps the three amount fields at 999999.99 with two decimals, and shows the
     * credit row for customers with a prize id. It then derives the payable amount, restores the
     * note and times from the order setting, and resets the pay type to cash. It relies on
     * initViews having bound every view first.
     */
    private void bindOrderData() {
        PlatformPreference.INSTANCE.getUserId();
        List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems = staItem.sortList;
        int total_cents = 0;
        int total_profit = 0;
        if (sortGoodsItems != null) {
            for (IntelliSalesStaItem.SortGoodsItem goodsItem : sortGoodsItems) {
                int cents = goodsItem.sumMoney;
                total_profit += cents - goodsItem.sumGoodsInMoney;
                total_cents += cents;
            }
        }
        // Converts the cent total to yuan, so 12345 cents becomes 123.45.
        totalMoney = (double) total_cents / 100d;

        receivableEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(999999.99, true, 2)
        });
        cashEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(999999.99, true, 2)
        });
        hybridEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(999999.99, true, 2)
        });
        profitCents = total_profit;
        customerNameView.setText(cardInfo.getUsername());
        // The total row is hidden only when the line sum is negative; a zero total still shows it.
        totalRow.setVisibility(total_cents < 0 ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            String amountHint = OrderDisplayHelper.describeSettlementDate(this, cardInfo);
            prizeInfoView.setText(amountHint);
            prizeInfoView.setVisibility(View.VISIBLE);

            // The customer's money value is truncated to int and shown negated when nonzero. For
            // example, -500 displays as the formatted 500, and 0 displays 0.
            int creditUsed = (int) cardInfo.getMoney();
            creditEdit.setText(NumberFormatUtils.formatPercent(Math.abs(creditUsed) > 0 ? -creditUsed : 0));
            prizeRow.setVisibility(View.VISIBLE);
        } else {
            prizeInfoView.setVisibility(View.GONE);
            prizeRow.setVisibility(View.GONE);
        }

        balanceView = findViewById(R.id.balance);
        totalView.setText(NumberFormatUtils.formatTwoDecimals(totalMoney));
        // discountMoney is still 0 on the first bind, so the payable amount starts equal to the
        // total.
        payableMoney = totalMoney - discountMoney;
        // Applies the activity's price rounding and derives payableCents and the balance from the
        // new payable amount.
        refreshBalance(true);

        IntelliSalesStaItem.OrderSetting orderSetting = staItem.orderSetting;
        noteEdit.setText(orderSetting != null ? orderSetting.note : null);
        // A stored delivery or order time is used only when positive; otherwise the current time
        // fills it.
        deliveryTime = orderSetting != null && orderSetting.deliveryTime > 0 ? orderSetting.deliveryTime : DateUtils.getCurrentTime();
        orderTime = orderSetting != null && orderSetting.orderTime > 0 ? orderSetting.orderTime : DateUtils.getCurrentTime();
        deliveryTimeView.setText(DateUtils.format(dateFormat, deliveryTime));
        orderTimeView.setText(DateUtils.format(dateFormat, orderTime));
        // Choosing cash also hides the hybrid row, so the submit state computed next ignores the
        // leg fields.
        setPayType(CardAddMinusParam.PayType.CASH.getDescribe());
        updateSubmitState();
    }

    /**
     * Builds the auto out-stock flag and the stored warehouse customer inside ApiCompose.create,
     * with the scheduler set by rxIoSchedulerHelper. Only the supply HK and pork wholesale
     * distribution modes read them. Other modes get false and null.
     */
    private void loadCustomerAndCheckout() {
        addDisposable(ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            boolean autoOutStock = false;
            ConsumptionDetail customerInfo = null;
            if (activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                // The flag defaults to false when no stored record or value exists for this aid.
                autoOutStock = AidSomeThing.getAutoOutStock(aidSomeThing, false);
                String customerUid = AidSomeThing.getWarehousePid(aidSomeThing);
                // An empty warehouse pid skips the lookup, leaving the customer null.
                if (!TextUtils.isEmpty(customerUid)) {
                    customerInfo = DaoHelper.getInstance().findConsumptionDetail(customerUid);
                }
            }
            ComposeResult<Boolean, ConsumptionDetail> result = new ComposeResult<>();
            result.first = autoOutStock;
            result.second = customerInfo;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(composeResult -> {
            // The mode check is repeated so that other modes leave the switch and selectedCustomer
            // untouched.
            if (activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                boolean autoOutStock = composeResult.first;
                selectedCustomer = composeResult.second;
                // Sets the restored flag on the switch, passing this activity as the listener
                // argument.
                setSwitchCheckedSilently(autoOutStockSwitch, autoOutStock, this);
                if (selectedCustomer != null) {
                    selectedCustomerView.setText(selectedCustomer.getUsername());
                }
            }
            // bindOrderData runs only on success. On error only a toast is shown, and the totals
            // stay unbound.
            bindOrderData();
        }, t -> {
            ToastUtils.showError(self(), t);
        }));
    }

    /**
     * Binds every view field and wires the text watchers. It restores the auto write-off switch
     * from CachePreference and saves each toggle back there. The write-off, out-stock and customer
     * rows start hidden.
     */
    private void initViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        customerNameView = findViewById(R.id.customer_name);
        prizeInfoView = findViewById(R.id.prize_info);
        submitButton = findViewById(R.id.orderlist_submit_generate);
        headerView = findViewById(R.id.delivery_header);
        hintView = findViewById(R.id.hint);
        totalView = findViewById(R.id.total);
        promotionView = findViewById(R.id.promotion);
        receivableEdit = findViewById(R.id.receivable);
        discountEdit = findViewById(R.id.discount);
        totalRow = findViewById(R.id.total_row);
        prizeRow = findViewById(R.id.prize_row);
        creditEdit = findViewById(R.id.credit_used);
        balanceView = findViewById(R.id.balance);
        payTypeView = findViewById(R.id.pay_type);
        hybridRow = findViewById(R.id.pay_type_hybrid_row);
        cashEdit = findViewById(R.id.cash_hybrid);
        hybridEdit = findViewById(R.id.hybrid);
        payType1View = findViewById(R.id.pay_type1);
        payType2View = findViewById(R.id.pay_type2);
        deliveryTimeView = findViewById(R.id.delivery_time);
        orderTimeView = findViewById(R.id.order_time);

        autoOutStockRow = findViewById(R.id.row_auto_out_stock);
        autoOutStockSwitch = findViewById(R.id.auto_out_stock);
        customerRow = findViewById(R.id.row_select_customer);
        selectedCustomerView = findViewById(R.id.selected_customer);

        autoWriteOffRow = findViewById(R.id.row_auto_write_off);
        autoWriteOffSwitch = findViewById(R.id.auto_write_off);
        autoWriteOffSwitch.setChecked(CachePreference.INSTANCE.getAutoWriteOff());
        // Every change is written straight to the cached preference, so the next checkout starts
        // with the last choice.
        autoWriteOffSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            CachePreference.INSTANCE.setAutoWriteOff(isChecked);
        });

        // Because of these hidden rows, the submit handler treats auto write-off as on and auto
        // out-stock as off.
        autoWriteOffRow.setVisibility(View.GONE);
        autoOutStockRow.setVisibility(View.GONE);
        customerRow.setVisibility(View.GONE);

        noteCountView = findViewById(R.id.note_count);
        noteCountView.setText(R.string.delivery_note_count_default);

        noteEdit = findViewById(R.id.note);
        noteEdit.addTextChangedListener(noteTextWatcher);
        receivableEdit.addTextChangedListener(receivableTextWatcher);
        // Editing the first hybrid leg recomputes the second leg and then re-checks the submit
        // state.
        cashEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                syncHybridSecondAmount();
                updateSubmitState();
            }
        });
        // Editing the second leg only re-checks the submit state, so it may differ from the
        // received amount until submit validation catches it.
        hybridEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        // The discount field cannot be typed into. Its value only changes through the
        // remaining-as-discount button.
        discountEdit.setEnabled(false);
        // At this point the hybrid row is still visible per the layout and receivedCents is 0, so
        // the state depends on the leg fields as they stand.
        updateSubmitState();
    }

    /**
     * A null pageFrom counts as not coming from the detail page.
     */
    private boolean isFromDetailPage() {
        return pageFrom != null && pageFrom == 0;
    }

    /**
     * Replaces the cached sub-shop info whenever a sub-shop change event arrives, so later reads
     * of mch_id use the current shop. The subscription ends when the activity is destroyed.
     */
    private void subscribeSubShopChange() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(aObject -> {
                    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                })
                .build();
    }

    /**
     * Maps the chosen description to its pay type value for the first hybrid leg and shows the
     * label.
     */
    private void setPayType1(String payType1) {
        payTypeValue1 = CardAddMinusParam.PayType.getValue(payType1);
        payType1View.setText(payType1);
    }

    private void setPayType2(String payType2) {
        payTypeValue2 = CardAddMinusParam.PayType.getValue(payType2);
        payType2View.setText(payType2);
    }

    /**
     * Stores the main pay type and shows or hides the hybrid row. Choosing hybrid resets both legs
     * to cash. Leaving hybrid hides the row, so validation and the request skip the leg fields
     * even though their text remains.
     */
    private void setPayType(String payType) {
        this.payType = CardAddMinusParam.PayType.getValue(payType);
        payTypeView.setText(payType);
        boolean hybrid = this.payType == CardAddMinusParam.PayType.HYBRID_PAYMENT.getValue();
        hybridRow.setVisibility(hybrid ? View.VISIBLE : View.GONE);
        if (hybrid) {
            setPayType1(CardAddMinusParam.PayType.CASH.getDescribe());
            setPayType2(CardAddMinusParam.PayType.CASH.getDescribe());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.determined:
                finish();
                break;
            case R.id.orderlist_submit_generate: // 提交结账
            {
                // Counted before any dialog so the confirm text can include the number of
                // zero-price lines.
                int goodsCount = countZeroPriceItems();
                // The discount field holds yuan, and it is scaled to cents rounding half up.
                int discount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(discountEdit.getText().toString()), 100), 0);

                // When paying from advance receipts, the received cents may not exceed the
                // customer's money value; otherwise a toast is shown and nothing is submitted.
                if (payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue() &&
                        receivedCents > cardInfo.getMoney()) {
                    ToastUtils.showResource(R.string.cannot_exceed_prepayment_withdrawal_limit);
                    return;
                }

                List<LocalPair<Integer, Integer>> hybridPaymentAmountList = new ArrayList<>();
                // Unlike updateSubmitState, submission requires the two legs to equal the received
                // amount exactly. For example, 3000 + 2000 against 5000 passes, while 3000 + 1999
                // shows the mismatch toast.
                if (hybridRow.getVisibility() == View.VISIBLE) { // 获取混合支付的内容
                    double cash = ParseUtil.parseDoubleOrZero(cashEdit.getText().toString());
                    double hybrid = ParseUtil.parseDoubleOrZero(hybridEdit.getText().toString());
                    int totalCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(cash, 100), 0);
                    int hybridCents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(hybrid, 100), 0);
                    if (totalCents + hybridCents != receivedCents) {
                        ToastUtils.showResource(R.string.amount_mismatch);
                        return;
                    }
                    // Each pair holds the cents amount first and the pay type value second, in leg
                    // order. The sales note and the payment record both read them in this form.
                    hybridPaymentAmountList.add(new LocalPair<>(totalCents, payTypeValue1));
                    hybridPaymentAmountList.add(new LocalPair<>(hybridCents, payTypeValue2));
                }

                // A received amount of zero means no payment record is built.
                boolean createPayment = receivedCents != 0;
                // A hidden row falls back to write-off on and out-stock off, regardless of the
                // switch states.
                boolean autoWriteOff = autoWriteOffRow.getVisibility() == View.VISIBLE ? autoWriteOffSwitch.isChecked() : true;
                boolean autoOutStock = autoOutStockRow.getVisibility() == View.VISIBLE ? autoOutStockSwitch.isChecked() : false;
                SalesOrderCheckoutParam checkoutParam = new SalesOrderCheckoutParam();
                checkoutParam.autoWriteOff = autoWriteOff;
                checkoutParam.createPaymentOrder = createPayment;
                checkoutParam.autoOutStock = autoOutStock;
                checkoutParam.preferentialDiscount = discount;
                checkoutParam.hybridPaymentAmountList = hybridPaymentAmountList;
                // A payment with write-off first asks for write-off confirmation, then a second
                // confirmation naming the zero-price count if there are any. Every other case uses
                // a single dialog whose text depends on that count.
                if (createPayment && autoWriteOff) {
                    showConfirmDialog(getString(R.string.write_off_confirm), yes -> {
                        if (yes) {
                            if (goodsCount == 0) {
                                submitCheckout(checkoutParam, staItem, view);
                            } else {
                                showConfirmDialog(getString(R.string.make_sure_checkout, goodsCount), yes2 -> {
                                    if (yes2) {
                                        submitCheckout(checkoutParam, staItem, view);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    showConfirmDialog(goodsCount == 0 ? getString(R.string.checkout_hint) : getString(R.string.make_sure_checkout, goodsCount), yes -> {
                        if (yes) {
                            submitCheckout(checkoutParam, staItem, view);
                        }
                    });
                }
                break;
            }
            case R.id.prepayment_receive_pay_off: // 抹零
            {
                // Drops the fraction of the payable yuan by truncation. For example, 123.45
                // becomes 123.0 and, with no earlier discount, discountMoney becomes 0.45.
                payableMoney = (double) payableMoney.intValue();
                discountMoney = totalMoney - payableMoney;
                refreshBalance(false);
                break;
            }
            case R.id.prepayment_receive_remit: // 全额收款
                // Takes payableCents truncated to int as the received amount, writes it back into
                // the field, and hides the tapped button.
                receivedCents = (int) payableCents;

                receivableEdit.setText(NumberFormatUtils.formatPercent(receivedCents));
                refreshBalance(false);
                view.setVisibility(View.GONE);
                break;
            case R.id.promotion: //选择优惠设置
                // The dialog starts from the current payable and total amounts and returns the new
                // payable amount in cents. For example, 9850 becomes 98.50, and discountMoney
                // becomes the total minus 98.50.
                showDiscountDialog(getString(R.string.discount_title), payableMoney, totalMoney, discount -> {
                    payableMoney = (double) discount / 100d;
                    discountMoney = totalMoney - payableMoney;
                    refreshBalance(false);
                });
                break;
            case R.id.prepayment_receive_input: // 剩余未收金额记为优惠
                // Uses the unpaid remainder as the discount, floored at 0. For example, payable
                // 10000 and received 9500 fill 500; received 10500 fills 0.
                int maxDiscount = (int) MathUtils.subtract2(payableCents, receivedCents);
                discountEdit.setText(NumberFormatUtils.formatPercent(Math.max(0, maxDiscount)));
                break;
            case R.id.order_receive_time: // 发货时间
            {
                Calendar selectedDate = Calendar.getInstance();
                // Stored times are in seconds and Calendar takes millis. A zero time leaves the
                // picker at the current moment.
                if (deliveryTime > 0) {
                    selectedDate.setTimeInMillis(deliveryTime * 1000);
                }

                createTimePicker(selectedDate, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        selected -> {
                            // The picker result is stored as the delivery time and shown with the
                            // same display format.
                            deliveryTime = selected;
                            deliveryTimeView.setText(DateUtils.format(dateFormat, deliveryTime));
                        }).show();
            }
            break;
            case R.id.order_make_time:// 订单完成时间
            {
                Calendar selectedDate = Calendar.getInstance();
                if (orderTime > 0) {
                    // Same seconds-to-millis conversion as for the delivery time, applied to the
                    // order completion time.
                    selectedDate.setTimeInMillis(orderTime * 1000);
                }
                createTimePicker(selectedDate, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        selected -> {
                            orderTime = selected;
                            orderTimeView.setText(DateUtils.format(dateFormat, orderTime));
                        }).show();
            }
            break;
            case R.id.row_select_customer:
                // Shows a blank dialog while the customer query runs; both the success and error
                // paths dismiss it.
                showBlankDialog();
                // Queries the current sub-shop's customers whose card is not frozen and whose
                // MchMode equals 3.
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id,
                                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(3))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(customerList -> {
                            dismissPauseDialog();
                            showCustomerPicker(getString(R.string.select_customer_title), customerList, detail -> {
                                // Picking a customer makes it the out-stock source and stores its
                                // prize id as the warehouse pid for this aid.
                                selectedCustomer = detail;
                                selectedCustomerView.setText(selectedCustomer.getUsername());
                                ConsumptionKeyBuilder.setWarehousePid(activityBrief.getAid(), selectedCustomer.getPrizeId());
                            });
                        }, t -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, t);
                        }));
                break;
            case R.id.pay_type_clickable_row: {
                // Offers the ReceivePayment1 pay type list, and the chosen item goes through
                // setPayType.
                List<String> items = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                requestPermissionsText(getString(R.string.select_pay_type_title, getString(R.string.checkout)), new ArrayList<>(items), (i, item) -> {
                    setPayType(item);
                    return true;
                });
            }
            break;
            case R.id.pay_type1_clickable_row: {
                List<String> items = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                // A leg may not be debt or hybrid itself, so both are removed before the leg
                // picker opens.
                items.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                items.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsText(getString(R.string.select_pay_type_title, getString(R.string.checkout)), new ArrayList<>(items), (i, item) -> {
                    setPayType1(item);
                    return true;
                });
            }
            break;
            case R.id.pay_type2_clickable_row: {
                // Same filtered list as the first leg, here feeding setPayType2.
                List<String> items = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                items.remove(CardAddMinusParam.PayType.DEBT.getDescribe());
                items.remove(CardAddMinusParam.PayType.HYBRID_PAYMENT.getDescribe());
                requestPermissionsText(getString(R.string.select_pay_type_title, getString(R.string.checkout)), new ArrayList<>(items), (i, item) -> {
                    setPayType2(item);
                    return true;
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setContentView must come before initViews, because every field is looked up by id.
        super.onCreate(bundle);
        setContentView(R.layout.activity_manual_make_sales_order);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The key must match the one used by start.
        pageParam = (ManualGenSalesOrderCheckoutPP) intent.getLocal("key_page_param");
        // Without a page parameter an error is shown and onCreate returns before any view is bound
        // or data is loaded.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        staItem = pageParam.staItem;
        pageFrom = pageParam.pageFrom;
        // cardInfo is taken from staItem, so both describe the same customer for the whole screen.
        cardInfo = staItem.cardInfo;

        initViews();
        subscribeSubShopChange();
        // Loading runs after initViews, because bindOrderData writes into the bound views.
        LocalTodo.loadAndCheckout(this, this::loadCustomerAndCheckout);
    }

    /**
     * Opens this screen, passing the page parameter through LocalIntent under the key that
     * onCreate reads.
     */
    public static void start(BaseActivity activity, ManualGenSalesOrderCheckoutPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, ManualGenSalesOrderCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Rounds the payable amount with the activity's price setting, shows the resulting hint, and
     * derives payableCents from the rounded value. Only customers with a prize id get a balance:
     * creditLtd plus money minus the unpaid amount. For example, creditLtd 100000, money -20000,
     * payable 15000 and received 5000 give 100000 - 20000 - 10000 = 70000.
     */
    private void refreshBalance(boolean isInit) {
        Pair<Double, String> priceAndHint = ConsumptionKeyBuilder.roundAndFormatPrice(activityBrief, payableMoney);
        discountedTotal = priceAndHint.first;
        promotionView.setText(priceAndHint.second);
        payableCents = MathUtils.multiply2(discountedTotal, 100);
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            double balance = payableCents - receivedCents;
            balanceView.setText(NumberFormatUtils.formatPercent(cardInfo.creditLtd + cardInfo.money - balance));
        }
    }

    /**
     * Opens a single-choice list of customers. Only a tap on a row's body view reads the
     * ConsumptionDetail from its tag, passes it to the callback if one is set, and closes the
     * dialog.
     */
    private void showCustomerPicker(String title, List<ConsumptionDetail> customers, ValueConsumer<ConsumptionDetail> callback) {
        String dialogId = SelectListDialog.TAG;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(v -> {
            int id = v.getId();
            if (id == R.id.body) {
                ConsumptionDetail customer = (ConsumptionDetail) v.getTag();
                if (callback != null) {
                    callback.accept(customer);
                }
                dialog.dismiss();
            }
        }), customers);
        dialog.show(getSupportFragmentManager(), dialogId);
    }

    /**
     * Builds the sales order request from the screen state and the goods lines. It fills one item
     * note per line with tax and margin figures and a fixed-order list of named amounts
     * (receivables, debt, received, discount, credit). It also sets customer info, times and the
     * received or unreceived status.
     */
    private DCreateOrderMchMixParam buildSalesOrderParam(SalesOrderCheckoutParam checkoutParam, IntelliSalesStaItem staItem) {
        boolean autoWriteOff = checkoutParam.autoWriteOff;
        int discount = checkoutParam.preferentialDiscount;
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = checkoutParam.hybridPaymentAmountList;

        // The logged-in user's id, used for the cid and the transaction id.
        String uid = PlatformPreference.INSTANCE.getUserId();
        // The first line's goods sort opName goes into customerInfo.minipro_openid; with no lines
        // it is null.
        String miniProgramId = staItem.sortList != null && !staItem.sortList.isEmpty() ? staItem.sortList.get(0).goodsSort.opName : null;

        // Receivables is payableCents truncated to int, and the debt is receivables minus received
        // minus discount. For example, 10000 - 6000 - 500 = 3500.
        int receivables = (int) payableCents;
        int received = this.receivedCents;
        int debt = (int) payableCents - received - discount;
        int debtTotal = (int) payableCents - received - discount;

        int creditUsed = 0;
        String creditUsedText = creditEdit.getText().toString();
        // Credit is only read for customers with a prize id and a non-empty credit field;
        // otherwise it stays 0.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId()) && !TextUtils.isEmpty(creditUsedText)) {
            double creditMoneyYuan = ParseUtil.parseDoubleOrZero(creditUsedText);
            // Credit is typed in yuan; it is scaled to cents and rounded half up.
            creditUsed = (int) MathUtils.roundHalfUp(MathUtils.multiply2(creditMoneyYuan, 100), 0);
        }
        PlatformPreference.INSTANCE.getClerkType();
        String note = noteEdit.getText().toString();

        DCreateOrderMchMixParam createOrderParam = new DCreateOrderMchMixParam();
        // The order price carries the receivables in cents as a double.
        createOrderParam.price = (double) receivables;
        createOrderParam.note = note;
        // note1 records the customer's uid when it has one.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            createOrderParam.note1 = cardInfo.getUid();
        }
        createOrderParam.note2 = SortOrderUtil.getOperatorLabel();
        createOrderParam.name = cardInfo.getUsername();
        createOrderParam.branchId = cardInfo.getBranchIdX();
        createOrderParam.address2 = staItem.pidRoute;


        // Customers without a uid fall back to the logged-in user's id as the order uid.
        if (!TextUtils.isEmpty(this.cardInfo.getUid())) {
            createOrderParam.uid = this.cardInfo.getUid();
        } else {
            createOrderParam.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(this.cardInfo.getPrizeId())) {
            createOrderParam.pid = this.cardInfo.getPrizeId();
        }
        createOrderParam.aid = activityBrief.getAid();
        // Each of the four request builders in this class calls calcTimeAndSign and then calCid
        // with the operator uid.
        createOrderParam.calcTimeAndSign(this);
        createOrderParam.cid = createOrderParam.calCid(uid);
        // This id identifies the sales order elsewhere: the payment record's order list, the
        // profit-sharing description and the source orders' modify records all refer to it.
        createOrderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        createOrderParam.paytype = payType;

        createOrderParam.itemNote = new ArrayList<>();
        List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems = staItem.sortList;
        if(sortGoodsItems!=null) {
            for(IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortGoodsItems) {
                String unit = sortGoodsItem.getUnit();
                // A missing tax rate counts as 0, which makes price equal to the quotation price
                // and the tax 0.
                int taxRate = sortGoodsItem.taxRate != null ? sortGoodsItem.taxRate.intValue() : 0;
                double quotationPrice = sortGoodsItem.quotationPrice;
                // Splits the tax out of the quotation price, then multiplies the rounded-down
                // settlement weight by that net price and the rate. For example, quotation 113 at
                // rate 13 gives price 100, and a weight of 2 gives 2 × 100 × 0.13 = 26.
                double price = MathUtils.divide2(quotationPrice, MathUtils.divide2(taxRate, 100) + 1);
                double taxPrice = MathUtils.multiplyThree(OrderDisplayHelper.roundWeightDown(unit, sortGoodsItem.settlementNet), price, MathUtils.divide2(taxRate, 100));

                ItemNote rawItemNote = sortGoodsItem.itemNote;
                GoodsSort goodsSort = sortGoodsItem.goodsSort;

                ItemNote itemNote = new ItemNote();
                // Name and type come from an existing item note when the line has one. Otherwise
                // the name comes from the goods sort, and the type comes from the goods item or,
                // failing that, from the sort's unit.
                if(rawItemNote != null) {
                    itemNote.name = rawItemNote.getName();
                    itemNote.type = rawItemNote.type;
                } else {
                    itemNote.name = goodsSort.getName();

                    GoodsItem goodsItem = sortGoodsItem.goodsItem;
                    itemNote.type = goodsItem != null ? goodsItem.getType() : GoodsItem.MeasurementType.getMeasurementType(goodsSort.unit);
                }

                itemNote.tbox = taxRate;
                // The tax amount is truncated to int when stored.
                itemNote.tboxPrice = (int) taxPrice;
                itemNote.hs_code = sortGoodsItem.hsCode;
                itemNote.specification = sortGoodsItem.specification;

                // Composed items carry no unit text and no pid name.
                itemNote.tboxNote = sortGoodsItem.composedItem ? null : sortGoodsItem.numberUnitText;
                itemNote.pidName = sortGoodsItem.composedItem ? null : sortGoodsItem.sPidName;

                itemNote.unit = unit;
                itemNote.count = sortGoodsItem.orderNet;

                GoodsItem goodsItem = sortGoodsItem.goodsItem;
                // Actual weight is recorded only for goods measured by weight; other goods get 0.
                itemNote.tboxWeight = goodsItem != null && GoodsItem.MeasurementType.isWeight(goodsItem.getType()) ? sortGoodsItem.actualNet : 0;

                itemNote.net = sortGoodsItem.settlementNet;
                itemNote.num = sortGoodsItem.billingZhiNumber;
                itemNote.wastage = 0;

                // p_discount holds the unit-rounded purchase price times 100. m_discount holds the
                // line margin, for example 5000 - 4200 = 800.
                itemNote.p_discount = MathUtils.multiply2(OrderDisplayHelper.roundWeight(itemNote.unit, sortGoodsItem.goodsInPrice), 100);
                itemNote.m_discount = (double) (sortGoodsItem.sumMoney - sortGoodsItem.sumGoodsInMoney);

                itemNote.price = (double) sortGoodsItem.sumMoney;
                // The unit price is the quotation price multiplied by the line's signed flag.
                itemNote.uprice = MathUtils.multiply2(sortGoodsItem.getSignedFlag(), quotationPrice);
                itemNote.introduceNum = sortGoodsItem.programQuotationPrice;
                itemNote.gid = goodsSort.getGid();
                itemNote.note = sortGoodsItem.note;
                // Each line is stamped with the current millis, so lines built in the same
                // millisecond share a value.
                itemNote.sort = System.currentTimeMillis();
                itemNote.tboxList = SortOrderUtil.buildCrateList(sortGoodsItem.goodsItem, sortGoodsItem.tboxList);
                createOrderParam.itemNote.add(itemNote);
            }
        }

        createOrderParam.mchId = subShopInfo.mch_id;
        createOrderParam.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        // The order counts as paid only when the debt is exactly 0; any nonzero debt, negative
        // included, leaves it unpaid.
        if (debtTotal == 0) {
            createOrderParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            createOrderParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        createOrderParam.content = staItem.getOrderContent();
        createOrderParam.wxProfitsharingId = staItem.getOrderNote2();
        // The sales order is always tagged as already out of stock and marked as having no
        // available printer.
        createOrderParam.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        createOrderParam.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        createOrderParam.itemSend = new ArrayList<>();

        // The named amounts are added in a fixed order, but buildPaymentRecordParam finds them by
        // name, not by position.
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.deposit;
        itemSend.price = 0;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        itemSend.price = receivables;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = debt;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.received;
        itemSend.price = received;
        createOrderParam.itemSend.add(itemSend);

        // The current received amount is listed separately only when auto write-off is off.
        if (!autoWriteOff) {
            itemSend = new ItemSend();
            itemSend.name = ItemSend.receivedNow;
            itemSend.price = receivedCents;
            createOrderParam.itemSend.add(itemSend);
        }

        itemSend = new ItemSend();
        itemSend.name = ItemSend.benefit;
        itemSend.price = discount;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.creditUsed;
        itemSend.price = creditUsed;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debtTotal;
        // The total debt entry adds the credit used, so a 3500 debt with 500 credit is stored as
        // 4000.
        itemSend.price = debtTotal + creditUsed;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.tboxAmount;
        itemSend.price = 0;
        createOrderParam.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.returnText;
        itemSend.price = 0;
        createOrderParam.itemSend.add(itemSend);

        // Only orders with a pid record the debt as a negative pid amount, so 3500 becomes
        // -3500.0.
        if (!TextUtils.isEmpty(createOrderParam.pid)) {
            createOrderParam.pidMoney = (float) -debtTotal;// 欠款记为负数
        }

        createOrderParam.customerInfo = new CustomerInfo();
        // The customer's credit used is shown in yuan, floored to two decimals. For example, 12345
        // becomes "123.45", and 123.456 would also become "123.45".
        DecimalFormat formatter = new DecimalFormat("###0.00");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        String creditMoneyYuan = formatter.format(cardInfo.getCreditUsed() / 100.0);

        // Uid, phone and remark are copied only for customers with a prize id; the nickname is
        // always set.
        if (!TextUtils.isEmpty(this.cardInfo.getPrizeId())) {
            createOrderParam.customerInfo.uid = this.cardInfo.getUid();
            createOrderParam.customerInfo.telephone1 = this.cardInfo.getMobile();
            createOrderParam.customerInfo.address1 = this.cardInfo.remark;
        }

        createOrderParam.customerInfo.nickname = this.cardInfo.getUsername();
        createOrderParam.customerInfo.note1 = creditMoneyYuan + "元";//赊账金额（元）
        createOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        createOrderParam.customerInfo.gzh_appid = staItem.orderSetting != null ? staItem.orderSetting.documentNumber : null;
        // When the setting gives no document number and there is exactly one order-number pair,
        // that pair's second value is used.
        if (TextUtils.isEmpty(createOrderParam.customerInfo.gzh_appid) &&
                staItem.orderNoPairList != null && staItem.orderNoPairList.size() == 1) {
            LocalPair<String, String> pair = staItem.orderNoPairList.get(0);
            if (pair != null && TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) { // 第一项为空时取第二项
                createOrderParam.customerInfo.gzh_appid = pair.second;
            }
        }

        createOrderParam.customerInfo.sub_appid = staItem.orderSetting != null ? staItem.orderSetting.department : null;//订单的部门
        createOrderParam.customerInfo.gzh_openid = cardInfo.mch_auth;
        createOrderParam.customerInfo.sub_openid = cardInfo.mchName;
        createOrderParam.customerInfo.minipro_openid = miniProgramId;
        // Hybrid legs are recorded as abbreviation plus formatted amount for each leg, joined
        // without a separator.
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            List<String> prefixList = new ArrayList<>();
            for (LocalPair<Integer, Integer> amountInfo : hybridPaymentAmountList) {
                String abbreviation = CardAddMinusParam.PayType.getAbbreviation(amountInfo.second);
                prefixList.add(abbreviation + NumberFormatUtils.formatPercent(amountInfo.first));
            }
            createOrderParam.customerInfo.address3 = TextUtils.join("", prefixList);
        }

        // The first delivery time comes from nextPaymentTime for this customer and order time.
        // time2 keeps the chosen delivery time.
        createOrderParam.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(cardInfo, orderTime));
        createOrderParam.deliveryTime.time2 = deliveryTime;//送货时间
        createOrderParam.finishTime = orderTime;//订单完成时间
        // Set only when something was received and write-off is on.
        createOrderParam.wxCouponUse = received != 0 && autoWriteOff;

        // The order is sent with an empty sorted list and sortedMode false.
        createOrderParam.sortedList = new ArrayList<>();
        createOrderParam.sortedMode = false;
        if (createOrderParam.itemNote != null && createOrderParam.sortedMode) {
            long seconds = DateUtils.getCurrentNanoTime();
            int offset = 0;
            for (ItemNote itemNote : createOrderParam.itemNote) {
                GoodsSort goodsSort = new GoodsSort(itemNote);
                goodsSort.note1 = createOrderParam.name;
                goodsSort.pid = createOrderParam.pid;
                goodsSort.pidName = createOrderParam.name;
                goodsSort.branchId = createOrderParam.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                goodsSort.orderTime = seconds + offset;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                createOrderParam.sortedList.add(goodsSort);
                ++offset;
            }
        }
        // Carries the print count over from the item being checked out.
        createOrderParam.printNum = staItem.printNum;
        return createOrderParam;
    }

    /**
     * Builds the receipt order that records this checkout's payment. It reads receivables and
     * received back from the sales request by name and records the legs or the single amount.
     * Under auto write-off it links the receipt to the sales order by its transaction id. The
     * written-off status follows from how much of the amount is verified.
     */
    private DCreateOrderMchMixParam buildPaymentRecordParam(CreateOrderMinusMchParam mchParam, String uid, SalesOrderCheckoutParam checkoutParam) {
        PayChannel payChannel = PayChannel.MANUAL;
        boolean autoWriteOff = checkoutParam.autoWriteOff;
        int discount = checkoutParam.preferentialDiscount;
        // Paying from advance receipts records the received cents as a negative pid amount, and
        // the single payment entry is then 0. Other pay types leave pidMoney null.
        boolean tempCredit = payType == CardAddMinusParam.PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue();
        Float pidMoney = tempCredit ? (float) -receivedCents : null;

        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = checkoutParam.hybridPaymentAmountList;
        int debt = 0, receivables = 0, received = 0;
        // Amounts missing from the sales request stay 0.
        if (mchParam.itemSend != null) {
            for (ItemSend itemSend : mchParam.itemSend) {
                if (ItemSend.debt.equals(itemSend.name)) {
                    debt = itemSend.price;
                }
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivables = itemSend.price;
                }
                if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                }
            }
        }

        DCreateOrderMchMixParam paymentParam = new DCreateOrderMchMixParam();
        paymentParam.price = 0d;
        paymentParam.note1 = mchParam.note1;
        paymentParam.note2 = mchParam.note2;
        paymentParam.name = mchParam.name;
        paymentParam.uid = mchParam.uid;
        paymentParam.pid = mchParam.pid;
        paymentParam.aid = mchParam.aid;
        paymentParam.calcTimeAndSign(this);
        paymentParam.cid = paymentParam.calCid(uid);
        paymentParam.paytype = mchParam.paytype;
        paymentParam.paymentRecord = new ArrayList<>();

        PaymentRecord record = new PaymentRecord();
        record.paymentList = new ArrayList<>();
        record.payacccount = IdUtils.generateFormattedId(uid, 3);
        record.paytype = (long) mchParam.paytype;

        // Hybrid payment yields one entry per leg with its own cents and type; otherwise there is
        // one entry with the order's pay type. Every entry is noted with the manual channel.
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            for (LocalPair<Integer, Integer> amountInfo : hybridPaymentAmountList) {
                PaymentRecord.PaymentList receipt = new PaymentRecord.PaymentList();
                receipt.amount = amountInfo.first;
                receipt.paytype = amountInfo.second;
                receipt.note = payChannel.getValue();
                record.paymentList.add(receipt);
            }
        } else {
            PaymentRecord.PaymentList paymentItem = new PaymentRecord.PaymentList();
            paymentItem.amount = tempCredit ? 0 : receivedCents;
            paymentItem.paytype = mchParam.paytype;
            paymentItem.note = payChannel.getValue();
            record.paymentList.add(paymentItem);
        }

        // The debt total is the order's receivables, and the amount is the sum of the entries, for
        // example 3000 + 2000 = 5000.
        record.debtTotal = receivables;
        int amount = 0;
        for (PaymentRecord.PaymentList payment : record.paymentList) {
            amount += payment.amount;
        }

        record.amount = amount;
        // Under write-off, verified is the amount capped by the receivables in absolute terms. For
        // example, amount 12000 against receivables 10000 verifies 10000. Without write-off
        // nothing is verified.
        if (autoWriteOff) {
            if (Math.abs(record.amount) <= Math.abs(record.debtTotal)) {
                record.verified = record.amount;
            } else {
                record.verified = record.debtTotal;
            }
        } else {
            record.verified = 0;
        }

        // 未核销 = 优惠金额
        record.unverified = discount;

        // Only under write-off does the receipt list the sales order, with verified equal to the
        // smaller of receivables and received.
        if (autoWriteOff) {
            record.orderList = new ArrayList<>();
            PaymentRecord.OrderList orderItem = new PaymentRecord.OrderList();
            orderItem.orderNo = mchParam.wxTransactionId;
            orderItem.verified = Math.min(receivables, received);
            orderItem.amount = receivables;
            orderItem.time = mchParam.finishTime;
            record.orderList.add(orderItem);
        }

        paymentParam.paymentRecord.add(record);
        paymentParam.mchId = subShopInfo.mch_id;
        paymentParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();
        // Nothing left unverified means written off, including an amount of 0. Verified 0 with a
        // nonzero amount means not written off, and anything between is partial. For example,
        // 12000 with 10000 verified is partial.
        if (record.amount - record.verified == 0) {
            paymentParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (record.amount - record.verified == record.amount) {
            paymentParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            paymentParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }

        paymentParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        // The receipt gets its own transaction id, separate from the sales order's.
        paymentParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        // The profit-sharing entry points at the sales order's transaction id and carries the
        // received cents, with no account.
        ProfitsharingDataItem profitsharingDataItem = new ProfitsharingDataItem();
        profitsharingDataItem.account = null;
        profitsharingDataItem.description = mchParam.wxTransactionId;
        profitsharingDataItem.amount = received;
        paymentParam.wxProfitsharingData = new ArrayList<>();
        paymentParam.wxProfitsharingData.add(profitsharingDataItem);

        paymentParam.customerInfo = new CustomerInfo();
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            paymentParam.customerInfo.uid = cardInfo.getUid();
            paymentParam.customerInfo.telephone1 = cardInfo.getMobile();
            paymentParam.customerInfo.address1 = cardInfo.remark;
        }

        paymentParam.customerInfo.nickname = cardInfo.getUsername();
        paymentParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        paymentParam.pidMoney = pidMoney;
        paymentParam.finishTime = mchParam.finishTime;
        // The receipt always has wxCouponUse set, unlike the sales order, where it depends on the
        // amounts.
        paymentParam.wxCouponUse = true;

        return paymentParam;
    }

    /**
     * Builds an out-stock order that moves the checked-out goods from the source customer toward
     * the target customer. Each line becomes negative net weight, whole count and piece
     * quantities, stamped with the current time. Every line adds one goods sort and a matching
     * item note with the same magnitudes as positive numbers.
     */
    private DCreateOrderMchMixParam buildOutStockParam(Integer payType, ConsumptionDetail sourceCustomer, ConsumptionDetail targetCustomer, List<IntelliSalesStaItem.SortGoodsItem> sortItems) {
        long orderTime = DateUtils.getCurrentTime();
        String uid = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam mchParam = new DCreateOrderMchMixParam();
        mchParam.price = 0d;
        mchParam.note1 = PlatformPreference.INSTANCE.getUserId();
        mchParam.note2 = SortOrderUtil.getOperatorLabel();
        mchParam.name = sourceCustomer.getUsername();//客户名称
        mchParam.branchId = sourceCustomer.getBranchIdX();
        mchParam.uid = sourceCustomer.getUid();//客户的cid
        mchParam.pid = sourceCustomer.getPrizeId();
        mchParam.aid = activityBrief.getAid();
        mchParam.calcTimeAndSign(this);
        mchParam.cid = mchParam.calCid(uid);
        mchParam.mchId = subShopInfo.mch_id;
        mchParam.content = DataSources.MANUL.getValue();
        mchParam.paytype = payType;
        mchParam.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        mchParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // A null target leaves the address and every customer-info field null.
        mchParam.address = targetCustomer != null ? targetCustomer.getUsername() : null;

        mchParam.customerInfo = new CustomerInfo();
        mchParam.customerInfo.uid = targetCustomer != null ? targetCustomer.getUid() : null;
        mchParam.customerInfo.nickname = targetCustomer != null ? targetCustomer.getUsername() : null;
        mchParam.customerInfo.address1 = targetCustomer != null ? targetCustomer.getPrizeId() : null;
        mchParam.finishTime = orderTime;

        mchParam.deliveryTime = new DeliveryTime();
        mchParam.deliveryTime.time1 = orderTime;
        mchParam.deliveryTime.time2 = orderTime;

        mchParam.itemNote = new ArrayList<>();
        if (sortItems != null) {
            String dataSource = DataSources.OutStockByPiece.getValue();
            int status = GoodsSort.SortStatus.InStock.getValue();
            for (IntelliSalesStaItem.SortGoodsItem sortItem : sortItems) {
                // A replacement goods item, when present, is used instead of the line's own.
                GoodsItem goodsItem = sortItem.replaceGoodsItem != null ? sortItem.replaceGoodsItem : sortItem.goodsItem;
                boolean sameNumberUnit = GoodsItem.NumberUnit.isUnitTypeTheSame(goodsItem.getUnit(), sortItem.unit);
                int net = 0;
                // Net weight is only set when the goods unit and the line unit are of the same
                // type. It is rounded down, converted back to the goods unit and negated;
                // otherwise it stays 0.
                if (sameNumberUnit) {
                    double tempNet = UnitUtils.convertUnitBack(sortItem.unit, goodsItem.getUnit(), OrderDisplayHelper.roundWeightDown(sortItem.unit, sortItem.settlementNet));
                    net = -OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), tempNet);
                }

                int num = 0;
                // A whole count is taken from the crate list only for goods sold whole, and it is
                // stored negated.
                if (goodsItem.isEntireZhi()) {
                    num = -CrateOption.getZhiNumber(sortItem.tboxList);
                }

                // At least one piece is always recorded, stored negated: an empty count gives -1
                // and three pieces give -3.
                int tbox = -Math.max(1, CrateOption.getPieceNumber(sortItem.tboxList));
                List<SortCrateOption> sortTboxList = new ArrayList<>();
                SortCrateOption tboxItem = new SortCrateOption();
                tboxItem.name = IdUtils.generateTimeId();
                tboxItem.num = tbox;
                tboxItem.weight = 0;
                // The crate entry carries the whole count in its price field.
                tboxItem.price = num;
                sortTboxList.add(tboxItem);

                GoodsSort goodsSort = GoodsSortFactory.createSortWithTrace(net, payType, status, dataSource, goodsItem,
                        sourceCustomer, targetCustomer, sortTboxList);
                // The sorted list is created on the first line, so it stays null when there are no
                // lines.
                if (mchParam.sortedList == null) {
                    mchParam.sortedList = new ArrayList<>();
                }
                mchParam.sortedList.add(goodsSort);

                // The display crate holds the same figures as positive numbers.
                List<CrateOption> displayTboxList = new ArrayList<>();
                CrateOption cratePiece = new CrateOption();
                cratePiece.name = IdUtils.generateTimeId();
                cratePiece.number = Math.abs(tbox);
                cratePiece.weight = 0;
                cratePiece.price = Math.abs(num);
                displayTboxList.add(cratePiece);

                mchParam.itemNote.add(buildItemNote(goodsSort, displayTboxList));
            }
        }

        return mchParam;
    }

    /**
     * Maps a goods sort and display crates into an item note. The weight is stored as an absolute
     * value and the sort's order number goes into the box note. The factor is parsed from the
     * sort's pid and may be null.
     */
    private ItemNote buildItemNote(GoodsSort sort, List<CrateOption> tboxList) {
        ItemNote note = new ItemNote();
        note.name = sort.getName();//品名
        note.net = Math.abs(sort.getActualNetX());//重量
        note.tboxNote = sort.getOrderNo();//筐注（订单编号）
        note.hs_code = sort.hsCode;
        note.specification = sort.specification;
        note.unit = sort.unit;//单位类型
        note.type = GoodsItem.NumberUnit.isNumberUnit(note.unit) ?
                GoodsItem.MeasurementType.Weighing.getValue() : GoodsItem.MeasurementType.Count.getValue();

        note.gid = sort.getGid();
        note.tboxList = tboxList;
        note.introduce = sort.exp;//有效日期
        note.introduceNum = sort.mid != null ? sort.mid.intValue() : null;
        note.note = sort.note3;
        note.sort = System.currentTimeMillis();
        note.factor = ParseUtil.parseIntOrNull(sort.pid);

        return note;
    }

    /**
     * Runs the checkout. It builds the sales request up front, disables the tapped view and shows
     * a wait dialog. The chain then checks the order limit for the line count, builds and saves
     * the local actions, cleans up manual edits, builds print and image data, and wraps them in a
     * result parameter. Both success and error re-enable the view and close the dialog; success
     * then hands the result to ManualCheckoutSyncRunnable through LocalTodo.
     */
    private void submitCheckout(SalesOrderCheckoutParam checkoutParam, IntelliSalesStaItem staItem, View view) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam salesParam = buildSalesOrderParam(checkoutParam, staItem);

        view.setEnabled(false);
        String wait = getString(R.string.doing_work);
        showWaitDialogWithTitle((CharSequence) wait);
        // The limit check counts the item notes, one for each goods line.
        int orderCount = salesParam.itemNote.size();
        addDisposable(SalesOrderHelper.checkOrderLimitAsync(this, activityBrief, mchId, orderCount).map(checked ->
                buildCiParamList(salesParam, checkoutParam, uid, staItem, aid, mchId, checked)).map(list -> {
            // The requests become local actions tagged with this class name and the user, and they
            // are saved before any cleanup runs.
            List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), uid, list);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).map(actionList -> onCheckoutActionsSaved(staItem, salesParam, actionList)).flatMap(result -> {
            int enumPrintUnit = PrintContentParam.PrintUnit.NONE.getValue();
            int enumModuleType = PrintModule.ModuleType.SalesOrder.getValue();
            PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
            OrderRecord order = salesParam.getOrderRecord();

            // A receipt printer gets data from createSalesReceiptData; other printers get a sales
            // print data object wrapped in a single-item Flowable.
            return (PrinterDeviceUtil.isReceiptPrinterType() ?
                    PrintOrderHelper.createSalesReceiptData(activityBrief, subShopInfo, order, enumPrintUnit, purpose) :
                    io.reactivex.Flowable.just(new PmData.PmSalesData(subShopInfo.mch_id, uid, enumModuleType, order, activityBrief, enumPrintUnit, purpose))).map(pmdata -> {
                // Image data is built separately from the same order whatever the printer type.
                PmData pmImageData = new PmData.PmSalesData(subShopInfo.mch_id, uid, enumModuleType, order, activityBrief, enumPrintUnit, PmData.DataPurpose.IMAGE);
                // The result screen returns toward the detail page or the checkout list, depending
                // on pageFrom.
                CheckoutResultParam resultParam = new CheckoutResultParam(isFromDetailPage() ? SalesOrderDetailActivity.class : IntelliSalesCheckoutActivity.class);
                resultParam.title = getString(R.string.sales_order_checkout_complete);
                resultParam.completeAction = CheckoutResultParam.CompleteAction.GoBack;
                resultParam.pmPrintData = pmdata;
                resultParam.pmImageData = pmImageData;
                resultParam.buttonList = resultParam.getSalesButtonList(this);
                resultParam.firstPrint = false;
                return resultParam;
            });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(checkoutResult -> {
            view.setEnabled(true);
            dismissPauseDialog();
            LocalTodo.loadAndCheckout(self(), wait, new ManualCheckoutSyncRunnable(this, aid, mchId, checkoutResult));
        }, t -> {
            view.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, t);
        }));
    }

    /**
     * Builds the requests in this order: the sales order, then the receipt if a payment is due,
     * then the out-stock order if enabled with a selected customer, then a status change for the
     * source orders if any exist. Long.parseLong throws on a non-numeric uid, which fails the
     * whole chain.
     */
    public List buildCiParamList(DCreateOrderMchMixParam salesParam, SalesOrderCheckoutParam checkoutParam, String uid,
            IntelliSalesStaItem staItem, String aid, Long mchId, Boolean checked) throws Exception {
        List ciParamList = new ArrayList<>();
        ciParamList.add(new DCreateOrderMchMixCIParam(salesParam));
        if (checkoutParam.createPaymentOrder) {
            DCreateOrderMchMixParam paymentParam = buildPaymentRecordParam(salesParam, uid, checkoutParam);
            ciParamList.add(new DCreateOrderMchMixCIParam(paymentParam));
        }
        if (checkoutParam.autoOutStock && selectedCustomer != null) {
            int outStockType = OutStockType.BillingOutOfStock.getValue();
            // The order's own customer is the out-stock target, and the selected warehouse
            // customer is the source.
            ConsumptionDetail targetCustomer = staItem.cardInfo;
            DCreateOrderMchMixParam outStockParam = buildOutStockParam(outStockType, selectedCustomer, targetCustomer, staItem.sortList);
            ciParamList.add(new DCreateOrderMchMixCIParam(outStockParam));
        }
        List<String> orderIdList = staItem.orderIdList;
        if (orderIdList != null && orderIdList.size() > 0) {
            DOrderStatusModifyParam modifyParam = new DOrderStatusModifyParam();
            modifyParam.aid = aid;
            modifyParam.mchId = mchId;
            modifyParam.calcTimeAndSign(this);
            modifyParam.cid = modifyParam.calCid(uid);
            modifyParam.data = new ArrayList<>();
            // Each source order is marked paid, with a sales-info record that points at the new
            // sales order's transaction id.
            for (String orderId : staItem.orderIdList) {
                OrderStatusModifyParam.OrderIdStatus idStatus = new OrderStatusModifyParam.OrderIdStatus();
                idStatus.order_id = orderId;
                idStatus.wxCouponUse = true;
                OrderRecordData recordData = new OrderRecordData();
                recordData.operator = Long.parseLong(uid);
                recordData.type = OrderModifyMchParam.RecordModifyType.SalesInfo.getValue();
                recordData.time = String.valueOf(DateUtils.getCurrentTime());
                recordData.address = salesParam.wxTransactionId;
                recordData.op_type = OrderRecordData.OP_TYPE_ADD;
                idStatus.recordData = new ArrayList<>();
                idStatus.recordData.add(recordData);
                idStatus.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
                // An entry is added only if the list does not already contain one equal to it by
                // OrderIdStatus.equals.
                if (!modifyParam.data.contains(idStatus)) {
                    modifyParam.data.add(idStatus);
                }
            }
            // The status change is keyed by aid and by mch id as a string.
            ciParamList.add(new DOrderStatusModifyCIParam(modifyParam, aid, String.valueOf(mchId)));
        }
        return ciParamList;
    }

    /**
     * Runs after the local actions are saved. It deletes manual-edit records keyed by oid and
     * order number for lines marked as manual, skipping any with a null goods sort, oid or order
     * number. It then clears the setting caches for this item, stores the sales request's goods,
     * and passes the action list on unchanged.
     */
    static List onCheckoutActionsSaved(IntelliSalesStaItem staItem, DCreateOrderMchMixParam salesParam, List actionList) throws Exception {
        List sortKeyList = new ArrayList<>();
        List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems = staItem.sortList;
        if (sortGoodsItems != null) {
            for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortGoodsItems) {
                GoodsSort goodsSort = sortGoodsItem.goodsSort;
                if (goodsSort != null && sortGoodsItem.fromManual) {
                    String oid = goodsSort.oid;
                    if (oid != null) {
                        String orderNo = goodsSort.orderNo;
                        if (orderNo != null) {
                            sortKeyList.add(new Pair<>(oid, orderNo));
                        }
                    }
                }
            }
        }
        DaoHelper.getInstance().deleteManualEditsByOidAndOrderNo(sortKeyList);
        SalesOrderBuilder.clearSettingCaches(Arrays.asList(new IntelliSalesStaItem[]{staItem}));
        OrderDisplayHelper.saveMinusOrderGoods((CreateOrderMinusMchParam) salesParam);
        return actionList;
    }

    /**
     * Opens the number dialog seeded with the current and original prices; its result goes
     * straight to the callback.
     */
    private void showDiscountDialog(String title, Double initialPrice, Double originalPrice, Consumer<Integer> callback) {
        String dialogId = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, initialPrice, originalPrice);
        dialog.setResultCallback(callback);
        dialog.show(getSupportFragmentManager(), dialogId);
    }

    /**
     * Only the auto out-stock switch is handled. Switching it on with no warehouse customer flips
     * it back on the next frame and shows a toast. Every other change is saved per aid through
     * setAutoOutStock.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String aid = activityBrief.getAid();
        switch (view.getId()) {
            case R.id.auto_out_stock: {
                if (isChecked && selectedCustomer == null) {
                    view.post(() -> {
                        view.setChecked(!isChecked);
                    });
                    ToastUtils.showResource(R.string.please_select_warehouse_customer);
                } else {
                    ConsumptionKeyBuilder.setAutoOutStock(aid, isChecked);
                }
                break;
            }
        }
    }
}
