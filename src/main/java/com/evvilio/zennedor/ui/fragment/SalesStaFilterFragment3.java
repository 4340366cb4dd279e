/*
 * Edits a sales-statistics filter and posts it on RxBus when the user confirms. The starting
 * SalesStaXLabel comes from the arguments, or from a default for the page name. Its custom times
 * and selection lists are copied into working fields. The delivery-time, order-time, route, area
 * and seller chips write straight into the label when tapped. The date pickers, and the biller,
 * data-source, client, kind, goods and card-level screens, feed their results back through
 * onActivityResult, and the refresh methods show them. setupView must run before initViews, and
 * loadOptions only after initViews, because each step uses views, adapters or preferences set up
 * by the one before it.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesStaXLabel;
import com.evvilio.zennedor.model.pp.CheckedCardLevelPP;
import com.evvilio.zennedor.ui.activity.CheckedBillerActivity;
import com.evvilio.zennedor.ui.activity.CheckedCardLevelActivity;
import com.evvilio.zennedor.ui.activity.CheckedDataSourceActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for every view bound in setupView; onClick picks the action by
 * view id.
 */
public class SalesStaFilterFragment3 extends BaseFragment implements View.OnClickListener {
    /**
     * The label being edited and finally posted. Reset replaces it with a new default object, so
     * chip handlers always write into whichever object this field holds at the time of the tap.
     */
    private SalesStaXLabel filterLabel;
    private String pageName;
    /**
     * Custom time bounds in seconds, which is why they are multiplied by 1000 before going into a
     * Calendar; null means not picked yet. They go back into filterLabel only on confirm, and only
     * when the matching time chip is Custom.
     */
    private Long deliveryStartTime;
    private Long deliveryEndTime;
    private Long orderStartTime;
    private Long orderEndTime;
    /**
     * Working selections. They share references with filterLabel's lists until a picker returns a
     * new list, and are written back only on confirm, so leaving without confirming drops any
     * picker results.
     */
    private List<String> billerList;
    private List<String> dataSourceList;
    private List<String> cardLevelList;
    /**
     * Client card chosen in the client picker; null shows an empty client text.
     */
    private ConsumptionDetail cardInfo;
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;

    /**
     * Rows for the optional selectors; the client, kind and goods rows are shown or hidden from
     * the newInstance flags.
     */
    private ViewGroup clientGroup;
    private ViewGroup kindGroup;
    private ViewGroup goodsGroup;
    private ViewGroup dataSourceGroup;
    private ViewGroup cardLevelGroup;
    private TextView deliveryStartText;
    private TextView deliveryEndText;
    private TextView orderStartText;
    private TextView orderEndText;
    private TextView billerText;
    private TextView dataSourceText;
    private TextView cardLevelText;
    private TextView cardText;
    private TextView kindText;
    private TextView goodsText;

    /**
     * Chip models for the two fixed time ranges, built once in initViews; reset reuses these same
     * objects and only flips their selected flags.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderTimeLabels;
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter orderTimeAdapter;
    /**
     * Route, area and seller adapters get their items only from fetchFilterOptions, so these chip
     * lists stay empty until loadOptions has run and succeeded.
     */
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * Read from PlatformPreference in initViews. The biller and data-source lookups and
     * fetchFilterOptions dereference both, so they must be set by the time those run.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Date-only pattern used by the four time refresh methods, so the hour and minute parts of a
     * picked time are not shown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Packs the starting label, the page name and three row-visibility flags into the arguments
     * Bundle, which keeps them across fragment recreation; initViews reads them back under the
     * same keys.
     */
    public static SalesStaFilterFragment3 newInstance(SalesStaXLabel label,
                                                      String pageName,
                                                      boolean showSelectClient,
                                                      boolean showSelectKind,
                                                      boolean showSelectGoods) {
        SalesStaFilterFragment3 fragment = new SalesStaFilterFragment3();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        bundle.putString("key_page_name", pageName);
        bundle.putBoolean("key_select_client_visible", showSelectClient);
        bundle.putBoolean("key_select_kind_visible", showSelectKind);
        bundle.putBoolean("key_select_goods_visible", showSelectGoods);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Cached account data used later to build query conditions and to fetch route, area and
        // seller options.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // With no arguments, all three optional rows stay hidden and filterLabel falls to the
        // default below.
        boolean showSelectClient = false;
        boolean showSelectKind = false;
        boolean showSelectGoods = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable("key_filter_label");
            pageName = bundle.getString("key_page_name");
            showSelectClient = bundle.getBoolean("key_select_client_visible");
            showSelectKind = bundle.getBoolean("key_select_kind_visible");
            showSelectGoods = bundle.getBoolean("key_select_goods_visible");
        }
        // A missing label is replaced by the page-specific default, so filterLabel is non-null for
        // everything that follows.
        if (filterLabel == null) {
            filterLabel = SalesStaXLabel.getDefault(pageName);
        }

        // Copy the label's values into working fields; pickers change these, and confirm writes
        // them back.
        deliveryStartTime = filterLabel.customDeliveryTimeStartDate;
        deliveryEndTime = filterLabel.customDeliveryTimeEndDate;
        orderStartTime = filterLabel.customOrderTimeStartDate;
        orderEndTime = filterLabel.customOrderTimeEndDate;
        billerList = filterLabel.billerList;
        dataSourceList = filterLabel.dataSourceList;
        cardLevelList = filterLabel.cardLevelList;
        cardInfo = filterLabel.cardInfo;
        kindList = filterLabel.kindList;
        goodsList = filterLabel.goodsList;

        // Six fixed delivery-time chips. The chip whose text equals filterLabel.deliveryTime is
        // marked; a stored value that matches none leaves all six unmarked.
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.bg_color_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.bg_color_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe(), R.drawable.bg_color_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.ThisMonth.getDescribe(), R.drawable.bg_color_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.LastMonth.getDescribe(), R.drawable.bg_color_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.bg_color_label));
        for (ColorLabel item : deliveryTimeLabels) {
            item.selected = item.text.equals(filterLabel.deliveryTime);
        }
        // deliveryTimeAdapter is created in initDeliveryTimeList during setupView; if initViews
        // ran first, this line would throw a NullPointerException.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();

        // Same six-chip build for order time, marked by comparing each chip's text with
        // filterLabel.orderTime.
        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.ThisMonth.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.LastMonth.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.bg_color_label));
        for (ColorLabel item : orderTimeLabels) {
            item.selected = item.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        // GONE rather than INVISIBLE, so hidden rows take no layout space.
        clientGroup.setVisibility(showSelectClient ? View.VISIBLE : View.GONE);
        kindGroup.setVisibility(showSelectKind ? View.VISIBLE : View.GONE);
        goodsGroup.setVisibility(showSelectGoods ? View.VISIBLE : View.GONE);

        // Bring every summary text in line with the working fields that were just copied.
        refreshDeliveryStartText();
        refreshDeliveryEndText();
        refreshOrderStartText();
        refreshOrderEndText();
        refreshBillerText();
        refreshDataSourceText();
        refreshCardLevelText();
        refreshCardText();
        refreshKindText();
        refreshGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_sta_filter3, container, false);
    }

    @Override
    protected void setupView(@NonNull View view) {
        super.setupView(view);
        // Each of these views sends its click, debounced, to onClick, which tells them apart by
        // id.
        bindDebouncedClick(view, R.id.bnt_reset, this);
        bindDebouncedClick(view, R.id.bnt_confirm, this);
        bindDebouncedClick(view, R.id.bnt_delivery_start, this);
        bindDebouncedClick(view, R.id.bnt_delivery_end, this);
        bindDebouncedClick(view, R.id.bnt_order_start, this);
        bindDebouncedClick(view, R.id.bnt_order_end, this);
        bindDebouncedClick(view, R.id.bnt_select_biller, this);
        bindDebouncedClick(view, R.id.layout_select_data_source, this);
        bindDebouncedClick(view, R.id.layout_select_client, this);
        bindDebouncedClick(view, R.id.layout_select_kind, this);
        bindDebouncedClick(view, R.id.layout_select_goods, this);
        bindDebouncedClick(view, R.id.layout_select_card_level, this);

        // initViews and the refresh methods use the views found here, which is why setupView must
        // come before them.
        deliveryStartText = view.findViewById(R.id.delivery_start);
        deliveryEndText = view.findViewById(R.id.delivery_end);
        orderStartText = view.findViewById(R.id.order_start);
        orderEndText = view.findViewById(R.id.order_end);
        billerText = view.findViewById(R.id.text_biller);
        dataSourceText = view.findViewById(R.id.text_data_source);
        cardText = view.findViewById(R.id.text_client);
        kindText = view.findViewById(R.id.text_kind);
        goodsText = view.findViewById(R.id.text_goods);
        cardLevelText = view.findViewById(R.id.text_card_level);
        clientGroup = view.findViewById(R.id.layout_select_client);
        kindGroup = view.findViewById(R.id.layout_select_kind);
        goodsGroup = view.findViewById(R.id.layout_select_goods);
        dataSourceGroup = view.findViewById(R.id.layout_select_data_source);
        cardLevelGroup = view.findViewById(R.id.layout_select_card_level);

        // Create the five chip lists and their adapters. initViews fills the time chips, and
        // fetchFilterOptions fills route, area and seller.
        initDeliveryTimeList(view);
        initOrderTimeList(view);
        initRouteList(view);
        initAreaList(view);
        initSellerList(view);
    }

    /**
     * Public entry for loading route, area and seller chips from the server. It reads memberCard,
     * which is set in initViews, so call it only after that.
     */
    public void loadOptions() {
        fetchFilterOptions();
    }

    /**
     * Runs the same request again; the result replaces all three chip lists and re-marks the
     * selection from filterLabel.
     */
    public void reloadOptions() {
        loadOptions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_reset:
                // Stored card levels for this page are cleared only when a page name was given.
                if (!TextUtils.isEmpty(pageName)) {
                    SalesStaXLabel.cleanCardLevelList(pageName);
                }
                // A new default object replaces filterLabel, and the working fields are reloaded
                // from it. Every chip list re-marks its selection against it. Nothing is posted:
                // subscribers see the reset only after confirm.
                filterLabel = SalesStaXLabel.getDefault();
                deliveryStartTime = filterLabel.customDeliveryTimeStartDate;
                deliveryEndTime = filterLabel.customDeliveryTimeEndDate;
                orderStartTime = filterLabel.customOrderTimeStartDate;
                orderEndTime = filterLabel.customOrderTimeEndDate;
                billerList = filterLabel.billerList;
                dataSourceList = filterLabel.dataSourceList;
                cardLevelList = filterLabel.cardLevelList;
                cardInfo = filterLabel.cardInfo;
                kindList = filterLabel.kindList;
                goodsList = filterLabel.goodsList;

                for (ColorLabel item : deliveryTimeLabels) {
                    item.selected = item.text.equals(filterLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                for (ColorLabel item : orderTimeLabels) {
                    item.selected = item.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();

                // Route, area and seller chips are read back from the adapters because
                // fetchFilterOptions builds their lists. If that has not finished, the adapters
                // hold no chips and these loops do nothing.
                for (ColorLabel item : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel item : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.area);
                }
                areaAdapter.notifyDataSetChanged();

                for (ColorLabel item : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();

                // Clear or reformat every summary text to match the default values.
                refreshDeliveryStartText();
                refreshDeliveryEndText();
                refreshOrderStartText();
                refreshOrderEndText();
                refreshBillerText();
                refreshDataSourceText();
                refreshCardLevelText();
                refreshCardText();
                refreshKindText();
                refreshGoodsText();
                break;

            case R.id.bnt_confirm:
                // Custom delivery time needs both bounds, and start must be strictly before end.
                // For example, start 100 with end 100 is refused, and start 100 with end 101
                // passes. Only after these checks are the working bounds copied into the label.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (deliveryStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_start_time)));
                        return;
                    }
                    if (deliveryEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_end_time)));
                        return;
                    }
                    if (deliveryStartTime >= deliveryEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_shipping_time)));
                        return;
                    }
                    filterLabel.customDeliveryTimeStartDate = deliveryStartTime;
                    filterLabel.customDeliveryTimeEndDate = deliveryEndTime;
                }
                // Same rule for custom order time, matched against the Custom entry of
                // DebtReconciliationLabel.DateRange.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_start_time)));
                        return;
                    }
                    if (orderEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_end_time)));
                        return;
                    }
                    if (orderStartTime >= orderEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_order_time)));
                        return;
                    }
                    filterLabel.customOrderTimeStartDate = orderStartTime;
                    filterLabel.customOrderTimeEndDate = orderEndTime;
                }
                // At least one of the two time ranges must be narrowed, so both set to All is
                // refused. This check runs after any custom bounds above were already copied into
                // filterLabel, so a refusal here leaves those copies in place.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.app_delivery_time_and_order_time_can_not_both));
                    return;
                }
                // Write back the picker selections; chip choices were already stored in
                // filterLabel when they were tapped.
                filterLabel.billerList = billerList;
                filterLabel.dataSourceList = dataSourceList;
                filterLabel.cardLevelList = cardLevelList;
                filterLabel.cardInfo = cardInfo;
                filterLabel.kindList = kindList;
                filterLabel.goodsList = goodsList;
                // Card levels are saved per page only when a page name exists, matching the clear
                // in the reset branch.
                if (!TextUtils.isEmpty(pageName)) {
                    filterLabel.saveCardLevelList(pageName);
                }
                // Subscribers get the very filterLabel instance this fragment goes on editing, so
                // later chip taps change that same object.
                RxBus.getInstance().post(EventId.MSG_ID_SALES_STA_SELECT_LABEL, filterLabel);
                break;

            // The picker opens on the current start time, or on now when none is set. Its range
            // runs from DateUtils.getMonthTodayTime(-18) to getMonthTodayTime(18). Both are
            // seconds, so they are turned into milliseconds for the Calendars.
            case R.id.bnt_delivery_start:
                Calendar minDateCalendar = Calendar.getInstance();
                if (deliveryStartTime != null) {
                    minDateCalendar.setTimeInMillis(deliveryStartTime * 1000);
                }
                long minDate = DateUtils.getMonthTodayTime(-18);
                long maxDate = DateUtils.getMonthTodayTime(18);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(minDate * 1000);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(maxDate * 1000);
                // The picked value is stored unchanged and shown at once; range checks wait for
                // confirm or a lookup.
                createTimePicker(minDateCalendar, startDate, endDate, new boolean[]{true, true, true, true, true, true}, date -> {
                    deliveryStartTime = date;
                    refreshDeliveryStartText();
                }).show();
                break;

            // Same picker setup for the delivery end bound, opening on the current end time or
            // now.
            case R.id.bnt_delivery_end:
                Calendar maxDateCalendar = Calendar.getInstance();
                if (deliveryEndTime != null) {
                    maxDateCalendar.setTimeInMillis(deliveryEndTime * 1000);
                }
                long minDate1 = DateUtils.getMonthTodayTime(-18);
                long maxDate1 = DateUtils.getMonthTodayTime(18);
                Calendar startDate1 = Calendar.getInstance();
                startDate1.setTimeInMillis(minDate1 * 1000);
                Calendar endDate1 = Calendar.getInstance();
                endDate1.setTimeInMillis(maxDate1 * 1000);
                createTimePicker(maxDateCalendar, startDate1, endDate1, new boolean[]{true, true, true, true, true, true}, date -> {
                    deliveryEndTime = date;
                    refreshDeliveryEndText();
                }).show();
                break;

            // Same picker setup for the order start bound.
            case R.id.bnt_order_start:
                Calendar minDateCalendar2 = Calendar.getInstance();
                if (orderStartTime != null) {
                    minDateCalendar2.setTimeInMillis(orderStartTime * 1000);
                }
                long minDate2 = DateUtils.getMonthTodayTime(-18);
                long maxDate2 = DateUtils.getMonthTodayTime(18);
                Calendar startDate2 = Calendar.getInstance();
                startDate2.setTimeInMillis(minDate2 * 1000);
                Calendar endDate2 = Calendar.getInstance();
                endDate2.setTimeInMillis(maxDate2 * 1000);
                createTimePicker(minDateCalendar2, startDate2, endDate2, new boolean[]{true, true, true, true, true, true}, date -> {
                    orderStartTime = date;
                    refreshOrderStartText();
                }).show();
                break;

            // Same picker setup for the order end bound.
            case R.id.bnt_order_end:
                Calendar maxDateCalendar2 = Calendar.getInstance();
                if (orderEndTime != null) {
                    maxDateCalendar2.setTimeInMillis(orderEndTime * 1000);
                }
                long minDate3 = DateUtils.getMonthTodayTime(-18);
                long maxDate3 = DateUtils.getMonthTodayTime(18);
                Calendar startDate3 = Calendar.getInstance();
                startDate3.setTimeInMillis(minDate3 * 1000);
                Calendar endDate3 = Calendar.getInstance();
                endDate3.setTimeInMillis(maxDate3 * 1000);
                createTimePicker(maxDateCalendar2, startDate3, endDate3, new boolean[]{true, true, true, true, true, true}, date -> {
                    orderEndTime = date;
                    refreshOrderEndText();
                }).show();
                break;

            // The biller lookup needs a valid time range, so it repeats the confirm checks but
            // writes nothing back to filterLabel.
            case R.id.bnt_select_biller:
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (deliveryStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_start_time)));
                        return;
                    }
                    if (deliveryEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_end_time)));
                        return;
                    }
                    if (deliveryStartTime >= deliveryEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_shipping_time)));
                        return;
                    }
                }
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_start_time)));
                        return;
                    }
                    if (orderEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_end_time)));
                        return;
                    }
                    if (orderStartTime >= orderEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_order_time)));
                        return;
                    }
                }
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.app_delivery_time_and_order_time_can_not_both));
                    return;
                }
                // Disabling the tapped view blocks a second launch while the conditions are built;
                // the success and error callbacks both enable it again.
                v.setEnabled(false);
                // The PeriodTime and condition list are built inside ApiCompose.create with
                // rxIoSchedulerHelper applied. They come back together in ComposeResult as first
                // and second.
                addDisposable(ApiCompose.create(() -> {
                    // The shop id and memberCard come from initViews; both must be non-null here.
                    Long subShopId = subShopInfo.mch_id;
                    int accessType = memberCard.getBptmX();
                    PeriodTime periodTime = filterLabel.getDeliveryTimePeriodTime(accessType,
                            deliveryStartTime, deliveryEndTime);
                    List conditionList = filterLabel.getOrderCondition(
                            memberCard, subShopId, orderStartTime, orderEndTime, cardInfo);
                    ComposeResult result = new ComposeResult();
                    result.first = periodTime;
                    result.second = conditionList;
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    v.setEnabled(true);
                    PeriodTime periodTime = (PeriodTime) result.first;
                    List conditionList = (List) result.second;
                    // The biller picker gets the current selection along with the query
                    // conditions; its answer comes back to onActivityResult as a LocalIntent list.
                    CheckedBillerActivity.start(getActivity(), billerList,
                            periodTime, conditionList,
                            OrderRecordDao.Properties.Note2);
                }, throwable -> {
                    v.setEnabled(true);
                    ToastUtils.showError(getActivity(), throwable);
                }));
                break;

            // The data-source lookup follows the same steps as the biller lookup: validate the
            // time ranges, disable the view, build the conditions, then launch.
            case R.id.layout_select_data_source:
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (deliveryStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_start_time)));
                        return;
                    }
                    if (deliveryEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_selected, getString(R.string.label_end_time)));
                        return;
                    }
                    if (deliveryStartTime >= deliveryEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_shipping_time)));
                        return;
                    }
                }
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderStartTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_start_time)));
                        return;
                    }
                    if (orderEndTime == null) {
                        ToastUtils.show(getString(R.string.please_select_order_time, getString(R.string.label_end_time)));
                        return;
                    }
                    if (orderStartTime >= orderEndTime) {
                        ToastUtils.show(getString(R.string.label_time_range_error, getString(R.string.app_order_time)));
                        return;
                    }
                }
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.app_delivery_time_and_order_time_can_not_both));
                    return;
                }
                v.setEnabled(false);
                addDisposable(ApiCompose.create(() -> {
                    Long subShopId = subShopInfo.mch_id;
                    int accessType = memberCard.getBptmX();
                    PeriodTime periodTime = filterLabel.getDeliveryTimePeriodTime(accessType,
                            deliveryStartTime, deliveryEndTime);
                    List conditionList = filterLabel.getOrderCondition(
                            memberCard, subShopId, orderStartTime, orderEndTime, cardInfo);
                    ComposeResult result = new ComposeResult();
                    result.first = periodTime;
                    result.second = conditionList;
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    v.setEnabled(true);
                    PeriodTime periodTime = (PeriodTime) result.first;
                    List conditionList = (List) result.second;
                    // The current data-source selection goes along so the picker starts from it;
                    // the new list returns through onActivityResult.
                    CheckedDataSourceActivity.start(getActivity(), dataSourceList,
                            periodTime, conditionList);
                }, throwable -> {
                    v.setEnabled(true);
                    ToastUtils.showError(getActivity(), throwable);
                }));
                break;

            // The chosen client card comes back as the key_card extra handled in onActivityResult.
            case R.id.layout_select_client:
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;

            case R.id.layout_select_kind:
                // The kind picker starts from the current kind selection.
                SelectKindActivity.start(getActivity(), kindList);
                break;

            case R.id.layout_select_goods:
                // The goods picker is given the current kindList along with goodsList.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;

            case R.id.layout_select_card_level:
                // Checked levels start from the working list, and the full list is
                // CardUserParam.CardLevel's describe array. Arrays.asList returns a fixed-size
                // list over that array.
                CheckedCardLevelPP checkedCardLevelPP = new CheckedCardLevelPP();
                checkedCardLevelPP.checkedDataList = cardLevelList;
                checkedCardLevelPP.dataList = Arrays.asList(CardUserParam.CardLevel.getDescribeArray());
                CheckedCardLevelActivity.start(getActivity(), checkedCardLevelPP);
                break;
        }
    }

    /**
     * Only RESULT_OK results are applied, so a cancelled picker leaves the working fields as they
     * were. Each branch replaces one working field and refreshes its text, and a null Intent
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The client card arrives as a Parcelable extra; the other results are
                        // read through LocalIntent, keyed by the picker class and a key name.
                        cardInfo = data.getParcelableExtra("key_card");
                        refreshCardText();
                    }
                    break;

                case 31:
                    if (data == null) {
                        return;
                    }
                    // The returned list replaces the working list as a whole rather than being
                    // merged into it.
                    dataSourceList = (ArrayList) new LocalIntent(data).getLocalForClass(CheckedDataSourceActivity.class,
                            "key_checked_data_list");
                    refreshDataSourceText();
                    break;

                case 32:
                    if (data == null) {
                        return;
                    }
                    billerList = (ArrayList) new LocalIntent(data).getLocalForClass(CheckedBillerActivity.class,
                            "key_checked_data_list");
                    refreshBillerText();
                    break;

                case 2:
                    if (data == null) {
                        return;
                    }
                    kindList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectKindActivity.class,
                            "key_kind_list");
                    refreshKindText();
                    break;

                case 4:
                    if (data == null) {
                        return;
                    }
                    goodsList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectGoodsActivity.class,
                            "key_goods_list");
                    refreshGoodsText();
                    break;

                case 73:
                    if (data == null) {
                        return;
                    }
                    cardLevelList = (ArrayList) new LocalIntent(data).getLocalForClass(CheckedCardLevelActivity.class,
                            "key_checked_data_list");
                    refreshCardLevelText();
                    break;
            }
        }
    }

    /**
     * Clears the text when no start time is set; otherwise passes the seconds value and dateFormat
     * to DateUtils.format.
     */
    private void refreshDeliveryStartText() {
        if (deliveryStartTime != null) {
            String dateText = DateUtils.format(dateFormat, deliveryStartTime);
            deliveryStartText.setText(dateText);
        } else {
            deliveryStartText.setText(null);
        }
    }

    /**
     * Same display rule for the delivery end time.
     */
    private void refreshDeliveryEndText() {
        if (deliveryEndTime != null) {
            String dateText = DateUtils.format(dateFormat, deliveryEndTime);
            deliveryEndText.setText(dateText);
        } else {
            deliveryEndText.setText(null);
        }
    }

    /**
     * Same display rule for the order start time.
     */
    private void refreshOrderStartText() {
        if (orderStartTime != null) {
            String dateText = DateUtils.format(dateFormat, orderStartTime);
            orderStartText.setText(dateText);
        } else {
            orderStartText.setText(null);
        }
    }

    /**
     * Same display rule for the order end time.
     */
    private void refreshOrderEndText() {
        if (orderEndTime != null) {
            String dateText = DateUtils.format(dateFormat, orderEndTime);
            orderEndText.setText(dateText);
        } else {
            orderEndText.setText(null);
        }
    }

    /**
     * A null or empty list clears the text, a single entry is shown as it is, and more entries
     * show a count. For example, three billers show the biller format string filled with "3".
     */
    private void refreshBillerText() {
        if (billerList != null && billerList.size() > 0) {
            if (billerList.size() == 1) {
                billerText.setText(billerList.get(0));
            } else {
                billerText.setText(getString(R.string.label_selected_biller_format, String.valueOf(billerList.size())));
            }
        } else {
            billerText.setText(null);
        }
    }

    /**
     * Same one-or-count rule for data sources.
     */
    private void refreshDataSourceText() {
        if (dataSourceList != null && dataSourceList.size() > 0) {
            if (dataSourceList.size() == 1) {
                dataSourceText.setText(dataSourceList.get(0));
            } else {
                dataSourceText.setText(getString(R.string.label_selected_data_source_format, String.valueOf(dataSourceList.size())));
            }
        } else {
            dataSourceText.setText(null);
        }
    }

    /**
     * Same one-or-count rule for card levels.
     */
    private void refreshCardLevelText() {
        if (cardLevelList != null && cardLevelList.size() > 0) {
            if (cardLevelList.size() == 1) {
                cardLevelText.setText(cardLevelList.get(0));
            } else {
                cardLevelText.setText(getString(R.string.label_selected_card_level_format, String.valueOf(cardLevelList.size())));
            }
        } else {
            cardLevelText.setText(null);
        }
    }

    /**
     * Shows the chosen card's username, or clears the text when no client is chosen.
     */
    private void refreshCardText() {
        if (cardInfo != null) {
            cardText.setText(cardInfo.getUsername());
        } else {
            cardText.setText(null);
        }
    }

    /**
     * Same count rule, but a single kind shows its getName value.
     */
    private void refreshKindText() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.label_kind_label_format, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * Same count rule, but a single goods item shows its getName value.
     */
    private void refreshGoodsText() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.label_goods_label_format, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Requests labels for the member card's aid, sorts them by type into route, area and seller
     * names, and turns each list into chips with the stored choice marked.
     */
    private void fetchFilterOptions() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(result -> {
                    List<String> routeList = new ArrayList<>();
                    List<String> areaList = new ArrayList<>();
                    List<String> sellerList = new ArrayList<>();
                    // All three lists start with the same All text from OrderTimeLabel.Route, so
                    // index 0 is always the unfiltered choice.
                    routeList.add(OrderTimeLabel.Route.All.getDescribe());
                    areaList.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerList.add(OrderTimeLabel.Route.All.getDescribe());

                    AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // Accounts with assigned tasks take their area options from the task remarks
                    boolean isRouteManager = accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0;
                    // Area labels from the response are skipped in this branch. For example, with
                    // two route items, one area item and tasks whose remarks are "A" and "", areas
                    // become All and A, and routes become All plus the two names.
                    if (isRouteManager) {
                        for (ItemInfo item : result) {
                            if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(item.name);
                            } else if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(item.name);
                            }
                        }
                        for (AccountItem.Task task : accountLoginItem.task) {
                            if (!TextUtils.isEmpty(task.remark)) {
                                areaList.add(task.remark);
                            }
                        }
                    } else {
                        // Without tasks, all three types come from the response; an item of any
                        // other type is dropped.
                        for (ItemInfo item : result) {
                            if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(item.name);
                            } else if (item.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                areaList.add(item.name);
                            } else if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(item.name);
                            }
                        }
                    }

                    // A chip starts selected when its text equals the stored route; if nothing
                    // matches, no chip is selected.
                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String name : routeList) {
                        ColorLabel routeLabel = new ColorLabel(name, R.drawable.bg_color_label);
                        routeLabel.selected = name.equals(filterLabel.route);
                        routeLabels.add(routeLabel);
                    }

                    // Area chips are marked against filterLabel.area.
                    ArrayList<ColorLabel> areaLabels = new ArrayList<>();
                    for (String name : areaList) {
                        ColorLabel routeLabel = new ColorLabel(name, R.drawable.bg_color_label);
                        routeLabel.selected = name.equals(filterLabel.area);
                        areaLabels.add(routeLabel);
                    }

                    // Seller chips are marked against filterLabel.seller.
                    ArrayList<ColorLabel> sellerLabels = new ArrayList<>();
                    for (String name : sellerList) {
                        ColorLabel routeLabel = new ColorLabel(name, R.drawable.bg_color_label);
                        routeLabel.selected = name.equals(filterLabel.seller);
                        sellerLabels.add(routeLabel);
                    }

                    // Only second, third and fourth are filled; first is left unset.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.second = routeLabels;
                    composeResult.third = areaLabels;
                    composeResult.fourth = sellerLabels;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    // New item lists replace any chips from an earlier load. On failure a toast is
                    // shown and the old chips stay.
                    routeAdapter.setItems((ArrayList)composeResult.second);
                    routeAdapter.notifyDataSetChanged();
                    areaAdapter.setItems((ArrayList)composeResult.third);
                    areaAdapter.notifyDataSetChanged();
                    sellerAdapter.setItems((ArrayList)composeResult.fourth);
                    sellerAdapter.notifyDataSetChanged();
                }, throwable -> ToastUtils.showError(getActivity(), throwable)));
    }

    /**
     * Delivery-time chips wrap in a flow layout with 10dp spacing, and only one chip can be
     * selected at a time.
     */
    private void initDeliveryTimeList(View layout) {
        final RecyclerView recyclerView = layout.findViewById(R.id.delivery_time_Label_list);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(mFlowLayoutManager);
        deliveryTimeAdapter = new MultiTypeAdapter();
        // The view's tag carries the chip's ColorLabel. A tap on the selected chip does nothing.
        // Otherwise every chip is cleared, the tapped one is marked, and its text goes straight
        // into filterLabel.deliveryTime, with no wait for confirm.
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            List<ColorLabel> labels = (List<ColorLabel>) (List) deliveryTimeAdapter.getItems();
            for (ColorLabel item : labels) {
                item.selected = false;
            }
            label.selected = true;
            filterLabel.deliveryTime = label.text;
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Same single-choice flow chips for order time, writing into filterLabel.orderTime.
     */
    private void initOrderTimeList(View layout) {
        final RecyclerView recyclerView = layout.findViewById(R.id.order_time_Label_list);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(mFlowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            List<ColorLabel> labels = (List<ColorLabel>) (List) orderTimeAdapter.getItems();
            for (ColorLabel item : labels) {
                item.selected = false;
            }
            label.selected = true;
            filterLabel.orderTime = label.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Same single-choice flow chips for routes, writing into filterLabel.route; the items come
     * from fetchFilterOptions.
     */
    private void initRouteList(View layout) {
        final RecyclerView recyclerView = layout.findViewById(R.id.route_Label_list);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(mFlowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            List<ColorLabel> labels = (List<ColorLabel>) (List) routeAdapter.getItems();
            for (ColorLabel item : labels) {
                item.selected = false;
            }
            label.selected = true;
            filterLabel.route = label.text;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Same single-choice flow chips for areas, writing into filterLabel.area.
     */
    private void initAreaList(View layout) {
        final RecyclerView recyclerView = layout.findViewById(R.id.area_Label_list);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(mFlowLayoutManager);
        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            List<ColorLabel> labels = (List<ColorLabel>) (List) areaAdapter.getItems();
            for (ColorLabel item : labels) {
                item.selected = false;
            }
            label.selected = true;
            filterLabel.area = label.text;
            areaAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Same single-choice flow chips for sellers, writing into filterLabel.seller.
     */
    private void initSellerList(View layout) {
        final RecyclerView recyclerView = layout.findViewById(R.id.seller_Label_list);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(mFlowLayoutManager);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            List<ColorLabel> labels = (List<ColorLabel>) (List) sellerAdapter.getItems();
            for (ColorLabel item : labels) {
                item.selected = false;
            }
            label.selected = true;
            filterLabel.seller = label.text;
            sellerAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sellerAdapter);
    }
}
