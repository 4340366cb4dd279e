/*
 * Edits a sales order's delivery time, finish time, department, gzh_appid and note, then sends the
 * merged result to the server. onCreate reads the order passed through LocalIntent under
 * EXTRA_ORDER_RECORD, copies its two times into fields, and initViews fills the views from the
 * order. Time pickers, and a department editor whose result arrives in onActivityResult under
 * request code 13, update those fields and views. The cancel text view opens a confirm dialog; a
 * positive answer builds the parameter from the current view values and submits it, and on success
 * an RxBus event is posted and the screen closes.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ModifySalesOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_ORDER_RECORD = "key_order_record";

    private View contentView;
    private TextView headerTextView;
    private TextView cancelTextView;
    private TextView finishTimeView;
    private TextView deliveryTimeView;
    private TextView departmentView;
    private EditText gzhAppIdEdit;
    private TextView noteCountView;
    private EditText noteEdit;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Must be set before initViews runs. buildModifyParam reuses the order's own DeliveryTime and
     * CustomerInfo objects when present, so those objects are changed in place.
     */
    private OrderRecord orderRecord;

    /**
     * Shared by both refresh methods to render a timestamp as month/day hour:minute in the Chinese
     * locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Seeded from the order in onCreate and replaced by the picker callback. The click handler
     * multiplies it by 1000 to seed the picker, so it is treated as seconds there.
     */
    private long finishTime = 0;
    /**
     * Stays 0 when the order has no delivery time or its time2 is null.
     */
    private long deliveryTime = 0;

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        headerTextView = findViewById(R.id.header_text);
        cancelTextView = findViewById(R.id.cancel_text_view);
        finishTimeView = findViewById(R.id.modify_finish_time_text_view);
        deliveryTimeView = findViewById(R.id.modify_delivery_time_text_view);
        departmentView = findViewById(R.id.modify_department_text_view);
        gzhAppIdEdit = findViewById(R.id.modify_gzh_appid_edit);
        noteCountView = findViewById(R.id.modify_note_count);
        // The static max-count text is shown only until the first note change. The setText on the
        // note during setup fires the watcher, so the counter then shows the existing note's
        // length.
        noteCountView.setText(R.string.max_note_count);
        noteEdit = findViewById(R.id.modify_note_edit_text);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCountView.setText(getString(R.string.number_compound, String.valueOf(s.toString().length())));
            }
        });

        if (orderRecord.getCustomerInfoX() != null) {
            departmentView.setText(orderRecord.getCustomerInfoX().sub_appid);
        }


        // The gzh field prefers the customer info's gzh_appid and falls back to the order number
        // when customer info is absent or gzh_appid is empty.
        String orderNo = "";
        if (orderRecord.getCustomerInfoX() != null &&
                !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
            orderNo = orderRecord.getCustomerInfoX().gzh_appid;
        } else {
            orderNo = orderRecord.getOrderNo();
        }
        gzhAppIdEdit.setText(orderNo);
        noteEdit.setText(orderRecord.note);

        refreshFinishTime();
        refreshDeliveryTime();
    }

    /**
     * Three cases. Today gets the today hint as a prefix; tomorrow gets the tomorrow hint with the
     * finish_tomorrow colour; otherwise only the formatted time is shown. The colour, bold and
     * 16sp spans cover only the hint, from 0 to its length, so the two spaces and the time keep
     * the default style.
     */
    private void refreshDeliveryTime() {
        final String time = DateUtils.format(dateFormat, deliveryTime);
        if (DateUtils.inToday(deliveryTime)) {
            String todayString = getString(R.string.today_hint);
            SpannableStringBuilder builder = new SpannableStringBuilder(todayString + "  " + time);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.finish_today));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16.0F));
            // INCLUSIVE_INCLUSIVE would also style text inserted at the span edges; nothing is
            // inserted after the text is built here.
            builder.setSpan(redSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(boldSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String tomorrowString = getString(R.string.tomorrow_hint);
            SpannableStringBuilder builder = new SpannableStringBuilder(tomorrowString + "  " + time);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.finish_tomorrow));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16.0F));
            builder.setSpan(blueSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(boldSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else {
            deliveryTimeView.setText(time);
        }
    }

    /**
     * Same three-case rendering as refreshDeliveryTime, applied to finishTime and its view; a
     * change to one should be mirrored in the other.
     */
    private void refreshFinishTime() {
        final String time = DateUtils.format(dateFormat, finishTime);
        if (DateUtils.inToday(finishTime)) {
            String todayString = getString(R.string.today_hint);
            SpannableStringBuilder builder = new SpannableStringBuilder(todayString + "  " + time);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.finish_today));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16.0F));
            builder.setSpan(redSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(boldSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, todayString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            finishTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(finishTime)) {
            String tomorrowString = getString(R.string.tomorrow_hint);
            SpannableStringBuilder builder = new SpannableStringBuilder(tomorrowString + "  " + time);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.finish_tomorrow));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16.0F));
            builder.setSpan(blueSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(boldSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, tomorrowString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            finishTimeView.setText(builder);
        } else {
            finishTimeView.setText(time);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result under request code 13 with data is read. A missing extra sets
        // empty text, and buildModifyParam then keeps the old sub_appid because empty values are
        // skipped.
        if (resultCode == RESULT_OK && requestCode == 13) {
            if(data != null) {
                String department = data.getStringExtra("key_department_used");
                departmentView.setText(department);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_btn:
                finish();
                break;
            case R.id.modify_delivery_time_selection:
            {
                // The picker is seeded with the stored time converted to milliseconds and with the
                // current time. Its callback writes the picked value back into deliveryTime and
                // re-renders the view.
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(deliveryTime * 1000);

                createTimePicker(endCalendar, Calendar.getInstance(),
                        null, new boolean[]{true, true, true, true, true, false},
                        time -> {
                            deliveryTime = time;
                            refreshDeliveryTime();
                        }).show();
            }
            break;
            case R.id.modify_department_selection:
                // Opens the department editor with the order's pid and the current text; the
                // chosen value comes back through onActivityResult.
                EditDepartmentUsedActivity.start(this,
                        orderRecord.getPid(), departmentView.getText().toString());
                break;
            case R.id.modify_finish_time_selection:
            {
                // Same flow as the delivery picker, but the result goes to finishTime.
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(finishTime * 1000);

                createTimePicker(endCalendar, Calendar.getInstance(),
                        null, new boolean[]{true, true, true, true, true, false},
                        time -> {
                            finishTime = time;
                            refreshFinishTime();
                        }).show();
            }
            break;
            case R.id.cancel_text_view:
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog
                        .newInstance(getString(R.string.confirm_modify_sales_order));
                // Only a true result submits. The tapped view is passed along so submitOrderModify
                // can disable it during the request.
                confirmDialog.setResultCallback(result -> {
                    if(result) {
                        // 确认修改
                        submitOrderModify(orderRecord, v);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), tag);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_sales_order_info_dialog);

        LocalIntent localIntent = new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Read back under the same key that start() stores it with; a cast failure or a null here
        // breaks the field reads just below.
        orderRecord = (OrderRecord) localIntent.getLocal(EXTRA_ORDER_RECORD);

        // The finish time is copied directly, while the delivery time is taken only when both the
        // nested object and its time2 are non-null.
        finishTime = orderRecord.finishTime;
        if(orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
            deliveryTime = orderRecord.getDeliveryTimeX().time2;
        }

        // Runs after the order and both times are set, because initViews reads them to fill the
        // views.
        initViews();
        placeholder();
    }

    public static void start(Context ctx, OrderRecord orderRecord) {
        LocalIntent localIntent = new LocalIntent(ctx, ModifySalesOrderInfoActivity.class);
        localIntent.putLocal(EXTRA_ORDER_RECORD, orderRecord);
        ctx.startActivity(localIntent);
    }


    /**
     * Merges the current view values into the order's existing nested objects and adds one
     * operation record, then signs the request. Reads the department, gzh and note views at call
     * time, so it must run after they are populated.
     */
    private OrderModifyMchParam buildModifyParam(OrderRecord orderRecord) {
        String sid = PlatformPreference.INSTANCE.getUserId();

        DeliveryTime deliveryTime;
        CustomerInfo customerInfo;
        long finishTime;
        String note;
        OrderRecordData recordData;

        String newDepartment = departmentView.getText().toString();
        String newGzhAppId = gzhAppIdEdit.getText().toString();

        OrderModifyMchParam param = new OrderModifyMchParam();

        // 在原有字段的基础上进行修改
        deliveryTime = orderRecord.getDeliveryTimeX() != null ? orderRecord.getDeliveryTimeX() : new DeliveryTime();
        // Always overwrites time2 with the current field, even when it is still 0.
        deliveryTime.time2 = this.deliveryTime;
        param.deliveryTime = deliveryTime;

        // 客户信息，修改时需要填充进来
        customerInfo = orderRecord.getCustomerInfoX() != null ? orderRecord.getCustomerInfoX() : new CustomerInfo();
        // An empty department or gzh field leaves the existing value untouched, so neither can be
        // cleared from this screen.
        if(!TextUtils.isEmpty(newDepartment)) {
            customerInfo.sub_appid = newDepartment;
        }
        if(!TextUtils.isEmpty(newGzhAppId)) {
            customerInfo.gzh_appid = newGzhAppId;
        }
        param.customerInfo = customerInfo;


        // 完成时间
        finishTime = this.finishTime;
        param.finishTime = finishTime;

        note = noteEdit.getText().toString();
        param.note = note;

        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;

        // 填充操作记录
        recordData = new OrderRecordData();
        // Long.parseLong throws NumberFormatException when the stored user id is not a decimal
        // number; nothing in this method catches it.
        recordData.operator = Long.parseLong(sid);
        recordData.type = OrderModifyMchParam.RecordModifyType.ModifyOrderInfo.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;

        // 检查当前用户类型，以填充 note1 和 note2
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem employee = PlatformPreference.INSTANCE.getAccountLoginItem();
        // A shopkeeper gets the shopkeeper label and the user id. A clerk with a stored account
        // gets that employee's name and id. Any other type, or a clerk with no stored account,
        // leaves note1 and note2 unset.
        if (clerkType.equals("shopkeeper")) {
            recordData.note1 = getString(R.string.shopkeeper);
            recordData.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkType.equals("clerk") && employee != null) {
            recordData.note1 = employee.name;
            recordData.note2 = employee.employeeId;
        }
        // A fresh list replaces any earlier record_data, so each request carries exactly this one
        // record.
        param.record_data = new ArrayList<>();
        param.record_data.add(recordData);

        param.t = System.currentTimeMillis() / 1000;
        // Auth text is uid, a value from ApiConstants, the seconds timestamp, aid and order_id
        // joined as text; the first 10 hex characters of its MD5 are sent.
        String authUnit = param.uid + ApiConstants.getOrderModifyAuth(this) +
                param.t + param.aid + param.order_id;
        param.auth = MathUtils.md5(authUnit).substring(0, 10);

        return param;
    }

    private void submitOrderModify(OrderRecord orderRecord, View v) {
        // Disabled before the request is built so a second tap cannot send a duplicate; both
        // outcomes re-enable it.
        v.setEnabled(false);

        OrderModifyMchParam param = buildModifyParam(orderRecord);

        addDisposable(
                IApi.getPlatformService()
                        .cOrderModifyMch(IApi.getSharedToken(), param.order_id, param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            v.setEnabled(true);
                            ToastUtils.showResource(R.string.modification_succeeded);
                            // Subscribers to MSG_ID_MODIFY_ORDER_SUCCESS are notified before this
                            // screen finishes.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                            finish();
                        }, throwable -> {
                            v.setEnabled(true);
                            // On failure the screen stays open with the user's edits so they can
                            // retry.
                            ToastUtils.showErrorWithTag(ModifySalesOrderInfoActivity.this,
                                    getString(R.string.fail_modification), throwable);
                        })
        );
    }

    private void placeholder() {

    }

}
