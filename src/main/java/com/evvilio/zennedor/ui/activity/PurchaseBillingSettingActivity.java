/*
 * Edits the delivery time, billing time and note of a `NormalSetting` handed over through
 * `LocalIntent`. Picked times live in local fields as seconds and are copied into the setting only
 * when confirm is pressed; pressing back discards them. Each date picker is bounded by
 * `DateUtils.getYearTime(-1)` and `getYearTime(1)`. `onCreate` must load the setting before
 * `initViews`, which reads its note and times.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.NormalSetting;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;

import java.util.Calendar;

public class PurchaseBillingSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_NORMAL_SETTING = "key_normal_setting";
    private TextView deliveryDateView; // 送货时间
    private TextView billingDateView; // 开单时间
    private TextView noteCountView; // 备注字数
    private EditText noteEdit; // 备注编辑
    private View emptyView;
    private TextView headerView;
    private TextView saveView;
    private SubShopInfo subShopInfo;
    private NormalSetting setting;
    private ActivityBrief activityBrief;
    /**
     * Pending value in seconds, copied from the setting in `onCreate` and written back only on
     * confirm.
     */
    private long deliveryTime = 0; // 送货时间
    /**
     * Pending value in seconds, copied from the setting in `onCreate` and written back only on
     * confirm.
     */
    private long billingTime = 0; // 开单时间

    private void initViews() {
        emptyView = findViewById(R.id.empty);
        headerView = findViewById(R.id.header_hint_text);
        saveView = findViewById(R.id.confirm);
        deliveryDateView = findViewById(R.id.delivery_time_text);
        billingDateView = findViewById(R.id.bill_time_text);
        noteCountView = findViewById(R.id.word_hint_text);
        noteCountView.setText(R.string.note_word_tip);
        noteEdit = findViewById(R.id.note_edit);
        // The watcher is attached before `setText` below, so the counter immediately shows the
        // length of an existing note.
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCountView.setText(getString(R.string.has_input_word_format, String.valueOf(s.toString().length())));
            }
        });
        noteEdit.setText(setting.note);
        updateDeliveryDate();
        updateBillingDate();
    }

    private void updateBillingDate() {
        // Shows the pending billing time rather than the setting's value, so unsaved picks are
        // visible.
        billingDateView.setText(SortOrderUtil.buildDateSpannable(this, billingTime,
                "MM月dd日"));
    }

    private void updateDeliveryDate() {
        deliveryDateView.setText(SortOrderUtil.buildDateSpannable(this, deliveryTime,
                "MM月dd日"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img: {
                finish();
                break;
            }
            case R.id.delivery_time_layout: {
                Calendar currentCalendar = Calendar.getInstance();
                // Stored seconds are multiplied by 1000 for `Calendar`; the picker opens on the
                // current pending value.
                currentCalendar.setTimeInMillis(deliveryTime * 1000L);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(DateUtils.getYearTime(-1) * 1000L);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(DateUtils.getYearTime(1) * 1000L);
                createTimePicker(currentCalendar, startCalendar, endCalendar,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {//选中事件回调
                            // Only the local field changes; the setting is updated when confirm is
                            // pressed.
                            deliveryTime = date;
                            updateDeliveryDate();
                        }).show();
                break;
            }
            case R.id.bill_time_layout: {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(billingTime * 1000L);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(DateUtils.getYearTime(-1) * 1000L);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(DateUtils.getYearTime(1) * 1000L);
                createTimePicker(currentCalendar, startCalendar, endCalendar,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {//选中事件回调
                            // Only the local field changes; the setting is updated when confirm is
                            // pressed.
                            billingTime = date;
                            updateBillingDate();
                        }).show();
                break;
            }
            case R.id.confirm: {
                // Copies both times and the note into the setting object received in `onCreate`,
                // then closes without setting a result.
                setting.deliveryTime = deliveryTime;
                setting.billingTime = billingTime;
                setting.note = noteEdit.getText().toString();
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_goods_billing_setting);
        initPlaceholder();

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The times are copied into local fields so picker changes stay pending until confirm.
        setting = (NormalSetting) intent.getLocal(KEY_NORMAL_SETTING);
        deliveryTime = setting.deliveryTime;
        billingTime = setting.billingTime;
        initViews();
    }

    public static void start(Context context, NormalSetting setting) {
        LocalIntent intent = new LocalIntent(context, PurchaseBillingSettingActivity.class);
        intent.putLocal(KEY_NORMAL_SETTING, setting);
        context.startActivity(intent);
    }

    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, PurchaseBillingSettingActivity.class);
        // CLEAR_TOP removes activities above an existing instance of this screen, and SINGLE_TOP
        // reuses that instance when it is on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void initPlaceholder() {
    }
}
