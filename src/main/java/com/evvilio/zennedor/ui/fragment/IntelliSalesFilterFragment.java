/*
 * Shows a filter panel whose single-choice chip rows edit an IntelliSalesLabel and, on confirm,
 * publish it over RxBus. setupView finds the views and builds one FlowLayoutManager-backed
 * MultiTypeAdapter per row. initViews then reads the page parameter, fills the fixed rows from
 * enum descriptions and hides the rows the caller turned off, so it needs setupView's adapters to
 * exist first. The route, area and seller rows are filled asynchronously by loadLabelOptions,
 * which runs only through reload or clearDisposables. Chip taps write straight into salesLabel,
 * while the two custom dates and the hidden order types are staged in fields and copied into
 * salesLabel only when confirm passes validation.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.ui.activity.CheckedTextActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.common.order.IntelliSalesFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.CompleteStatus;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for reset, confirm, the two date layouts and the order-type
 * entry, all bound by id in setupView and dispatched in onClick.
 */
public class IntelliSalesFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Packs the starting label and five visibility flags into an IntelliSalesFilterPP. It does not
     * set showCustomSortType, so the sort row's visibility then rests on that class's own field
     * default.
     */
    public static IntelliSalesFilterFragment newInstance(IntelliSalesLabel label,
                                                         boolean showCustomOrderPeriod,
                                                         boolean showCustomRoute,
                                                         boolean showCustomerArea,
                                                         boolean showCustomerSeller,
                                                         boolean showCustomOrderTime) {
        IntelliSalesFilterPP param = new IntelliSalesFilterPP();
        param.label = label;
        param.showCustomOrderPeriod = showCustomOrderPeriod;
        param.showCustomRoute = showCustomRoute;
        param.showCustomerArea = showCustomerArea;
        param.showCustomerSeller = showCustomerSeller;
        param.showCustomOrderTime = showCustomOrderTime;
        return newInstance(param);
    }

    /**
     * Stores the parameter under "key_page_param", the same key initViews reads back. A null param
     * is accepted: initViews then falls back to IntelliSalesLabel.getDefault() and hides every
     * optional row.
     */
    public static IntelliSalesFilterFragment newInstance(IntelliSalesFilterPP param) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", param);
        IntelliSalesFilterFragment fragment = new IntelliSalesFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String KEY_FILTER_LABEL = "key_filter_label";

    // views
    private View orderTimeLayout,orderPeriodLayout,routeLayout,areaLayout,sellerLayout,sortLayout;

    // adapters
    private MultiTypeAdapter deliveryTimeAdapter;
    /**
     * Each adapter here, along with deliveryTimeAdapter above, backs one chip row and is created
     * by the matching init...List method. The fixed-option rows get their items in initViews,
     * while the route, area and seller adapters get theirs only when loadLabelOptions succeeds.
     */
    private MultiTypeAdapter orderDateAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;
    private MultiTypeAdapter sortTypeAdapter;
    private MultiTypeAdapter sortStatusAdapter;
    private MultiTypeAdapter quotationStatusAdapter;

    /**
     * The label being edited. Chip handlers assign its fields directly, reset replaces the whole
     * object, and confirm posts this same instance.
     */
    private IntelliSalesLabel salesLabel;
    /**
     * These option lists are kept in fields so reset can re-mark selection without rebuilding
     * them. The route, area and seller lists are not kept, so reset reads those back from their
     * adapters.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderDateLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private ArrayList<ColorLabel> sortTypeLabels;
    private ArrayList<ColorLabel> sortStatusLabels;
    private ArrayList<ColorLabel> quotationStatusLabels;
    /**
     * Show the staged custom delivery date and custom order date respectively. They are filled
     * only through refreshStartDate and refreshEndDate.
     */
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Staged custom dates, treated as seconds because the code multiplies them by 1000 before
     * Calendar.setTimeInMillis. Null means no date chosen, which confirm rejects when the matching
     * row is on Custom. They are copied into salesLabel only on a successful confirm.
     */
    private Long customDeliveryTime;
    private Long customOrderTime;
    /**
     * Chinese year-month-day pattern used only by the two refresh methods for the date texts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * Sales order types the user chose to hide, edited through CheckedTextActivity and written to
     * salesLabel.notDisplaySalesOrderType on confirm.
     */
    private List<String> notDisplayOrderTypes;
    /**
     * Supplies the aid sent by loadLabelOptions. initViews must have run before that fetch, or
     * this field is still null when getAid() is called.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Builds the starting state from the page parameter. It relies on setupView having already
     * created every adapter and layout field it touches, since it calls setItems and setVisibility
     * on them without null checks.
     */
    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle argument = getArguments();
        // Every row flag starts false, so with no arguments or a null parameter all six optional
        // rows end up GONE.
        boolean showCustomOrderTime = false;
        boolean showCustomOrderPeriod = false;
        boolean showCustomRoute = false;
        boolean showCustomerArea = false;
        boolean showCustomerSeller = false;
        boolean showCustomSortType = false;
        if (argument != null) {
            IntelliSalesFilterPP param = argument.getParcelable("key_page_param");
            if (param != null) {
                salesLabel = param.label;
                showCustomOrderPeriod = param.showCustomOrderPeriod;
                showCustomRoute = param.showCustomRoute;
                showCustomerArea = param.showCustomerArea;
                showCustomerSeller = param.showCustomerSeller;
                showCustomOrderTime = param.showCustomOrderTime;
                showCustomSortType = param.showCustomSortType;
            }
        }

        // A missing label falls back to the default, so every later step can read salesLabel
        // without null checks.
        if (salesLabel == null) {
            salesLabel = IntelliSalesLabel.getDefault();
        }
        // Copies the label's custom dates and hidden types into the staging fields. Picker and
        // order-type edits then change only these fields until confirm writes them back.
        customDeliveryTime = salesLabel.customDeliveryTime;
        customOrderTime = salesLabel.orderTimeCustomDate;
        notDisplayOrderTypes = salesLabel.notDisplaySalesOrderType;

        // Builds the five delivery-time options in a fixed order. Each chip's text is the enum
        // description, and the tap handler stores that same text in salesLabel.deliveryTime, so
        // selection and stored value match by string equality.
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.label_selector_oval));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.label_selector_oval));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.label_selector_oval));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.label_selector_oval));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.label_selector_oval));
        // Marks the chip whose text equals the stored value. With deliveryTime equal to Tomorrow's
        // description, only the third chip is selected; a value matching no option leaves all five
        // unselected.
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(salesLabel.deliveryTime);
        }
        deliveryTimeAdapter.setItems(deliveryTimeLabels);

        // Order-date chips use DebtReconciliationLabel.OrderDate descriptions, while confirm
        // compares salesLabel.orderTime against DebtReconciliationLabel.DateRange descriptions.
        // The All and Custom texts of the two must therefore stay equal for those checks to
        // trigger.
        orderDateLabels = new ArrayList<>();
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.label_selector_oval));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.label_selector_oval));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.label_selector_oval));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.label_selector_oval));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.label_selector_oval));
        for (ColorLabel label : orderDateLabels) {
            label.selected = label.text.equals(salesLabel.orderTime);
        }
        orderDateAdapter.setItems(orderDateLabels);

        // The order-period row has three options and is shown only when showCustomOrderPeriod is
        // set.
        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.label_selector_oval));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.label_selector_oval));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.label_selector_oval));
        for (ColorLabel label : orderPeriodLabels) {
            label.selected = label.text.equals(salesLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        // The sort-type row sits in the same parent as the sort-status row? Not assumed: its
        // visibility is not set here, so it stays as the layout declares unless it lies inside a
        // toggled layout.
        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(OrderSortType.Default.getDescribe(), R.drawable.label_selector_oval));
        sortTypeLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.label_selector_oval));
        sortTypeLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.label_selector_oval));
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(salesLabel.sortType);
        }
        sortTypeAdapter.setItems(sortTypeLabels);

        // Sort status and quotation status are built from the same three CompleteStatus
        // descriptions but kept in separate lists and label objects. Selecting in one row
        // therefore never changes the other.
        sortStatusLabels = new ArrayList<>();
        sortStatusLabels.add(new ColorLabel(CompleteStatus.All.getDescribe(), R.drawable.label_selector_oval));
        sortStatusLabels.add(new ColorLabel(CompleteStatus.Completed.getDescribe(), R.drawable.label_selector_oval));
        sortStatusLabels.add(new ColorLabel(CompleteStatus.UnCompleted.getDescribe(), R.drawable.label_selector_oval));
        for (ColorLabel label : sortStatusLabels) {
            label.selected = label.text.equals(salesLabel.sortStatus);
        }
        sortStatusAdapter.setItems(sortStatusLabels);


        quotationStatusLabels = new ArrayList<>();
        quotationStatusLabels.add(new ColorLabel(CompleteStatus.All.getDescribe(), R.drawable.label_selector_oval));
        quotationStatusLabels.add(new ColorLabel(CompleteStatus.Completed.getDescribe(), R.drawable.label_selector_oval));
        quotationStatusLabels.add(new ColorLabel(CompleteStatus.UnCompleted.getDescribe(), R.drawable.label_selector_oval));
        for (ColorLabel label : quotationStatusLabels) {
            label.selected = label.text.equals(salesLabel.quotationStatus);
        }
        quotationStatusAdapter.setItems(quotationStatusLabels);

        // Hiding a row keeps its adapter and its salesLabel field, so a hidden row's current value
        // still goes out on confirm.
        orderPeriodLayout.setVisibility(showCustomOrderPeriod ? View.VISIBLE : View.GONE);
        routeLayout.setVisibility(showCustomRoute ? View.VISIBLE : View.GONE);
        areaLayout.setVisibility(showCustomerArea ? View.VISIBLE : View.GONE);
        sellerLayout.setVisibility(showCustomerSeller ? View.VISIBLE : View.GONE);
        sortLayout.setVisibility(showCustomSortType ? View.VISIBLE : View.GONE);
        orderTimeLayout.setVisibility(showCustomOrderTime ? View.VISIBLE : View.GONE);
        // Fills both date text views from the staged fields, clearing a view when its value is
        // null.
        refreshStartDate();
        refreshEndDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflates without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_intelli_sales_filter, container, false);
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Only starts loadLabelOptions. Each call adds a further subscription through addDisposable,
     * and whichever fetch finishes last sets the route, area and seller rows.
     */
    public void clearDisposables() {
        loadLabelOptions();
    }

    /**
     * Binds the click targets, caches views and creates all nine chip adapters. initViews depends
     * on every field assigned here.
     */
    @Override
    protected void setupView(View content) {
        super.setupView(content);
        bindDebouncedClick(content, R.id.filter_reset_tx, this);
        bindDebouncedClick(content, R.id.filter_confirm_tx, this);
        bindDebouncedClick(content, R.id.deliveryTimeStartDateLayout, this);
        bindDebouncedClick(content, R.id.deliveryTimeEndDateLayout, this);
        bindDebouncedClick(content, R.id.salesOrderTypeTx, this);

        startDateView = content.findViewById(R.id.deliveryTimeStartDateTx);
        endDateView = content.findViewById(R.id.deliveryTimeEndDateTx);
        // The order-type text view also serves as the layout toggled by showCustomOrderTime, so
        // hiding that row also removes its click target.
        orderTimeLayout = content.findViewById(R.id.salesOrderTypeTx);
        orderPeriodLayout = content.findViewById(R.id.intelli_sales_filter_order_period_layout);
        routeLayout = content.findViewById(R.id.intelliSalesRouteLayout);
        areaLayout = content.findViewById(R.id.intelliSalesAreaLayout);
        sellerLayout = content.findViewById(R.id.intelliSalesSellerLayout);
        sortLayout = content.findViewById(R.id.intelliSalesSortStatusLayout);
        // Each init method wires one RecyclerView to a fresh adapter with the same single-choice
        // tap logic. They differ only in view id, adapter field and the salesLabel field written.
        initDeliveryTimeList(content);
        initOrderTimeList(content);
        initOrderPeriodList(content);
        initRouteList(content);
        initAreaList(content);
        initSellerList(content);
        initSortTypeList(content);
        initSortStatusList(content);
        initQuotationStatusList(content);
    }

    /**
     * Public refresh hook that re-fetches the route, area and seller options through
     * clearDisposables.
     */
    public void reload() {
        clearDisposables();
    }

    /**
     * Fetches label items for the member card's aid, turns them into three chip lists in the map
     * step, and hands those lists to the route, area and seller adapters. On error it shows a
     * toast instead.
     */
    private void loadLabelOptions() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(new Function<List<ItemInfo>, ComposeResult>() {
                    @Override
                    public ComposeResult apply(List<ItemInfo> originalData) throws Exception {
                        ComposeResult result = new ComposeResult();
                        List<String> route = new ArrayList<>();
                        List<String> area = new ArrayList<>();
                        List<String> seller = new ArrayList<>();
                        // Each list starts with the same All entry, so the first chip in all three
                        // rows is the catch-all option. The default label and reset select this
                        // entry by matching its text.
                        route.add(OrderTimeLabel.Route.All.getDescribe());
                        area.add(OrderTimeLabel.Route.All.getDescribe());
                        seller.add(OrderTimeLabel.Route.All.getDescribe());

                        // When the logged-in account has at least one task, the area row is built
                        // from the tasks' non-empty remarks instead of AreaManage items; route and
                        // seller come from the response either way. For example, tasks with
                        // remarks "", "North" and "South" give the area options All, North and
                        // South.
                        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                        PlatformPreference.INSTANCE.isBillingRole();
                        List<AccountItem.Task> taskList = accountLoginItem != null ? accountLoginItem.task : null;
                        // A null login item, a null task list and an empty task list all take the
                        // else branch.
                        if(taskList != null && taskList.size()>0 ){
                            // In this branch, items of any other type, AreaManage included, are
                            // dropped.
                            for (ItemInfo item : originalData) {
                                if (item.type == ItemInfo.LabelType.RouteManage.getValue()){
                                    route.add(item.name);
                                }else if (item.type == ItemInfo.LabelType.SellerManage.getValue()){
                                    seller.add(item.name);
                                }
                            }
                            for (AccountItem.Task task : accountLoginItem.task) {
                                if (!TextUtils.isEmpty(task.remark)) {
                                    area.add(task.remark);
                                }
                            }

                        } else {
                            // Items of any type other than route, area or seller are ignored.
                            for (ItemInfo item : originalData) {
                                if (item.type == ItemInfo.LabelType.RouteManage.getValue()){
                                    route.add(item.name);
                                }else if (item.type == ItemInfo.LabelType.AreaManage.getValue()){
                                    area.add(item.name);
                                }else if (item.type == ItemInfo.LabelType.SellerManage.getValue()){
                                    seller.add(item.name);
                                }
                            }

                        }

                        // Selection marks are computed from salesLabel as it stands when the
                        // response is mapped. If two items share a name and that name matches,
                        // both chips start selected.
                        ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                        ArrayList<ColorLabel> areaLabels = new ArrayList<>();
                        ArrayList<ColorLabel> sellerLabels = new ArrayList<>();
                        for (String text : route) {
                            ColorLabel label = new ColorLabel(text, R.drawable.label_selector_oval);
                            label.selected = text.equals(salesLabel.route);
                            routeLabels.add(label);
                        }
                        for (String text : area) {
                            ColorLabel label = new ColorLabel(text, R.drawable.label_selector_oval);
                            label.selected = text.equals(salesLabel.area);
                            areaLabels.add(label);
                        }
                        for (String text : seller) {
                            ColorLabel label = new ColorLabel(text, R.drawable.label_selector_oval);
                            label.selected = text.equals(salesLabel.seller);
                            sellerLabels.add(label);
                        }
                        result.second = routeLabels;
                        result.third = areaLabels;
                        result.fourth = sellerLabels;
                        return result;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult result) {
                        // These unchecked casts hold because apply stored exactly these
                        // ArrayList<ColorLabel> values in second, third and fourth.
                        routeAdapter.setItems((ArrayList<ColorLabel>) result.second);
                        areaAdapter.setItems((ArrayList<ColorLabel>) result.third);
                        sellerAdapter.setItems((ArrayList<ColorLabel>) result.fourth);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any failure, from the request or from the mapping, ends here. The three
                        // rows then keep whatever items they already had, since setItems is not
                        // called.
                        ToastUtils.showError(getActivity(), e);
                    }
                }));
    }

    /**
     * Each row uses a FlowLayoutManager with auto-measure so chips wrap, plus a
     * SpaceItemDecoration of 10dp converted to pixels.
     */
    private void initDeliveryTimeList(View content) {
        RecyclerView deliveryTimeListView = content.findViewById(R.id.labelDeliveryTimeListView);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        deliveryTimeListView.addItemDecoration(new SpaceItemDecoration(space));
        deliveryTimeListView.setLayoutManager(layoutManager);
        // The tap handler implements single choice. The tapped ColorLabel comes from the view tag,
        // and a tap on the already-selected chip returns early, so a row can never be left empty.
        // Otherwise every chip is cleared, the tapped one is set and its text is written to
        // salesLabel.deliveryTime. For example, with All selected, tapping Tomorrow clears All,
        // selects Tomorrow and stores Tomorrow's description.
        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class,
            new ColorLabelAdapter2(deviewId -> {
            ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
            if (favoriteLabel.selected) {
                return;
            }
            for (Object data : deliveryTimeAdapter.getItems()) {
                ColorLabel label = (ColorLabel) data;
                label.selected = false;
            }
            favoriteLabel.selected = true;
            salesLabel.deliveryTime = favoriteLabel.text;

            // Rebinds the whole row, because both the old and the new chip have changed state.
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        deliveryTimeListView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Same single-choice row as delivery time, writing salesLabel.orderPeriod. Its parent layout
     * is hidden unless showCustomOrderPeriod is set.
     */
    private void initOrderPeriodList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelli_sales_filter_order_period);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(deviewId -> {
            ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
            if (favoriteLabel.selected) {
                return;
            }
            for (Object data : orderPeriodAdapter.getItems()) {
                ColorLabel label = (ColorLabel) data;
                label.selected = false;
            }
            favoriteLabel.selected = true;
            salesLabel.orderPeriod = favoriteLabel.text;

            orderPeriodAdapter.notifyDataSetChanged();
        }));
        listView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.orderTime, which confirm checks against the
     * Custom and All descriptions.
     */
    private void initOrderTimeList(View content){
        RecyclerView listView = content.findViewById(R.id.order_date);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        orderDateAdapter = new MultiTypeAdapter();
        orderDateAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : orderDateAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.orderTime = favoriteLabel.text;

                    orderDateAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(orderDateAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.quotationStatus. Its visibility is never changed
     * here.
     */
    private void initQuotationStatusList(View content){
        RecyclerView listView = content.findViewById(R.id.quotationStatus);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        quotationStatusAdapter = new MultiTypeAdapter();
        quotationStatusAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : quotationStatusAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.quotationStatus = favoriteLabel.text;

                    quotationStatusAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(quotationStatusAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.sortType.
     */
    private void initSortTypeList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelli_sales_sort_type);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        sortTypeAdapter = new MultiTypeAdapter();
        sortTypeAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : sortTypeAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.sortType = favoriteLabel.text;

                    sortTypeAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(sortTypeAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.sortStatus. It sits in the layout toggled by
     * showCustomSortType.
     */
    private void initSortStatusList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelliSalesSortStatus);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        sortStatusAdapter = new MultiTypeAdapter();
        sortStatusAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : sortStatusAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.sortStatus = favoriteLabel.text;

                    sortStatusAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(sortStatusAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.route. Its items come only from loadLabelOptions.
     */
    private void initRouteList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelli_sales_route);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : routeAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.route = favoriteLabel.text;

                    routeAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(routeAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.area. Depending on the account's tasks, its items
     * are either task remarks or AreaManage names.
     */
    private void initAreaList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelli_sales_area);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : areaAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.area = favoriteLabel.text;

                    areaAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(areaAdapter);
    }

    /**
     * Same single-choice row, writing salesLabel.seller. Its items come only from
     * loadLabelOptions.
     */
    private void initSellerList(View content) {
        RecyclerView listView = content.findViewById(R.id.intelli_sales_seller);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        int space = DensityUtils.dp2px(getContext(), 10.0F);
        listView.addItemDecoration(new SpaceItemDecoration(space));
        listView.setLayoutManager(layoutManager);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(deviewId -> {
                    ColorLabel favoriteLabel = (ColorLabel) deviewId.getTag();
                    if (favoriteLabel.selected) {
                        return;
                    }
                    for (Object data : sellerAdapter.getItems()) {
                        ColorLabel label = (ColorLabel) data;
                        label.selected = false;
                    }
                    favoriteLabel.selected = true;
                    salesLabel.seller = favoriteLabel.text;

                    sellerAdapter.notifyDataSetChanged();

                }));
        listView.setAdapter(sellerAdapter);
    }

    /**
     * Dispatches the five ids bound in setupView; any other id falls through without effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reset replaces salesLabel with a fresh default, re-stages the dates and hidden types
            // from it, then re-marks every row by text. Nothing is posted until confirm is
            // pressed.
            case R.id.filter_reset_tx: {
                salesLabel = IntelliSalesLabel.getDefault();
                customDeliveryTime = salesLabel.customDeliveryTime;
                customOrderTime = salesLabel.orderTimeCustomDate;
                notDisplayOrderTypes = salesLabel.notDisplaySalesOrderType;
                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(salesLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderDateLabels) {
                    label.selected = label.text.equals(salesLabel.orderTime);
                }
                orderDateAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderPeriodLabels) {
                    label.selected = label.text.equals(salesLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                // Route, area and seller are read back from their adapters through a raw-type
                // cast, because their lists are not kept in fields. Each loop visits whatever
                // items the adapter currently holds.
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    label.selected = label.text.equals(salesLabel.route);
                }
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel label : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    label.selected = label.text.equals(salesLabel.area);
                }
                areaAdapter.notifyDataSetChanged();

                for (ColorLabel label : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    label.selected = label.text.equals(salesLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();

                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(salesLabel.sortType);
                }
                sortTypeAdapter.notifyDataSetChanged();

                for (ColorLabel label : sortStatusLabels) {
                    label.selected = label.text.equals(salesLabel.sortStatus);
                }
                sortStatusAdapter.notifyDataSetChanged();

                for (ColorLabel label : quotationStatusLabels) {
                    label.selected = label.text.equals(salesLabel.quotationStatus);
                }
                quotationStatusAdapter.notifyDataSetChanged();

                // Brings the date texts in line with the default label's staged dates.
                refreshStartDate();
                refreshEndDate();
                break;
            }
            // Confirm validates in order: a Custom delivery time needs a staged date, a Custom
            // order time needs one too, and All on both rows is rejected. Each failure shows a
            // toast and returns without posting.
            case R.id.filter_confirm_tx: {
                if (salesLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.desc_field_required, getString(R.string.desc_delivery_time)));
                        return;
                    }
                    // The staged date is copied only when the row is on Custom; otherwise
                    // salesLabel keeps whatever customDeliveryTime it already had.
                    salesLabel.customDeliveryTime = customDeliveryTime;
                }
                if (salesLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customOrderTime == null) {
                        ToastUtils.show(getString(R.string.desc_order_time_field_required, getString(R.string.desc_delivery_time)));
                        return;
                    }
                    salesLabel.orderTimeCustomDate = customOrderTime;
                }
                // For example, delivery time All with order time Today passes, while All with All
                // stops here.
                if (salesLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe()) && salesLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.desc_at_least_select_one));
                    return;
                }
                // Hidden order types are copied whatever the date rows hold, so they go out on
                // every successful confirm.
                salesLabel.notDisplaySalesOrderType = notDisplayOrderTypes;
                // Subscribers receive this same salesLabel instance. Later chip taps keep mutating
                // it, so edits made after posting also change the object already delivered; only
                // reset swaps in a new one.
                RxBus.getInstance().post(EventId.MSG_ID_INTELLI_SALES_LABEL, salesLabel);
                break;
            }
            // Opens a day-only picker seeded with the staged delivery date, or with the current
            // time when none is staged. It is bounded by DateUtils.getMonthTodayTime(-1) and (1),
            // which the code treats as seconds. For example, a staged value of 1700000000 seeds
            // the picker at 1700000000000 ms.
            case R.id.deliveryTimeStartDateLayout: {
                Calendar selectDate = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    selectDate.setTimeInMillis(customDeliveryTime * 1000);
                }
                long minDate = DateUtils.getMonthTodayTime(-1);
                long maxDate = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(minDate * 1000);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(maxDate * 1000);
                // The flag array enables the first three of the six picker fields. The callback
                // multiplies the picked value by 1000, normalises it through
                // DateUtils.getTimeStartTime, stages the result and refreshes the text.
                createTimePicker(selectDate, startDate, endDate, new boolean[]{true, true, true, false, false, false}, value -> {
                    customDeliveryTime = DateUtils.getTimeStartTime(value * 1000);
                    refreshStartDate();
                }).show();
                break;
            }
            // Does the same for customOrderTime, with the same bounds and flags, and refreshes
            // endDateView instead.
            case R.id.deliveryTimeEndDateLayout: {
                Calendar selectDate = Calendar.getInstance();
                if (customOrderTime != null) {
                    selectDate.setTimeInMillis(customOrderTime * 1000);
                }
                long minDate = DateUtils.getMonthTodayTime(-1);
                long maxDate = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(minDate * 1000);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(maxDate * 1000);
                createTimePicker(selectDate, startDate, endDate, new boolean[]{true, true, true, false, false, false}, value -> {
                    customOrderTime = DateUtils.getTimeStartTime(value * 1000);
                    refreshEndDate();
                }).show();
                break;
            }
            // Offers two data-source values as choices, with the current hidden list pre-checked.
            // Request code 44 is the one onActivityResult matches.
            case R.id.salesOrderTypeTx:
                CheckedTextParams checkedTextParams = new CheckedTextParams();
                List<String> dataSources = new ArrayList<>();
                dataSources.add(DataSources.LIVE.getValue());
                dataSources.add(DataSources.SALES_SUPPLY.getValue());
                checkedTextParams.title = getString(R.string.desc_sales_order_type);
                checkedTextParams.dataList = dataSources;
                checkedTextParams.checkedList = notDisplayOrderTypes;
                CheckedTextActivity.start(getActivity(), checkedTextParams, 44);
                break;
        }
    }

    /**
     * Only an OK result for request 44 with non-null data replaces notDisplayOrderTypes; any other
     * result keeps the previously staged list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 44) {
                if (data == null) {
                    return;
                }
                // Reads the checked list stored under "key_checked_data_list" for
                // CheckedTextActivity. The cast assumes an ArrayList<String>, and the value
                // reaches salesLabel only on the next successful confirm.
                LocalIntent intent = new LocalIntent(data);
                //noinspection unchecked
                notDisplayOrderTypes = (ArrayList<String>) intent.getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
            }
        }
    }

    /**
     * Shows customDeliveryTime through dateFormat, or clears the text when it is null. Called from
     * initViews, from reset and from the start-date picker.
     */
    private void refreshStartDate() {
        if (customDeliveryTime != null) {
            String dateString = DateUtils.format(dateFormat, customDeliveryTime.longValue());
            startDateView.setText(dateString);
        } else {
            startDateView.setText(null);
        }
    }

    /**
     * Same as refreshStartDate but for customOrderTime and endDateView, called from initViews,
     * from reset and from the end-date picker.
     */
    private void refreshEndDate() {
        if (customOrderTime != null) {
            String dateString = DateUtils.format(dateFormat, customOrderTime.longValue());
            endDateView.setText(dateString);
        } else {
            endDateView.setText(null);
        }
    }
}
