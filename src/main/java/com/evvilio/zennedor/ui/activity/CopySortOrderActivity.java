/*
 * Builds a new sort order by copying the goods lines of an existing order record and assigning
 * them to a customer card that the user picks. The record arrives through start, which puts it
 * under KEY_ORDER_RECORD. onCreate reads it back, sets default order and delivery times, and fills
 * the screen. The customer, the times and the note can then be changed through a client picker, a
 * time picker and the note field. Submitting builds a DCreateOrderMchMixParam from the chosen
 * card, the copied goods and the times, sends it to the platform service, and finishes the screen
 * on success.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The submit button stays disabled until selectedCard is set, so the order builder can dereference
 * selectedCard without a null check.
 */
public class CopySortOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the OrderRecord in the LocalIntent and onCreate reads it back
     * with getLocal.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    private SimpleDateFormat dateFormat;
    private TextView orderTimeView;
    private TextView deliveryTimeView;
    private EditText noteEdit;
    private TextView noteCountView;
    private TextView customerNameView;
    private TextView debtView;
    private TextView headerView;
    private TextView submitView;
    private View bottomBar;
    /**
     * Order and delivery times are held in seconds, because the pickers multiply them by 1000 to
     * get milliseconds; both stay 0 until onCreate sets them.
     */
    private long orderTime;
    private long deliveryTime;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail selectedCard;
    private OrderRecord orderRecord;
    public CopySortOrderActivity(){
        // Formats times as month, day, hour and minute with Chinese date markers.
        dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        orderTime = 0L;
        deliveryTime = 0L;
    }

    private void updateSubmitButton() {
        // selectedCard is the only thing gating submission; the times and the note always have
        // values.
        submitView.setEnabled(selectedCard != null);
    }

    private void initViews() {
        bottomBar = findViewById(R.id.action_bar);
        headerView = findViewById(R.id.title);
        submitView = findViewById(R.id.submit);
        orderTimeView = findViewById(R.id.time);
        deliveryTimeView = findViewById(R.id.delivery_time);
        customerNameView = findViewById(R.id.name_txt);
        debtView = findViewById(R.id.debt);
        noteCountView = (TextView)findViewById(R.id.note_count);
        // Shows the hint until the note is first set; the watcher below then replaces it with a
        // character count.
        noteCountView.setText(R.string.input_note_hint);
        noteEdit = findViewById(R.id.note_txt);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The count is the plain string length, so an empty note shows 0.
                noteCountView.setText(getString(R.string.note_count_text, String.valueOf(s.toString().length())));
            }
        });
        // Setting the copied note fires the watcher, so the count matches the prefilled text
        // before the user types anything.
        noteEdit.setText(orderRecord.note);
        // The times must be set before initViews runs, because these three refresh calls render
        // whatever values the fields hold.
        updateOrderTime();
        updateDeliveryTime();
        refreshCustomerInfo();
    }

    private void updateDeliveryTime() {
        // For a time today, the text becomes "today" plus two spaces plus the formatted time, and
        // only the "today" prefix is orange, bold and 16dp. For tomorrow, the prefix is sky blue.
        // Any other day shows the bare formatted time.
        String time = DateUtils.format(dateFormat, deliveryTime);
        if (DateUtils.inToday(deliveryTime)) {
            String today = getString(R.string.today);
            SpannableStringBuilder builder = new SpannableStringBuilder(today + "  " + time);
            int coloColor = ContextCompat.getColor(this, R.color.text_color_orange);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(coloColor);
            StyleSpan appearanceSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            // Every span covers the range from 0 to the prefix length, so the formatted time after
            // the two spaces keeps the view's default style.
            builder.setSpan(colorSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(appearanceSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String tomorrow = getString(R.string.tomorrow);
            SpannableStringBuilder builder = new SpannableStringBuilder(tomorrow + "  " + time);
            int coloColor = ContextCompat.getColor(this, R.color.skyblue);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(coloColor);
            StyleSpan appearanceSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(appearanceSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else {
            deliveryTimeView.setText(time);
        }
    }

    private void updateOrderTime() {
        // Same rendering as updateDeliveryTime, applied to orderTime and orderTimeView.
        String time = DateUtils.format(dateFormat, orderTime);
        if (DateUtils.inToday(orderTime)) {
            String today = getString(R.string.today);
            SpannableStringBuilder builder = new SpannableStringBuilder(today + "  " + time);
            int coloColor = ContextCompat.getColor(this, R.color.text_color_orange);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(coloColor);
            StyleSpan appearanceSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(appearanceSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, today.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            orderTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(orderTime)) {
            String tomorrow = getString(R.string.tomorrow);
            SpannableStringBuilder builder = new SpannableStringBuilder(tomorrow + "  " + time);
            int colored = ContextCompat.getColor(this, R.color.skyblue);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colored);
            StyleSpan appearanceSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(appearanceSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, tomorrow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            orderTimeView.setText(builder);
        } else {
            orderTimeView.setText(time);
        }
    }


    /**
     * Shows the customer name, and a debt line only for cards with a prize id. It always ends by
     * re-evaluating the submit button, because this is the only place called after the selection
     * changes.
     */
    private void refreshCustomerInfo() {
        if (selectedCard != null) {
            customerNameView.setText(selectedCard.getUsername());
            if (!TextUtils.isEmpty(selectedCard.getPrizeId())) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                // FLOOR truncates instead of rounding, so 1234.567 displays as "1,234.56".
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                // Negates the stored money for display. A value whose integer part is 0, such as
                // 0.5, shows as 0. For example, -12345 gives 12345, which is divided by 100 and
                // shows as "欠款 123.45元". The settlement date text follows after the bar.
                double money = Math.abs((int) selectedCard.getMoney()) > 0 ? -selectedCard.getMoney() : 0.0;
                debtView.setText("欠款 " + decimalFormat.format(money / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, selectedCard));
                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            customerNameView.setText(getString(R.string.not_choose_customer));
            debtView.setVisibility(View.GONE);
        }
        updateSubmitButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 that carries data replaces the card. A
        // cancelled picker keeps the previous selection.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            // selectedCard may come back as null if the extra is absent; refreshCustomerInfo then
            // shows the "not chosen" text and disables submit.
            selectedCard = data.getParcelableExtra("key_card");
            refreshCustomerInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitOrder(orderRecord, v);
                break;
            case R.id.delivery_timeX:
                Calendar startDate = Calendar.getInstance();
                // Seconds are converted to milliseconds so the picker opens on the current
                // delivery time.
                startDate.setTimeInMillis(deliveryTime * 1000L);
                // The picker result is stored directly in the field, in the unit the callback
                // supplies, and then re-rendered. Nothing else is recalculated, so the order time
                // and the delivery time are not kept in any order relative to each other.
                createTimePicker(startDate, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, time -> {
                    deliveryTime = time;
                    updateDeliveryTime();
                }).show();
                break;
            case R.id.timeX:
                Calendar orderTimeDate = Calendar.getInstance();
                orderTimeDate.setTimeInMillis(orderTime * 1000L);
                createTimePicker(orderTimeDate, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, time -> {
                    orderTime = time;
                    updateOrderTime();
                }).show();
                break;

            case R.id.customer_name:
                // The current card is passed back to the client picker only when it is in branch
                // mode with branch id 0; in every other case the picker starts with no
                // preselection.
                SelectClientXActivity.startWithCard(this,
                        selectedCard != null && selectedCard.getBranchModeX() && selectedCard.getBranchIdX() == 0L ? selectedCard : null);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_sort_order);
        // Wraps the launching intent so the locally stored record put by start can be read back.
        LocalIntent rawIntent = new LocalIntent(getIntent());
        // memberCard and subShopInfo come from preferences and are dereferenced without null
        // checks, here and in buildCreateOrderParam.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The record must have been stored by start; initViews reads orderRecord.note right after
        // this.
        orderRecord = (OrderRecord) rawIntent.getLocal(KEY_ORDER_RECORD);
        orderTime = DateUtils.getCurrentTime();
        // The card's hour is used as an hour of the day. For example, with 18 at 10:00 the current
        // time falls in the 0:00–18:00 window, so delivery is today's start plus 64800 seconds; at
        // 19:00 it becomes tomorrow's start plus 64800.
        long bpmtX = memberCard.getBptmX();
        // Deliver today at the card's hour if that hour has not passed yet, otherwise tomorrow
        if (DateUtils.isInClockTime(new Date().getTime(), new ClockTime(0,0), new ClockTime((int)bpmtX, 0)))
            deliveryTime = DateUtils.getTodayStartTime() + bpmtX * 3600L;
        else deliveryTime = DateUtils.getDayStartTime(1) + bpmtX * 3600L;
        initViews();
        initHook();
    }
    private void initHook(){

    }

    public static void start(Context context,OrderRecord orderRecord){
        // Uses a LocalIntent so the OrderRecord object is handed over under KEY_ORDER_RECORD
        // rather than put in regular extras.
        LocalIntent intent = new LocalIntent(context, CopySortOrderActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    /**
     * Assembles the create request. The header fields come from selectedCard, memberCard,
     * subShopInfo and preferences, and the goods lines are copied from the record with all
     * quantities and money set to zero. The price is 0 and the order is marked as a sort order in
     * effect. It requires selectedCard to be non-null.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(OrderRecord orderRecord) {
        String myOpenid = PlatformPreference.INSTANCE.getUserId();
        String note = noteEdit.getText().toString();
        long finishTime = DateUtils.getCurrentTime();
        long orderDeliveryTime = deliveryTime;
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = 0.0;
        // When the card has a uid it is written to note1 and to uid; otherwise uid falls back to
        // the logged-in user id and note1 stays unset.
        if (!TextUtils.isEmpty(selectedCard.getUid()))
            orderParam.note1 = selectedCard.getUid();
        //设置操作员编号
        if (clerkType.equals("shopkeeper")) {
            // A shopkeeper is recorded with the fixed operator code "1001", and a clerk as
            // "name/employeeId". Any other clerk type leaves note2 unset. A null clerk type would
            // throw here.
            orderParam.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            orderParam.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }
        // An empty note is not sent, leaving the param's note at its default.
        if (!TextUtils.isEmpty(note))
            orderParam.note = note;
        orderParam.name = selectedCard.getUsername();
        orderParam.branchId = selectedCard.getBranchIdX();
        if (!TextUtils.isEmpty(selectedCard.getUid()))
            orderParam.uid = selectedCard.getUid();
        else orderParam.uid = PlatformPreference.INSTANCE.getUserId();
        if (!TextUtils.isEmpty(selectedCard.getPrizeId()))
            orderParam.pid = selectedCard.getPrizeId();
        orderParam.aid = memberCard.getAid();
        // Signing and the cid are computed here, after the customer, branch and member-card fields
        // above have been filled in.
        orderParam.calcTimeAndSign(this);
        orderParam.cid = orderParam.calCid(myOpenid);
        orderParam.mchId = subShopInfo.mch_id;
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        orderParam.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        orderParam.customerInfo = new CustomerInfo();
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Credit used is divided by 100, truncated and formatted without grouping, so 123456
        // becomes "1234.56" and is sent with the 元 suffix.
        String fre = decimalFormat.format(selectedCard.getCreditUsed() / 100.0);
        // Contact fields are filled only for cards with a prize id. Otherwise customerInfo carries
        // only the nickname and the two note lines.
        if (!TextUtils.isEmpty(selectedCard.getPrizeId())) {
            orderParam.customerInfo.uid = selectedCard.getUid();
            orderParam.customerInfo.telephone1 = selectedCard.getMobile();
            orderParam.customerInfo.address1 = selectedCard.remark;
            orderParam.customerInfo.gzh_openid = selectedCard.mch_auth;
            orderParam.customerInfo.sub_openid = selectedCard.mchName;
        }
        orderParam.customerInfo.nickname = selectedCard.getUsername();
        orderParam.customerInfo.note1 =fre + "元";
        // Stamps the time the request was built in full Chinese date form, separate from the
        // chosen order time.
        orderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        orderParam.finishTime = finishTime;

        orderParam.deliveryTime = new DeliveryTime();
        orderParam.deliveryTime.time2 = orderDeliveryTime;
        orderParam.sortedList = new ArrayList<>();
        // A null goods list yields an order with an empty sortedList instead of failing.
        List<GoodsSort> defBaseGoodsSorts = orderRecord.getSortedList();
        if (defBaseGoodsSorts!=null) {
            // One timestamp is read once and offset by the loop index, so each copied line gets
            // its own orderTime in list order, for example base, base+1, base+2.
            long currentNanoTime = DateUtils.getCurrentNanoTime();
            for (int i = 0; i < defBaseGoodsSorts.size(); i++) {
                GoodsSort orderSort = defBaseGoodsSorts.get(i);
                GoodsSort copiedSort = new GoodsSort();
                copiedSort.name = orderSort.name;
                // Only the ordered net is carried over; actual net, unit price, count and amount
                // start at 0, making a fresh order to be weighed and priced again.
                copiedSort.setOrderNet(orderSort.getOrderNetX());
                copiedSort.setActualNet(0);
                copiedSort.setUprice(0);
                copiedSort.unit = orderSort.unit;
                copiedSort.setNum(0);
                copiedSort.specification = orderSort.specification;
                copiedSort.hsCode = orderSort.hsCode;
                copiedSort.setAmount(0);
                copiedSort.gid = orderSort.getGid();
                // Each line repeats the order's customer name, pid and branch, which were set on
                // orderParam above, so this loop must run after those assignments.
                copiedSort.note1 = orderParam.name;
                copiedSort.note2 = selectedCard.cardLevel;
                copiedSort.note3 = orderSort.getNote3();
                copiedSort.pid = orderParam.pid;
                copiedSort.pidName = orderParam.name;
                copiedSort.branchId = orderParam.branchId;
                // The order number is computed after the line's fields are set, since calcOrderNo
                // is called on the filled copy.
                copiedSort.orderNo = copiedSort.calcOrderNo();
                copiedSort.orderTime = currentNanoTime + i;
                copiedSort.status = 0;
                copiedSort.printNum = orderSort.printNum;
                // Called after pid and branch are set on the copy, passing the finished header and
                // the current user id.
                copiedSort.setSomeCommonField(orderParam, PlatformPreference.INSTANCE.getUserId());
                copiedSort.opType = ClerkItem.OP_TYPE_ADD;
                orderParam.sortedList.add(copiedSort);
            }
        }
        // The request is sent with sorting mode off and a print count of 0.
        orderParam.sortedMode = false;
        orderParam.printNum = 0;
        return orderParam;
    }

    private void submitOrder(OrderRecord orderRecord,final View submitButton) {
        // The param is built before the button is disabled, so an exception here leaves the button
        // usable and sends nothing.
        DCreateOrderMchMixParam orderParam = buildCreateOrderParam(orderRecord);
        showWaitDialogWithTitle((CharSequence) getString(R.string.orderSaving));
        // Disabling the button prevents a second request while this one is in flight; both
        // callbacks re-enable it.
        submitButton.setEnabled(false);
        // The call goes through the platform-code handler and the IO scheduler helper. The
        // subscription is registered with addDisposable.
        addDisposable(IApi.getPlatformService()
                .dCreateOrderMchMix(IApi.getSharedToken(), orderParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse createorderMinusResponse) throws Exception {
                        submitButton.setEnabled(true);
                        dismissPauseDialog();
                        // Posts the order-created event for listeners elsewhere, then closes this
                        // screen.
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
                        ToastUtils.showResource(R.string.createSucceed);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        submitButton.setEnabled(true);
                        dismissPauseDialog();
                        // On failure the screen stays open with its inputs intact, so the user can
                        // retry.
                        ToastUtils.showErrorWithTag(CopySortOrderActivity.this, getString(R.string.createFailure), throwable);
                    }
                }));
    }
}
