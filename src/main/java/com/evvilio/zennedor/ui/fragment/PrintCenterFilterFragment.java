/*
 * Shows a filter panel for print-center orders and sends the chosen filter to other parts of the
 * app over RxBus. A PrintCenterLabel, taken from the arguments or from
 * PrintCenterLabel.getDefault(), is the shared working state. Each single-choice chip list writes
 * its picked text straight into that label. Custom dates and hidden order sources wait in fields
 * until the setting button copies them in. The fixed chip lists are built in initViews from enum
 * descriptions. Route, area and seller chips come from a platform query each time the panel
 * becomes visible. Setting validates the choice, stores the label under the page name and posts
 * it; Reset restores the defaults and clears the stored copy.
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
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrintCenterLabel;
import com.evvilio.zennedor.ui.activity.CheckedTextActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.common.ComposeResult;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the reset, setting, delivery-date, order-date and hidden-source
 * rows bound in setupView; each chip list has its own listener instead.
 */
public class PrintCenterFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the page name; written in newInstance and read back in initViews.
     */
    private static final String KEY_PAGE_NAME = "key_page_name";

    /**
     * Argument key for the Parcelable PrintCenterLabel passed to newInstance.
     */
    private static final String KEY_FILTER_LABEL = "key_filter_label";

    /**
     * Working filter that every chip click edits at once, so its text fields can hold choices that
     * have not been applied yet. initViews sets it from the arguments or the default, and Reset
     * replaces it.
     */
    private PrintCenterLabel filterLabel;

    private View deliveryDateLayout;
    private View orderDateLayout;
    private TextView deliveryDateText;
    private TextView orderDateText;
    /**
     * Shared by both date labels; the pattern prints year, month and day followed by Chinese unit
     * characters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * Custom delivery day as a Unix time in seconds; it is multiplied by 1000 wherever a Calendar
     * needs milliseconds. Null means no day is picked, and Setting refuses to proceed then if the
     * Custom delivery option is selected.
     */
    private Long customDeliveryTime;
    /**
     * Custom order day in seconds, handled the same way as customDeliveryTime but checked against
     * the Custom order-date option.
     */
    private Long customOrderDate;

    /**
     * Each adapter is created in its setup method called from setupView. initViews, onClick and
     * loadFilterLabels all dereference them, so setupView must have run first.
     */
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter orderDateAdapter;
    private MultiTypeAdapter printStatusAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter sortTypeAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * Source values the user marked in the checked-text screen; they reach filterLabel only when
     * Setting is pressed.
     */
    private List<String> notDisplaySalesOrderTypes;
    /**
     * The five fixed lists are kept so Reset can re-mark them in place; route, area and seller
     * have no such fields and are read back from their adapters.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderDateLabels;
    private ArrayList<ColorLabel> printStatusLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private ArrayList<ColorLabel> sortTypeLabels;

    /**
     * Its aid is the key for the route, area and seller query, so loadFilterLabels depends on
     * initViews having read it first.
     */
    private ActivityBrief activityBrief;

    private SubShopInfo subShopInfo;

    /**
     * Key for saving and clearing the stored label; when it is null or empty nothing is saved or
     * cleared, but Setting still posts the label.
     */
    private String pageName;

    /**
     * Puts both values into the arguments bundle so they survive the fragment being re-created;
     * either may be null, and initViews then falls back to the default label or skips persistence.
     */
    public static PrintCenterFilterFragment newInstance(PrintCenterLabel filterLabel, String pageName) {
        PrintCenterFilterFragment fragment = new PrintCenterFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILTER_LABEL, filterLabel);
        args.putString(KEY_PAGE_NAME, pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.print_center_filter_fragment_030b, container, false);
    }

    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable(KEY_FILTER_LABEL);
            pageName = bundle.getString(KEY_PAGE_NAME);
        }

        // A missing or empty bundle leads to the default label, so the reads below work on a label
        // either way.
        if (filterLabel == null) {
            filterLabel = PrintCenterLabel.getDefault();
        }
        // Custom dates and hidden sources start from the label, so a reopened panel shows the days
        // and sources last applied.
        customDeliveryTime = filterLabel.customDeliveryTime;
        customOrderDate = filterLabel.orderTimeCustomDate;
        notDisplaySalesOrderTypes = filterLabel.notDisplaySalesOrderType;
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.color_label_00c6));

        // A chip is marked when its text equals the stored description. For example, if
        // filterLabel.deliveryTime equals Tomorrow's description, only that chip of the five is
        // marked, and a stored text that matches none leaves all five unmarked.
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(filterLabel.deliveryTime);
        }
        // Needs deliveryTimeAdapter from setupDeliveryTimeList; if this ran before setupView, it
        // would throw NullPointerException here.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();

        orderDateLabels = new ArrayList<>();
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.color_label_00c6));

        for (ColorLabel label : orderDateLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        orderDateAdapter.setItems(orderDateLabels);
        orderDateAdapter.notifyDataSetChanged();

        // Print status, order period and sort type follow the same build-then-mark steps with
        // three, three and two chips.
        printStatusLabels = new ArrayList<>();
        printStatusLabels.add(new ColorLabel(PrintStatus.All.getDescribe(), R.drawable.color_label_00c6));
        printStatusLabels.add(new ColorLabel(PrintStatus.Printed.getDescribe(), R.drawable.color_label_00c6));
        printStatusLabels.add(new ColorLabel(PrintStatus.UnPrint.getDescribe(), R.drawable.color_label_00c6));

        for (ColorLabel label : printStatusLabels) {
            label.selected = label.text.equals(filterLabel.printStatus);
        }
        printStatusAdapter.setItems(printStatusLabels);
        printStatusAdapter.notifyDataSetChanged();

        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.color_label_00c6));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.color_label_00c6));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.color_label_00c6));

        for (ColorLabel label : orderPeriodLabels) {
            label.selected = label.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);
        orderPeriodAdapter.notifyDataSetChanged();

        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(DescSortType.Asc.getDescribe(), R.drawable.color_label_00c6));
        sortTypeLabels.add(new ColorLabel(DescSortType.Desc.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(filterLabel.sortType);
        }
        sortTypeAdapter.setItems(sortTypeLabels);
        sortTypeAdapter.notifyDataSetChanged();

        // Shows the inherited custom dates, or empty text when a date is null.
        updateDeliveryDateText();
        updateOrderDateText();
    }

    /**
     * Runs the network query each time the panel becomes visible, so the route, area and seller
     * chips reflect the latest items and the current filterLabel selection.
     */
    public void onVisible() {
        loadFilterLabels();
    }

    @Override
    public void onInvisible() {
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        // These clicks pass through bindDebouncedClick to onClick.
        bindDebouncedClick(contentView, R.id.tv_reset, this);
        bindDebouncedClick(contentView, R.id.tv_setting, this);
        bindDebouncedClick(contentView, R.id.ll_delivery_date, this);
        bindDebouncedClick(contentView, R.id.ll_order_date, this);
        bindDebouncedClick(contentView, R.id.ll_not_display_sales_order_source, this);

        deliveryDateText = contentView.findViewById(R.id.tv_delivery_date);
        orderDateText = contentView.findViewById(R.id.tv_order_date);
        orderDateLayout = contentView.findViewById(R.id.order_date_layout_0aac);
        deliveryDateLayout = contentView.findViewById(R.id.delivery_date_layout_097f);

        // Each setup method creates its adapter, which is why setupView must precede initViews.
        setupDeliveryTimeList(contentView);
        setupOrderDateList(contentView);
        setupOrderPeriodList(contentView);
        setupSortTypeList(contentView);
        setupRouteList(contentView);
        setupPrintStatusList(contentView);

        setupAreaList(contentView);
        setupSellerList(contentView);
    }

    /**
     * Public hook with the same effect as becoming visible: it re-queries and rebuilds the route,
     * area and seller chips.
     */
    public void reloadLabels() {
        onVisible();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                // Swaps in a fresh default label and takes its custom dates and hidden sources, so
                // everything picked since the last Setting is dropped.
                filterLabel = PrintCenterLabel.getDefault();
                customDeliveryTime = filterLabel.customDeliveryTime;
                customOrderDate = filterLabel.orderTimeCustomDate;
                notDisplaySalesOrderTypes = filterLabel.notDisplaySalesOrderType;
                // Removes the stored label for this page. The reset is not posted, so listeners
                // keep the last applied filter until Setting is pressed.
                if (!TextUtils.isEmpty(pageName)) {
                    PrintCenterLabel.cleanLabelCache(pageName);
                }
                // The fixed lists are re-marked against the defaults instead of being rebuilt,
                // which keeps the same adapter items.
                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(filterLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderDateLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderDateAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderPeriodLabels) {
                    label.selected = label.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                for (ColorLabel label : printStatusLabels) {
                    label.selected = label.text.equals(filterLabel.printStatus);
                }
                printStatusAdapter.notifyDataSetChanged();

                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(filterLabel.sortType);
                }
                sortTypeAdapter.notifyDataSetChanged();


                // Route, area and seller chips come from the last query, so they are re-marked in
                // place; a default value that matches no chip leaves that list unmarked.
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
                // Date texts are refreshed last because customDeliveryTime and customOrderDate
                // were just reset above.
                updateDeliveryDateText();
                updateOrderDateText();
                break;
            case R.id.ll_not_display_sales_order_source:
                // Opens the checked-text screen with the two fixed source values and the current
                // hidden set as the checked list; the result returns in onActivityResult under
                // request code 44.
                CheckedTextParams checkedTextParams = new CheckedTextParams();
                List<String> checkedTextList = new ArrayList<>();
                checkedTextList.add(DataSources.LIVE.getValue());
                checkedTextList.add(DataSources.SALES_SUPPLY.getValue());
                checkedTextParams.title = getString(R.string.checked_text_params_title_0e99);
                checkedTextParams.dataList = checkedTextList;
                checkedTextParams.checkedList = notDisplaySalesOrderTypes;
                CheckedTextActivity.start(getActivity(), checkedTextParams, 44);
                break;
            case R.id.tv_setting:
                // Checks run in order: a Custom delivery day must be picked, then a Custom order
                // day, then at least one date filter must differ from All. Any failure shows a
                // toast and returns without saving or posting.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.show_055b, getString(R.string.show_030e)));
                        return;
                    }
                    // The custom day goes into the label only when Custom is the selected option;
                    // with another option the label keeps whatever customDeliveryTime it already
                    // held.
                    filterLabel.customDeliveryTime = this.customDeliveryTime;
                }
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customOrderDate == null) {
                        ToastUtils.show(getString(R.string.show_0613, getString(R.string.show_030e)));
                        return;
                    }
                    filterLabel.orderTimeCustomDate = this.customOrderDate;
                }

                // Example: delivery All with order date All is refused, while delivery Today with
                // order date All passes.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe()) && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.show_03a8));
                    return;
                }
                // Hidden sources are applied only here, so choices made in the checked-text screen
                // take effect on Setting.
                filterLabel.notDisplaySalesOrderType = notDisplaySalesOrderTypes;
                if (!TextUtils.isEmpty(pageName)) {
                    filterLabel.saveLabel(pageName);
                }
                // Posts the same label object that the chip listeners keep editing after this
                // point.
                RxBus.getInstance().post(EventId.MSG_ID_PRINT_CENTER_LABEL, filterLabel);
                break;
            case R.id.ll_delivery_date:
                // The picker opens on the saved custom day, or on the current time when none is
                // set.
                Calendar deliveryDate = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    deliveryDate.setTimeInMillis(customDeliveryTime * 1000);
                }
                // The range bounds come from DateUtils.getMonthTodayTime with -1 and 1, returned
                // in seconds and multiplied by 1000 for Calendar.
                long startTime = DateUtils.getMonthTodayTime(-1);
                long endTime = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startTime * 1000);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(endTime * 1000);
                // Only the first three of the six field flags are on. The callback value is
                // multiplied by 1000, passed to DateUtils.getTimeStartTime and kept as the custom
                // delivery day, then the label text is refreshed.
                createTimePicker(deliveryDate, startDate, endDate, new boolean[]{true, true, true, false, false, false}, date -> {
                    customDeliveryTime = DateUtils.getTimeStartTime(date * 1000);
                    updateDeliveryDateText();
                }).show();
                break;
            case R.id.ll_order_date:
                // Same flow as the delivery date, but the result goes into customOrderDate and the
                // order-date text.
                Calendar orderDate = Calendar.getInstance();
                if (customOrderDate != null) {
                    orderDate.setTimeInMillis(customOrderDate * 1000);
                }
                long start = DateUtils.getMonthTodayTime(-1);
                long end = DateUtils.getMonthTodayTime(1);
                Calendar startOrderDate = Calendar.getInstance();
                startOrderDate.setTimeInMillis(start * 1000);
                Calendar endDateOrderDate = Calendar.getInstance();
                endDateOrderDate.setTimeInMillis(end * 1000);
                createTimePicker(orderDate, startOrderDate, endDateOrderDate, new boolean[]{true, true, true, false, false, false}, date -> {
                    customOrderDate = DateUtils.getTimeStartTime(date * 1000);
                    updateOrderDateText();
                }).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 44 is used. A cancel keeps the previous
        // hidden sources, and a null Intent is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 44) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                // Reads the list CheckedTextActivity stored under its key; it replaces
                // notDisplaySalesOrderTypes but reaches filterLabel only through Setting.
                notDisplaySalesOrderTypes = (ArrayList<String>) localIntent.getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
            }
        }
    }

    /**
     * Queries the platform items for the member card's aid and maps them into three ColorLabel
     * lists. The success consumer then fills the route, area and seller adapters. addDisposable
     * keeps the subscription alongside the fragment's others. A failure shows an error toast and
     * leaves the previous chips unchanged.
     */
    private void loadFilterLabels() {
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.<List<ItemInfo>>handleBasePlatformCode())
                .map((List<ItemInfo> query) -> {


                    // Each list starts with the All entry from OrderTimeLabel.Route, so an empty
                    // query still yields one chip per list.
                    List<String> routeList = new ArrayList<>();
                    List<String> areaList = new ArrayList<>();
                    List<String> sellerList = new ArrayList<>();
                    routeList.add(OrderTimeLabel.Route.All.getDescribe());
                    areaList.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerList.add(OrderTimeLabel.Route.All.getDescribe());

                    AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // Accounts with tasks take their areas from the task remarks instead of the queried items
                    if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
                        // In this branch, AreaManage items are skipped; areas come only from
                        // non-empty task remarks below.
                        for (ItemInfo item : query) {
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
                        // Without tasks, each item goes to the route, area or seller list by its
                        // type; items of any other type are dropped.
                        for (ItemInfo item : query) {
                            if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(item.name);
                            } else if (item.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                areaList.add(item.name);
                            } else if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(item.name);
                            }
                        }
                    }


                    // A chip is marked when its name equals the label's saved value. A saved route
                    // no longer returned by the query marks none, and repeated names would all be
                    // marked.
                    ArrayList<ColorLabel> routeColorLabels = new ArrayList<>();
                    for (String labelName : routeList) {
                        ColorLabel deliveryType = new ColorLabel(labelName, R.drawable.color_label_00c6);
                        deliveryType.selected = labelName.equals(filterLabel.route);
                        routeColorLabels.add(deliveryType);
                    }

                    ArrayList<ColorLabel> areaColorLabels = new ArrayList<>();
                    for (String labelName : areaList) {
                        ColorLabel orderType = new ColorLabel(labelName, R.drawable.color_label_00c6);
                        orderType.selected = labelName.equals(filterLabel.area);
                        areaColorLabels.add(orderType);
                    }

                    ArrayList<ColorLabel> sellerColorLabels = new ArrayList<>();
                    for (String labelName : sellerList) {
                        ColorLabel paymentType = new ColorLabel(labelName, R.drawable.color_label_00c6);
                        paymentType.selected = labelName.equals(filterLabel.seller);
                        sellerColorLabels.add(paymentType);
                    }

                    // ComposeResult carries the three lists out of the map step; the consumer
                    // reads them back by position as first, second and third.
                    ComposeResult devComposeResult = new ComposeResult();
                    devComposeResult.first = routeColorLabels;
                    devComposeResult.second = areaColorLabels;
                    devComposeResult.third = sellerColorLabels;
                    return devComposeResult;
                })
                .compose(ApiCompose.<ComposeResult>rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult result) {
                        // Replaces each adapter's list wholesale, which is why Reset reads route,
                        // area and seller items back from the adapters.
                        routeAdapter.setItems((ArrayList) result.first);
                        routeAdapter.notifyDataSetChanged();
                        areaAdapter.setItems((ArrayList) result.second);
                        areaAdapter.notifyDataSetChanged();
                        sellerAdapter.setItems((ArrayList) result.third);
                        sellerAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));

    }

    /**
     * Formats the seconds value with the shared pattern through DateUtils.format; null clears the
     * text so that a reset leaves no stale day.
     */
    private void updateDeliveryDateText() {
        if (customDeliveryTime != null) {
            String result = DateUtils.format(dateFormat, customDeliveryTime);
            deliveryDateText.setText(result);
        } else {
            deliveryDateText.setText(null);
        }
    }


    /**
     * Order-date counterpart of updateDeliveryDateText, called from initViews, Reset and the
     * order-date picker callback.
     */
    private void updateOrderDateText() {
        if (customOrderDate != null) {
            String result = DateUtils.format(dateFormat, customOrderDate);
            orderDateText.setText(result);
        } else {
            orderDateText.setText(null);
        }
    }


    /**
     * Lays the chips out in a wrapping flow with 10dp spacing converted to pixels; the other setup
     * methods build their lists the same way.
     */
    private void setupAreaList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_area);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast relies on ColorLabelAdapter2 putting the ColorLabel in the clicked
                // view's tag.
                ColorLabel label = (ColorLabel) view.getTag();
                // Clicking the chip that is already marked does nothing, so once a chip is chosen
                // the list keeps exactly that one marked until another is clicked.
                if (label.selected) return;
                for (ColorLabel deviceItem : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    deviceItem.selected = false;
                }
                label.selected = true;
                // Written to filterLabel at once; listeners see it only when Setting posts the
                // label.
                filterLabel.area = label.text;
                areaAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(areaAdapter);

    }

    /**
     * Single-choice delivery list; choosing Custom here is what makes Setting require
     * customDeliveryTime.
     */
    private void setupDeliveryTimeList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_delivery_time);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel deliveryType : (List<ColorLabel>) (List) deliveryTimeAdapter.getItems()) {
                    deliveryType.selected = false;
                }
                label.selected = true;
                filterLabel.deliveryTime = label.text;
                deliveryTimeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(deliveryTimeAdapter);

    }

    /**
     * Single-choice order period list; the picked text goes to filterLabel.orderPeriod.
     */
    private void setupOrderPeriodList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_order_period);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel periodType : (List<ColorLabel>) (List) orderPeriodAdapter.getItems()) {
                    periodType.selected = false;
                }
                label.selected = true;
                filterLabel.orderPeriod = label.text;
                orderPeriodAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(orderPeriodAdapter);

    }

    /**
     * Single-choice order date list; choosing Custom here makes Setting require customOrderDate.
     */
    private void setupOrderDateList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_order_date);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        orderDateAdapter = new MultiTypeAdapter();
        orderDateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel orderType : (List<ColorLabel>) (List) orderDateAdapter.getItems()) {
                    orderType.selected = false;
                }
                label.selected = true;
                filterLabel.orderTime = label.text;
                orderDateAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(orderDateAdapter);

    }

    /**
     * Single-choice print status list with three fixed chips from PrintStatus.
     */
    private void setupPrintStatusList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_print_status);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        printStatusAdapter = new MultiTypeAdapter();
        printStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel orderType : (List<ColorLabel>) (List) printStatusAdapter.getItems()) {
                    orderType.selected = false;
                }
                label.selected = true;
                filterLabel.printStatus = label.text;
                printStatusAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(printStatusAdapter);
    }

    /**
     * Route chips come from the query, so this adapter stays empty until loadFilterLabels
     * succeeds.
     */
    private void setupRouteList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_route);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel routeLabel : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    routeLabel.selected = false;
                }
                label.selected = true;
                filterLabel.route = label.text;
                routeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Seller chips are filled by the query in both branches, with tasks or without.
     */
    private void setupSellerList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_seller);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel sellerLabel : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    sellerLabel.selected = false;
                }
                label.selected = true;
                filterLabel.seller = label.text;
                sellerAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(sellerAdapter);
    }

    /**
     * Two-chip sort order list; the picked description goes to filterLabel.sortType.
     */
    private void setupSortTypeList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_sort_type);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(manager);

        sortTypeAdapter = new MultiTypeAdapter();
        sortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel label = (ColorLabel) view.getTag();
                if (label.selected) return;
                for (ColorLabel sortType : (List<ColorLabel>) (List) sortTypeAdapter.getItems()) {
                    sortType.selected = false;
                }
                label.selected = true;
                filterLabel.sortType = label.text;
                sortTypeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(sortTypeAdapter);
    }

}
