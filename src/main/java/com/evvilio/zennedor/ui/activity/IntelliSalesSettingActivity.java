/*
 * Lets the user edit an order setting object passed in through a LocalIntent and commit it, or
 * leave without changing it. The views are filled from that object and from a decimal format
 * stored per member card. Edits stay in the views and in the two time fields until the subtitle is
 * tapped. That tap writes every value back into the same object and stores it through DaoHelper in
 * up to three records. It then posts the object on RxBus with flags telling which of four settings
 * changed, and closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliSalesSettingCache;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.common.ComposeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntelliSalesSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra key under which start() puts the IntelliSalesStaItem and onCreate reads it back with
     * getLocal.
     */
    public static final String KEY_STA_ITEM = "key_sta_Item";

    /**
     * Member card read from PlatformPreference in onCreate; its aid keys the stored decimal format
     * and its psfFree value supplies the defaults.
     */
    private ActivityBrief activityBrief;

    private SubShopInfo subShopInfo;

    private View container;

    /**
     * Object being edited; its orderSetting fills the views in initViews and is overwritten field
     * by field when the subtitle is tapped.
     */
    private IntelliSalesStaItem staItem;

    private TextView titleView;         // 标题
    private TextView subtitleView;      // 小标题

    private TextView orderTimeView;     // 下单日期
    /**
     * Formats month, day, hour and minute with no year, so a time on 7 March at 9:05 shows as
     * 03月07日 09:05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    private TextView deliveryTimeView;  // 提货日期

    private TextView departmentView;    // 部门

    private EditText documentNumberEdit;    // 单号

    private TextView settlementMethodView;  // 结算方式

    private TextView priceImportMethodView; // 导价方式

    private TextView reserveDecimalsView;   // 保留小数位
    private TextView carryTypeView;         // 进位

    private SwitchButton orderConsolidationSwitch; // 自动拆合订单
    private SwitchButton filterZeroQuantitySwitch; // 自动过滤0数量货物
    private SwitchButton sameTimeAsDeliverySwitch;      // 订单日期与提货日期相同

    private SwitchButton consolidateSettleSwitch;         // 合并结算同一货物
    private View consolidateSettleDetailView;             // 合并详情
    private OnlyCheckedCheckbox sameHsCodeCheckbox;       // 合并条件：HS编码相同
    private OnlyCheckedCheckbox sameLocalNameCheckbox;    // 合并条件：本地品名相同

    private AppCompatCheckBox combineNoteCheckbox;        // 合并条件：同一货物时备注不同不允许合并
    private TextView noteCountView;
    private EditText noteEdit;

    /**
     * Working copies of the two times, written back to orderSetting only on save. They are
     * multiplied by 1000 before Calendar.setTimeInMillis, so they are handled there as seconds.
     */
    private long orderTime = 0L;
    private long deliveryTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_sales_setting);

        LocalIntent intent = new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // staItem must already be in the intent; the next line and initViews dereference it
        // straight away.
        staItem = (IntelliSalesStaItem) intent.getLocal(KEY_STA_ITEM);

        IntelliSalesStaItem.OrderSetting orderSetting = staItem.orderSetting;

        // The times are copied before initViews, because initViews ends by rendering them through
        // refreshOrderTimeText and refreshDeliveryTimeText.
        orderTime = orderSetting.orderTime;
        deliveryTime = orderSetting.deliveryTime;

        initViews();
        initData();
    }

    public static void start(Context context, IntelliSalesStaItem staItem) {
        // The item travels through LocalIntent.putLocal rather than an ordinary serialized extra;
        // onCreate fetches it under the same key.
        LocalIntent intent = new LocalIntent(context, IntelliSalesSettingActivity.class);
        intent.putLocal(KEY_STA_ITEM, staItem);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with CLEAR_TOP and SINGLE_TOP, so an instance already in the task is
     * brought to the front and the activities above it are closed. No staItem is attached here.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, IntelliSalesSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 13：选择使用部门的请求
        if (resultCode == RESULT_OK && requestCode == 13 && data != null) {
            String department = data.getStringExtra("key_department_used");
            departmentView.setText(department);
        }
    }

    private void initData() {

    }

    /**
     * Binds every view, fills it from staItem.orderSetting and the decimal format, and registers
     * listeners only after the initial setChecked calls, so loading stored values triggers no
     * listener.
     */
    private void initViews() {
        container = findViewById(R.id.container);

        titleView = findViewById(R.id.textView_main_title);
        subtitleView = findViewById(R.id.textView_subtitle);

        orderTimeView = findViewById(R.id.tv_order_date);
        deliveryTimeView = findViewById(R.id.tv_delivery_date);

        departmentView = findViewById(R.id.tv_department);

        documentNumberEdit = findViewById(R.id.myFinEt_orderDocumentNumber);

        settlementMethodView = findViewById(R.id.tv_settlement_method);
        priceImportMethodView = findViewById(R.id.tv_price_import_method);

        reserveDecimalsView = findViewById(R.id.tv_reserve_decimal_place);
        carryTypeView = findViewById(R.id.tv_carry_type);

        consolidateSettleDetailView = findViewById(R.id.group_consolidate_settlement_detail);

        // 自动拆合订单
        orderConsolidationSwitch = findViewById(R.id.sb_intelli_sales_setting_order_consolidation);
        filterZeroQuantitySwitch = findViewById(R.id.sb_intelli_sales_setting_filter_zero_quantity);
        sameTimeAsDeliverySwitch = findViewById(R.id.sb_intelli_sales_setting_same_time_as_delivery);

        consolidateSettleSwitch = findViewById(R.id.sb_intelli_sales_setting_consolidate_settle_same_goods);
        sameHsCodeCheckbox = findViewById(R.id.checkBox_intelli_sales_setting_cond_same_hs_code);
        sameLocalNameCheckbox = findViewById(R.id.checkBox_intelli_sales_setting_cond_same_local_name);

        combineNoteCheckbox = findViewById(R.id.cb_intelli_sales_order_settings_combine_goods_with_diff_note);

        noteCountView = findViewById(R.id.textView_note_count);
        // Shows a fixed hint until the first text change; from then on, each edit replaces it with
        // a character count.
        noteCountView.setText(R.string.text_combine_goods_with_diff_note_not_allow);
        noteEdit = findViewById(R.id.et_remarks);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The count is the length of the whole note, passed as a string argument to the
                // text_note_count format.
                noteCountView.setText(getString(R.string.text_note_count, String.valueOf(s.toString().length())));
            }
        });

        departmentView.setText(staItem.orderSetting.department);
        documentNumberEdit.setText(staItem.orderSetting.documentNumber);
        // setText here fires the watcher above, so a stored note shows its count at once instead
        // of the hint.
        noteEdit.setText(staItem.orderSetting.note);

        // Stored numeric codes are turned into display text; saving turns the text back into
        // codes, so both directions must use the same describe table.
        settlementMethodView.setText(GoodsSort.SettlementMethod.getDescribe(staItem.orderSetting.settlementMethod));
        priceImportMethodView.setText(IntelliSalesStaItem.PriceImportMethod.getDescribe(staItem.orderSetting.priceImportMethod));

        orderConsolidationSwitch.setChecked(staItem.orderSetting.orderConsolidation);
        filterZeroQuantitySwitch.setChecked(staItem.orderSetting.filterGoodsWithQuantityOf0);
        sameTimeAsDeliverySwitch.setChecked(staItem.orderSetting.orderTimeSameAsDeliveryTime);
        consolidateSettleSwitch.setChecked(staItem.orderSetting.consolidateSettleSameGoods);

        sameHsCodeCheckbox.setChecked(staItem.orderSetting.sameHsCode);
        sameLocalNameCheckbox.setChecked(staItem.orderSetting.sameLocalName);

        combineNoteCheckbox.setChecked(staItem.orderSetting.combineGoodsWithDiffNoteNotAllowed);

        // All three checkboxes are routed to the CompoundButton overload, which handles only the
        // two HS code and local name boxes.
        sameHsCodeCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        sameLocalNameCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        combineNoteCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);

        // The four switches are routed to the SwitchButton overload, which reacts only to the
        // consolidate-settlement switch.
        orderConsolidationSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        filterZeroQuantitySwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        sameTimeAsDeliverySwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        consolidateSettleSwitch.setOnCheckedChangeListener(this::onCheckedChanged);

        // Set by hand because the listener was registered after the stored value was applied and
        // so did not run for it.
        consolidateSettleDetailView.setVisibility(consolidateSettleSwitch.isChecked() ? View.VISIBLE : View.GONE);

        // 小数位和取进；
        LocalDecimalFormat decimalFormat = DaoHelper.getInstance().findLocalDecimalFormat(activityBrief.getAid());

        // Defaults come from the card's psfFree data, falling back to two decimal places and
        // round-half-up when it has no value; a stored local format overrides both.
        int reserveDecimals = ActivityBrief.PsfFreeField.getReserveDecimalsWei(activityBrief.getPsfFree(), ReserveDecimals.TwoWei.getValue());
        int carryType = ActivityBrief.PsfFreeField.getCarryType(activityBrief.getPsfFree(), LocalDecimalFormat.CarryType.RoundHalfUp.getValue());

        if (decimalFormat != null) {
            reserveDecimals = decimalFormat.reserveDecimals;
            carryType = decimalFormat.carryType;
        }

        reserveDecimalsView.setText(ReserveDecimals.getDescribe(reserveDecimals));
        carryTypeView.setText(LocalDecimalFormat.CarryType.getDescribe(carryType));

        refreshOrderTimeText();
        refreshDeliveryTimeText();
    }

    /**
     * Turns the two displayed labels back into numeric values and stores them as the local decimal
     * format for this card's aid. The next initViews then prefers these values over the psfFree
     * defaults.
     */
    private void saveDecimalFormat() {
        String reserveDecimals = reserveDecimalsView.getText().toString();
        String carryType = carryTypeView.getText().toString();

        int reserveDecimalsValue = ReserveDecimals.getValue(reserveDecimals);
        int carryTypeValue = LocalDecimalFormat.CarryType.getValue(carryType);

        LocalDecimalFormat format = new LocalDecimalFormat(activityBrief.getAid(), reserveDecimalsValue, carryTypeValue);

        DaoHelper.getInstance().saveLocalDecimalFormat(format);
    }

    /**
     * Shows the delivery time, prefixed with a highlighted today or tomorrow label when it falls
     * on one of those days. The prefix is followed by two spaces and the formatted time.
     */
    private void refreshDeliveryTimeText() {
        String text = DateUtils.format(dateFormat, deliveryTime);

        if (DateUtils.inToday(deliveryTime)) {
            String todayText = getString(R.string.text_today);
            // The spans below cover only the first todayText.length() characters, so with a
            // two-character label they apply to the range from 0 to 2 and leave the spaces and
            // time plain.
            SpannableStringBuilder spanned = new SpannableStringBuilder(todayText + "  " + text);

            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            // The 16dp size is converted to pixels, because AbsoluteSizeSpan built with one
            // argument takes pixels.
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16f));

            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the label would also get the
            // span; text appended after it would not.
            spanned.setSpan(color, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(style, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(size, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            deliveryTimeView.setText(spanned);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String tomorrowText = getString(R.string.text_tomorrow);
            SpannableStringBuilder spanned = new SpannableStringBuilder(tomorrowText + "  " + text);

            // Tomorrow uses the primary colour where today uses the accent colour; size and bold
            // style are the same.
            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16f));

            spanned.setSpan(color, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(style, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(size, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            deliveryTimeView.setText(spanned);
        } else {
            deliveryTimeView.setText(text);
        }
    }

    /**
     * Same rendering as refreshDeliveryTimeText, applied to orderTime and orderTimeView.
     */
    private void refreshOrderTimeText() {
        String text = DateUtils.format(dateFormat, orderTime);

        if (DateUtils.inToday(orderTime)) {
            String todayText = getString(R.string.text_today);
            SpannableStringBuilder spanned = new SpannableStringBuilder(todayText + "  " + text);

            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16f));

            spanned.setSpan(color, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(style, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(size, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            orderTimeView.setText(spanned);
        } else if (DateUtils.inTomorrow(orderTime)) {
            String tomorrowText = getString(R.string.text_tomorrow);
            SpannableStringBuilder spanned = new SpannableStringBuilder(tomorrowText + "  " + text);

            ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16f));

            spanned.setSpan(color, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(style, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(size, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            orderTimeView.setText(spanned);
        } else {
            orderTimeView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Each picker case only changes a view or a time field; the
        // subtitle case is the only one that writes anything back.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_order_date:
                Calendar orderDate = Calendar.getInstance();
                // orderTime is scaled from seconds to milliseconds to open the picker at the
                // current choice; the chosen time is stored as given and then redrawn.
                orderDate.setTimeInMillis(orderTime * 1000);
                // Opens with the stored order time and the current moment as the two calendars,
                // null as the third, and six flags of which only the last is false.
                createTimePicker(orderDate, Calendar.getInstance(), null,new boolean[]{true, true, true, true, true, false}, time -> {
                    orderTime = time;

                    refreshOrderTimeText();
                }).show();
                break;
            case R.id.layout_delivery_date:
                Calendar deliveryDate = Calendar.getInstance();
                deliveryDate.setTimeInMillis(deliveryTime * 1000);
                createTimePicker(deliveryDate, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, time -> {
                    deliveryTime = time;

                    refreshDeliveryTimeText();
                }).show();
                break;
            case R.id.layout_department: {
                ConsumptionDetail cardInfo = staItem.cardInfo;

                String department = departmentView.getText().toString();

                // Passes the card's prize id, or null when the item has no card info, together
                // with the department currently shown; the reply arrives in onActivityResult.
                EditDepartmentUsedActivity.start(this, cardInfo != null ? cardInfo.getPrizeId() : null, department);
                break;
            }
            case R.id.layout_settlement_method: {
                // The choices are the describe texts of the settlement methods; only the label
                // changes here, and it is mapped back to a code when saving.
                List<String> data = Arrays.asList(GoodsSort.SettlementMethod.getDescribeArray());
                requestPermissionsText(getString(R.string.text_settlement_method),
                        new ArrayList<>(data),
                        (position, text) -> {
                            settlementMethodView.setText(text);
                            return true;
                        });
                break;
            }
            case R.id.layout_price_import_method: {
                List<String> data = Arrays.asList(IntelliSalesStaItem.PriceImportMethod.getDescribeArray());
                requestPermissionsText(getString(R.string.text_price_import_method),
                        new ArrayList<>(data),
                        (position, text) -> {
                            priceImportMethodView.setText(text);
                            return true;
                        });
                break;
            }
            case R.id.layout_reserve_decimal_place:
                // data is declared in this case without braces, so the carry-type case below
                // shares the variable and must assign it before using it.
                List<String> data = ReserveDecimals.getNormalDescribeList();
                requestPermissionsText(getString(R.string.text_reserve_decimal_places),
                        new ArrayList<>(data),
                        (position, text) -> {
                            reserveDecimalsView.setText(text);
                            return true;
                        });
                break;
            case R.id.layout_carry_type:
                // Reassigns the data variable declared in the reserve-decimal case above; the
                // label chosen here is turned back into a value by saveDecimalFormat.
                data = Arrays.asList(LocalDecimalFormat.CarryType.getDescribeArray());
                requestPermissionsText(getString(R.string.text_carry_type),
                        new ArrayList<>(data),
                        (position, text) -> {
                            carryTypeView.setText(text);
                            return true;
                        });
                break;
            case R.id.textView_subtitle: {
                // Maps the displayed labels back to codes; a label that matches no entry gives
                // null.
                Integer settlementMethod = GoodsSort.SettlementMethod.getValue(settlementMethodView.getText().toString());
                Integer priceMethod = IntelliSalesStaItem.PriceImportMethod.getValue(priceImportMethodView.getText().toString());

                // Unknown labels fall back to defaults from ConsumptionKeyBuilder, so
                // settlementMethod and priceMethod are never null below and equals() can be called
                // on them.
                if (settlementMethod == null) {
                    settlementMethod = ConsumptionKeyBuilder.getActualNetSettlementMethodValue();
                }

                if (priceMethod == null) {
                    priceMethod = ConsumptionKeyBuilder.getSystemAutomaticPriceImportMethodValue();
                }

                boolean orderConsolidation = orderConsolidationSwitch.isChecked();
                boolean filterZeroQuantity = filterZeroQuantitySwitch.isChecked();
                boolean sameTimeDelivery = sameTimeAsDeliverySwitch.isChecked();

                // The change flags compare against orderSetting before it is overwritten below;
                // moving them after the writes would make every flag false.
                boolean orderConsolidationChanged = orderConsolidation != staItem.orderSetting.orderConsolidation;
                boolean filterZeroQuantityChanged = filterZeroQuantity != staItem.orderSetting.filterGoodsWithQuantityOf0;
                boolean sameOrderDeliveryDateChanged = sameTimeDelivery != staItem.orderSetting.orderTimeSameAsDeliveryTime;
                // Only these four settings are reported as changed; edits to times, price method,
                // department, note or the merge options are saved without a flag.
                boolean settlementMethodChanged = !settlementMethod.equals(staItem.orderSetting.settlementMethod);

                // orderSetting is updated in place, so any other holder of the same staItem sees
                // the new values even before the bus event arrives.
                staItem.orderSetting.orderTime = orderTime;
                staItem.orderSetting.deliveryTime = deliveryTime;
                staItem.orderSetting.settlementMethod = settlementMethod;
                staItem.orderSetting.priceImportMethod = priceMethod;
                staItem.orderSetting.department = departmentView.getText().toString();
                staItem.orderSetting.documentNumber = documentNumberEdit.getText().toString();
                staItem.orderSetting.note = noteEdit.getText().toString();

                staItem.orderSetting.orderConsolidation = orderConsolidationSwitch.isChecked();
                staItem.orderSetting.filterGoodsWithQuantityOf0 = filterZeroQuantitySwitch.isChecked();
                staItem.orderSetting.orderTimeSameAsDeliveryTime = sameTimeAsDeliverySwitch.isChecked();
                staItem.orderSetting.consolidateSettleSameGoods = consolidateSettleSwitch.isChecked();

                staItem.orderSetting.sameHsCode = sameHsCodeCheckbox.isChecked();
                staItem.orderSetting.sameLocalName = sameLocalNameCheckbox.isChecked();

                staItem.orderSetting.combineGoodsWithDiffNoteNotAllowed = combineNoteCheckbox.isChecked();

                // Stored once keyed by the card's prize id and once keyed by keyItem, both from
                // the same orderSetting. The prize-id copy is skipped when cardInfo is absent.
                if (staItem.cardInfo != null) {
                    LocalSettlementMethod method = new LocalSettlementMethod(staItem.cardInfo.getPrizeId(), staItem.orderSetting);
                    DaoHelper.getInstance().saveLocalSettlementMethod(method);
                }

                // The keyItem copy is written whether or not card info is present.
                IntelliSalesSettingCache cache = new IntelliSalesSettingCache(staItem.keyItem, staItem.orderSetting);
                DaoHelper.getInstance().saveIntelliSalesSettingCache(cache);

                // Stores the decimal format separately, keyed by the member card rather than by
                // this item.
                saveDecimalFormat();

                // first is the updated item, and second to fifth are the consolidation,
                // zero-quantity filter, same-date and settlement-method change flags, in that
                // order.
                ComposeResult composeResult = new ComposeResult();
                composeResult.first = staItem;
                composeResult.second = orderConsolidationChanged;
                composeResult.third = filterZeroQuantityChanged;
                composeResult.fourth = sameOrderDeliveryDateChanged;
                composeResult.fifth = settlementMethodChanged;

                // 发送订单设置变更通知
                RxBus.getInstance().post(EventId.MSG_ID_INTELLI_SALES_ORDER_SETTING_CHANGED, composeResult);

                // Closes only after posting, so the event carries the final values; the back
                // button closes without any of these writes.
                finish();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.sb_intelli_sales_setting_consolidate_settle_same_goods:
                consolidateSettleDetailView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBox_intelli_sales_setting_cond_same_hs_code:
                if (isChecked) {
                    // setChecked(false) calls back into this method for the other box with
                    // isChecked false, which does nothing, so the two boxes do not bounce back and
                    // forth.
                    sameLocalNameCheckbox.setChecked(!isChecked);
                }
                break;
            case R.id.checkBox_intelli_sales_setting_cond_same_local_name:
                if (isChecked) {
                    sameHsCodeCheckbox.setChecked(!isChecked);
                }
                break;
            default:
                break;
        }
    }
}
