/*
 * Shows a filter panel for sales statistics and hands the chosen filter back through an RxBus
 * event. A SalesStaLabel arrives in the fragment arguments, or a default is used, and its values
 * seed the views. Tapping a date range, order period, route, area or seller chip writes straight
 * into that label. Biller, data source, card, kind, goods and custom dates are first kept in
 * fields, filled by picker activities through onActivityResult. These are copied into the label
 * only when the complete button posts it, and reset rebuilds everything from
 * SalesStaLabel.getDefault().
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
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedBillerActivity;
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
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.common.ComposeResult;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every debounced view bound in setupView, so one onClick switch
 * routes all buttons and rows.
 */
public class SalesStaFilterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These request codes are matched in onActivityResult to tell which picker returned a data
     * source list or a biller list.
     */
    private final static int REQUEST_CHECKED_DATA_SOURCE = 31;
    private final static int REQUEST_CHECKED_BILLER = 32;

    /**
     * One adapter per chip list; each is created in its init method and later filled with
     * ColorLabel items whose selected flag marks the single current choice.
     */
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * The label being edited; chip taps write to it directly, and onClick reads this field each
     * time, so after a reset the handlers write to the new default label.
     */
    private SalesStaLabel filterLabel;
    /**
     * Kept as fields so reset can re-mark their selected flags without rebuilding the lists.
     */
    private ArrayList<ColorLabel> dateRangeLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;

    private TextView startDateText;
    private TextView endDateText;
    private TextView billerText;
    private TextView dataSourceText;
    private TextView cardText;
    private TextView kindText;
    private TextView goodsText;
    private ViewGroup dataSourceContainer;
    private ViewGroup clientContainer;
    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;

    /**
     * Null means not picked yet; the values are multiplied by 1000 before
     * Calendar.setTimeInMillis, so they are held in seconds.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Staged selections that are copied into filterLabel only on complete; picker results replace
     * them in onActivityResult.
     */
    private List<String> billerList;
    private List<String> dataSourceList;
    private ConsumptionDetail cardInfo;
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;
    /**
     * Read from PlatformPreference in initViews; loadLabelData and the biller and data-source
     * handlers dereference them, so they must be set before those run.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Formats the start and end date texts in a Chinese-locale year-month-day pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * The three flags control whether the client, kind and goods rows are shown; initViews reads
     * them back under the same keys, and they default to false when absent.
     */
    public static SalesStaFilterFragment newInstance(SalesStaLabel filterLabel,
                                                       boolean showSelClient,
                                                       boolean showSelKind,
                                                       boolean showSelGoods) {
        SalesStaFilterFragment fragment = new SalesStaFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", filterLabel);
        args.putBoolean("key_select_client_visible", showSelClient);
        args.putBoolean("key_select_kind_visible", showSelKind);
        args.putBoolean("key_select_goods_visible", showSelGoods);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the label items for the current member card, splits them by type into route, area
     * and seller names, then turns each name into a chip. Each chip is marked selected if its name
     * matches the label's current value. The adapters are filled on the subscriber side, and any
     * failure is shown as an error toast.
     */
    private void loadLabelData() {
        addDisposable(IApi.getPlatformService()
                          .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                          .compose(ApiCompose.handleBasePlatformCode())
                          .map(itemInfoList -> {
                              // Each list starts with the Route.All description, so an "All" chip
                              // is always first even when the response has no items of that type.
                              List<String> routeNameList = new ArrayList<>();
                              List<String> areaNameList = new ArrayList<>();
                              List<String> sellerNameList = new ArrayList<>();
                              routeNameList.add(OrderTimeLabel.Route.All.getDescribe());
                              areaNameList.add(OrderTimeLabel.Route.All.getDescribe());
                              sellerNameList.add(OrderTimeLabel.Route.All.getDescribe());

                              // An account counts as having permission only when it exists and its
                              // task list is non-empty; a null account or empty task list takes
                              // the else branch.
                              boolean hasPermission = false;
                              AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                              PlatformPreference.INSTANCE.isBillingRole();
                              if(accountLoginItem != null &&
                                 accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
                                  hasPermission = true;
                              }
                              // In this branch area names come only from task remarks, so
                              // AreaManage items in the response are skipped; blank remarks are
                              // left out.
                              if(hasPermission) {
                                  for(ItemInfo item : itemInfoList) {
                                      if(item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                          routeNameList.add(item.name);
                                      }
                                      else if(item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                          sellerNameList.add(item.name);
                                      }
                                  }
                                  // Accounts with tasks take their area names from the task remarks
                                  for(AccountItem.Task task : accountLoginItem.task) {
                                      if(!TextUtils.isEmpty(task.remark)) {
                                          areaNameList.add(task.remark);
                                      }
                                  }
                              }
                              else {
                                  // Without permission all three lists come from the response
                                  // items, and items of any other type are dropped.
                                  for(ItemInfo item : itemInfoList) {
                                      if(item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                          routeNameList.add(item.name);
                                      }
                                      else if(item.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                          areaNameList.add(item.name);
                                      }
                                      else if(item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                          sellerNameList.add(item.name);
                                      }
                                  }
                              }

                              // String.equals returns false for a null argument, so when
                              // filterLabel.route is null no chip is selected; if it is "All", the
                              // first chip is selected.
                              ArrayList<ColorLabel> routeNames = new ArrayList<>();
                              for(String item : routeNameList) {
                                  ColorLabel colorLabel = new ColorLabel(item, R.drawable.bg_color_label);
                                  colorLabel.selected = item.equals(filterLabel.route);
                                  routeNames.add(colorLabel);
                              }

                              ArrayList<ColorLabel> areaNames = new ArrayList<>();
                              for(String item : areaNameList) {
                                  ColorLabel colorLabel = new ColorLabel(item, R.drawable.bg_color_label);
                                  colorLabel.selected = item.equals(filterLabel.area);
                                  areaNames.add(colorLabel);
                              }

                              ArrayList<ColorLabel> sellerNames = new ArrayList<>();
                              for(String item : sellerNameList) {
                                  ColorLabel colorLabel = new ColorLabel(item, R.drawable.bg_color_label);
                                  colorLabel.selected = item.equals(filterLabel.seller);
                                  sellerNames.add(colorLabel);
                              }

                              // The three lists travel to the subscriber in one ComposeResult, in
                              // the order route, area, seller, which the casts below rely on.
                              ComposeResult result = new ComposeResult();
                              result.first = routeNames;
                              result.second = areaNames;
                              result.third = sellerNames;
                              return result;
                          })
                          .compose(ApiCompose.rxIoSchedulerHelper())
                          .subscribe(compose -> {
                              ArrayList<ColorLabel> routeNames = (ArrayList<ColorLabel>) compose.first;
                              ArrayList<ColorLabel> areaNames = (ArrayList<ColorLabel>) compose.second;
                              ArrayList<ColorLabel> sellerNames = (ArrayList<ColorLabel>) compose.third;

                              routeAdapter.setItems(routeNames);
                              routeAdapter.notifyDataSetChanged();
                              areaAdapter.setItems(areaNames);
                              areaAdapter.notifyDataSetChanged();
                              sellerAdapter.setItems(sellerNames);
                              sellerAdapter.notifyDataSetChanged();
                          }, e -> ToastUtils.showError(getActivity(), e)));
    }

    @Override
    protected void initViews() {
        // Relies on setupView having run first, because it calls setItems on adapters and
        // setVisibility on containers that setupView creates.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        boolean isVisibleSelClient = false;
        boolean isVisibleSelKind = false;
        boolean isVisibleSelGoods = false;
        // Missing arguments leave all three optional rows hidden and filterLabel null, which the
        // next check replaces with the default label.
        Bundle args = getArguments();
        if(args != null) {
            filterLabel = args.getParcelable("key_filter_label");
            isVisibleSelClient = args.getBoolean("key_select_client_visible");
            isVisibleSelKind = args.getBoolean("key_select_kind_visible");
            isVisibleSelGoods = args.getBoolean("key_select_goods_visible");
        }
        if(filterLabel == null) {
            filterLabel = SalesStaLabel.getDefault();
        }
        // These fields take the label's current values as the starting staged state, so opening
        // the panel shows the filter already in force.
        billerList = filterLabel.billerList;
        dataSourceList = filterLabel.dataSourceList;
        cardInfo = filterLabel.cardInfo;
        kindList = filterLabel.kindList;
        goodsList = filterLabel.goodsList;
        startDate = filterLabel.orderTimeStartDate;
        endDate = filterLabel.orderTimeEndDate;
        // The chip order here is the display order: Today, Yesterday, ThisMonth, LastMonth,
        // ThisYear, Custom; choosing Custom turns on the date checks in onClick.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_color_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_color_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_color_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_color_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.bg_color_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_color_label));

        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.bg_color_label));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.bg_color_label));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.bg_color_label));
        // A chip is selected when its text matches the label's stored value; with All, DayShift
        // and NightShift and a stored DayShift, only the second chip is marked.
        for(ColorLabel item : orderPeriodLabels) {
            item.selected = item.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);
        orderPeriodAdapter.notifyDataSetChanged();
        for(ColorLabel item : dateRangeLabels) {
            item.selected = item.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(dateRangeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        // GONE, not INVISIBLE, so hidden rows take up no space.
        clientContainer.setVisibility(isVisibleSelClient ? View.VISIBLE : View.GONE);
        kindContainer.setVisibility(isVisibleSelKind ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(isVisibleSelGoods ? View.VISIBLE : View.GONE);

        // Pushes every staged value into its text view so the panel matches the label from the
        // start.
        updateStartDateText();
        updateEndDateText();
        updateBillerText();
        updateDataSourceText();
        updateCardText();
        updateKindText();
        updateGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_sta_filter, container, false);
    }

    @Override
    protected void setupView(View self) {
        // Debounced binding lets a fast double tap on a row fire only once.
        super.setupView(self);
        bindDebouncedClick(self, R.id.tv_reset, this);
        bindDebouncedClick(self, R.id.btn_complete, this);
        bindDebouncedClick(self, R.id.tv_start_date, this);
        bindDebouncedClick(self, R.id.tv_end_date, this);
        bindDebouncedClick(self, R.id.viewgroup_container_biiller, this);
        bindDebouncedClick(self, R.id.viewgroup_container_data_source, this);
        bindDebouncedClick(self, R.id.viewgroup_container_card, this);
        bindDebouncedClick(self, R.id.viewgroup_container_kind, this);
        bindDebouncedClick(self, R.id.viewgroup_container_goods, this);

        // These views are looked up before the init methods run, and before initViews, which
        // writes to them.
        billerText = self.findViewById(R.id.tv_biller);
        dataSourceText = self.findViewById(R.id.tv_data_source);
        cardText = self.findViewById(R.id.tv_card);
        kindText = self.findViewById(R.id.tv_kind);
        goodsText = self.findViewById(R.id.tv_goods);
        dataSourceContainer = self.findViewById(R.id.viewgroup_container_data_source);
        clientContainer = self.findViewById(R.id.viewgroup_container_card);
        kindContainer = self.findViewById(R.id.viewgroup_container_kind);
        goodsContainer = self.findViewById(R.id.viewgroup_container_goods);
        startDateText = self.findViewById(R.id.tv_start_date_value);
        endDateText = self.findViewById(R.id.tv_end_date_value);

        // Each of the five chip lists gets its own RecyclerView, flow layout and adapter; the
        // adapters must exist before initViews or loadLabelData fill them.
        initOrderTimeList(self);
        initOrderPeriodList(self);
        initRouteList(self);
        initAreaList(self);
        initSellerList(self);
    }

    /**
     * Sets up the date range chips as a flow of 10dp-spaced labels with single-choice selection.
     */
    private void initOrderTimeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        // Auto-measure lets the RecyclerView size itself to the wrapped rows of chips.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        orderTimeAdapter = new MultiTypeAdapter();
        // The tapped view carries its ColorLabel as a tag, which is how the handler finds which
        // chip was hit.
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel)v.getTag();
            // Tapping the selected chip does nothing, so one chip always stays selected and a chip
            // can't be toggled off.
            if(label.selected) {
                return;
            }
            // All chips are cleared before the tapped one is marked, which keeps exactly one
            // selected.
            for(Object item : orderTimeAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel)item;
                colorLabel.selected = false;
            }
            label.selected = true;
            // The choice goes straight into filterLabel rather than a staged field, so it takes
            // effect on complete without further copying.
            filterLabel.orderTime = label.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Same single-choice chip setup as the date range list, writing to filterLabel.orderPeriod.
     */
    private void initOrderPeriodList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_period);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel)v.getTag();
            if(label.selected) {
                return;
            }
            for(Object item : orderPeriodAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel)item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.orderPeriod = label.text;
            orderPeriodAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Same chip setup, writing to filterLabel.route; its items come from loadLabelData.
     */
    private void initRouteList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_route);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel)v.getTag();
            if(label.selected) {
                return;
            }
            for(Object item : routeAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel)item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.route = label.text;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Same chip setup, writing to filterLabel.area; its items come from loadLabelData.
     */
    private void initAreaList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_area);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel)v.getTag();
            if(label.selected) {
                return;
            }
            for(Object item : areaAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel)item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.area = label.text;
            areaAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Same chip setup, writing to filterLabel.seller; its items come from loadLabelData.
     */
    private void initSellerList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_seller);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);

        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel)v.getTag();
            if(label.selected) {
                return;
            }
            for(Object item : sellerAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel)item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.seller = label.text;
            sellerAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sellerAdapter);
    }

    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.tv_reset: {
                // Reset swaps in a fresh default label, restores every staged field from it and
                // re-marks all five chip lists in place; nothing is posted until complete is
                // tapped.
                filterLabel = SalesStaLabel.getDefault();
                billerList = filterLabel.billerList;
                dataSourceList = filterLabel.dataSourceList;
                cardInfo = filterLabel.cardInfo;
                kindList = filterLabel.kindList;
                goodsList = filterLabel.goodsList;
                startDate = filterLabel.orderTimeStartDate;
                endDate = filterLabel.orderTimeEndDate;
                for(ColorLabel item : dateRangeLabels) {
                    item.selected = item.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for(ColorLabel item : orderPeriodLabels) {
                    item.selected = item.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();
                // The adapter items are typed as Object, so the double cast lets the loop read
                // them as ColorLabel.
                for(ColorLabel item : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();
                for(ColorLabel item : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.area);
                }
                areaAdapter.notifyDataSetChanged();
                for(ColorLabel item : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    item.selected = item.text.equals(filterLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();
                // Refreshing the texts after the field reset clears or restores what the panel
                // shows.
                updateStartDateText();
                updateEndDateText();
                updateBillerText();
                updateDataSourceText();
                updateCardText();
                updateKindText();
                updateGoodsText();
                break;
            }
            case R.id.btn_complete: {
                // Only the Custom range needs both dates; other ranges skip these checks and leave
                // the label's own start and end values untouched.
                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.title_start_time_2)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.text_end_date)));
                        return;
                    }
                    // Equal values fail too, so a start of 100 and an end of 100 shows the error
                    // and nothing is posted.
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.error_select_end_date));
                        return;
                    }
                    filterLabel.orderTimeStartDate = startDate;
                    filterLabel.orderTimeEndDate = endDate;
                }
                // Staged selections reach the label only here, so leaving without tapping complete
                // drops them.
                filterLabel.billerList = billerList;
                filterLabel.dataSourceList = dataSourceList;
                filterLabel.cardInfo = cardInfo;
                filterLabel.kindList = kindList;
                filterLabel.goodsList = goodsList;
                // Listeners on this event id receive the same label object that this fragment
                // keeps editing.
                RxBus.getInstance().post(EventId.MSG_ID_SALES_STA_SELECT_LABEL, filterLabel);
                break;
            }
            case R.id.tv_start_date: {
                // With no date picked yet the picker opens at the current time.
                Calendar startCalendar = Calendar.getInstance();
                if(startDate != null) {
                    // The stored seconds are turned into milliseconds; 60 becomes 60000.
                    startCalendar.setTimeInMillis(startDate * 1000);
                }
                // The chosen value replaces the staged start date and the text refreshes; the
                // label itself changes only on complete.
                createTimePicker(startCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    updateStartDateText();
                }).show();
                break;
            }
            case R.id.tv_end_date: {
                Calendar endCalendar = Calendar.getInstance();
                if(endDate != null) {
                    endCalendar.setTimeInMillis(endDate * 1000);
                }
                createTimePicker(endCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    updateEndDateText();
                }).show();
                break;
            }
            // Runs the same date checks as complete, because the order conditions built below use
            // the staged dates.
            case R.id.viewgroup_container_biiller: {
                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.title_start_time_2)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.text_end_date)));
                        return;
                    }
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.error_select_end_date));
                        return;
                    }
                }
                // Disabling the row blocks repeat taps while the conditions are built; both the
                // success and the error paths enable it again.
                v.setEnabled(false);
                // The conditions come from the label plus the sub-shop id, member card value and
                // staged dates and card, so the biller picker is limited to matching orders.
                addDisposable(ApiCompose.create(() -> {
                    Long mch_id = this.subShopInfo.mch_id;
                    long bptm = this.memberCard.getBptmX();
                    return filterLabel.getOrderCondition(mch_id, (int) bptm, this.startDate, this.endDate, cardInfo);
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(conditions -> {
                    v.setEnabled(true);
                    CheckedBillerActivity.start(getActivity(), billerList, null,
                            conditions, OrderRecordDao.Properties.WxProfitsharingId);
                }, e -> {
                    v.setEnabled(true);
                    ToastUtils.showError(getActivity(), e);
                }));
                break;
            }
            // Same date checks and conditions as the biller row, but opens the data source picker
            // with the staged data source list.
            case R.id.viewgroup_container_data_source: {
                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.title_start_time_2)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.toast_format_pls_select_date, getString(R.string.text_end_date)));
                        return;
                    }
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.error_select_end_date));
                        return;
                    }
                }
                v.setEnabled(false);
                addDisposable(ApiCompose.create(() -> {
                    Long mch_id = this.subShopInfo.mch_id;
                    long bptm = this.memberCard.getBptmX();
                    return filterLabel.getOrderCondition(mch_id, (int) bptm, this.startDate, this.endDate, cardInfo);
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(conditions -> {
                    v.setEnabled(true);
                    CheckedDataSourceActivity.start(getActivity(), dataSourceList, null, conditions);
                }, e -> {
                    v.setEnabled(true);
                    ToastUtils.showError(getActivity(), e);
                }));
                break;
            }
            // The chosen card returns through onActivityResult under the key_card extra.
            case R.id.viewgroup_container_card: {
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;
            }
            case R.id.viewgroup_container_kind: {
                // The staged kind list is passed in so the picker opens with the current choices.
                SelectKindActivity.start(getActivity(), kindList);
                break;
            }
            case R.id.viewgroup_container_goods: {
                // The goods picker gets both the staged kind list and the staged goods list.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
            }
        }
    }

    private void updateBillerText() {
        // Null and empty both clear the text. One entry shows its name, and more show MultiTypeAdapter count, so
        // three billers give the count "3".
        if(billerList == null || billerList.size() <= 0) {
            billerText.setText(null);
        }
        else if(billerList.size() == 1) {
            billerText.setText(billerList.get(0));
        }
        else {
            billerText.setText(getString(R.string.label_format_n_selected, String.valueOf(billerList.size())));
        }
    }

    /**
     * Follows the same rule as the biller text: null or empty clears, one entry shows its text,
     * and for two sources the count "2" fills the format string.
     */
    private void updateDataSourceText() {
        if(dataSourceList == null || dataSourceList.size() <= 0) {
            dataSourceText.setText(null);
        }
        else if(dataSourceList.size() == 1) {
            dataSourceText.setText(dataSourceList.get(0));
        }
        else {
            dataSourceText.setText(getString(R.string.title_format_some_source, String.valueOf(dataSourceList.size())));
        }
    }

    /**
     * A null card clears the text; otherwise the card's username is shown.
     */
    private void updateCardText() {
        if(cardInfo != null) {
            cardText.setText(cardInfo.getUsername());
        }
        else {
            cardText.setText(null);
        }
    }

    /**
     * One kind shows its name; three kinds pass "3" into the count format.
     */
    private void updateKindText() {
        if(kindList == null || kindList.size() <= 0) {
            kindText.setText(null);
        }
        else if(kindList.size() == 1) {
            kindText.setText(kindList.get(0).getName());
        }
        else {
            kindText.setText(getString(R.string.label_format_n_kinds, String.valueOf(kindList.size())));
        }
    }

    /**
     * One goods item shows its name; more pass their count as text into the format string.
     */
    private void updateGoodsText() {
        if(goodsList == null || goodsList.size() <= 0) {
            goodsText.setText(null);
        }
        else if(goodsList.size() == 1) {
            goodsText.setText(goodsList.get(0).getName());
        }
        else {
            goodsText.setText(getString(R.string.label_format_n_goods, String.valueOf(goodsList.size())));
        }
    }

    /**
     * A null start date clears the text rather than showing a placeholder.
     */
    private void updateStartDateText() {
        if(startDate != null) {
            String text = DateUtils.format(dateFormat, startDate);
            startDateText.setText(text);
        }
        else {
            startDateText.setText(null);
        }
    }

    private void updateEndDateText() {
        if(endDate != null) {
            String text = DateUtils.format(dateFormat, endDate);
            endDateText.setText(text);
        }
        else {
            endDateText.setText(null);
        }
    }

    /**
     * Reloads only the route, area and seller chips; the other lists are built locally in
     * initViews.
     */
    public void reload() {
        loadLabelData();
    }

    /**
     * Same effect as reload.
     */
    public void refresh() {
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the staged values
        // unchanged.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CHECKED_DATA_SOURCE: {
                    // A missing intent is ignored, so the staged list keeps its old value.
                    if(data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    // The raw ArrayList cast gives an unchecked assignment; the result replaces
                    // the staged list only, not the label.
                    dataSourceList = (ArrayList) intent.getLocalForClass(CheckedDataSourceActivity.class,
                            "key_checked_data_list");
                    updateDataSourceText();
                    break;
                }
                case REQUEST_CHECKED_BILLER: {
                    if(data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    billerList = (ArrayList) intent.getLocalForClass(CheckedBillerActivity.class,
                            "key_checked_data_list");
                    updateBillerText();
                    break;
                }
                // Request code 4 reads the goods list that SelectGoodsActivity stored under
                // key_goods_list.
                case 4: {
                    if(data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    goodsList = (ArrayList) intent.getLocalForClass(SelectGoodsActivity.class,
                            "key_goods_list");
                    updateGoodsText();
                    break;
                }
                // Request code 2 reads the kind list that SelectKindActivity stored under
                // key_kind_list.
                case 2: {
                    if(data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    kindList = (ArrayList) intent.getLocalForClass(SelectKindActivity.class,
                            "key_kind_list");
                    updateKindText();
                    break;
                }
                // Request code 1 takes the card from a parcelable extra rather than through
                // LocalIntent.
                case 1: {
                    if(data == null) {
                        return;
                    }
                    cardInfo = data.getParcelableExtra("key_card");
                    updateCardText();
                    break;
                }
            }
        }
    }
}
