/*
 * A filter screen for pending payments that edits one PendingPaymentLabel and posts it on RxBus
 * when the search area is tapped. The receive-payment-time and order-time chips come from fixed
 * enum texts. The route, area and seller chips come from a platform query, which loadFilterOptions
 * runs whenever refresh or clearDisposables is called. Each chip list is single-select and writes
 * the chosen text straight into the shared filterLabel. The client and the start and end dates are
 * held in separate fields, and search copies them into the label. setupView must run before
 * initViews, because initViews fills adapters and text views that setupView creates.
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

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PendingPaymentLabel;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The five chip groups share one shape: a RecyclerView with a flow layout, a MultiTypeAdapter of
 * ColorLabel items, and a click handler that keeps exactly one item selected once a selection
 * exists.
 */
public class PendingPaymentFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the label that newInstance stores and initViews reads back; a missing or
     * null value falls back to PendingPaymentLabel.getDefault().
     */
    public final static String KEY_FILTER_LABEL = "key_filter_label";

    /**
     * Working filter that every chip tap mutates in place; reset replaces it with a fresh default,
     * and search posts this same instance on RxBus.
     */
    private PendingPaymentLabel filterLabel;
    /**
     * Read from PlatformPreference in initViews but not used elsewhere in this class.
     */
    private SubShopInfo subShopInfo;
    /**
     * Member card from PlatformPreference; its aid is sent with the option query in
     * loadFilterOptions, so the query needs initViews to have run first.
     */
    private ActivityBrief activityBrief;

    /**
     * Client picked for the filter, kept apart from filterLabel until search copies it in, so a
     * pick from onActivityResult affects the label only after search.
     */
    private ConsumptionDetail cardInfo;
    /**
     * 起始日期，开始时间，Unix时间戳
     */
    private Long startDate;
    /**
     * 结束日期，结束时间，Unix时间戳
     */
    private Long endDate;
    /**
     * Shows stored timestamps as year, month, day, hour and minute with Chinese unit characters;
     * seconds are not shown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Kept as fields so reset can re-mark selection on the same objects that the adapters already
     * hold, without rebuilding the lists.
     */
    private ArrayList<ColorLabel> receivePaymentTimeLabels;
    private ArrayList<ColorLabel> orderTimeLabels;

    private TextView clientNameView;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * The route, area and seller adapters stay empty until the loadFilterOptions subscriber fills
     * them, so reset before that loop touches no items there.
     */
    private MultiTypeAdapter receivePaymentTimeAdapter;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * Builds the receive-payment-time chip list; its items are set later in initViews, and the
     * handler links a tap to filterLabel.receivePaymentTime.
     */
    private void initReceivePaymentList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.rv_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        receivePaymentTimeAdapter = new MultiTypeAdapter();
        // The tapped view's tag is cast to ColorLabel, so the row binder must put the bound item
        // in the tag; any other tag type throws ClassCastException.
        receivePaymentTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                ColorLabel label = (ColorLabel) object;
                // Tapping the chip that is already selected changes nothing, so no chip can be
                // deselected and no needless redraw is made.
                if (label.selected) {
                    return;
                }
                // Clears every item before marking the tapped one; this is what makes the group
                // single-select, because the items' own flags are the only selection state.
                List<?> objects = receivePaymentTimeAdapter.getItems();
                Iterator<?> iterator = objects.iterator();
                while (iterator.hasNext()) {
                    ColorLabel bean = (ColorLabel) iterator.next();
                    bean.selected = false;
                }
                label.selected = true;
                // The label's display text itself is stored as the filter value, and initViews and
                // reset later match selection against it by string equality.
                filterLabel.receivePaymentTime = label.text;
                // A full redraw is used because at least two rows change, the old selection and
                // the new one.
                receivePaymentTimeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(receivePaymentTimeAdapter);
    }

    /**
     * Same single-select pattern for order time; picking the Custom text only matters at search,
     * which then requires a valid date range.
     */
    private void initOrderTimeList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.rv_order_time);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            Object object = view.getTag();
            ColorLabel label = (ColorLabel) object;
            if (label.selected) {
                return;
            }
            List<?> objects = orderTimeAdapter.getItems();
            Iterator<?> iterator = objects.iterator();
            while (iterator.hasNext()) {
                ColorLabel bean = (ColorLabel) iterator.next();
                bean.selected = false;
            }
            label.selected = true;
            filterLabel.orderTime = label.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Same pattern for routes; its items arrive asynchronously from loadFilterOptions.
     */
    private void initRouteList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.rv_route);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            Object object = view.getTag();
            ColorLabel label = (ColorLabel) object;
            if (label.selected) {
                return;
            }
            List<?> objects = routeAdapter.getItems();
            Iterator<?> iterator = objects.iterator();
            while (iterator.hasNext()) {
                ColorLabel bean = (ColorLabel) iterator.next();
                bean.selected = false;
            }
            label.selected = true;
            filterLabel.route = label.text;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Same pattern for areas; which source fills this list depends on whether the logged-in
     * account has tasks.
     */
    private void initAreaList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.rv_route_area);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            Object object = view.getTag();
            ColorLabel label = (ColorLabel) object;
            if (label.selected) {
                return;
            }
            List<?> objects = areaAdapter.getItems();
            Iterator<?> iterator = objects.iterator();
            while (iterator.hasNext()) {
                ColorLabel bean = (ColorLabel) iterator.next();
                bean.selected = false;
            }
            label.selected = true;
            filterLabel.area = label.text;
            areaAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Same pattern for sellers, written to filterLabel.seller.
     */
    private void initSellerList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.rv_seller);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            Object object = view.getTag();
            ColorLabel label = (ColorLabel) object;
            if (label.selected) {
                return;
            }
            List<?> objects = sellerAdapter.getItems();
            Iterator<?> iterator = objects.iterator();
            while (iterator.hasNext()) {
                ColorLabel bean = (ColorLabel) iterator.next();
                bean.selected = false;
            }
            label.selected = true;
            filterLabel.seller = label.text;
            sellerAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sellerAdapter);
    }

    /**
     * Despite its name, this only starts a new option load, and refresh delegates here; each call
     * adds another subscription through addDisposable.
     */
    public void clearDisposables() {
        loadFilterOptions();
    }

    /**
     * Restores state from the arguments or the default label, builds the two fixed chip lists with
     * their selection taken from the label, and fills the client and date text views.
     */
    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable(KEY_FILTER_LABEL);
        }
        // Covers both a missing bundle and a bundle without the key, so every later access to
        // filterLabel can assume it is non-null.
        if (filterLabel == null) {
            filterLabel = PendingPaymentLabel.getDefault();
        }
        // Copies the label's client and dates into separate fields so the pickers can change them
        // without touching the label until search.
        cardInfo = filterLabel.cardInfo;
        startDate = filterLabel.startDate;
        endDate = filterLabel.endDate;

        receivePaymentTimeLabels = new ArrayList<>();
        // Chip texts are the enum descriptions, so they must equal the strings held in filterLabel
        // for the selection match below to find a chip.
        receivePaymentTimeLabels.add(new ColorLabel(PendingPaymentLabel.ReceivePaymentTime.All.getDescribe(), R.drawable.selector_label2));
        receivePaymentTimeLabels.add(new ColorLabel(PendingPaymentLabel.ReceivePaymentTime.Today.getDescribe(), R.drawable.selector_label2));
        receivePaymentTimeLabels.add(new ColorLabel(PendingPaymentLabel.ReceivePaymentTime.Tomorrow.getDescribe(), R.drawable.selector_label2));
        receivePaymentTimeLabels.add(new ColorLabel(PendingPaymentLabel.ReceivePaymentTime.Overdue.getDescribe(), R.drawable.selector_label2));
        // A chip is selected only on an exact text match; if the stored value matches none, no
        // chip in the group is selected.
        for (ColorLabel label : receivePaymentTimeLabels) {
            label.selected = label.text.equals(filterLabel.receivePaymentTime);
        }
        // Uses the adapter created in initReceivePaymentList, so this throws NullPointerException
        // if setupView has not run yet.
        receivePaymentTimeAdapter.setItems(receivePaymentTimeLabels);
        receivePaymentTimeAdapter.notifyDataSetChanged();

        orderTimeLabels = new ArrayList<>();
        // Order-time chips reuse DebtReconciliationLabel.OrderDate texts, and search compares
        // filterLabel.orderTime against the Custom text from the same enum.
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.selector_label2));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.selector_label2));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.selector_label2));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.selector_label2));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.selector_label2));
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        refreshClientName();
        refreshStartDate();
        refreshEndDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pending_payment_filter, container, false);
    }

    /**
     * Wires the debounced clicks for reset, search, the two date rows and the client row to
     * onClick, finds the three text views, and builds all five chip lists.
     */
    @Override
    protected void setupView(View layout) {
        super.setupView(layout);
        bindDebouncedClick(layout, R.id.rl_reset, this);
        bindDebouncedClick(layout, R.id.rl_search, this);
        bindDebouncedClick(layout, R.id.rl_start_date, this);
        bindDebouncedClick(layout, R.id.rl_end_date, this);
        bindDebouncedClick(layout, R.id.rl_client, this);
        startDateView = layout.findViewById(R.id.tv_start_date);
        endDateView = layout.findViewById(R.id.tv_end_date);
        clientNameView = layout.findViewById(R.id.tv_client_name);
        initReceivePaymentList(layout);
        initOrderTimeList(layout);
        initRouteList(layout);
        initAreaList(layout);
        initSellerList(layout);
    }

    /**
     * Queries item info, splits it into route, area and seller names, and turns each name into a
     * chip whose selection matches the current filterLabel. The three lists travel in a
     * ComposeResult and are applied to the adapters in the subscriber; errors are shown as a
     * toast.
     */
    private void loadFilterOptions() {
        String token = IApi.getSharedToken();
        addDisposable(IApi.getPlatformService().getAQuery(token, activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    List<String> routeList = new ArrayList<>();
                    List<String> routeAreaList = new ArrayList<>();
                    List<String> sellerList = new ArrayList<>();
                    // Each list starts with the Route All text, so the first chip in every group
                    // is the All choice, even when the query returns no items.
                    routeList.add(OrderTimeLabel.Route.All.getDescribe());
                    routeAreaList.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerList.add(OrderTimeLabel.Route.All.getDescribe());

                    AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // With one or more tasks on the logged-in account, areas come from task
                    // remarks and AreaManage items are ignored; with a null account, a null task
                    // list or an empty one, areas come from AreaManage items.
                    if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
                        // 账号绑定了任务：区域取自任务备注
                        for (ItemInfo itemInfo : itemInfos) {
                            if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(itemInfo.name);
                            } else if (itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(itemInfo.name);
                            }
                        }
                        for (AccountItem.Task task : accountItem.task) {
                            // Tasks with a null or empty remark add no chip, so two tasks that
                            // share a remark add two chips with the same text.
                            if (!TextUtils.isEmpty(task.remark)) {
                                routeAreaList.add(task.remark);
                            }
                         }
                    } else {
                        // 未绑定任务：区域取自区域标签
                        for (ItemInfo itemInfo : itemInfos) {
                            if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(itemInfo.name);
                            } else if (itemInfo.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                routeAreaList.add(itemInfo.name);
                            } else if (itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(itemInfo.name);
                            }
                        }
                    }

                    // Selection is taken from filterLabel while the map runs, so a chip tapped
                    // before the result is applied is overwritten by this state.
                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String item: routeList) {
                        ColorLabel labelState = new ColorLabel(item, R.drawable.selector_label2);
                        labelState.selected = item.equals(filterLabel.route);
                        routeLabels.add(labelState);
                    }
                    ArrayList<ColorLabel> routeAreaLabels = new ArrayList<>();
                    for (String item: routeAreaList) {
                        ColorLabel labelState = new ColorLabel(item, R.drawable.selector_label2);
                        labelState.selected = item.equals(filterLabel.area);
                        routeAreaLabels.add(labelState);
                    }
                    ArrayList<ColorLabel> sellerLabels = new ArrayList<>();
                    for (String item: sellerList) {
                        ColorLabel labelState = new ColorLabel(item, R.drawable.selector_label2);
                        labelState.selected = item.equals(filterLabel.seller);
                        sellerLabels.add(labelState);
                    }

                    // Packs the three lists as first, second and third; the subscriber unpacks
                    // them in the same order as route, area and seller.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = routeLabels;
                    composeResult.second = routeAreaLabels;
                    composeResult.third = sellerLabels;
                    return composeResult;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    // The casts rely on the map step above having stored ArrayList<ColorLabel>
                    // values in each slot.
                    routeAdapter.setItems((ArrayList<ColorLabel>) composeResult.first);
                    routeAdapter.notifyDataSetChanged();
                    areaAdapter.setItems((ArrayList<ColorLabel>) composeResult.second);
                    areaAdapter.notifyDataSetChanged();
                    sellerAdapter.setItems((ArrayList<ColorLabel>) composeResult.third);
                    sellerAdapter.notifyDataSetChanged();
                }, throwable -> ToastUtils.showError(getActivity(), throwable)));
    }

    /**
     * Reloads the route, area and seller options; the two fixed lists and the date and client
     * fields are not changed.
     */
    public void refresh() {
        clearDisposables();
    }

    /**
     * A null start date clears the view instead of showing a formatted value.
     */
    private void refreshStartDate() {
        if (startDate != null) {
            String start = DateUtils.format(dateFormat, startDate);
            startDateView.setText(start);
        } else {
            startDateView.setText(null);
        }
    }

    private void refreshEndDate() {
        if (endDate != null) {
            String end = DateUtils.format(dateFormat, endDate);
            endDateView.setText(end);
        } else {
            endDateView.setText(null);
        }
    }

    /**
     * Shows the chosen client's username, or clears the text when no client is held.
     */
    private void refreshClientName() {
        if (cardInfo != null) {
            clientNameView.setText(cardInfo.getUsername());
        } else {
            clientNameView.setText(null);
        }
    }

    /**
     * Handles the five debounced rows: reset, search, the two date pickers and client selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_reset:
                // Reset rebuilds the label from defaults and re-marks all five groups in place,
                // instead of rebuilding the lists, so the adapters keep their items.
                filterLabel = PendingPaymentLabel.getDefault();
                cardInfo = filterLabel.cardInfo;
                startDate = filterLabel.startDate;
                endDate = filterLabel.endDate;
                for (ColorLabel label : receivePaymentTimeLabels) {
                    label.selected = label.text.equals(filterLabel.receivePaymentTime);
                }
                receivePaymentTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderTimeLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                // The raw-type double cast is needed because getItems returns List<?>; it is sound
                // only while these adapters hold ColorLabel items alone.
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();
                for (ColorLabel label : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.area);
                }
                areaAdapter.notifyDataSetChanged();
                for (ColorLabel label : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();
                refreshClientName();
                refreshStartDate();
                refreshEndDate();
                break;
            case R.id.rl_search:
                // Date checks run only for the Custom order time; for any other choice the label's
                // own startDate and endDate stay as they were and the picked fields are not
                // copied.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.OrderDate.Custom.getDescribe())) {
                    // 订货起始日期不能为空
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.hint_choose, getString(R.string.back_text_orders_start_time_select)));
                        return;
                    }

                    // 订货结束日期不能为空
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.hint_choose, getString(R.string.back_text_orders_end_time_select)));
                        return;
                    }

                    // 开始日期需小于结束日期
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.validation_start_end));
                        return;
                    }
                    filterLabel.startDate = startDate;
                    filterLabel.endDate = endDate;
                }
                // The client is copied on every successful search, so a null cardInfo clears any
                // client the label held.
                filterLabel.cardInfo = cardInfo;
                // The label itself is posted, not a copy, so a receiver sees later chip taps made
                // in this screen.
                RxBus.getInstance().post(EventId.MSG_ID_PENDING_PAYMENT_SELECT_LABEL, filterLabel);
                break;
            case R.id.rl_start_date:
                Calendar startCalendar = Calendar.getInstance();
                if (startDate != null) {
                    // The fields hold Unix seconds while Calendar takes milliseconds, so 86400
                    // becomes 86,400,000 ms; when the field is null the picker opens at the
                    // current time.
                    startCalendar.setTimeInMillis(startDate * 1000);
                }
                // The picker's value is assigned to startDate as given, and only the text view is
                // refreshed; it reaches filterLabel at search time.
                createTimePicker(startCalendar, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    refreshStartDate();
                }).show();
                break;
            case R.id.rl_end_date:
                Calendar endCalendar = Calendar.getInstance();
                if (endDate != null) {
                    endCalendar.setTimeInMillis(endDate * 1000);
                }
                // Mirror of the start picker for endDate; the two dates are compared only at
                // search, not here.
                createTimePicker(endCalendar, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    refreshEndDate();
                }).show();
                break;
            // The chosen client comes back through onActivityResult, not through this call.
            case R.id.rl_client:
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the given label under KEY_FILTER_LABEL for initViews; passing null is allowed and
     * yields the default label.
     */
    public static PendingPaymentFilterFragment newInstance(PendingPaymentLabel label) {
        PendingPaymentFilterFragment fragment = new PendingPaymentFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILTER_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 and non-null data is handled; the client is
        // read from the key_card extra, and a missing extra sets cardInfo to null.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            cardInfo = data.getParcelableExtra("key_card");
            refreshClientName();
        }
    }

}
