/*
 * Shows a checkout screen that turns pre-purchase form items and a customer card into a batch
 * purchase order, submits it, and then opens a result screen with print data. onCreate reads the
 * items, the card and the billing type, and initViews wires the widgets. refreshConsumption fills
 * the customer and debt rows and resets the expected date whenever the card changes. On confirmed
 * submit, buildOrderParam packs the remark, the card, the switch and checkbox states and the items
 * into one order parameter. That parameter then flows through a limit check, order creation and
 * print-data building before RechargeSuccessActivity is started.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.MchKindRepository;
import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.goods.GoodsSortFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchaseBillingCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Billing type read in onCreate; it picks the title, whether the sorted-mode switch row is
     * shown, and which parent class the result screen is told about.
     */
    public static final int BILLING_TYPE_PURCHASE = 0;
    public static final int BILLING_TYPE_PRE_PURCHASE_TABLE = 1;

    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_PRE_PURCHASE_FORM = "key_pre_purchase_form";
    public static final String KEY_BILLING_TYPE = "key_billing_type";

    /**
     * The item list and card go through LocalIntent's putLocal rather than regular extras, and
     * onCreate reads them back with getLocal under the same keys; only the billing type travels as
     * a normal int extra.
     */
    public static void start(Context packageContext, List<PrePurchaseFormItem> prePurchaseFormItems, ConsumptionDetail consumptionDetail, int billingType) {
        LocalIntent intent = new LocalIntent(packageContext, PurchaseBillingCheckoutActivity.class);
        intent.putLocal(KEY_PRE_PURCHASE_FORM, prePurchaseFormItems);
        intent.putLocal(KEY_CARD_INFO, consumptionDetail);
        intent.putExtra(KEY_BILLING_TYPE, billingType);
        packageContext.startActivity(intent);
    }

    private TextView usernameText;
    private TextView debtText;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private List<PrePurchaseFormItem> prePurchaseItems;
    private ConsumptionDetail consumptionDetail;
    private int billingType;

    private View contentView;
    private TextView infoText;
    private View switchContainer;
    private SwitchButton switchButton;

    private CheckBox ticketCheckBox;
    private CheckBox mchSnCheckBox;

    private TextView submitButton;

    /**
     * Renders only month and day, so dates shown in updateDateText carry no year or time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private TextView dateText;
    /**
     * Expected delivery time in seconds since the epoch, not milliseconds; it is multiplied by
     * 1000 before it is handed to a Calendar and is sent as deliveryTime.time2.
     */
    private long selectedTime = 0;

    private TextView remarkCountText;
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_billing_checkout);

        // All fields must be filled before initViews, because it branches on billingType and
        // refreshConsumption reads consumptionDetail; a missing billing extra falls back to
        // BILLING_TYPE_PURCHASE.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        prePurchaseItems = (List<PrePurchaseFormItem>) intent.getLocal(KEY_PRE_PURCHASE_FORM);
        consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);
        billingType = intent.getIntExtra(KEY_BILLING_TYPE, BILLING_TYPE_PURCHASE);

        initViews();
        initData();
    }

    private void initViews() {
        TextView titleText = findViewById(R.id.title);
        // Any billing type other than the two constants leaves the title from the layout.
        if (billingType == BILLING_TYPE_PURCHASE) {
            titleText.setText(R.string.text_bill_online);
        } else if (billingType == BILLING_TYPE_PRE_PURCHASE_TABLE) {
            titleText.setText(R.string.text_bill_offline);
        }

        usernameText = findViewById(R.id.text_user_name);
        debtText = findViewById(R.id.text_debt_info);
        contentView = findViewById(R.id.content);
        infoText = findViewById(R.id.text_info);
        View layoutSwitch = findViewById(R.id.layout_switch);
        switchButton = findViewById(R.id.switch_button);
        switchContainer = findViewById(R.id.container_print_finishing_time);
        ticketCheckBox = findViewById(R.id.checkbox_print_ticket);
        mchSnCheckBox = findViewById(R.id.checkbox_show_mch_sn);
        submitButton = findViewById(R.id.button_submit);
        dateText = findViewById(R.id.text_date);

        remarkCountText = findViewById(R.id.text_remark_num);
        remarkCountText.setText(R.string.order_remark_default);
        remarkEdit = findViewById(R.id.edit_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Displays the current character count of the remark after every edit, not the
                // characters left.
                remarkCountText.setText(getString(R.string.order_remark_remained, String.valueOf(s.toString().length())));
            }
        });

        // Only the pre-purchase table type registers the switch listener and preselects the
        // shop-number checkbox over the ticket checkbox; the purchase type hides the switch row
        // instead.
        if (billingType == BILLING_TYPE_PRE_PURCHASE_TABLE) {
            setTicketCheckedSilently(false);
            setMchSnCheckedSilently(true);
            switchButton.setOnCheckedChangeListener(this);
        } else {
            layoutSwitch.setVisibility(View.GONE);
        }

        refreshConsumption();
    }

    private void refreshConsumption() {
        // With no card the submit button stays disabled, which is what lets buildOrderParam call
        // methods on the card without a null check.
        if (consumptionDetail == null) {
            usernameText.setText(R.string.receipt_visitor);
            debtText.setVisibility(View.GONE);
            submitButton.setEnabled(false);

        } else {
            usernameText.setText(consumptionDetail.getUsername());

            DecimalFormat format = new DecimalFormat("#,##0.00");
            // FLOOR rounding cuts extra digits instead of rounding them, so 123.459 is shown as
            // 123.45.
            format.setRoundingMode(RoundingMode.FLOOR);
            // The debt shows only when the money, truncated to an int, is nonzero; e.g. money
            // -12345 gives 12345, so -(-12345)/100 prints as 123.45, while -0.5 truncates to 0 and
            // prints 0.00.
            int integralAmount = Math.abs((int) consumptionDetail.getMoney());
            String debtText = "欠款 " + format.format((integralAmount > 0 ? -consumptionDetail.getMoney() : 0d) / 100d) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);

            this.debtText.setVisibility(View.VISIBLE);
            this.debtText.setText(debtText);
            submitButton.setEnabled(true);
        }
        // Keeps the finishing-time container in step with the switch state, since the listener
        // only fires on later toggles.
        setSwitchContainerVisible(switchButton.isChecked());

        // Every card refresh, including the one after onActivityResult, resets the expected time
        // to now and drops any date picked earlier.
        selectedTime = new Date().getTime() / 1000;
        updateDateText();
    }

    private void updateDateText() {
        String text = DateUtils.format(dateFormat, selectedTime);
        // Today and tomorrow get a bold, colored 16dp label, then two spaces, then the plain
        // month-day text; the spans cover only the label, so the date keeps the view's normal
        // style.
        if (DateUtils.inToday(selectedTime)) {
            String placeholder = getString(R.string.salesorder_label_today);
            SpannableStringBuilder ssb = new SpannableStringBuilder(placeholder + "  " + text);

            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorLightBlue));
            StyleSpan ss = new StyleSpan(Typeface.BOLD); //加粗
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));

            ssb.setSpan(fcs, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(ss, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(ass, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            dateText.setText(ssb);
        } else if (DateUtils.inTomorrow(selectedTime)) {
            String placeholder = getString(R.string.salesorder_label_tomorrow);
            SpannableStringBuilder ssb = new SpannableStringBuilder(placeholder + "  " + text);

            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorTitleError));
            StyleSpan ss = new StyleSpan(Typeface.BOLD); //加粗
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));

            ssb.setSpan(fcs, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(ss, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(ass, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            dateText.setText(ssb);
        } else {
            dateText.setText(text);
        }
    }

    private void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A returned card replaces the current one and refreshes the customer, debt and date
            // rows; results with other request codes, non-OK results or no data are ignored.
            if (requestCode == 1) {
                if (data != null) {
                    consumptionDetail = data.getParcelableExtra("key_card");
                    refreshConsumption();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The two checkboxes act as a pair of radio options: checking one unchecks the other,
            // and unchecking one checks the other. The silent setters keep the second change from
            // calling back into this method.
            case R.id.checkbox_print_ticket:
                setMchSnCheckedSilently(!isChecked);
                break;
            case R.id.checkbox_show_mch_sn:
                setTicketCheckedSilently(!isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pick_supplier:
                SelectSupplierActivity.startWithMapping(this, false);
                break;

            case R.id.button_back:
            case R.id.button_cancel:
                finish();
                break;

            case R.id.button_submit: {
                String dialogTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.text_notice_purchase_checkout_submission));
                // The order is submitted only after the dialog confirms; it uses the fields as
                // they stand at that moment, not when the button was pressed.
                dialog.setResultCallback(isConfirmed -> {
                    if (isConfirmed) {
                        submitOrder(consumptionDetail, selectedTime, prePurchaseItems, v);
                    }
                });
                dialog.showInActivity(this);
                break;
            }

            case R.id.container_pick_print_finishing_time:
                // The picker starts from the currently selected time; startCalendar is now, and
                // the flags array is passed to createTimePicker unchanged.
                final Calendar selectedCalendar = Calendar.getInstance(),
                        startCalendar = Calendar.getInstance();
                selectedCalendar.setTimeInMillis(selectedTime * 1000);

                createTimePicker(selectedCalendar, startCalendar, null, new boolean[]{true, true, true, true, true, false}, time -> {
                    // The picked time is stored as is in selectedTime, which the rest of the class
                    // reads as seconds.
                    selectedTime = time;
                    updateDateText();
                }).show();
                break;
        }
    }

    private void submitOrder(final ConsumptionDetail consumptionDetail, final long expectedTime, final List<PrePurchaseFormItem> data, View targetView) {
        // The pressed view stays disabled until either the success or the error handler runs,
        // which blocks double submission while the request is in flight.
        targetView.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.message_loading_print_submission));

        final Long mchId = subShopInfo.mch_id;
        addDisposable(ApiCompose.create(() -> buildOrderParam(consumptionDetail, expectedTime, data))
                .flatMap(p -> {
                    // The limit check is given the number of goods entries in the built order, not
                    // the number of form items; in sorted mode these can differ.
                    int amount = p.sortedList.size();
                    // 校验通过后继续使用已构建的下单参数
                    return SalesOrderHelper.checkOrderLimitAsync(this, activityBrief, mchId, amount).map(isAllowed -> p);
                })
                .flatMap(p -> MchKindRepository.createOrder(p)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .flatMap(r -> {
                            // Print data is built with print unit NONE and the image purpose from
                            // the record that the created order response maps to.
                            PrintContentParam.PrintUnit printUnit = PrintContentParam.PrintUnit.NONE;
                            return PrintOrderHelper.createPurchaseData(this, activityBrief, subShopInfo, p.getOrderRecord(r), printUnit.getValue(), PmData.DataPurpose.IMAGE);
                        })
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pmData -> {
                    dismissPauseDialog();
                    targetView.setEnabled(true);

                    // The result screen is told which parent screen to return to, chosen by the
                    // same billing type that set the title.
                    final Class<?> parentClass = billingType == BILLING_TYPE_PRE_PURCHASE_TABLE ? PrePurchaseTableActivity.class : PurchaseBillingActivity.class;
                    ActionResultParam resultParam = new ActionResultParam(parentClass.getName());
                    resultParam.actionType = 21;
                    resultParam.pmData = pmData;

                    RechargeSuccessActivity.start(this, activityBrief, consumptionDetail, resultParam);
                }, throwable -> {
                    dismissPauseDialog();
                    targetView.setEnabled(true);

                    // These two exception types carry messages meant for display and are shown
                    // directly; any other failure shows a generic checkout error together with the
                    // throwable.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.error_fetch_purchase_billing_checkout), throwable);
                    }
                }));
    }

    /**
     * 采购开单
     */
    private CreateOrderMchMixParam buildOrderParam(ConsumptionDetail detail, long expectedTime, List<PrePurchaseFormItem> data) {
        String remarkText = remarkEdit.getText().toString();
        final String clerkType = PlatformPreference.INSTANCE.getClerkType();

        // Falls back to the logged-in user id when the card has no uid; note1 below is set only
        // from the card's own uid, so it stays unset in that case.
        String uid = TextUtils.isEmpty(detail.getUid()) ? PlatformPreference.INSTANCE.getUserId() : detail.getUid();
        String pid = TextUtils.isEmpty(detail.getPrizeId()) ? null : detail.getPrizeId();
        boolean sortedMode = switchButton.isChecked();
        boolean verbose = mchSnCheckBox.isChecked();

        // The total is the sum of every form item's price, including items whose goods entries are
        // not selected in sorted mode.
        long price = 0;
        for (PrePurchaseFormItem rawForm : data) {
            price += rawForm.getPrice();
        }

        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        param.price = (double) price;
        if (!TextUtils.isEmpty(remarkText)) {
            param.note = remarkText;
        }
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.note1 = detail.getUid();
        }
        // Shopkeepers get a fixed note2 code and clerks get "name/employeeId"; any other clerk
        // type leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }

        param.name = detail.getUsername();
        param.branchId = detail.getBranchIdX();
        param.uid = uid;
        param.pid = pid;
        param.aid = activityBrief.getAid();

        param.mchId = subShopInfo.mch_id;
        // Time and signature are computed once the ids above are set.
        param.calcTimeAndSign(this);

        param.content = DataSources.BatchPurchaseOrder.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue();
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        param.tag = CreateOrderMinusMchParam.TagStatus.Pending.getValue();

        param.finishTime = DateUtils.getCurrentTime();
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = expectedTime;

        param.sortedList = new ArrayList<>();
        if (sortedMode) {
            //分拣模式, 每一个采购单对应多个商品

            List<GoodsSort> results = new ArrayList<>();
            List<String> pidList = new ArrayList<>();

            // Form items without a sort list add nothing, and only goods entries marked selected
            // are sent.
            for (PrePurchaseFormItem form : data) {
                if (form.sortList == null) {
                    continue;
                }
                for (GoodsSort sort : form.sortList) {
                    if (!sort.getSelectedX()) {
                        continue;
                    }

                    // Prize ids are collected without duplicates, and only when shop numbers are
                    // to be shown, so the database lookup below needs no extra pass.
                    if (verbose && !TextUtils.isEmpty(sort.getPid()) && !pidList.contains(sort.getPid())) {
                        pidList.add(sort.getPid());
                    }

                    // These resets change the GoodsSort objects in place, so the same objects held
                    // in prePurchaseItems change too; each becomes a fresh add operation priced
                    // and unit-labelled from its form item.
                    sort.setUprice(form.getUnitPrice()); //重设商品的单价
                    sort.setCustomerUnit(form.getUnit());

                    sort.setFinishTime(null);
                    sort.setSortedTime(null);
                    sort.opId = null;
                    sort.opName = null;
                    sort.printNum = null;
                    sort.mid = null;
                    sort.opType = ClerkItem.OP_TYPE_ADD; //重设操作类型

                    sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                    results.add(sort);
                }
            }

            if (verbose) {
                List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                // If several details share a prize id, the later one wins in this index.
                ArrayMap<String, String> mchSnIndex = new ArrayMap<>();
                for (ConsumptionDetail clientDetail : details) {
                    mchSnIndex.put(clientDetail.getPrizeId(), clientDetail.getMch_sn());
                }

                for (GoodsSort sort : results) {
                    String mchSn = mchSnIndex.get(sort.getPid());
                    // Entries whose prize id has no shop number keep their pidName and note1
                    // unchanged.
                    if (TextUtils.isEmpty(mchSn)) {
                        continue;
                    }

                    List<String> nameParts = new ArrayList<>();
                    nameParts.add(mchSn);
                    // The branch id is appended only when it is positive; e.g. shop number A12
                    // with branch 3 gives "A12/3", and branch 0 or null gives "A12".
                    if (sort.getBranchId() != null && sort.getBranchId() > 0) {
                        nameParts.add(String.valueOf(sort.getBranchId()));
                    }

                    String mark = TextUtils.join("/", nameParts);
                    // The same label is written to both pidName and note1.
                    sort.pidName = sort.note1 = mark;
                }
            }

            param.sortedList.addAll(results);

        } else {
            //非分拣模式, 每一笔采购单生成一个商品单
            long timeSortId = DateUtils.getCurrentNanoTime();

            int index = 0;
            for (PrePurchaseFormItem form : data) {
                // Each form item yields one goods entry whose sort id is the base time plus its
                // position, e.g. base T gives T, T+1, T+2 for three items, so the ids are distinct
                // within this order.
                GoodsSort sort = GoodsSortFactory.createFromPrePurchase(detail, form, timeSortId + index, param);

                param.sortedList.add(sort);

                index ++;
            }
        }

        // Set last so the flag always matches the branch that built sortedList.
        param.sortedMode = sortedMode;
        param.printNum = 0;

        return param;
    }

    /**
     * 设置勾选状态, 不触发勾选监听
     */
    private void setTicketCheckedSilently(boolean checked) {
        // The listener is removed before setChecked and put back after, so a programmatic change
        // does not run onCheckedChanged and flip the partner checkbox.
        ticketCheckBox.setOnCheckedChangeListener(null);
        ticketCheckBox.setChecked(checked);
        ticketCheckBox.setOnCheckedChangeListener(this);
    }

    private void setMchSnCheckedSilently(boolean checked) {
        mchSnCheckBox.setOnCheckedChangeListener(null);
        mchSnCheckBox.setChecked(checked);
        mchSnCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Only the switch with this id toggles the finishing-time container; other SwitchButtons
        // that report here are ignored.
        switch (view.getId()) {
            case R.id.switch_button:
                setSwitchContainerVisible(isChecked);
                break;
        }
    }

    private void setSwitchContainerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container takes no space in the layout.
        switchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
