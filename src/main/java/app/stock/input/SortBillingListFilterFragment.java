/*
 * Builds a filter panel for a billing list out of seven chip groups, each shown in a flow-layout
 * RecyclerView with its own MultiTypeAdapter. setupView creates the views and adapters, then
 * initViews seeds the fixed groups from a SortBillingListLabel taken from the arguments, or from a
 * default one. Single-choice groups write the tapped text straight into the shared
 * sortBillingLabel. Route chips toggle freely and are only collected on confirm. Route, area and
 * seller chips come from a server query that refreshLabels starts. The confirm click validates the
 * custom dates, copies in the client and route choices, may cache the label and posts it on RxBus;
 * the reset click rebuilds the defaults and clears the cache.
 */
package app.stock.input;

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
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.ClientSortWay;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.model.SortBillingListLabel;
import com.evvilio.store.model.pp.SortBillingListFilterFPP;

import app.util.DensityUtils;
import app.util.ToastUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves every debounced button bound in setupView, dispatching on the view id.
 */
public class SortBillingListFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Display format for the picked start and end times, month then day, so a time on 7 March
     * shows as "03月07日"; the year is never shown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    private View clientSelectView;
    /**
     * Kept as a field so the reset branch of onClick can reselect the same ColorLabel objects in
     * place; deliveryTimeLabels, dateRangeLabels and periodLabels follow the same pattern.
     */
    private ArrayList<ColorLabel> sortWayLabels;
    private MultiTypeAdapter sortWayAdapter;
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter dateRangeAdapter;
    private ArrayList<ColorLabel> dateRangeLabels;
    private MultiTypeAdapter periodAdapter;
    private ArrayList<ColorLabel> periodLabels;
    /**
     * The route, area and seller adapters have no backing list field here; their items are only
     * set when the label query in loadFilterLabels succeeds.
     */
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    private SubShopInfo subShopInfo;
    /**
     * Read in initViews; its aid is the argument of the label query, so initViews must run before
     * loadFilterLabels is called.
     */
    private ActivityBrief memberCard;
    private SortBillingListFilterFPP filterParam;

    private TextView startDateView;
    private TextView endDateView;
    private TextView clientNameView;

    /**
     * The client picked through SelectClientActivity; it stays apart from
     * sortBillingLabel.consumer until confirm copies it across.
     */
    private ConsumptionDetail selectedClient;

    /**
     * Treated as epoch seconds, since it is multiplied by 1000 before going into a Calendar; null
     * means no date picked, and confirm copies it into customDeliveryTime.
     */
    private Long startTime;
    /**
     * Same unit and null rule as startTime; confirm copies it into customOrderDate.
     */
    private Long endTime;

    /**
     * Working filter state: single-choice taps change it at once, and reset replaces the whole
     * object with a default.
     */
    private SortBillingListLabel sortBillingLabel;
    /**
     * Taken from the page parameter's keyword; when it is non-empty, confirm saves the label to
     * the cache under it and reset clears that cache entry.
     */
    private String clientFilterId;

    /**
     * Stores the parameter as a Parcelable under "key_page_param", the same key initViews reads
     * back.
     */
    public static SortBillingListFilterFragment newInstance(SortBillingListFilterFPP param) {
        SortBillingListFilterFragment fragment = new SortBillingListFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calls setItems on adapters created in setupView and writes to views found there, so
     * setupView must already have run or these calls hit null.
     */
    @Override
    protected void initViews() {

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        boolean showClientSelect = false;
        Bundle args = getArguments();
        // With no arguments, filterParam stays null, the label falls back to the default below,
        // and the client row stays hidden.
        if(null != args){
            filterParam = ((SortBillingListFilterFPP)args.getParcelable(("key_page_param")));

            sortBillingLabel = filterParam.label;
            clientFilterId = filterParam.keyword;
            // The parameter's descending flag decides whether the client-picker row is visible.
            showClientSelect = filterParam.descending;
        }

        // Also covers a parameter that carries a null label, so every later step can dereference
        // sortBillingLabel.
        if (null == sortBillingLabel) {

            sortBillingLabel = SortBillingListLabel.createDefault();
        }
        // Seeds the working values from the label, so a label saved by an earlier confirm shows
        // its client and custom dates again.
        selectedClient = sortBillingLabel.consumer;
        startTime = sortBillingLabel.customDeliveryTime;
        endTime = sortBillingLabel.customOrderDate;

        //region 排序方式
        sortWayLabels = new ArrayList<>();
        sortWayLabels.add(new ColorLabel(ClientSortWay.TimeAsc.getDescribe(), R.color.text_hint_color));
        sortWayLabels.add(new ColorLabel(ClientSortWay.TimeDesc.getDescribe(), R.color.text_hint_color));
        sortWayLabels.add(new ColorLabel(ClientSortWay.ManualSort.getDescribe(), R.color.text_hint_color));
        // Selects only the chip whose text equals the saved sortWay; equals returns false for a
        // null sortWay, so then no chip is selected. The else-if clears any selection a ColorLabel
        // may already carry.
        for (ColorLabel item : sortWayLabels) {

            if(item.text.equals(sortBillingLabel.sortWay)) {

                item.selected = true;
            } else if (item.selected) {

                item.selected = false;
            }
        }
        // The delivery-time, order-date and period groups below repeat this build, match and set
        // sequence against their own label fields.
        sortWayAdapter.setItems(sortWayLabels);
        //endregion

        //region 配送时间
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.color.text_hint_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.color.text_hint_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.color.text_hint_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.color.text_hint_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.color.text_hint_color));
        for (ColorLabel item : deliveryTimeLabels) {

            if (item.text.equals(sortBillingLabel.deliveryTime)) {

                item.selected = true;
            } else if (item.selected) {

                item.selected = false;
            }
        }
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        //endregion

        //region 订单日期
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.color.text_hint_color));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.color.text_hint_color));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.color.text_hint_color));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.color.text_hint_color));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.color.text_hint_color));
        for (ColorLabel item : dateRangeLabels) {

            if (item.text.equals(sortBillingLabel.orderDateLabel)) {

                item.selected = true;
            } else if (item.selected) {

                item.selected = false;
            }
        }
        dateRangeAdapter.setItems(dateRangeLabels);
        //endregion

        //region 班段
        periodLabels = new ArrayList<>();
        periodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.color.text_hint_color));
        periodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.color.text_hint_color));
        periodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.color.text_hint_color));
        for (ColorLabel item : periodLabels) {

            if (item.text.equals(sortBillingLabel.orderPeriod)) {

                item.selected = true;
            } else if (item.selected) {

                item.selected = false;
            }
        }
        periodAdapter.setItems(periodLabels);
        //endregion

        //region 可见区域设置
        clientSelectView.setVisibility(showClientSelect ? View.VISIBLE : View.GONE);
        // Brings the client name and both date texts in line with the values seeded above; each
        // one shows blank when its value is null.
        refreshClientName();
        refreshStartDate();
        refreshEndDate();
        //endregion
    }

    /**
     * Lays the chips out in a wrapping flow with 10dp spacing. In the click handler, the tapped
     * view's tag holds its ColorLabel; every chip is cleared, the tapped one is selected, and its
     * text is written to sortWay before the list is redrawn.
     */
    private void setupSortWayLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_sort_way);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        sortWayAdapter = new MultiTypeAdapter();
        sortWayAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

           ColorLabel item = (ColorLabel) v.getTag();
           // Returning early keeps exactly one chip selected, so tapping the current choice cannot
           // empty the group.
           if(item.selected)return;

            for(Object object : sortWayAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            // Written at once rather than on confirm, so the label reflects the choice even if
            // confirm later fails validation.
            sortBillingLabel.sortWay = item.text;
            sortWayAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sortWayAdapter);
    }

    /**
     * Same single-choice handler; the text it writes into deliveryTime is what confirm compares
     * against the Custom and All entries.
     */
    private void setupDeliveryTimeLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_delivery_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected)return;

            for(Object object : deliveryTimeAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            sortBillingLabel.deliveryTime = item.text;
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Same single-choice handler, writing into orderDateLabel, which confirm also checks for the
     * Custom and All entries.
     */
    private void setupDateRangeLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_date_range);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        dateRangeAdapter = new MultiTypeAdapter();
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected)return;

            for(Object object : dateRangeAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            sortBillingLabel.orderDateLabel = item.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(dateRangeAdapter);
    }

    /**
     * Same single-choice handler for the period group, writing into orderPeriod.
     */
    private void setupPeriodLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_order_period);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        periodAdapter = new MultiTypeAdapter();
        periodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected)return;

            for(Object object : periodAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            sortBillingLabel.orderPeriod = item.text;
            periodAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(periodAdapter);
    }

    /**
     * The only multi-select group: a tap flips the chip and writes nothing to the label, and
     * confirm gathers the selected texts into labels.
     */
    private void setupRouteLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_route);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();

            // 路线标签可多选
            item.selected = !item.selected;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Single-choice handler for the area chips loaded from the server; the text goes into
     * orderTimeLabel.
     */
    private void setupAreaLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_area);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected)return;

            for(Object object : areaAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            sortBillingLabel.orderTimeLabel = item.text;
            areaAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Single-choice handler for the seller chips loaded from the server; the text goes into
     * routeLabel.
     */
    private void setupSellerLabels(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_seller);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected)return;

            for(Object object : sellerAdapter.getItems()) {

                ((ColorLabel)object).selected = false;
            }
            item.selected = true;
            sortBillingLabel.routeLabel = item.text;
            sellerAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sellerAdapter);
    }

    /**
     * Fetches label items for the member card's aid, sorts them into route, area and seller text
     * lists, builds ColorLabels preselected from sortBillingLabel, and hands all three lists to
     * the adapters in one emission. The subscription is registered through addDisposable.
     */
    private void loadFilterLabels() {

        addDisposable(
                IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(new Function<List<ItemInfo>, ComposeResult>() {
                            @Override
                            public ComposeResult apply(List<ItemInfo> list) throws Exception {

                                List<String> routeLabelList = new ArrayList<>();
                                List<String> areaLabelList = new ArrayList<>();
                                List<String> sellerLabelList = new ArrayList<>();

                                // The area and seller lists start with the
                                // OrderTimeLabel.Route.All text; the route list gets no such
                                // entry.
                                areaLabelList.add(OrderTimeLabel.Route.All.getDescribe());
                                sellerLabelList.add(OrderTimeLabel.Route.All.getDescribe());
                                AccountItem taskList = PlatformPreference.INSTANCE.getAccountLoginItem();
                                PlatformPreference.INSTANCE.isBillingRole();

                                // When the logged-in account has at least one task, the area
                                // choices come from the task remarks, skipping empty ones, and
                                // AreaManage items are ignored. Otherwise the area choices come
                                // from the AreaManage items. Route and seller items are sorted the
                                // same way in both branches.
                                if (taskList != null && taskList.task != null && taskList.task.size() > 0) {

                                    for (ItemInfo itemInfo : list) {

                                        if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {

                                            routeLabelList.add(itemInfo.name);
                                        } else if (itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {

                                            sellerLabelList.add(itemInfo.name);
                                        }
                                    }

                                    for (AccountItem.Task task : taskList.task) {

                                        if (!TextUtils.isEmpty(task.remark)) {

                                            areaLabelList.add(task.remark);
                                        }
                                    }
                                } else {

                                    for (ItemInfo itemInfo : list) {

                                        if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {

                                            routeLabelList.add(itemInfo.name);
                                        } else if (itemInfo.type == ItemInfo.LabelType.AreaManage.getValue()) {

                                            areaLabelList.add(itemInfo.name);
                                        } else if (itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {

                                            sellerLabelList.add(itemInfo.name);
                                        }
                                    }
                                }

                                ArrayList<ColorLabel> routeLabelList2 = new ArrayList<>();
                                for (String routeLabel : routeLabelList) {

                                    ColorLabel newItem = new ColorLabel(routeLabel, R.color.text_hint_color);
                                    // A route chip starts selected when its text is in
                                    // label.labels; a null labels list leaves every route chip
                                    // unselected.
                                    newItem.selected = sortBillingLabel.labels != null  && sortBillingLabel.labels.contains(routeLabel);
                                    routeLabelList2.add(newItem);
                                }

                                ArrayList<ColorLabel> areaLabelList2 = new ArrayList<>();
                                for (String areaLabel : areaLabelList) {

                                    ColorLabel newItem = new ColorLabel(areaLabel, R.color.text_hint_color);
                                    // Preselects the area chip equal to orderTimeLabel; with a
                                    // null orderTimeLabel, equals is false, so none is selected.
                                    newItem.selected = areaLabel.equals(sortBillingLabel.orderTimeLabel);
                                    areaLabelList2.add(newItem);
                                }

                                ArrayList<ColorLabel> sellerLabelList2 = new ArrayList<>();
                                for (String sellerLabel : sellerLabelList) {

                                    ColorLabel newItem = new ColorLabel(sellerLabel, R.color.text_hint_color);
                                    // Preselects the seller chip equal to routeLabel, the field
                                    // the seller click handler writes.
                                    newItem.selected = sellerLabel.equals(sortBillingLabel.routeLabel);
                                    sellerLabelList2.add(newItem);
                                }

                                // Packing the three lists into one ComposeResult lets a single
                                // emission update all three adapters together.
                                ComposeResult composeResult = new ComposeResult();
                                composeResult.first = routeLabelList2;
                                composeResult.second = areaLabelList2;
                                composeResult.third = sellerLabelList2;
                                return composeResult;
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<ComposeResult>) composeResult -> {

                            routeAdapter.setItems((ArrayList<ColorLabel>)composeResult.first);
                            areaAdapter.setItems((ArrayList<ColorLabel>)composeResult.second);
                            sellerAdapter.setItems((ArrayList<ColorLabel>)composeResult.third);
                        }, (Consumer<Throwable>) error -> ToastUtils.showError(getActivity(), error))
        );
    }

    /**
     * A null startTime clears the text, which is how reset blanks the field.
     */
    private void refreshStartDate() {

        if(null != startTime) {

            String startDate = DateUtils.format(dateFormat, startTime);
            startDateView.setText(startDate);
        } else {

            startDateView.setText(null);
        }
    }

    /**
     * Mirrors refreshStartDate for endTime.
     */
    private void refreshEndDate() {

        if(null != endTime) {

            String endDate = DateUtils.format(dateFormat, endTime);
            endDateView.setText(endDate);
        } else {

            endDateView.setText(null);
        }
    }


    /**
     * Shows the picked client's username, or blank when none is picked.
     */
    private void refreshClientName() {

        if(null != selectedClient) {

            clientNameView.setText(selectedClient.getUsername());
        } else {

            clientNameView.setText(null);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_billing_list_filter, container, false);
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Starts the label query by calling loadFilterLabels; refreshLabels goes through this method.
     */
    public void clearDisposables() {

        loadFilterLabels();
    }

    /**
     * Binds six ids to the debounced onClick, keeps the views the refresh methods write to, and
     * builds all seven chip groups; initViews depends on everything created here.
     */
    @Override
    protected void setupView(View view) {

        super.setupView(view);

        bindDebouncedClick(view, R.id.relative_sort_billing_filter_continue, this);
        bindDebouncedClick(view, R.id.tv_sort_billing_filter_confirm, this);
        bindDebouncedClick(view, R.id.tv_start_date, this);
        bindDebouncedClick(view, R.id.tv_end_date, this);
        bindDebouncedClick(view, R.id.relative_sort_billing_filter_client, this);
        bindDebouncedClick(view, R.id.relative_sort_billing_filter_clean, this);

        clientSelectView = view.findViewById(R.id.relative_sort_billing_filter_client);
        startDateView = view.findViewById(R.id.tv_start_date_value);
        endDateView = view.findViewById(R.id.tv_end_date_value);
        clientNameView = view.findViewById(R.id.tv_sort_billing_filter_client);

        setupSortWayLabels(view);
        setupDeliveryTimeLabels(view);
        setupDateRangeLabels(view);
        setupPeriodLabels(view);
        setupRouteLabels(view);
        setupAreaLabels(view);
        setupSellerLabels(view);
    }

    /**
     * Public entry point that reloads the route, area and seller chips from the server.
     */
    public void refreshLabels() {

        clearDisposables();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_sort_billing_filter_confirm: {

                // A custom delivery time needs a picked start date. Without one, a tip is shown
                // and the click ends before anything else is saved.
                if (sortBillingLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {

                    if (null == startTime) {

                        ToastUtils.show(getString(R.string.select_time_tip, getString(R.string.date_range)));
                        return;
                    } else {

                        sortBillingLabel.customDeliveryTime = startTime;
                    }
                }

                // The order-date check runs after the delivery check. If delivery is Custom with a
                // start date but the order date is Custom without an end date, customDeliveryTime
                // has already been written when the tip appears.
                if (sortBillingLabel.orderDateLabel.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {

                    if (null == endTime) {

                        ToastUtils.show(getString(R.string.select_order_date_tip, getString(R.string.date_range)));
                        return;
                    } else {

                        sortBillingLabel.customOrderDate = endTime;
                    }
                }

                // Requires at least one time constraint: delivery time and order date may not both
                // be All.
                if(sortBillingLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && sortBillingLabel.orderDateLabel.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {

                    ToastUtils.show(getString(R.string.order_time_param_need));
                    return;
                }

                // Collects the selected route chips in display order. If none is selected the
                // result is an empty list, never null.
                List<String> userLabels = new ArrayList<>();
                for(ColorLabel colorLabel : (List<ColorLabel>) (List) routeAdapter.getItems()) {

                    if(colorLabel.selected) {

                        userLabels.add(colorLabel.text);
                    }
                }

                sortBillingLabel.consumer = selectedClient;
                sortBillingLabel.labels = userLabels;
                // Caches only when clientFilterId is non-empty; the event is posted in either
                // case.
                if (!TextUtils.isEmpty(clientFilterId)) sortBillingLabel.saveToCache(clientFilterId);
                // Subscribers receive this same sortBillingLabel instance, which later taps in
                // this fragment keep changing.
                RxBus.getInstance().post(EventId.MSG_ID_SORT_BILLING_LIST_SELECT_LABEL, sortBillingLabel);
            }
            break;
            case R.id.relative_sort_billing_filter_client: {

                // Opens the client picker; the chosen client comes back through onActivityResult.
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
            }
            break;
            case R.id.tv_start_date: {

                // The picker opens on today, or on the stored start date converted from seconds to
                // milliseconds.
                Calendar startCalendar = Calendar.getInstance();
                if(null != startTime) {

                    startCalendar.setTimeInMillis(startTime * 1000);
                }
                // Both bounds are read as seconds and scaled to milliseconds, limiting the picker
                // to the range from getMonthTodayTime(-1) to getMonthTodayTime(1).
                long startMills = DateUtils.getMonthTodayTime(-1);
                long endMills = DateUtils.getMonthTodayTime(1);

                Calendar startCalendar2 = Calendar.getInstance();
                startCalendar2.setTimeInMillis(startMills * 1000);
                Calendar endCalendar2 = Calendar.getInstance();
                endCalendar2.setTimeInMillis(endMills * 1000);
                // Only the first three entries of the flag array are true.
                createTimePicker(startCalendar, startCalendar2, endCalendar2,
                        new boolean[]{true, true, true, false, false, false}, t -> {

                            // t is scaled by 1000 before getTimeStartTime, and the result is
                            // stored as startTime, which the rest of this class treats as seconds.
                            startTime = DateUtils.getTimeStartTime(t * 1000);
                            refreshStartDate();
                        }).show();
            }
            break;
            // Same picker and bounds as the start date, feeding endTime instead.
            case R.id.tv_end_date: {

                Calendar startCalendar = Calendar.getInstance();
                if(null != endTime) {

                    startCalendar.setTimeInMillis(endTime * 1000);
                }
                long startMills = DateUtils.getMonthTodayTime(-1);
                long endMills = DateUtils.getMonthTodayTime(1);

                Calendar startCalendar2 = Calendar.getInstance();
                startCalendar2.setTimeInMillis(startMills * 1000);
                Calendar endCalendar2 = Calendar.getInstance();
                endCalendar2.setTimeInMillis(endMills * 1000);
                createTimePicker(startCalendar, startCalendar2, endCalendar2,
                        new boolean[]{true, true, true, false, false, false}, t -> {

                            endTime = DateUtils.getTimeStartTime(t * 1000);
                            refreshEndDate();

                        }).show();
            }
            break;

            // Resets every group to the defaults and clears the cache entry, but posts no event,
            // so listeners only see the reset after the next confirm.
            case R.id.relative_sort_billing_filter_continue: {

                // The new default object replaces the label, so the route labels list and the
                // consumer from the old label are dropped here as well.
                sortBillingLabel = SortBillingListLabel.createDefault();

                selectedClient = sortBillingLabel.consumer;
                startTime = sortBillingLabel.customDeliveryTime;
                endTime = sortBillingLabel.customOrderDate;

                //region 清除缓存
                if (!TextUtils.isEmpty(clientFilterId)) SortBillingListLabel.clearCache(clientFilterId);
                //endregion

                //region 排序方式
                for(ColorLabel item : sortWayLabels) {

                    // Selection is set to the match result for every chip, so chips the user
                    // picked earlier are deselected.
                    item.selected = item.text.equals(sortBillingLabel.sortWay);
                }
                sortWayAdapter.notifyDataSetChanged();
                //endregion

                //region 配送时间
                for(ColorLabel item : deliveryTimeLabels) {

                    item.selected = item.text.equals(sortBillingLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();
                //endregion

                //region 订单日期
                for(ColorLabel item : dateRangeLabels) {

                    item.selected = item.text.equals(sortBillingLabel.orderDateLabel);
                }
                dateRangeAdapter.notifyDataSetChanged();
                //endregion

                //region 班段
                for(ColorLabel item : periodLabels) {

                    item.selected = item.text.equals(sortBillingLabel.orderPeriod);
                }
                periodAdapter.notifyDataSetChanged();
                //endregion

                //region route
                for(Object object : routeAdapter.getItems()) {

                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                routeAdapter.notifyDataSetChanged();
                //endregion

                //region area
                for(Object object : areaAdapter.getItems()) {

                    ColorLabel item = (ColorLabel) object;
                    // Area and seller chips are reselected against the default label's fields, the
                    // same fields their click handlers write.
                    item.selected = item.text.equals(sortBillingLabel.orderTimeLabel);
                }
                areaAdapter.notifyDataSetChanged();
                //endregion

                //region seller
                for(Object object : sellerAdapter.getItems()) {

                    ColorLabel item = (ColorLabel) object;
                    item.selected = item.text.equals(sortBillingLabel.routeLabel);
                }
                sellerAdapter.notifyDataSetChanged();
                //endregion

                //region 刷新显示
                refreshClientName();
                refreshStartDate();
                refreshEndDate();
                //endregion
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles the client picker result. Only RESULT_OK with request code 1 and non-null data
     * updates selectedClient, which reaches the label only on the next confirm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if(requestCode == 1) {

                if(null != data) {

                    // The picked client is read from the "key_card" extra of the result intent.
                    selectedClient = data.getParcelableExtra("key_card");
                    refreshClientName();
                }
            }
        }
    }
}
