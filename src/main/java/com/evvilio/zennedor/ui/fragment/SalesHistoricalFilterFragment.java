/*
 * Builds a filter panel for historical sales. It has chip lists for delivery time, order time,
 * order period, order type, sort order review, route, area and seller, plus custom date pickers, a
 * client picker and a data source picker, all seeded from a SalesHistoricalLabel passed in the
 * arguments. setupView must run before initViews, because it creates every adapter and view
 * reference that initViews then fills from the arguments. Route, area and seller items arrive
 * later from the platform service through loadLabels. Single-choice taps write straight into the
 * working label, while route choices, the client, data sources and custom dates wait in fields
 * until the done button copies them in, optionally saves them and posts the label on RxBus.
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.ui.activity.CheckedDataSourceActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.OrderReview;
import com.evvilio.common.order.SalesHistoricalFilterFPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesHistoricalFilterFragment extends BaseFragment implements View.OnClickListener {
    private MultiTypeAdapter deliveryTimeAdapter;
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private MultiTypeAdapter orderTimeAdapter;
    private ArrayList<ColorLabel> orderTimeLabels;
    private MultiTypeAdapter orderPeriodAdapter;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private MultiTypeAdapter orderTypeAdapter;
    private ArrayList<ColorLabel> orderTypeLabels;
    private MultiTypeAdapter sortOrderReviewAdapter;
    private ArrayList<ColorLabel> sortOrderReviewLabels;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;
    /**
     * Parcelable read from key_page_param; besides the label and cache key, its boolean flags are
     * reused as visibility switches for the sections (see initViews).
     */
    private SalesHistoricalFilterFPP filterParam;
    /**
     * Working filter state. Single-choice lists mutate it at once and tv_clear replaces the
     * instance with a fresh default, so code reads this field each time rather than keeping its
     * own reference.
     */
    private SalesHistoricalLabel label;
    /**
     * Taken from the parameter's keyword; when empty, done skips saveLabel and clear skips
     * cleanLabelCache, so nothing is persisted.
     */
    private String labelCacheKey;
    /**
     * Pending data source choice, replaced by the CheckedDataSourceActivity result and copied into
     * label only on done.
     */
    private List<String> dataSourceList;
    /**
     * Pending client from the SelectClientActivity result; null means no client and blanks the
     * username view.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Pending custom order date, held as seconds: every Calendar use multiplies it by 1000 first.
     */
    private Long customOrderTime;
    private ViewGroup deliveryTimeGroup;
    private ViewGroup orderTimeGroup;
    private ViewGroup orderPeriodGroup;
    private ViewGroup orderTypeGroup;
    private ViewGroup sortOrderReviewGroup;
    private ViewGroup clientGroup;
    private TextView customDeliveryTimeView;
    private TextView customOrderTimeView;
    private TextView dataSourceView;
    private TextView usernameView;
    /**
     * Pending custom delivery date in seconds, kept apart from label until done copies it in.
     */
    private Long customDeliveryTime;
    /**
     * Read from PlatformPreference in initViews; loadLabels and the data source click dereference
     * it, so both assume a card was stored.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * One month-and-day formatter shared by both custom date views.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    @Override
    public void onInvisible() {

    }

    /**
     * Fetches label items for the member card's aid and turns them into route, area and seller
     * chip lists, marking as selected the names the current label already holds.
     */
    private void loadLabels() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(),
                memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    // Route gets no leading All entry, unlike area and seller, so route can end
                    // with nothing selected, which tv_done passes on as an empty routeList.
                    List<String> routeSource = new ArrayList<>();
                    List<String> areaSource = new ArrayList<>();
                    List<String> sellerSource = new ArrayList<>();
                    // All is always first in area and seller, so a label.area or label.seller
                    // equal to its describe text selects that chip.
                    areaSource.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerSource.add(OrderTimeLabel.Route.All.getDescribe());


                    AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // 账号有任务时，区域取自任务备注
                    if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0){
                        // In this branch AreaManage items are ignored; only route and seller names
                        // come from the service items.
                        for (ItemInfo item : itemInfos) {
                            if (item.type == ItemInfo.LabelType.RouteManage.getValue()){
                                routeSource.add(item.name);
                            }else if(item.type == ItemInfo.LabelType.SellerManage.getValue()){
                                sellerSource.add(item.name);
                            }
                        }

                        // Each task with a non-empty remark adds one area, e.g. remarks East,
                        // empty, West give [All, East, West]; repeated remarks are added again,
                        // not merged.
                        for (AccountItem.Task task : accountItem.task){
                            if (!TextUtils.isEmpty(task.remark)){
                                areaSource.add(task.remark);
                            }
                        }
                    }else {
                        // Without tasks all three lists come from the service items; items of any
                        // other type are dropped.
                        for (ItemInfo item : itemInfos) {
                            if (item.type == ItemInfo.LabelType.RouteManage.getValue()){
                                routeSource.add(item.name);
                            }else if(item.type == ItemInfo.LabelType.AreaManage.getValue()){
                                areaSource.add(item.name);
                            }else if(item.type == ItemInfo.LabelType.SellerManage.getValue()){
                                sellerSource.add(item.name);
                            }
                        }
                    }

                    // Route chips may have several selected: a name is selected when
                    // label.routeList contains it, and a null routeList selects none.
                    ArrayList<ColorLabel> routeList = new ArrayList<>();
                    for (String name : routeSource) {
                        ColorLabel label = new ColorLabel(name, R.drawable.shape_no_corners_solid_gray_stroke);
                        List<String> list = this.label.routeList;
                        label.selected = list != null && list.contains(name);
                        routeList.add(label);
                    }

                    // name is on the left of equals, so a null label.area or label.seller just
                    // selects nothing instead of throwing.
                    ArrayList<ColorLabel> areaList = new ArrayList<>();
                    for (String name : areaSource) {
                        ColorLabel label = new ColorLabel(name, R.drawable.shape_no_corners_solid_gray_stroke);
                        label.selected = name.equals(this.label.area);
                        areaList.add(label);
                    }

                    ArrayList<ColorLabel> sellerList = new ArrayList<>();
                    for (String name : sellerSource) {
                        ColorLabel label = new ColorLabel(name, R.drawable.shape_no_corners_solid_gray_stroke);
                        label.selected = name.equals(this.label.seller);
                        sellerList.add(label);
                    }
                    // The three lists ride in first, second and third; the subscriber casts them
                    // back in that same order.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = routeList;
                    composeResult.second = areaList;
                    composeResult.third = sellerList;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    // Whole lists are replaced and redrawn, so earlier route taps are lost, while
                    // area and seller choices survive because their taps were already written into
                    // label and are re-marked from it.
                    routeAdapter.setItems((ArrayList) composeResult.first);
                    routeAdapter.notifyDataSetChanged();
                    areaAdapter.setItems((ArrayList) composeResult.second);
                    areaAdapter.notifyDataSetChanged();
                    sellerAdapter.setItems((ArrayList) composeResult.third);
                    sellerAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // A failure only shows a toast; the three adapters keep whatever items they
                    // held.
                    ToastUtils.showError(getActivity(), throwable);
                }));
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_sales_historical_filter, viewGroup, false);
    }

    @Override
    protected void initViews() {
        // subShopInfo is used only by the data source click; memberCard is needed by loadLabels as
        // well.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        boolean showDeliveryTime = false;
        boolean showOrderTime = false;
        boolean showOrderPeriod = false;
        boolean showOrderType = false;
        boolean showSortOrderReview = false;
        boolean showClient = false;
        // Without arguments every section stays hidden and the label falls back to the default
        // below.
        Bundle args = getArguments();
        if (args != null) {
            // With arguments present, filterParam is assumed non-null; a bundle lacking
            // key_page_param would fail on the next line.
            this.filterParam = args.getParcelable("key_page_param");
            //noinspection ConstantConditions
            label = filterParam.label;
            labelCacheKey = filterParam.keyword;
            //noinspection ConstantConditions
            showDeliveryTime = filterParam.onlyMonth;
            showOrderTime = filterParam.showChart;
            showOrderPeriod = filterParam.includeRefund;
            showOrderType = filterParam.onlyToday;
            showSortOrderReview = filterParam.onlyWeek;
            showClient = filterParam.showTotal;
        }
        // A parameter carrying a null label also ends up with the default, so later code can treat
        // label as non-null.
        if (label == null) {
            label = SalesHistoricalLabel.getDefault();
        }

        //noinspection ConstantConditions
        dataSourceList = label.dataSourceList;
        consumptionDetail = label.cardInfo;
        customDeliveryTime = label.customDeliveryTime;
        customOrderTime = label.orderTimeCustomDate;

        // Five fixed delivery options; a stored deliveryTime matching none of their texts leaves
        // all five unselected.
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        // The loop variable shadows the field, hence this.label for the stored choice.
        for (ColorLabel label : deliveryTimeLabels) {
            //noinspection ConstantConditions
            label.selected = label.text.equals(this.label.deliveryTime);
        }
        // deliveryTimeAdapter exists only after setupView ran initDeliveryTimeList; the same holds
        // for every adapter used below.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();

        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(this.label.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        for (ColorLabel label : orderPeriodLabels) {
            label.selected = label.text.equals(this.label.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);
        orderPeriodAdapter.notifyDataSetChanged();

        orderTypeLabels = new ArrayList<>();
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.All.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        // Billing roles lose the two sales entries, leaving All, SortOrder and SortInvalidOrder; a
        // stored sales order type then matches no chip.
        if (!PlatformPreference.INSTANCE.isBillingRole()){
            orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
            orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesInvalidOrder.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        }
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SortOrder.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SortInvalidOrder.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        for (ColorLabel label : orderTypeLabels) {
            label.selected = label.text.equals(this.label.orderType);
        }
        orderTypeAdapter.setItems(orderTypeLabels);
        orderTypeAdapter.notifyDataSetChanged();

        sortOrderReviewLabels = new ArrayList<>();
        sortOrderReviewLabels.add(new ColorLabel(OrderReview.All.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        sortOrderReviewLabels.add(new ColorLabel(OrderReview.Pending.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));
        sortOrderReviewLabels.add(new ColorLabel(OrderReview.Audited.getDescribe(), R.drawable.shape_no_corners_solid_gray_stroke));

        for (ColorLabel label : sortOrderReviewLabels) {
            label.selected = label.text.equals(this.label.sortOrderReview);
        }
        sortOrderReviewAdapter.setItems(sortOrderReviewLabels);
        sortOrderReviewAdapter.notifyDataSetChanged();

        // Sections whose flag is false are GONE, not just invisible, so they take no space.
        deliveryTimeGroup.setVisibility(showDeliveryTime ? View.VISIBLE : View.GONE);
        orderTimeGroup.setVisibility(showOrderTime ? View.VISIBLE : View.GONE);
        orderPeriodGroup.setVisibility(showOrderPeriod ? View.VISIBLE : View.GONE);
        orderTypeGroup.setVisibility(showOrderType ? View.VISIBLE : View.GONE);
        sortOrderReviewGroup.setVisibility(showSortOrderReview ? View.VISIBLE : View.GONE);
        clientGroup.setVisibility(showClient ? View.VISIBLE : View.GONE);

        // Brings the four text views in line with the pending fields.
        refreshDataSourceView();
        refreshCardView();
        refreshCustomDeliveryTimeView();
        refreshCustomOrderTimeView();
    }

    /**
     * Only calls loadLabels; reload goes through here, so either name starts the route, area and
     * seller fetch.
     */
    public void clearDisposables() {
        loadLabels();
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        // Clear, done, both date buttons, the client row and the data source row all land in
        // onClick through bindDebouncedClick.
        bindDebouncedClick(rootView, R.id.tv_clear, this);
        bindDebouncedClick(rootView, R.id.tv_done, this);
        bindDebouncedClick(rootView, R.id.ib_select_custom_delivery_time, this);
        bindDebouncedClick(rootView, R.id.ib_select_custom_order_time, this);
        bindDebouncedClick(rootView, R.id.group_client, this);
        bindDebouncedClick(rootView, R.id.group_data_source, this);

        // View references and all eight adapters are created here, which initViews relies on.
        deliveryTimeGroup = rootView.findViewById(R.id.group_delivery_time);
        orderTimeGroup = rootView.findViewById(R.id.group_order_time);
        customDeliveryTimeView = rootView.findViewById(R.id.tv_custom_delivery_time);
        customOrderTimeView = rootView.findViewById(R.id.tv_custom_order_time);
        dataSourceView = rootView.findViewById(R.id.tv_data_source);
        usernameView = rootView.findViewById(R.id.tv_username);
        orderPeriodGroup = rootView.findViewById(R.id.group_order_period);
        sortOrderReviewGroup = rootView.findViewById(R.id.group_sort_order_review);
        orderTypeGroup = rootView.findViewById(R.id.group_order_type);
        clientGroup = rootView.findViewById(R.id.group_client);
        initDeliveryTimeList(rootView);
        initOrderTimeList(rootView);
        initOrderPeriodList(rootView);
        initOrderTypeList(rootView);
        initSortOrderReviewList(rootView);
        initRouteList(rootView);
        initAreaList(rootView);
        initSellerList(rootView);
    }

    public void reload() {
        clearDisposables();
    }



    /**
     * Convenience factory: delivery and order time sections are always shown, order period follows
     * showMissAndInvalid and order type follows showPending; onlyWeek and showTotal stay at the
     * parameter object's defaults, which decide sort order review and client visibility.
     */
    public static SalesHistoricalFilterFragment newInstance(
            SalesHistoricalLabel label,
            String labelCacheKey,
            boolean showMissAndInvalid,
            boolean showPending) {
        SalesHistoricalFilterFPP param = new SalesHistoricalFilterFPP();
        param.label = label;
        param.keyword = labelCacheKey;
        param.includeRefund = showMissAndInvalid;
        param.onlyToday = showPending;
        param.onlyMonth = true;
        param.showChart = true;
        return newInstance(param);
    }

    /**
     * The parameter travels as a Parcelable under key_page_param, which initViews reads back.
     */
    public static SalesHistoricalFilterFragment newInstance(SalesHistoricalFilterFPP param) {
        SalesHistoricalFilterFragment fragment = new SalesHistoricalFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unlisted request codes fall through untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // client selection
                case 1: {
                    if (data == null) {
                        return;
                    }
                    // An intent without key_card yields null here, which clears the client and
                    // blanks the name view.
                    consumptionDetail = data.getParcelableExtra("key_card");
                    refreshCardView();
                    break;
                }
                // data source selection
                case 31: {
                    if (data == null) {
                        return;
                    }
                    // The list comes back through LocalIntent under CheckedDataSourceActivity's
                    // key; the raw cast means element types are not checked here.
                    LocalIntent localIntent = new LocalIntent(data);
                    //noinspection unchecked
                    dataSourceList = (ArrayList) localIntent
                            .getLocalForClass(CheckedDataSourceActivity.class, "key_checked_data_list");
                    refreshDataSourceView();
                    break;
                }
            }
        }
    }

    /**
     * Shows the client's username, or clears the field when no client is picked.
     */
    private void refreshCardView() {
        if (consumptionDetail != null) {
            usernameView.setText(consumptionDetail.getUsername());
        } else {
            usernameView.setText(null);
        }
    }

    /**
     * Formats the pending delivery date with monthDayFormat; null clears the text.
     */
    private void refreshCustomDeliveryTimeView() {
        if (customDeliveryTime != null) {
            String text = DateUtils.format(monthDayFormat, customDeliveryTime);
            customDeliveryTimeView.setText(text);
        } else {
            customDeliveryTimeView.setText(null);
        }
    }

    private void refreshDataSourceView() {
        // One source shows its own name. More than one shows MultiTypeAdapter count; for example, three sources
        // format label_selected_some with "3".
        if (dataSourceList != null && dataSourceList.size() > 0) {
            if (dataSourceList.size() == 1) {
                dataSourceView.setText(dataSourceList.get(0));
            } else {
                dataSourceView.setText(getString(R.string.label_selected_some, String.valueOf(dataSourceList.size())));
            }
        } else {
            // A null or empty list leaves the view blank.
            dataSourceView.setText(null);
        }
    }

    private void refreshCustomOrderTimeView() {
        if (customOrderTime != null) {
            String text = DateUtils.format(monthDayFormat, customOrderTime);
            customOrderTimeView.setText(text);
        } else {
            customOrderTimeView.setText(null);
        }
    }

    /**
     * Route is the only multi-select list: each tap flips one chip and writes nothing to label,
     * and done and the data source click later collect the selected chips from routeAdapter.
     */
    private void initRouteList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_route);
        // Flow layout wraps chips across rows, auto-measure lets the list size to its content, and
        // the decoration spaces items by 10 dp converted to pixels.
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped chip's ColorLabel is read from the view tag, which the cast relies
                // on.
                ColorLabel label = (ColorLabel) v.getTag();
                label.selected = !label.selected;
                // A full refresh redraws every chip, not only the tapped one.
                routeAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(routeAdapter);
    }

    /**
     * Single-select pattern shared by area, seller and the five fixed lists.
     */
    private void initAreaList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_area);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Tapping the already selected chip does nothing, so tapping can never leave a
                // single-select list with zero selections.
                if (label.selected) {
                    return;
                }
                // All chips are cleared and then the tapped one set, keeping exactly one selected;
                // e.g. with All selected, tapping West leaves only West and stores West in
                // label.area.
                for (Object item : areaAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Area is written into label immediately, unlike route.
                SalesHistoricalFilterFragment.this.label.area = label.text;
                areaAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(areaAdapter);
    }

    private void initSellerList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_seller);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : sellerAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Seller is stored at once, so a later loadLabels refresh re-marks it from
                // label.seller.
                SalesHistoricalFilterFragment.this.label.seller = label.text;
                sellerAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(sellerAdapter);
    }

    private void initDeliveryTimeList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_delivery_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : deliveryTimeAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Picking Custom here needs no date yet; the missing date is only caught by done
                // or the data source click.
                SalesHistoricalFilterFragment.this.label.deliveryTime = label.text;
                deliveryTimeAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(deliveryTimeAdapter);
    }

    private void initOrderTimeList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_order_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : orderTimeAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Order time text goes into label at once, like the other single-select lists.
                SalesHistoricalFilterFragment.this.label.orderTime = label.text;
                orderTimeAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(orderTimeAdapter);
    }

    private void initOrderPeriodList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_order_period);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : orderPeriodAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Order period text is stored in label right away.
                SalesHistoricalFilterFragment.this.label.orderPeriod = label.text;
                orderPeriodAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(orderPeriodAdapter);
    }

    private void initOrderTypeList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_order_type);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        orderTypeAdapter = new MultiTypeAdapter();
        orderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : orderTypeAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Order type text is stored in label right away.
                SalesHistoricalFilterFragment.this.label.orderType = label.text;
                orderTypeAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(orderTypeAdapter);
    }

    private void initSortOrderReviewList(View rootView) {
        RecyclerView labelListView = rootView.findViewById(R.id.rv_sort_order_review);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        SpaceItemDecoration spaceItemDecoration
                = new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F));
        labelListView.addItemDecoration(spaceItemDecoration);
        labelListView.setLayoutManager(layoutManager);
        sortOrderReviewAdapter = new MultiTypeAdapter();
        sortOrderReviewAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                for (Object item : sortOrderReviewAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                label.selected = true;
                // Sort order review text is stored in label right away.
                SalesHistoricalFilterFragment.this.label.sortOrderReview = label.text;
                sortOrderReviewAdapter.notifyDataSetChanged();
            }
        }));
        labelListView.setAdapter(sortOrderReviewAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear: {
                // A new default label replaces the working one; every list is then re-marked from
                // it and the pending fields reset.
                this.label = SalesHistoricalLabel.getDefault();
                //noinspection ConstantConditions
                this.dataSourceList = label.dataSourceList;
                this.consumptionDetail = label.cardInfo;
                this.customDeliveryTime = label.customDeliveryTime;
                this.customOrderTime = label.orderTimeCustomDate;
                // The persisted copy is removed only when a cache key was given.
                if (!TextUtils.isEmpty(labelCacheKey)){
                    SalesHistoricalLabel.cleanLabelCache(labelCacheKey);
                }

                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(this.label.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderTimeLabels) {
                    //noinspection ConstantConditions
                    label.selected = label.text.equals(this.label.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderPeriodLabels) {
                    label.selected = label.text.equals(this.label.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                // Iterates the adapter's items, which are the same orderTypeLabels list set in
                // initViews.
                for (Object item : orderTypeAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    //noinspection ConstantConditions
                    label.selected = label.text.equals(this.label.orderType);
                }
                orderTypeAdapter.notifyDataSetChanged();

                for (ColorLabel label : sortOrderReviewLabels) {
                    label.selected = label.text.equals(this.label.sortOrderReview);
                }
                sortOrderReviewAdapter.notifyDataSetChanged();

                // Routes are simply cleared, without consulting the default label's routeList.
                for (Object item : routeAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    label.selected = false;
                }
                routeAdapter.notifyDataSetChanged();

                // Area and seller are re-marked against the default's values, so only its matching
                // chip (if any) stays selected.
                for (Object item : areaAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    label.selected = label.text.equals(this.label.area);
                }
                areaAdapter.notifyDataSetChanged();

                for (Object item : sellerAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    label.selected = label.text.equals(this.label.seller);
                }
                sellerAdapter.notifyDataSetChanged();

                refreshDataSourceView();
                refreshCardView();
                refreshCustomDeliveryTimeView();
                refreshCustomOrderTimeView();
                break;
            }
            case R.id.tv_done: {
                // A Custom delivery time without a picked date shows a toast and stops; label
                // keeps the taps already written into it but is neither saved nor posted.
                if (label.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.tips_unset_delivery_time, getString(R.string.label_custom_time)));
                        return;
                    }
                    // Custom dates reach label only when their option is Custom; otherwise label
                    // keeps whatever value it already had.
                    label.customDeliveryTime = customDeliveryTime;
                }
                if (label.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customOrderTime == null) {
                        ToastUtils.show(getString(R.string.tips_unset_order_time, getString(R.string.label_custom_time)));
                        return;
                    }
                    label.orderTimeCustomDate = customOrderTime;
                }
                // Selected route texts are gathered in display order; none selected gives an empty
                // list, not null.
                List<String> routeList = new ArrayList<>();
                for (Object item : routeAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    if (label.selected) {
                        routeList.add(label.text);
                    }
                }
                // Pending data sources and client are copied in only now.
                label.dataSourceList = dataSourceList;
                label.cardInfo = consumptionDetail;
                label.routeList = routeList;
                if (!TextUtils.isEmpty(labelCacheKey)){
                    label.saveLabel(labelCacheKey);
                }
                // The posted object is the same label instance this fragment keeps editing on
                // later taps.
                RxBus.getInstance().post(EventId.MSG_ID_SALES_HISTORICAL_SELECT_LABEL, label);
                break;
            }
            case R.id.ib_select_custom_delivery_time: {
                // The picker opens on the pending date if one exists, else on now; stored seconds
                // are scaled to milliseconds.
                Calendar calendar = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    calendar.setTimeInMillis(customDeliveryTime * 1000);
                }

                // Both bounds come from getMonthTodayTime with offsets -1 and 1 and are scaled by
                // 1000 like the stored dates.
                long min = com.evvilio.network.util.DateUtils.getMonthTodayTime(-1);
                long max = DateUtils.getMonthTodayTime(1);

                Calendar minDate = Calendar.getInstance();
                minDate.setTimeInMillis(min * 1000);

                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(max * 1000);

                // Six flags with only the first three set are passed to createTimePicker.
                createTimePicker(calendar, minDate, maxDate, new boolean[]{true, true, true, false, false, false},
                        time -> {
                            // The picked time is scaled by 1000 before getTimeStartTime, and the
                            // result becomes the pending date; label is untouched until done.
                            customDeliveryTime = com.evvilio.network.util.DateUtils.getTimeStartTime(time * 1000);
                            refreshCustomDeliveryTimeView();
                        }).show();
                break;
            }
            case R.id.ib_select_custom_order_time: {
                // Same picker setup as delivery time, seeded from the pending order date.
                Calendar calendar = Calendar.getInstance();
                if (customOrderTime != null) {
                    calendar.setTimeInMillis(customOrderTime * 1000);
                }

                long min = com.evvilio.network.util.DateUtils.getMonthTodayTime(-1);
                long max = DateUtils.getMonthTodayTime(1);

                Calendar minDate = Calendar.getInstance();
                minDate.setTimeInMillis(min * 1000);

                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(max * 1000);

                createTimePicker(calendar, minDate, maxDate, new boolean[]{true, true, true, false, false, false},
                        time -> {
                            // Result is stored as the pending order date and shown; label gets it
                            // only on done.
                            customOrderTime = com.evvilio.network.util.DateUtils.getTimeStartTime(time * 1000);
                            refreshCustomOrderTimeView();
                        }).show();
                break;
            }
            case R.id.group_data_source: {
                // The same custom-date checks as done, since the period and conditions below are
                // built from the pending dates.
                if (label.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.tips_unset_delivery_time, getString(R.string.label_custom_time)));
                        return;
                    }
                }
                if (label.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customOrderTime == null) {
                        ToastUtils.show(getString(R.string.tips_unset_order_time, getString(R.string.label_custom_time)));
                        return;
                    }
                }

                // subShopInfo and memberCard come from the preferences read in initViews.
                Long mchId = subShopInfo.mch_id;
                int bptm = memberCard.getBptmX();
                // Routes are collected the same way as in done, but label.routeList is not updated
                // here.
                List<String> routeList = new ArrayList<>();
                for (Object item : routeAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    if (label.selected) {
                        routeList.add(label.text);
                    }
                }

                // Delivery period and query conditions are built from label plus the pending
                // values and handed over with the current data source list; onActivityResult reads
                // the chosen list under code 31.
                PeriodTime deliveryTimePeriodTime = label.getDeliveryTimePeriodTime(bptm, customDeliveryTime);

                List<WhereCondition> conditions = label
                        .getPendingSalesCondition(mchId, bptm, customOrderTime, consumptionDetail, routeList);
                CheckedDataSourceActivity.start(getActivity(),
                        dataSourceList, deliveryTimePeriodTime, conditions);
                break;
            }
            case R.id.group_client: {
                // Opens client picking with ClientFit.None; onActivityResult reads the chosen card
                // under code 1.
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;
            }
            default:
                break;
        }
    }
}
