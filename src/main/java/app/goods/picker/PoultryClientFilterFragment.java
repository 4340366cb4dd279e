/*
 * Shows a filter panel for a client list, lets the user pick values, and posts the finished
 * PoultryClientSortLabel on the RxBus when confirmed. setupView must run first: it binds the views
 * and creates the ten label adapters. initViews then fills the fixed label lists from the incoming
 * filter, and loadFilterLabels later fills the route, area and seller lists from a server query.
 * Single-choice taps write straight into filterLabel. The client, kinds, goods, two custom dates
 * and route choices are held in fields or adapter state until the confirm button copies them in,
 * so reset and confirm both depend on this split.
 */
package app.goods.picker;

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
import com.evvilio.zennedor.model.PoultryClientSortLabel;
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
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.CompleteStatus;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 客户筛选条件选择
 */
public class PoultryClientFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Section wrappers whose visibility initViews sets from the six flags passed to newInstance;
     * any section not flagged stays GONE.
     */
    private ViewGroup sortStatusContainer;
    private ViewGroup sortTypeContainer;
    private ViewGroup consolidateContainer;
    private ViewGroup clientContainer;
    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;

    private TextView customerNameView; // 选中客户显示
    private TextView kindView;
    private TextView goodsView;

    private TextView startDateView;
    private TextView endDateView;
    private ConsumptionDetail cardInfo; // 选中客户
    private List<MchKindItem> kindList; // 已选择的商品种类
    private List<GoodsItem> goodsList; // 选中品项

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private Long customDeliveryTime; // 按日期-自定义日期（10位时间戳）
    private Long orderTimeCustomDate; // 订单日期-自定义日期（10位）

    /**
     * One adapter per label section; setupView creates them and every other method assumes they
     * exist, so calling initViews or loadFilterLabels first would throw on a null adapter.
     */
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter sortTypeAdapter;
    private MultiTypeAdapter sortStatusAdapter;
    private MultiTypeAdapter consolidateAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter unitAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * The filter being edited, shared by every click handler through this field; reset swaps in a
     * fresh default object, and the handlers write into whichever object the field holds at tap
     * time.
     */
    private PoultryClientSortLabel filterLabel;

    /**
     * Kept after initViews so reset can recompute each section's selection from the default filter
     * without rebuilding the items.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderDateLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private ArrayList<ColorLabel> sortTypeLabels;
    private ArrayList<ColorLabel> sortStatusLabels;
    private ArrayList<ColorLabel> consolidateLabels;
    private ArrayList<ColorLabel> unitLabels;

    /**
     * Month-and-day pattern used by both custom-date text views, so the year never appears on
     * screen.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    public PoultryClientFilterFragment() {
    }

    /**
     * Packs the filter and six section-visibility flags into arguments; the keys here must match
     * the ones initViews reads back, or the value falls back to the default filter or to false.
     */
    public static PoultryClientFilterFragment newInstance(PoultryClientSortLabel filterLabel, boolean isShowSortType, boolean isShowConsolidate, boolean isShowSortStatus, boolean isShowClient, boolean isShowKind, boolean isShowGoods) {
        PoultryClientFilterFragment fragment = new PoultryClientFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", filterLabel);
        args.putBoolean("key_sort_type_visible", isShowSortType);
        args.putBoolean("key_consolidate_order_visible", isShowConsolidate);
        args.putBoolean("key_sort_status_visible", isShowSortStatus);
        args.putBoolean("key_client_visible", isShowClient);
        args.putBoolean("key_kind_visible", isShowKind);
        args.putBoolean("key_goods_visible", isShowGoods);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches labels for the current activityBrief and turns them into route, area and seller
     * chips marked against filterLabel; it needs initViews to have set activityBrief and
     * filterLabel and setupView to have created the three adapters.
     */
    private void loadFilterLabels() {
        // The disposable goes to addDisposable at the end so the base fragment holds it with its
        // other subscriptions.
        Disposable subscribe = IApi.getPlatformService().getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(labelsFromServer -> {
                    List<String> routeLabelsServer = new ArrayList<>();
                    List<String> areaLabelsServer = new ArrayList<>();
                    List<String> sellerLabelsServer = new ArrayList<>();

                    // Area and seller lists start with the shared "All" description so it can be
                    // chosen as an explicit value; the route list gets no such entry because
                    // routes are multi-select and an empty selection already means none chosen.
                    areaLabelsServer.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerLabelsServer.add(OrderTimeLabel.Route.All.getDescribe());

                    // Whether the logged-in account has a non-empty task list decides where areas
                    // come from; a null account or null task list takes the else branch.
                    AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    boolean isBillRole = PlatformPreference.INSTANCE.isBillingRole();
                    // With tasks present, server labels supply only routes and sellers, and any
                    // area-type labels from the server are skipped here.
                    if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
                        for (ItemInfo labelFromServer : labelsFromServer) {
                            if (labelFromServer.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeLabelsServer.add(labelFromServer.name);
                            } else if (labelFromServer.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerLabelsServer.add(labelFromServer.name);
                            }
                        }

                        // 有任务时，区域取自任务备注
                        for (AccountItem.Task subTask : accountLoginItem.task) {
                            // Only tasks with a non-empty remark add an area; two tasks with the
                            // same remark add the same chip twice, since nothing removes
                            // duplicates.
                            if (!TextUtils.isEmpty(subTask.remark)) {
                                areaLabelsServer.add(subTask.remark);
                            }
                        }
                    } else {
                        // Without tasks, all three kinds come from the server by their type value;
                        // labels of any other type are dropped.
                        for (ItemInfo labelFromServer : labelsFromServer) {
                            if (labelFromServer.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeLabelsServer.add(labelFromServer.name);
                            } else if (labelFromServer.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                areaLabelsServer.add(labelFromServer.name);
                            } else if (labelFromServer.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerLabelsServer.add(labelFromServer.name);
                            }
                        }
                    }

                    // Every chip is given the same drawable; only its text and selected flag
                    // differ between sections.
                    ArrayList<ColorLabel> routes = new ArrayList<>();
                    for (String label : routeLabelsServer) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        // A null routeList selects no route; otherwise every route whose text is
                        // in the list is selected, e.g. routeList [A, C] with server routes [A, B,
                        // C] marks A and C.
                        colorLabel.selected = filterLabel.routeList == null ? false : filterLabel.routeList.contains(label);
                        routes.add(colorLabel);
                    }

                    ArrayList<ColorLabel> areas = new ArrayList<>();
                    for (String label : areaLabelsServer) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        // Matches by exact text, so at most the chips equal to filterLabel.area
                        // are selected; if the stored area is missing from the fresh list, none is
                        // selected.
                        colorLabel.selected = label.equals(filterLabel.area);
                        areas.add(colorLabel);
                    }

                    ArrayList<ColorLabel> sellers = new ArrayList<>();
                    for (String label : sellerLabelsServer) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        colorLabel.selected = label.equals(filterLabel.seller);
                        sellers.add(colorLabel);
                    }

                    // The three lists travel together in one ComposeResult so a single subscriber
                    // can update all three adapters at once.
                    ComposeResult result = new ComposeResult();
                    result.first = routes;
                    result.second = areas;
                    result.third = sellers;
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(entries -> {
                    // The fields of ComposeResult are read back through raw ArrayList casts,
                    // relying on map having stored ColorLabel lists in first, second and third.
                    routeAdapter.setItems((ArrayList) entries.first);
                    areaAdapter.setItems((ArrayList) entries.second);
                    sellerAdapter.setItems((ArrayList) entries.third);
                }, throwable -> {
                    // A failed request or error code only shows a toast; the three lists keep
                    // whatever items they held before.
                    ToastUtils.showError(getActivity(), throwable);
                });

        addDisposable(subscribe);
    }

    /**
     * Shows the staged client, not filterLabel.cardInfo, so it reflects a new pick before the user
     * confirms.
     */
    private void showCustomerName() {
        if (cardInfo != null) {
            customerNameView.setText(cardInfo.getUsername());
        } else {
            customerNameView.setText(null);
        }
    }

    /**
     * Renders the staged custom delivery date through dateFormat, or clears the text when no date
     * has been picked.
     */
    private void showStartDate() {
        if (customDeliveryTime != null) {
            String text = DateUtils.format(dateFormat, customDeliveryTime);
            startDateView.setText(text);
        } else {
            startDateView.setText(null);
        }
    }

    /**
     * One goods item shows its name; more shows a formatted string with the count, e.g. three
     * items pass "3" to text_04f1; null or empty clears the view.
     */
    private void showGoodsSummary() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsView.setText(goodsList.get(0).getName());
            } else {
                // getString fills the resource's placeholder with the count as text, so the
                // resource must carry one string placeholder.
                goodsView.setText(getString(R.string.text_04f1, String.valueOf(goodsList.size())));
            }
        } else {
            goodsView.setText(null);
        }
    }

    /**
     * Same one-or-count rule as goods, using string_04f2 for two or more kinds.
     */
    private void showKindSummary() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindView.setText(kindList.get(0).getName());
            } else {
                kindView.setText(getString(R.string.string_04f2, String.valueOf(kindList.size())));
            }
        } else {
            kindView.setText(null);
        }
    }

    /**
     * Renders the staged custom order date, which is kept apart from customDeliveryTime and shown
     * in the end-date view.
     */
    private void showEndDate() {
        if (orderTimeCustomDate != null) {
            String text = DateUtils.format(dateFormat, orderTimeCustomDate);
            endDateView.setText(text);
        } else {
            endDateView.setText(null);
        }
    }

    /**
     * Builds the area chip list as a single-choice section whose choice goes into
     * filterLabel.area.
     */
    private void initAreaList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.areaRV);

        // Flow layout with auto-measure lets the chips wrap onto extra rows, and the RecyclerView
        // sizes itself to fit inside the scrolling panel.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Spacing is 10dp converted to pixels for the current display, so gaps look the same
        // across screen densities.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        areaAdapter = new MultiTypeAdapter();
        // The click listener reads the tapped ColorLabel from the view's tag, so it works on the
        // item object held in the adapter's list.
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            // Tapping the chip that is already selected does nothing, so a single-choice section
            // can never be left with nothing selected through taps.
            if (item.selected) {
                return;
            }

            // Example: areas [All, North, South] with All selected; tapping South clears all
            // three, selects South and sets filterLabel.area to "South".
            List<ColorLabel> list = (List<ColorLabel>) (List) areaAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            filterLabel.area = item.text;
            // Two rows changed (old and new selection), so the whole list is redrawn rather than
            // one item.
            areaAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Single-choice section for whether orders are consolidated; uses the same clear-then-select
     * pattern as areas.
     */
    private void initConsolidateList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.consolidateRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        consolidateAdapter = new MultiTypeAdapter();
        consolidateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) consolidateAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // The consolidate choice is stored as its display text, which initViews later compares
            // against the labels' text.
            filterLabel.consolidateOrder = item.text;
            consolidateAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(consolidateAdapter);
    }

    /**
     * Single-choice delivery-time section; picking the custom entry only records the text, and the
     * actual date comes from the start-date picker.
     */
    private void initDeliveryTimeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.deliveryTimeRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) deliveryTimeAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // Confirm later compares this text with the Custom description to decide whether a
            // custom delivery date is required.
            filterLabel.deliveryTime = item.text;
            deliveryTimeAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Single-choice order-period section with All, day shift and night shift entries built in
     * initViews.
     */
    private void initOrderPeriodList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.orderPeriodRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) orderPeriodAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // Stored as display text, matched back by equals in initViews and reset.
            filterLabel.orderPeriod = item.text;
            orderPeriodAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Single-choice order-date section; its custom entry pairs with the end-date picker and
     * orderTimeCustomDate.
     */
    private void initOrderTimeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.orderTimeRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) orderTimeAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // Confirm reads this text to decide whether a custom order date must be present and
            // whether both date sections are still on All.
            filterLabel.orderTime = item.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Route section, the only multi-select list: selection lives on the chips and is turned into
     * filterLabel.routeList only when the user confirms.
     */
    private void initRouteList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.routeRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        // 路线可多选，点击切换选中状态
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            // Each tap flips only the tapped chip, e.g. routes [A, B] with A selected; tapping B
            // selects both, tapping A again leaves only B.
            item.selected = !item.selected;
            routeAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Single-choice seller section, filled by loadFilterLabels with "All" first.
     */
    private void initSellerList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.sellerRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) sellerAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // The seller text goes straight into filterLabel, unlike routes which wait for
            // confirm.
            filterLabel.seller = item.text;
            sellerAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(sellerAdapter);
    }

    /**
     * Single-choice completion-status section whose choice becomes filterLabel.sortStatus.
     */
    private void initSortStatusList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.sortStatusRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        sortStatusAdapter = new MultiTypeAdapter();
        sortStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) sortStatusAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // Written immediately, so a later reset is the only way to undo it before confirm.
            filterLabel.sortStatus = item.text;
            sortStatusAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(sortStatusAdapter);
    }

    /**
     * Single-choice section choosing between order time and customer number ordering.
     */
    private void initSortTypeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.sortTypeRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        sortTypeAdapter = new MultiTypeAdapter();
        sortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) sortTypeAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // The chosen ordering text replaces filterLabel.sortType right away.
            filterLabel.sortType = item.text;
            sortTypeAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(sortTypeAdapter);
    }

    /**
     * Single-choice weight-unit section; its labels are built from the unit values rather than
     * description strings.
     */
    private void initUnitList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.unitRV);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        unitAdapter = new MultiTypeAdapter();
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }

            List<ColorLabel> list = (List<ColorLabel>) (List) unitAdapter.getItems();
            for (ColorLabel colorLabel : list) {
                colorLabel.selected = false;
            }
            item.selected = true;
            // The unit value text becomes filterLabel.unitSetting and is matched back by text on
            // reset.
            filterLabel.unitSetting = item.text;
            unitAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(unitAdapter);
    }

    /**
     * Seeds the panel from the arguments: picks the filter, stages its client, kinds, goods and
     * custom dates, marks each fixed label list, and applies the six visibility flags.
     */
    @Override
    protected void initViews() {
        // Both values come from stored preferences; activityBrief must be set here before
        // loadFilterLabels reads its aid.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        boolean isShowSortType = false;
        boolean isShowConsolidate = false;
        boolean isShowSortStatus = false;
        boolean isShowClient = false;
        boolean isShowKind = false;
        boolean isShowGoods = false;

        // With no arguments every flag stays false, so each optional section is hidden and the
        // filter comes from the default below.
        Bundle arguments = getArguments();
        if (arguments != null) {
            filterLabel = arguments.getParcelable("key_filter_label");

            isShowSortType = arguments.getBoolean("key_sort_type_visible");
            isShowConsolidate = arguments.getBoolean("key_consolidate_order_visible");
            isShowSortStatus = arguments.getBoolean("key_sort_status_visible");
            isShowClient = arguments.getBoolean("key_client_visible");
            isShowKind = arguments.getBoolean("key_kind_visible");
            isShowGoods = arguments.getBoolean("key_goods_visible");
        }

        // Falls back to the default filter when the argument is missing, so later code can read
        // filterLabel without a null check.
        if (filterLabel == null) {
            filterLabel = PoultryClientSortLabel.getDefault();
        }

        // These are staged copies; taps and picker results change the fields, and confirm writes
        // them back into filterLabel.
        cardInfo = filterLabel.cardInfo;
        kindList = filterLabel.kindList;
        goodsList = filterLabel.goodsList;
        customDeliveryTime = filterLabel.customDeliveryTime;
        orderTimeCustomDate = filterLabel.orderTimeCustomDate;
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.color_label_00c6));
        // Selection is by exact text match, so only labels equal to the stored value are marked;
        // an unknown stored value leaves the whole section unselected.
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(filterLabel.deliveryTime);
        }
        // The adapter gets this same list object, so reset can change the labels' flags in place
        // and just notify.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);

        orderDateLabels = new ArrayList<>();
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.color_label_00c6));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : orderDateLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderDateLabels);

        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.color_label_00c6));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.color_label_00c6));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : orderPeriodLabels) {
            label.selected = label.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.color_label_00c6));
        sortTypeLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(filterLabel.sortType);
        }
        sortTypeAdapter.setItems(sortTypeLabels);

        sortStatusLabels = new ArrayList<>();
        sortStatusLabels.add(new ColorLabel(CompleteStatus.All.getDescribe(), R.drawable.color_label_00c6));
        sortStatusLabels.add(new ColorLabel(CompleteStatus.Completed.getDescribe(), R.drawable.color_label_00c6));
        sortStatusLabels.add(new ColorLabel(CompleteStatus.UnCompleted.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : sortStatusLabels) {
            label.selected = label.text.equals(filterLabel.sortStatus);
        }
        sortStatusAdapter.setItems(sortStatusLabels);

        consolidateLabels = new ArrayList<>();
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.Consolidate.getDescribe(), R.drawable.color_label_00c6));
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.NotConsolidate.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : consolidateLabels) {
            label.selected = label.text.equals(filterLabel.consolidateOrder);
        }
        consolidateAdapter.setItems(consolidateLabels);

        unitLabels = new ArrayList<>();
        // Unit chips use getValue, so filterLabel.unitSetting must hold a unit value for a match
        // to show.
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.color_label_00c6));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.color_label_00c6));
        for (ColorLabel label : unitLabels) {
            label.selected = label.text.equals(filterLabel.unitSetting);
        }
        unitAdapter.setItems(unitLabels);

        // Only these six sections are toggled; delivery time, order date, order period, route,
        // unit, area and seller sections keep their layout visibility.
        sortStatusContainer.setVisibility(isShowSortStatus ? View.VISIBLE : View.GONE);
        sortTypeContainer.setVisibility(isShowSortType ? View.VISIBLE : View.GONE);
        consolidateContainer.setVisibility(isShowConsolidate ? View.VISIBLE : View.GONE);
        clientContainer.setVisibility(isShowClient ? View.VISIBLE : View.GONE);
        kindContainer.setVisibility(isShowKind ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(isShowGoods ? View.VISIBLE : View.GONE);

        // Fills the five summary texts from the staged fields after the views were bound in
        // setupView.
        showCustomerName();
        showKindSummary();
        showGoodsSummary();
        showStartDate();
        showEndDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching because the fragment host adds the returned view itself.
        return inflater.inflate(R.layout.poultry_client_filter_fragment_0305, container, false);
    }

    /**
     * Starts the route, area and seller request, the same work refreshLabels triggers.
     */
    public void clearDisposables() {
        loadFilterLabels();
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        // All seven clickable ids are handled by onClick on this fragment, with the debounce
        // guarding against repeated fast taps.
        bindDebouncedClick(contentView, R.id.resetTV, this);
        bindDebouncedClick(contentView, R.id.affirmTV, this);
        bindDebouncedClick(contentView, R.id.startTimeContainer, this);
        bindDebouncedClick(contentView, R.id.endTimeContainer, this);
        bindDebouncedClick(contentView, R.id.clientContainer, this);
        bindDebouncedClick(contentView, R.id.kindContainer, this);
        bindDebouncedClick(contentView, R.id.goodsContainer, this);

        // Binds the text views and containers before the list setup below so initViews can use
        // every reference.
        startDateView = contentView.findViewById(R.id.startDateTV);
        endDateView = contentView.findViewById(R.id.endDateTV);
        sortStatusContainer = contentView.findViewById(R.id.sortStatusContainer);
        sortTypeContainer = contentView.findViewById(R.id.sortTypeContainer);
        consolidateContainer = contentView.findViewById(R.id.consolidateContainer);
        clientContainer = contentView.findViewById(R.id.clientContainer);
        kindContainer = contentView.findViewById(R.id.kindContainer);
        goodsContainer = contentView.findViewById(R.id.goodsContainer);
        customerNameView = contentView.findViewById(R.id.customerNameTV);
        kindView = contentView.findViewById(R.id.kindTV);
        goodsView = contentView.findViewById(R.id.goodsTV);

        // Creating all ten adapters here is what lets initViews call setItems and loadFilterLabels
        // update the route, area and seller lists.
        initDeliveryTimeList(contentView);
        initOrderTimeList(contentView);
        initOrderPeriodList(contentView);
        initSortTypeList(contentView);
        initSortStatusList(contentView);
        initConsolidateList(contentView);
        initRouteList(contentView);
        initUnitList(contentView);
        initAreaList(contentView);
        initSellerList(contentView);
    }

    /**
     * Public entry for reloading the server-driven labels; it reaches loadFilterLabels through
     * clearDisposables.
     */
    public void refreshLabels() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        // Dispatches reset, the two date pickers, confirm and the three selection screens by view
        // id.
        switch (v.getId()) {
            case R.id.resetTV:
                // A fresh default object replaces the filter, so the caller's original object is
                // left with whatever taps wrote into it before the reset.
                filterLabel = PoultryClientSortLabel.getDefault();
                cardInfo = filterLabel.cardInfo;
                kindList = filterLabel.kindList;
                goodsList = filterLabel.goodsList;
                customDeliveryTime = filterLabel.customDeliveryTime;
                orderTimeCustomDate = filterLabel.orderTimeCustomDate;
                // Each fixed list is re-marked against the default filter and redrawn; nothing is
                // posted until the user confirms.
                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(filterLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderDateLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderPeriodLabels) {
                    label.selected = label.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();
                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(filterLabel.sortType);
                }
                sortTypeAdapter.notifyDataSetChanged();
                for (ColorLabel label : sortStatusLabels) {
                    label.selected = label.text.equals(filterLabel.sortStatus);
                }
                sortStatusAdapter.notifyDataSetChanged();
                for (ColorLabel label : consolidateLabels) {
                    label.selected = label.text.equals(filterLabel.consolidateOrder);
                }
                consolidateAdapter.notifyDataSetChanged();

                // Routes have no stored value to match, so every route chip is cleared.
                List<ColorLabel> list = (List<ColorLabel>) (List) routeAdapter.getItems();
                for (ColorLabel colorLabel : list) {
                    colorLabel.selected = false;
                }
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel label : unitLabels) {
                    label.selected = label.text.equals(filterLabel.unitSetting);
                }
                unitAdapter.notifyDataSetChanged();

                // Area and seller lists come from the server, so they are read back from their
                // adapters and matched to the default area and seller text.
                for (ColorLabel label : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.area);
                }
                areaAdapter.notifyDataSetChanged();

                for (ColorLabel label : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();

                // Refreshes the summary texts so the cleared client, kinds, goods and dates show
                // empty.
                showCustomerName();
                showKindSummary();
                showGoodsSummary();
                showStartDate();
                showEndDate();
                break;
            case R.id.startTimeContainer: {
                // The picker opens on the staged delivery date when one exists, else on the
                // current time; the stored value is in seconds, hence the multiply by 1000.
                Calendar selectedCalendar = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    selectedCalendar.setTimeInMillis(customDeliveryTime * 1000);
                }

                // Both bounds come back in seconds and are scaled to milliseconds before building
                // the calendars that limit the picker.
                long monthTodayTimeBefore = DateUtils.getMonthTodayTime(-1);
                long monthTodayTimeAfter = DateUtils.getMonthTodayTime(1);

                Calendar startDateCalendar = Calendar.getInstance();
                startDateCalendar.setTimeInMillis(monthTodayTimeBefore * 1000);

                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.setTimeInMillis(monthTodayTimeAfter * 1000);

                // Six flags passed unchanged to createTimePicker; the end-date handler passes the
                // same set.
                boolean[] checkedArr = new boolean[]{true, true, true, false, false, false};

                createTimePicker(selectedCalendar, startDateCalendar, endDateCalendar, checkedArr, value -> {
                    // The picked value is scaled from seconds to milliseconds and normalised by
                    // getTimeStartTime, then stored as staged state only.
                    customDeliveryTime = DateUtils.getTimeStartTime(value * 1000L);
                    showStartDate();
                }).show();
                break;
            }
            case R.id.endTimeContainer: {
                Calendar selectedCalendar = Calendar.getInstance();
                if (orderTimeCustomDate != null) {
                    selectedCalendar.setTimeInMillis(orderTimeCustomDate * 1000);
                }

                long monthTodayTimeBefore = DateUtils.getMonthTodayTime(-1);
                long monthTodayTimeAfter = DateUtils.getMonthTodayTime(1);

                Calendar startDateCalendar = Calendar.getInstance();
                startDateCalendar.setTimeInMillis(monthTodayTimeBefore * 1000);

                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.setTimeInMillis(monthTodayTimeAfter * 1000);

                boolean[] checkedArr = new boolean[]{true, true, true, false, false, false};

                createTimePicker(selectedCalendar, startDateCalendar, endDateCalendar, checkedArr, value -> {
                    orderTimeCustomDate = DateUtils.getTimeStartTime(value * 1000L);
                    showEndDate();
                }).show();
                break;
            }
            case R.id.affirmTV:
                // A custom delivery time without a picked date blocks confirm with a toast; with a
                // date, the staged value is copied in.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.show_055b, getString(R.string.show_030e)));
                        return;
                    }

                    // This copy happens before the later checks, so a confirm that a later check
                    // rejects still leaves the date inside filterLabel.
                    filterLabel.customDeliveryTime = customDeliveryTime;
                }

                // The order-date choice is compared with the Custom description from DateRange,
                // and an empty custom date blocks confirm the same way.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderTimeCustomDate == null) {
                        ToastUtils.show(getString(R.string.show_0613, getString(R.string.show_030e)));
                        return;
                    }

                    filterLabel.orderTimeCustomDate = orderTimeCustomDate;
                }

                // Confirm is refused when both the delivery time and the order date are left on
                // All.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe()) &&
                        filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.show_03a8));
                    return;
                }

                // Gathers the selected route texts in list order, e.g. chips [A, B, C] with A and
                // C selected give [A, C]; none selected gives an empty list, not null.
                List<String> routeList = new ArrayList<>();
                List<ColorLabel> routeData = (List<ColorLabel>) (List) routeAdapter.getItems();
                for (ColorLabel datum : routeData) {
                    if (datum.selected) {
                        routeList.add(datum.text);
                    }
                }
                routeAdapter.notifyDataSetChanged();

                // The staged client, kinds and goods are only written back here, so leaving
                // without confirming drops those picks.
                filterLabel.cardInfo = cardInfo;
                filterLabel.routeList = routeList;
                filterLabel.kindList = kindList;
                filterLabel.goodsList = goodsList;
                // Listeners on this event id receive the same filterLabel object this fragment
                // keeps editing.
                RxBus.getInstance().post(EventId.MSG_ID_POULTRY_CLIENT_SORT_SELECT_LABEL, filterLabel);
                break;
            case R.id.clientContainer:
                // Opens client selection; its result comes back through onActivityResult with
                // request code 1 and key "key_card".
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;
            case R.id.kindContainer:
                // Passes the staged kinds so the selection screen can start from them; the result
                // returns under request code 2.
                SelectKindActivity.start(getActivity(), kindList);
                break;
            case R.id.goodsContainer:
                // Goods selection receives both the staged kinds and goods; its result returns
                // under request code 4.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: // 选择客户
                if (data == null) {
                    return;
                }

                // A result with no "key_card" extra sets the staged client to null, which clears
                // the shown name.
                cardInfo = data.getParcelableExtra("key_card");
                showCustomerName();
                break;
            case 2: { // 选择种类
                if (data == null) {
                    return;
                }

                // Kinds and goods are read through LocalIntent under the selecting activity's
                // class and key, then cast from a raw ArrayList.
                LocalIntent localIntent = new LocalIntent(data);
                this.kindList = (ArrayList) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                showKindSummary();
            }
            break;
            case 4: { // 选择品项
                if (data == null) {
                    return;
                }

                LocalIntent localIntent = new LocalIntent(data);
                // Replaces the staged goods list wholesale; the summary then shows one name or the
                // count.
                this.goodsList = (ArrayList) localIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                showGoodsSummary();
            }
            break;
        }
    }

}
