/*
 * Prepares a quotation import: it takes a list of parsed delivery orders handed over through
 * LocalIntent, works out which customer they belong to, and lets the user adjust the customer,
 * reference orders, effective and validity dates and a note before passing everything to the
 * goods-matching screen. On creation it runs a sync through SyncHelper. It then matches the HS
 * codes of the parsed items against valid quotation orders in the local database, selects a single
 * matching customer automatically and writes the matched gid into the parsed items. Both dates are
 * held as seconds, and validityDate is the exclusive start of the day after the last valid day.
 * The customer, debt and order-count views are redrawn through refreshContent. Child screens
 * return their choices through onActivityResult, and the confirm button collects the current state
 * into a QuotationImportCheckoutParam.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.suke.widget.SwitchButton;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPidRelatedSetting;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.QuotationImportCheckoutParam;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Listens to its own clicks, to the three preset checkboxes and to the HS-code switch; the two
 * onCheckedChanged overloads are told apart by parameter type.
 */
public class QuotationImportPreActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SwitchButton.OnCheckedChangeListener {

    /**
     * Key under which startWithOrders stores the parsed order list in a LocalIntent and onCreate
     * reads it back; the list must hold at least one order because initViews reads its first
     * element.
     */
    public static final String KEY_PARSED_SORT_ORDER = "key_parsed_sort_order";

    private View rootView;
    private TextView refreshButton;
    private TextView confirmButton;

    private TextView customerNameView;
    private TextView effectiveDateView;
    private TextView validityDateView;
    private TextView debtView;
    private TextView orderCountView;
    private OnlyCheckedCheckbox oneDayCheckbox;
    private OnlyCheckedCheckbox oneWeekCheckbox;
    private OnlyCheckedCheckbox oneMonthCheckbox;

    private TextView noteCountView;
    private EditText noteEditText;

    private SwitchButton hsCodeSwitch;
    private View excelSourceView;

    /**
     * Reference quotation orders returned for request 3100. It is null until the user picks some,
     * and it is passed back to SelectQuotationOrderActivity so the choice can be edited.
     */
    private ArrayList<SimpleOrderInfo> selectedOrders;
    /**
     * Customer the quotation is for, set by the automatic HS-code match or by the client picker;
     * refreshContent enables the confirm button only while it is non-null.
     */
    private ConsumptionDetail consumptionDetail;

    private SubShopInfo subShopInfo;

    private ActivityBrief memberCard;

    /**
     * Month-and-day pattern used for both date labels; no year is shown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    //生效日期
    private long effectiveDate = 0;
    //失效日期
    private long validityDate = 0;

    /**
     * Parsed orders from the import; loadConsumptionDetail writes matched gids into their items,
     * and this same list is placed in the checkout param.
     */
    private List<ParsedDeliveryOrder> parsedOrders;

    /**
     * Hands the list over in memory through LocalIntent.putLocal rather than as a parcelled extra.
     */
    public static void startWithOrders(Context context, List<ParsedDeliveryOrder> orders) {
        LocalIntent intent = new LocalIntent(context, QuotationImportPreActivity.class);
        intent.putLocal(KEY_PARSED_SORT_ORDER, orders);
        context.startActivity(intent);
    }

    /**
     * Reopens this screen with the activities above it cleared; unlike startWithOrders it carries
     * no parsed-order list.
     */
    public static void startClearTop(Context context) {
        Intent in = new Intent(context, QuotationImportPreActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);   //清除本页面之上的Activity
        context.startActivity(in);
    }

    private void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_import_pre_activity);

        // parsedOrders must be assigned before initViews, which reads its first element to decide
        // whether the Excel HS-code option is shown.
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        parsedOrders = (List<ParsedDeliveryOrder>) localIntent.getLocal(KEY_PARSED_SORT_ORDER);

        initViews();
        initData();
        // Starts the sync-then-match chain with the loading dialog; the customer fields stay empty
        // until it completes.
        reloadOrders(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_button: {
                refreshContent();
                break;
            }
            case R.id.confirm_button: {
                // Stays false when the import is not from Excel, so the switch state is ignored
                // for other sources.
                boolean hsCodeChecked = false;
                if (excelSourceView.getVisibility() == View.VISIBLE) {
                    hsCodeChecked = hsCodeSwitch.isChecked();
                    LocalPidRelatedSetting setting = new LocalPidRelatedSetting();
                    // consumptionDetail is set here because the button is disabled without it. The
                    // switch choice is saved per customer pid and restored when that customer is
                    // loaded again.
                    setting.pid = consumptionDetail.getPrizeId();
                    setting.isImportLocalGoodsHsCodeChecked = hsCodeChecked;
                    DaoHelper.getInstance().saveLocalPidRelatedSetting(setting);
                }

                String note = noteEditText.getText().toString();
                QuotationImportCheckoutParam checkoutParam = new QuotationImportCheckoutParam();
                checkoutParam.cardInfo = consumptionDetail;
                checkoutParam.quotationEffectiveDate = effectiveDate;
                checkoutParam.quotationValidity = validityDate;
                checkoutParam.orderList = parsedOrders;
                checkoutParam.isImportLocalGoodsHsCodeChecked = hsCodeChecked;
                // historicalOrder stays unset when no reference order was chosen, and note stays
                // unset for an empty note.
                if (selectedOrders != null && selectedOrders.size() > 0) {
                    checkoutParam.historicalOrder = new ArrayList<>();
                    for (SimpleOrderInfo info : selectedOrders) {
                        checkoutParam.historicalOrder.add(info.orderRecord);
                    }
                }
                if (!TextUtils.isEmpty(note)) {
                    checkoutParam.note = note;
                }

                QuotationImportGoodsMatchActivity.start(self(), checkoutParam);
                break;
            }
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.choose_client_field: {
                SelectClientActivity.startWithOptions(this, ConsumptionDetail.ClientFit.None, null, false);
                break;
            }
            case R.id.choose_order_field: {
                // Opens the picker even before a customer is known, passing a null pid.
                String prizeId = consumptionDetail != null ? consumptionDetail.getPrizeId() : null;
                SelectQuotationOrderActivity.start(this, prizeId, selectedOrders);
                break;
            }
            case R.id.effective_date_field: {
                // Pre-selects the current effective date and limits the choice to the range from
                // one month back to ten years ahead, with both bounds computed by DateUtils in
                // seconds.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTimeInMillis(effectiveDate * 1000);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(DateUtils.getMonthTime(-1) * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(DateUtils.getYearTime(10) * 1000L);
                // Only the first three of the six picker fields are enabled. The picked value
                // arrives in seconds and is scaled to milliseconds for getTimeStartTime, and the
                // start of that day is stored. The validity date is then recomputed from the
                // checked preset, which replaces any validity date picked by hand.
                createTimePicker(selectedDate, startDate, endDate, new boolean[]{true, true, true, false, false, false}, date -> {
                    long st = date * 1000L;
                    effectiveDate = DateUtils.getTimeStartTime(st);
                    updateEffectiveDateText();
                    updateValidityDate();
                }).show();
                break;
            }

            case R.id.validity_date: {
                Calendar selectedDate = Calendar.getInstance();
                // validityDate is exclusive, so one second earlier lands on the last valid day;
                // the picker starts at the current time and has no upper limit.
                selectedDate.setTimeInMillis((validityDate - 1) * 1000);
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = null;
                createTimePicker(selectedDate, startDate, endDate, new boolean[]{true, true, true, false, false, false}, date -> {
                    long st = date * 1000L;
                    // Stores the start of the day after the picked day. Picking the 10th gives
                    // midnight of the 11th, which updateValidityDateText shows as the 10th again
                    // through its minus-one-second.
                    validityDate = DateUtils.getTimeStartTime(st) + 86400L;
                    updateValidityDateText();
                }).show();
                break;
            }
        }
    }

    /**
     * Derives the exclusive end from effectiveDate and whichever preset is checked. With
     * effectiveDate at midnight of the 5th, one day gives midnight of the 6th (shown as the 5th)
     * and one week gives midnight of the 12th (shown as the 11th). If no preset is checked,
     * validityDate keeps its previous value and only the label is redrawn.
     */
    private void updateValidityDate() {
        if (oneDayCheckbox.isChecked()) {
            validityDate = effectiveDate + 86400L;
        } else if (oneWeekCheckbox.isChecked()) {
            validityDate = effectiveDate + 604800L;
        } else if (oneMonthCheckbox.isChecked()) {
            // The month preset uses Calendar arithmetic in the device time zone, so the length
            // varies with the month. Calendar clamps a day past the end of the next month, so the
            // 31st of January becomes the last day of February.
            Date date = new Date(effectiveDate * 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 1);
            validityDate = calendar.getTime().getTime() / 1000;
        }
        updateValidityDateText();
    }

    private void updateConfirmButton() {
        // A chosen customer is the only condition for confirming; the dates and the order list are
        // not checked here.
        confirmButton.setEnabled(consumptionDetail != null );
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        refreshButton = findViewById(R.id.refresh_button);
        confirmButton = findViewById(R.id.confirm_button);

        customerNameView = findViewById(R.id.customer_name);
        effectiveDateView = findViewById(R.id.effective_date);
        validityDateView = findViewById(R.id.validity_date);
        debtView = findViewById(R.id.debt_status);
        orderCountView = findViewById(R.id.selected_orders_label);

        excelSourceView = findViewById(R.id.excel_source_tip_field);
        hsCodeSwitch = findViewById(R.id.hs_code_switch);
        // Only the first parsed order's data source is checked, which requires a non-empty list;
        // the HS-code option is shown only for Excel imports.
        excelSourceView.setVisibility(parsedOrders.get(0).dataSources
                        == DataSources.EXCEL ? View.VISIBLE : View.GONE);
        
        oneDayCheckbox = findViewById(R.id.one_day_checkbox);
        oneWeekCheckbox = findViewById(R.id.one_week_checkbox);
        oneMonthCheckbox = findViewById(R.id.one_month_checkbox);

        // Each preset change is routed to onCheckedChanged, which keeps the three presets mutually
        // exclusive.
        oneDayCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        oneWeekCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        oneMonthCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);

        noteCountView = findViewById(R.id.note_count_view);
        // Shows a hint until the first edit; after that, afterTextChanged replaces it with the
        // current character count.
        noteCountView.setText(R.string.s_multi_line_input);
        noteEditText = findViewById(R.id.note_edit_view);
        noteEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCountView.setText(getString(R.string.s_count_format, String.valueOf(s.toString().length())));
            }
        });

        // Defaults to the start of today in seconds. It must be set before the preset below is
        // checked, because checking it derives validityDate from this value.
        effectiveDate = DateUtils.getTodayStartTime();

        updateEffectiveDateText();
        // Fires onCheckedChanged, which unchecks the other presets and sets validityDate to one
        // day after effectiveDate.
        oneDayCheckbox.setChecked(true);
    }

    /**
     * Prefixes the date with a coloured, bold, 16 dp label when the date is today (orange) or
     * tomorrow (blue). The spans cover only the label, not the date after the two spaces.
     */
    private void updateEffectiveDateText() {
        String effectiveDateText = DateUtils.format(dateFormat, effectiveDate);
        if (DateUtils.inToday(effectiveDate)) {
            String today = getString(R.string.today);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(today + "  " + effectiveDateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            effectiveDateView.setText(spannableStringBuilder);
        } else if (DateUtils.inTomorrow(effectiveDate)) {
            String tomorrow = getString(R.string.tomorrow);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tomorrow + "  " + effectiveDateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            effectiveDateView.setText(spannableStringBuilder);
        } else {
            effectiveDateView.setText(effectiveDateText);
        }
    }

    private void updateValidityDateText() {
        // Subtracts one second so the exclusive end is shown as the last valid day: for an end at
        // midnight of the 6th this prints the 5th, and the 5th is the day tested against today and
        // tomorrow.
        String validityDateText = DateUtils.format(dateFormat, validityDate - 1);
        if (DateUtils.inToday(validityDate - 1)) {
            String today = getString(R.string.today);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(today + "  " + validityDateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, today.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            validityDateView.setText(spannableStringBuilder);
        } else if (DateUtils.inTomorrow(validityDate - 1)) {
            String tomorrow = getString(R.string.tomorrow);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tomorrow + "  " + validityDateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, tomorrow.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            validityDateView.setText(spannableStringBuilder);
        } else {
            validityDateView.setText(validityDateText);
        }
    }

    /**
     * Redraws the customer name, debt line, reference-order count and confirm state from the
     * fields; it is called after every change of consumptionDetail or selectedOrders.
     */
    private void refreshContent() {
        if (consumptionDetail != null) {
            customerNameView.setText(consumptionDetail.getUsername());
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                DecimalFormat money = new DecimalFormat("#,##0.00");//格式化金额
                money.setRoundingMode(RoundingMode.FLOOR); // 设置舍入模式
                // A negative balance is shown as a positive debt, and because of the int cast only
                // magnitudes of at least one count as non-zero. For getMoney() of -12345 the
                // amount becomes 12345, dividing by 100 gives 123.45, and FLOOR rounding drops any
                // further digits.
                double arrearsAmount = Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0;
                String arrears = money.format(arrearsAmount / 100);
                arrears = "欠款 " + arrears + "元" + " | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                debtView.setText(arrears);
                debtView.setVisibility(View.VISIBLE);
            } else {
                // A customer without a pid gets no debt line.
                debtView.setVisibility(View.GONE);
            }

        } else {
            // Without a customer, the name field shows the quick-add prompt instead.
            customerNameView.setText(getString(R.string.quickly_add));
            debtView.setVisibility(View.GONE);
        }

        if (selectedOrders != null && selectedOrders.size() > 0) {
            orderCountView.setText(getString(R.string.s_order_count, selectedOrders.size()));
        } else {
            // Clears the label when no reference orders are chosen.
            orderCountView.setText(null);
        }
        updateConfirmButton();
    }

    /**
     * 只加载往来单明细进来
     */
    private void loadConsumptionDetail(boolean showLoading) {
        // memberCard and subShopInfo are read from PlatformPreference in onCreate and must be
        // non-null here.
        String aid = memberCard.getAid();
        Long authMchId = subShopInfo.mch_id;
        if (showLoading) showLoadingDialog();
        // The search window is anchored to server time and starts getBptmX() hours before it, so a
        // value of 24 covers quotation orders from the last day.
        addDisposable(SyncHelper.fetchServerTime().flatMap(serverTime -> {
            long startTime = serverTime - memberCard.getBptmX() * 3600L;
            List<WhereCondition> wheres = new ArrayList<>();
            // Only valid quotation orders are candidates for the match.
            wheres.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            wheres.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

            // 按hsCode归类导入的商品
            ArrayMap<String, List<ParsedDeliveryOrder.ParsedDeliveryItem>> hsCodeMap = new ArrayMap<>();
            // Groups parsed items by HS code so that each stored item note can reach every parsed
            // item with the same code; items without an HS code never take part.
            for (ParsedDeliveryOrder order : parsedOrders) {
                if (order.deliveryItemList != null) {
                    for (ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem : order.deliveryItemList) {
                        if (!TextUtils.isEmpty(deliveryItem.hsCode)) {
                            List<ParsedDeliveryOrder.ParsedDeliveryItem> list = hsCodeMap.get(deliveryItem.hsCode);
                            if (list == null) {
                                list = new ArrayList<>();
                                hsCodeMap.put(deliveryItem.hsCode, list);
                            }
                            list.add(deliveryItem);
                        }
                    }
                }
            }
            // With no HS codes there is nothing to match, so the chain ends with an
            // EmptyException, which the error handler does not report.
            if (hsCodeMap.isEmpty()) {
                return Flowable.error(new EmptyException(getString(R.string.s_not_hit_original_order)));
            }

            return DaoHelper.getInstance().observeOrdersSince(aid, authMchId, startTime, wheres.toArray(new WhereCondition[0]))
                    .map(orderRecords -> {
                        List<String> pids = new ArrayList<>();
                        for (OrderRecord record : orderRecords) {
                            // Records without a pid or without item notes cannot identify a
                            // customer and are skipped.
                            if (record.getPid() == null || record.getItemNote() == null
                                || record.getItemNote().size() <= 0) {
                                continue;
                            }
                            for (ItemNote itemNote : record.getItemNote()) {
                                if (TextUtils.isEmpty(itemNote.getHs_code())) {
                                    continue;
                                }
                                List<ParsedDeliveryOrder.ParsedDeliveryItem> list = hsCodeMap.get(itemNote.getHs_code());
                                // A hit writes the note's gid into every parsed item with that HS
                                // code, so when several notes share a code the last one processed
                                // wins. Each record's pid is collected only once.
                                if (list != null && list.size() > 0) {
                                    for (ParsedDeliveryOrder.ParsedDeliveryItem item : list) {
                                        item.gid = itemNote.getGid();
                                    }
                                    String pid = record.getPid();
                                    if (!pids.contains(pid)) {
                                        pids.add(pid);
                                    }
                                }
                            }
                        }
                        return pids;
                    });
        }).flatMap(strings -> {
            ConsumptionDetail consumptionDetail = null;
            // A customer is chosen only when exactly one pid matched; zero or several pids count
            // as no hit.
            if (strings.size() == 1) {
                consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(strings.get(0), new WhereCondition[0]);
            }
            if (consumptionDetail != null) {
                return Flowable.just(consumptionDetail);
            }
            // 没找到就说明没命中
            for (ParsedDeliveryOrder order : parsedOrders) {
                if (order.deliveryItemList != null) {
                    for (ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem : order.deliveryItemList) {
                        if (deliveryItem.gid != null) {
                            deliveryItem.gid = null;
                        }
                    }
                }
            }
            return Flowable.error(new EmptyException(getString(R.string.s_not_hit_original_order)));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(detail -> {
            if (showLoading) dismissLoadingDialog();
            consumptionDetail = detail;
            // On a match, the saved HS-code switch choice for that pid is restored before the
            // screen is redrawn.
            LocalPidRelatedSetting setting = DaoHelper.getInstance().getLocalPidRelatedSetting(consumptionDetail.getPrizeId());
            hsCodeSwitch.setChecked(setting != null && setting.getIsImportLocalGoodsHsCodeChecked());
            refreshContent();
        }, throwable -> {
            // An EmptyException means no unique customer was found and is not reported; other
            // errors are shown. In both cases the screen is redrawn from the current fields.
            if (!(throwable instanceof EmptyException)) {
                ToastUtils.showError(QuotationImportPreActivity.this, throwable);
            }
            refreshContent();
            if (showLoading) dismissLoadingDialog();
        }));
    }

    /**
     * Entry point for loading; it only delegates to fetchOrderPids.
     */
    private void reloadOrders(boolean showLoading) {
        fetchOrderPids(showLoading);
    }

    private void fetchOrderPids(boolean showLoading) {
        String aid = memberCard.getAid();
        Long authMchId = subShopInfo.mch_id;
        if (showLoading) showLoadingDialog();
        // Runs a sync and posts its progress to the UI thread; the first progress update replaces
        // the loading dialog with a progress dialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, authMchId, 9, value -> runOnUiThread(() -> {
            if (showLoading) dismissLoadingDialog();
            showProgressDialog(value.intValue());
        }), (result, throwable) -> {
            // A sync failure is only reported; the match still runs against whatever the local
            // database holds.
            if (result == null || throwable != null) {
                ToastUtils.showErrorWithTag(QuotationImportPreActivity.this, getString(R.string.load_data_fail), throwable);
            }
            loadConsumptionDetail(showLoading);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves the current state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 3100 returns the reference orders, read through LocalIntent under
                // SelectQuotationOrderActivity's own key.
                case 3100:
                    if (data == null) return;
                    LocalIntent intent = new LocalIntent(data);
                    selectedOrders = (ArrayList<SimpleOrderInfo>) intent.getLocalForClass(SelectQuotationOrderActivity.class, "key_simple_order_info");
                    refreshContent();
                    break;
                // Request 1 returns a ConsumptionDetail parcel under key_card. A customer chosen
                // by hand replaces the automatic match, and that customer's saved HS-code switch
                // choice is restored.
                case 1:
                    if (data == null) return;
                    consumptionDetail = data.getParcelableExtra("key_card");
                    LocalPidRelatedSetting setting = DaoHelper.getInstance().getLocalPidRelatedSetting(consumptionDetail.getPrizeId());
                    hsCodeSwitch.setChecked(setting != null && setting.getIsImportLocalGoodsHsCodeChecked());
                    refreshContent();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one preset unchecks the other two. The unchecked events that follow are
        // ignored, so updateValidityDate runs once per selection and does not recurse.
        int i = buttonView.getId();
        if (i == R.id.one_day_checkbox) {
            if (isChecked) {
                oneWeekCheckbox.setChecked(!isChecked);
                oneMonthCheckbox.setChecked(!isChecked);
                updateValidityDate();
            }
        } else if (i == R.id.one_week_checkbox) {
            if (isChecked) {
                oneDayCheckbox.setChecked(!isChecked);
                oneMonthCheckbox.setChecked(!isChecked);
                updateValidityDate();
            }
        } else if (i == R.id.one_month_checkbox) {
            if (isChecked) {
                oneDayCheckbox.setChecked(!isChecked);
                oneWeekCheckbox.setChecked(!isChecked);
                updateValidityDate();
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Stores the switch state in CachePreference; the per-customer choice is saved separately
        // on confirm.
        if (view.getId() == R.id.hs_code_switch) {
            CachePreference.INSTANCE.setImportLocalGoodsHsCode(isChecked);
        }
    }
}
