/*
 * Collects the inputs for a quotation before goods are chosen: the client, the first day and the
 * expiry of the quotation, an optional note and any historical orders, then hands them to
 * QuotationSelectGoodsActivity together with the goods from the launch parameter. onCreate reads
 * the QuotationPreParam, builds the views and, when a pid is given, syncs data and loads that
 * client before refreshInfo redraws the header. Both dates are epoch seconds, and validityDate is
 * exclusive: it is the start of the day after the last valid day, so the labels and the picker
 * subtract one second from it. Results from the pickers come back through onActivityResult and end
 * in refreshInfo.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.QuotationCheckoutParam;
import com.evvilio.zennedor.model.QuotationPreParam;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuotationPreActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwitchButton.OnCheckedChangeListener {
    /**
     * Key under which start() stores the QuotationPreParam and onCreate reads it back from the
     * LocalIntent.
     */
    public static final String paramKey = "key_quotation_pre_param";
    private SubShopInfo subShopInfo;
    /**
     * Preselected goods taken from the launch parameter; at checkout the same map is passed on and
     * each item's price is cleared in place.
     */
    private ArrayMap<Integer, GoodsItem> goodsMap;
    private List<GoodsSort> sortedList;
    /**
     * Set from the result of request 3100; at checkout only each entry's orderRecord is copied
     * into the checkout parameter.
     */
    private ArrayList<SimpleOrderInfo> historicalOrders;

    private ActivityBrief memberCard;
    /**
     * Selected client; while it is null the checkout button stays disabled and the client label
     * shows the universal quotation text.
     */
    private ConsumptionDetail cardInfo;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Start of the first quotation day in epoch seconds, set to today's start in initViews and to
     * the picked day's start by the date picker.
     */
    private long effectiveDate = 0;
    /**
     * Exclusive end in epoch seconds; for example, with "today" checked and effectiveDate D, this
     * is D + 86400, and the label shows D's date.
     */
    private long validityDate = 0;

    private EditText noteEdit;
    private TextView noteCountText;

    private TextView refreshButton;
    private TextView checkoutButton;  // 接下来 - 进入报价
    private TextView clientNameText;
    private TextView debtText;
    private View headerView;
    private View pidChangeView;

    private TextView startDateText;
    private TextView endDateText;

    private OnlyCheckedCheckbox todayCheckbox;
    private OnlyCheckedCheckbox weekCheckbox;
    private OnlyCheckedCheckbox monthCheckbox;

    // 是否进入自动报价
    private View autoFetchContainer;
    private SwitchButton autoFetchSwitch;

    /**
     * Derives validityDate from effectiveDate and whichever period box is checked; if none is
     * checked, the previous validityDate is kept and only the label is redrawn.
     */
    private void computeValidity() {
        if (todayCheckbox.isChecked()) {
            validityDate = effectiveDate + 86400L;
        } else {
            if (weekCheckbox.isChecked()) {
                // 7 * 86400 = 604800 seconds, which fits in int arithmetic before being added to
                // the long.
                validityDate = effectiveDate + (7 * 86400);
            } else if (monthCheckbox.isChecked()) {
                // Seconds are turned into milliseconds for Calendar, and the result goes back to
                // seconds; Calendar.add on MONTH clamps the day, so a start on Jan 31 ends on the
                // last day of February.
                java.util.Date date = new Date(effectiveDate * 1000L);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MONTH, 1);
                Date nextMonthDate = calendar.getTime();
                validityDate = nextMonthDate.getTime() / 1000L;
            }
        }
        refreshEndDate();
    }

    /**
     * Checkout is possible only after a client has been loaded or picked; refreshInfo calls this
     * after every redraw.
     */
    private void updateCheckoutButton() {
        if (cardInfo != null) {
            checkoutButton.setEnabled(true);
        } else {
            checkoutButton.setEnabled(false);
        }
    }

    /**
     * Looks up the per-page record keyed by the member's aid and this page's name; memberCard must
     * already be set.
     */
    private PageSomeThing getPageSomeThing() {
        String aid = memberCard.getAid();
        return DaoHelper.getInstance().findPageSomeThing(aid, getPageName());
    }

    /**
     * Page name shared by the page-record lookup and the auto-fetch preference written in the
     * switch listener.
     */
    private String getPageName() {
        return PageName.QuotationPre.name();
    }

    private void initViews() {
        // Header - 头部
        headerView = this.findViewById(R.id.common_header);

        refreshButton = (TextView)this.findViewById(R.id.quotation_pre_refresh_button);

        // 下一步
        checkoutButton = (TextView)this.findViewById(R.id.quotation_pre_checkout_button); // 结算
        clientNameText = (TextView)this.findViewById(R.id.quotation_pre_client_name); // 客户
        startDateText = (TextView)this.findViewById(R.id.quotation_pre_start_date); // 报价
        endDateText = (TextView)this.findViewById(R.id.quotation_pre_end_date); // 有效期

        debtText = (TextView)this.findViewById(R.id.quotation_pre_debt); // 欠款
        orderCountText = (TextView)this.findViewById(R.id.quotation_pre_total_info); // 开单信息 - 开单笔数
        todayCheckbox = (OnlyCheckedCheckbox)this.findViewById(R.id.quotation_pre_today_checkbox); // 今天
        weekCheckbox = (OnlyCheckedCheckbox)this.findViewById(R.id.quotation_pre_week_checkbox); // 一周
        monthCheckbox = (OnlyCheckedCheckbox)this.findViewById(R.id.quotation_pre_month_checkbox); // 1个月

        todayCheckbox.setOnCheckedChangeListener(this); // 今天
        weekCheckbox.setOnCheckedChangeListener(this); // 一周
        monthCheckbox.setOnCheckedChangeListener(this); // 一个月

        pidChangeView = this.findViewById(R.id.quotation_pre_pid_change_container); // 切换客户

        autoFetchContainer = this.findViewById(R.id.quotation_pre_auto_fetch_container); // 是否自动报价
        autoFetchSwitch = this.findViewById(R.id.quotation_pre_auto_fetch_button);

        noteCountText = (TextView)this.findViewById(R.id.quotation_pre_notice_count);
        // Default hint shown until the first edit; afterwards the watcher replaces it with the
        // typed length, e.g. "abc" gives 3.
        noteCountText.setText(R.string.quotation_pre_default_note);
        noteEdit = (EditText)this.findViewById(R.id.quotation_pre_notice_edit);
        noteEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                noteCountText.setText(getString(R.string.quotation_pre_note_count_tip, s.toString().length() + ""));
            }
        });

        // 默认从今天开始
        effectiveDate = DateUtils.getTodayStartTime();
        refreshStartDate();
        // Checking this box fires onCheckedChanged, which runs computeValidity, so effectiveDate
        // must already be set on the line above.
        todayCheckbox.setChecked(true);


        // The mode check only decides whether the page-record lookup runs; the auto-fetch
        // container is hidden in both branches.
        if(memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
            getPageSomeThing();
            autoFetchContainer.setVisibility(View.GONE);
        } else {
            autoFetchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the auto-fetch row is visible and its switch is on; the result is copied into
     * the checkout parameter.
     */
    private boolean isAutoFetchKind() {
        return autoFetchContainer.getVisibility() == View.VISIBLE && autoFetchSwitch.isChecked();
    }

    /**
     * Prefixes the date with a "today" or "tomorrow" tip; only the tip is bold and 16dp, with a
     * different colour for each case, and any other day is shown as plain text.
     */
    private void refreshStartDate() {
        String dateText = DateUtils.format(dateFormat, effectiveDate);
        if(DateUtils.inToday(effectiveDate)) {
            String startDateTip = getString(R.string.inquiry_res_order_khf_0);
            // The spans below cover only [0, tip length), so the two spaces and the date keep the
            // default style.
            SpannableStringBuilder builder = new SpannableStringBuilder(startDateTip + "  " + dateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_welfare_7));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            builder.setSpan(foregroundColorSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            startDateText.setText(builder);
        }  else if(DateUtils.inTomorrow(effectiveDate)) {
            String startDateTip = getString(R.string.inquiry_res_order_khf_1);
            SpannableStringBuilder builder = new SpannableStringBuilder(startDateTip + "  " + dateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_white));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            builder.setSpan(foregroundColorSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            startDateText.setText(builder);
        } else {
            startDateText.setText(dateText);
        }
    }

    /**
     * Subtracts one second because validityDate is exclusive: a quotation for today only ends at
     * tomorrow 00:00, and minus one second it is labelled as today.
     */
    private void refreshEndDate() {
        String dateText = DateUtils.format(dateFormat, validityDate - 1);
        if(DateUtils.inToday(validityDate - 1)) {
            String startDateTip = getString(R.string.inquiry_res_order_khf_0);
            SpannableStringBuilder builder = new SpannableStringBuilder(startDateTip + "  " + dateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_welfare_7));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            builder.setSpan(foregroundColorSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            endDateText.setText(builder);
        }  else if(DateUtils.inTomorrow(validityDate - 1)) {
            String startDateTip = getString(R.string.inquiry_res_order_khf_1);
            SpannableStringBuilder builder = new SpannableStringBuilder(startDateTip + "  " + dateText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_white));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            builder.setSpan(foregroundColorSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(absoluteSizeSpan, 0, startDateTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            endDateText.setText(builder);
        } else {
            endDateText.setText(dateText);
        }
    }

    /**
     * Redraws the client name, the debt line, the historical order count and the checkout state
     * from cardInfo and historicalOrders.
     */
    private void refreshInfo() {
        if(cardInfo != null) {
            clientNameText.setText(cardInfo.getUsername());
            // The debt line is shown only for a client with a prize id; without a client the
            // universal quotation label is shown instead.
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat format = new DecimalFormat("#,##0.00");
                // FLOOR truncates instead of rounding, so 1.239 is shown as 1.23.
                format.setRoundingMode(RoundingMode.FLOOR);

                // A stored amount is shown negated and divided by 100: getMoney() of -12345 gives
                // 12345, shown as "123.45". If the value truncates to 0 (e.g. 0.5), the debt shown
                // is 0.
                double debtAmount = Math.abs((int)cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0;
                String debtStr = "欠款 " + format.format(debtAmount / 100.0) + "元 | "
                        + OrderDisplayHelper.describeSettlementDate(this, cardInfo);
                debtText.setText(debtStr);
                this.debtText.setVisibility(View.VISIBLE);
            } else {
                this.debtText.setVisibility(View.GONE);
            }
        } else {
            clientNameText.setText(getString(R.string.quotation__select_client__universal_quotation));
            this.debtText.setVisibility(View.GONE);
        }
        if(historicalOrders != null && historicalOrders.size() > 0) {
            orderCountText.setText(getString(R.string.str_select_quotation_order_count, historicalOrders.size()));
        } else {
            // With no historical orders the count text is cleared.
            orderCountText.setText(null);
        }
        updateCheckoutButton();
    }

    private TextView orderCountText;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3100: {
                if(data == null) {
                    break;
                }
                LocalIntent localIntent = new LocalIntent(data);
                // The orders are read from the slot stored for SelectQuotationOrderActivity; a
                // null result clears the selection, which refreshInfo shows as an empty count.
                historicalOrders = (ArrayList<SimpleOrderInfo>) localIntent.getLocalForClass(SelectQuotationOrderActivity.class, "key_simple_order_info");
                refreshInfo();
                break;
            }

            case 1: {
                if(data == null) return;

                cardInfo = data.getParcelableExtra("key_card");
                refreshInfo();

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.quotation_pre_today_checkbox: {
                if (isChecked) {
                    weekCheckbox.setChecked(!isChecked);
                    monthCheckbox.setChecked(!isChecked);
                    computeValidity();
                }
                break;
            }

            case R.id.quotation_pre_week_checkbox: {
                if (isChecked) {
                    todayCheckbox.setChecked(!isChecked);
                    monthCheckbox.setChecked(!isChecked);
                    computeValidity();
                }
                break;
            }

            case R.id.quotation_pre_month_checkbox: {
                if (isChecked) {
                    todayCheckbox.setChecked(!isChecked);
                    weekCheckbox.setChecked(!isChecked);
                    computeValidity();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_back_button: {
                finish();
                break;
            }
            case R.id.quotation_pre_refresh_button: {
                refreshInfo();
                break;
            }
            case R.id.quotation_pre_start_date_container: {
                // The picker opens on the current start day and is bounded by
                // DateUtils.getMonthTime(-1) and getYearTime(10); only the first three picker
                // flags are enabled.
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTimeInMillis(effectiveDate * 1000L);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(DateUtils.getMonthTime(-1) * 1000L);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(DateUtils.getYearTime(10) * 1000L);

                createTimePicker(selectedCalendar, startCalendar, endCalendar, new boolean[]{true, true, true, false, false, false}, date -> {
                    // The picked value is in seconds. It is normalised to the start of its day,
                    // and the end date is then recomputed from the checked period.
                    effectiveDate = DateUtils.getTimeStartTime(date * 1000L);
                    refreshStartDate();
                    computeValidity();
                }).show();
                break;
            }
            case R.id.quotation_pre_end_date: {
                // The end picker opens on the last valid day and its lower bound is the current
                // time. A picked day is stored as the next day's start to keep the exclusive
                // convention, and a later period change or start change overwrites it.
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTimeInMillis((validityDate - 1) * 1000L);
                Calendar startCalendar = Calendar.getInstance();

                createTimePicker(selectedCalendar, startCalendar, null, new boolean[]{true, true, true, false, false, false}, date -> {
                    validityDate = DateUtils.getTimeStartTime(date * 1000L) + 86400L; // 加一天到第二天凌晨
                    refreshEndDate();
                }).show();
                break;
            }

            case R.id.quotation_pre_checkout_button: {
                // A manually picked end can fall on or before the start, for example after moving
                // the start forward, so checkout is refused with a message.
                if(validityDate <= effectiveDate) {
                    ToastUtils.showResource(R.string.quotation_pre_validity_must_than_effective);
                    break;
                }

                String note = noteEdit.getText().toString();
                QuotationCheckoutParam param = new QuotationCheckoutParam();
                param.cardInfo = this.cardInfo;
                param.quotationEffectiveDate = effectiveDate;
                param.quotationValidity = validityDate;
                param.goodsMap = goodsMap;
                param.sortedList = sortedList;
                param.isAutoFetchKindQuotation = isAutoFetchKind();


                // Only the orderRecord of each picked order is passed on, in the same order.
                if(historicalOrders != null && historicalOrders.size() > 0) {
                    param.historicalOrder = new ArrayList<>();
                    for (SimpleOrderInfo ele : historicalOrders) {
                        param.historicalOrder.add(ele.orderRecord);
                    }
                }
                if (!TextUtils.isEmpty(note)) {
                    param.note = note;
                }
                // 不传递已选商品的价格
                ArrayMap<Integer, GoodsItem> goodsMap = param.goodsMap;
                if(goodsMap != null) {
                    for(GoodsItem ele : goodsMap.values()) {
                        ele.price = null;
                    }
                }
                QuotationSelectGoodsActivity.start(self(), param);
                break;
            }
            case R.id.quotation_pre_pid_change_container: {
                SelectClientActivity.startWithOptions(this, ConsumptionDetail.ClientFit.UniversalQuotation, null,
                        false);
                break;
            }

            case R.id.quotation_pre_historical_order_container: {
                // Passes the client's prize id, or null when no client is set, plus the current
                // selection so the picker can show it.
                SelectQuotationOrderActivity.start(this, cardInfo != null ? cardInfo.getPrizeId() : null, historicalOrders);
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_pre);

        LocalIntent localIntent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        QuotationPreParam param = (QuotationPreParam)localIntent.getLocal(paramKey);
        goodsMap = param.goodsMap;
        sortedList = param.sortedList;

        initViews();

        initExtras();

        loadConsumptionDetail(param);
    }

    private void initExtras() {
    }

    /**
     * Sends the parameter through a LocalIntent under paramKey, where onCreate expects it.
     */
    public static void start(Context context, QuotationPreParam param) {
        LocalIntent intent = new LocalIntent(context, QuotationPreActivity.class);
        intent.putLocal(paramKey, param);
        context.startActivity(intent);
    }

    /**
     * Reuses an existing instance on top of the task through CLEAR_TOP and SINGLE_TOP; no
     * QuotationPreParam is attached.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, QuotationPreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * With a pid, syncs data for the member and shop, fetches that client's detail and, if
     * branchId matches one of the client's branches, swaps in that branch's clone. Without a pid,
     * it only redraws with no client.
     */
    private void loadConsumptionDetail(QuotationPreParam param) {
        String pid = param.pid;
        Long branchId = param.branchId;
        if (!TextUtils.isEmpty(pid)) {
            String aid = memberCard.getAid();
            Long shopId = subShopInfo.mch_id;
            showLoadingDialog();
            addDisposable(SyncHelper.syncByFlags(aid, shopId, 1, null)
                    .flatMap(r -> DaoHelper.getInstance().fetchConsumptionDetail(pid))
                    .map(r -> {
                        // 指定了分店时切换到对应分店的信息
                        if (branchId != null && r.getBranchModeX()
                                && r.getBranch() != null && r.getBranch().size() > 0) {
                            // The first branch whose mid equals branchId wins; if none matches,
                            // the head record is kept.
                            for (BranchItem b : r.getBranch()) {
                                if (branchId.equals(b.mid)) {
                                    return r.getClone(b.mid, b.name, b.tel);
                                }
                            }
                        }
                        return r;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(user -> {
                        dismissLoadingDialog();
                        cardInfo = user;
                        // When the parameter forbids changing the client, the client-switch row is
                        // disabled after loading.
                        if (!param.pidChangable) {
                            this.pidChangeView.setEnabled(false);
                        }
                        refreshInfo();
                    }, e -> {
                        dismissLoadingDialog();
                        ToastUtils.show(e.getMessage());
                        // On failure the error message is shown, and if no client is set yet, the
                        // universal quotation client is used so checkout becomes enabled.
                        if (this.cardInfo == null) {
                            this.cardInfo = ConsumptionDetail.getUniversalQuotation();
                        }
                        refreshInfo();
                    }));
        } else {
            refreshInfo();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String aid = memberCard.getAid();
        switch (view.getId()) {
            case R.id.quotation_pre_auto_fetch_button: {
                ConsumptionKeyBuilder.setAutoFetchPQPrice(aid, getPageName(), isChecked);
                break;
            }
            default: {
                break;
            }
        }
    }
}
