/*
 * Shows a panel of chip groups for filtering a client list, and keeps every choice in one
 * ClientLabel object that each chip tap edits in place. The fixed groups (today's orders, order
 * history, sort type, client sort type, client display and client status) are built in initViews.
 * Client labels, routes, areas and sellers are loaded by fetchLabels and pushed into their
 * adapters when the query result arrives. setupView must run before initViews, because initViews
 * fills adapters and toggles layout views that setupView assigns. Clear resets the filter and
 * re-syncs every chip, while collapse saves the filter under labelCacheKey and posts it on the
 * RxBus.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.ui.activity.LabelListActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.AccountItem;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户筛选：今日下单、历史下单、外送线路、配送区域、负责员工、客户标签、排序、客户显示及客户状态
 */
public class ClientFilterFragment extends BaseFragment
        implements View.OnClickListener
{
    /**
     * Short form of the six-argument factory with showTodayOrder fixed to true, so callers that
     * omit that flag always get the today-order group shown.
     */
    public static ClientFilterFragment newInstance(ClientLabel clientLabel, String labelCacheKey,
                                                   boolean showRoute, boolean showSeller, boolean showClientStatus) {
        return newInstance(clientLabel, labelCacheKey, showRoute, showSeller, showClientStatus, true);
    }

    /**
     * Packs the loose arguments into a ClientFilterPP and defers to the parcel-based factory.
     * showArea and showHistoryOrder are not set here, so they keep whatever defaults
     * ClientFilterPP gives them. Those two flags control the area and history-order groups in
     * initViews.
     */
    public static ClientFilterFragment newInstance(ClientLabel clientLabel, String labelCacheKey,
                                                   boolean showRoute, boolean showSeller, boolean showClientStatus, boolean showTodayOrder){
        // A fresh parameter object is built on each call, so two fragments made from the same
        // arguments never share one ClientFilterPP instance.
        ClientFilterPP filterParams = new ClientFilterPP();
        filterParams.clientLabel = clientLabel;
        filterParams.labelCacheKey = labelCacheKey;
        filterParams.showRoute = showRoute;
        filterParams.showSeller = showSeller;
        filterParams.showClientStatus = showClientStatus;
        filterParams.showTodayOrder = showTodayOrder;
        ClientFilterFragment fragment = newInstance(filterParams);

        return fragment;
    }

    /**
     * Stores the parameters as a Parcelable in the fragment arguments. A fragment created this way
     * can rebuild its configuration from the arguments bundle and needs no other setup before
     * display.
     */
    public static ClientFilterFragment newInstance(ClientFilterPP filterParams) {
        ClientFilterFragment fragment = new ClientFilterFragment();
        Bundle args = new Bundle();

        // The key must match the one initViews reads with getParcelable. If the two differ,
        // initViews reads null and fails when it dereferences filterParams.
        args.putParcelable("key_page_param", filterParams);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Account brief read in initViews; fetchLabels passes its getAid() value to the label query,
     * so initViews must run before any reload.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Parameters unpacked from the arguments bundle. They are read once, in initViews, to seed the
     * working filter and the group visibility flags.
     */
    private ClientFilterPP filterParams;
    /**
     * The working filter. Every single-select chip writes its text into one String field here, and
     * client-label chips add or remove ItemInfo entries. Clear replaces it with
     * ClientLabel.getDefault(), and collapse saves and posts it. Click handlers read the field at
     * click time, so after a clear they edit the new default object.
     */
    private ClientLabel selectedClientLabel;
    /**
     * Cache key for saving and clearing the filter. When it is null or empty, collapse skips the
     * save and clear skips the cache wipe, but both still run the rest of their work.
     */
    private String labelCacheKey;

    // 今日下单
    private ArrayList<ColorLabel> todayOrderLabels;
    /**
     * Single-select adapter for the today-order chips. The clear handler loops over
     * todayOrderLabels, not over this adapter's items, to re-mark the selection before it
     * notifies.
     */
    private MultiTypeAdapter todayOrderAdapter;

    // 历史下单
    private ArrayList<ColorLabel> historyOrderLabels;
    private MultiTypeAdapter historyOrderAdapter;

    // 排序方式
    private ArrayList<ColorLabel> sortTypeLabels;
    private MultiTypeAdapter sortTypeAdapter;

    // 客户排序方式
    private ArrayList<ColorLabel> clientSortTypeLabels;
    private MultiTypeAdapter clientSortTypeAdapter;

    // 客户显示方式
    private ArrayList<ColorLabel> clientDisplayLabels;
    private MultiTypeAdapter clientDisplayAdapter;

    // 客户状态方式
    private ArrayList<ColorLabel> clientStatusLabels;
    private MultiTypeAdapter clientStatusAdapter;

    /**
     * Container views for the optional groups. initViews shows or hides each one from the
     * parameter flags, and GONE also removes the hidden group's space from the layout.
     */
    private View todayOrderLayout;
    private View historyOrderLayout;

    /**
     * region 外送线路
     */
    private View routeLayout;
    /**
     * Route chips come only from fetchLabels, so this adapter stays empty until reloadLabels has
     * run at least once and its query has returned.
     */
    private MultiTypeAdapter routeAdapter;

    /**
     * region 配送区域
     */
    private View areaLayout;
    /**
     * Area chips, filled by fetchLabels. Their source depends on whether the logged-in account has
     * tasks, as fetchLabels explains.
     */
    private MultiTypeAdapter areaAdapter;

    /**
     * region 负责员工
     */
    private View sellerLayout;
    /**
     * Seller chips, filled by fetchLabels from SellerManage items. Like the route and area chips,
     * they are matched to the filter by text only.
     */
    private MultiTypeAdapter sellerAdapter;

    /**
     * region 客户状态
     */
    private View clientStatusLayout;

    /**
     * region 客户标签
     */
    private ListDataAdapter clientLabelAdapter;

    /**
     * Seeds the working filter from the arguments, builds the six fixed chip groups, marks each
     * group's current choice, sets group visibility and then subscribes to label events. It needs
     * the adapters and layout views that setupView creates; a null adapter would throw at the
     * first setItems call.
     */
    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Fallback flags used only when the fragment has no arguments bundle. In that case every
        // group except the area group is shown.
        boolean showRoute = true;
        boolean showArea = false;
        boolean showSeller = true;
        boolean showOrderFilter = true;
        boolean showClientStatus = true;
        boolean showHistoryOrder = true;
        Bundle bundle = getArguments();
        // With a bundle present, every flag and the starting filter come from filterParams,
        // replacing the fallbacks above.
        if(bundle != null){
            filterParams = bundle.getParcelable("key_page_param");
            selectedClientLabel = filterParams.clientLabel;
            labelCacheKey = filterParams.labelCacheKey;
            showRoute = filterParams.showRoute;
            showArea = filterParams.showArea;
            showSeller = filterParams.showSeller;
            showClientStatus = filterParams.showClientStatus;
            showOrderFilter = filterParams.showTodayOrder;
            showHistoryOrder = filterParams.showHistoryOrder;
        }
        // A filter without a label falls back to the default, so the chip loops below and the
        // click handlers never hit a null selectedClientLabel.
        if (selectedClientLabel == null){
            selectedClientLabel = ClientLabel.getDefault();
        }

        // 今日下单
        todayOrderLabels = new ArrayList<>();
        // Chip texts are the enum describe strings. Selection is matched by exact text, so these
        // strings and the values stored in ClientLabel must be the same strings.
        todayOrderLabels.add(new ColorLabel(ClientLabel.TodayOrderFilter.All.getDescribe(), R.drawable.color_label_00c6));
        todayOrderLabels.add(new ColorLabel(ClientLabel.TodayOrderFilter.Ordered.getDescribe(), R.drawable.color_label_00c6));
        todayOrderLabels.add(new ColorLabel(ClientLabel.TodayOrderFilter.NotOrder.getDescribe(), R.drawable.color_label_00c6));
        // Marks the chip whose text equals the stored filter value. For example, if
        // todayOrderFilter holds the Ordered describe text, only the second chip is selected. If
        // the stored value matches no chip, or is null, no chip is selected, because equals on a
        // null argument returns false.
        for (ColorLabel label: todayOrderLabels){
            boolean selected = label.text.equals(selectedClientLabel.todayOrderFilter);
            label.selected = selected;
        }
        // The adapter shows the labels with their selection already set, so the first draw needs
        // no later refresh.
        todayOrderAdapter.setItems(todayOrderLabels);
        todayOrderAdapter.notifyDataSetChanged();

        // 历史下单
        historyOrderLabels = new ArrayList<>();
        historyOrderLabels.add(new ColorLabel(ClientLabel.HistoryOrderFilter.All.getDescribe(), R.drawable.color_label_00c6));
        historyOrderLabels.add(new ColorLabel(ClientLabel.HistoryOrderFilter.Within3Days.getDescribe(), R.drawable.color_label_00c6));
        historyOrderLabels.add(new ColorLabel(ClientLabel.HistoryOrderFilter.Within7Days.getDescribe(), R.drawable.color_label_00c6));
        historyOrderLabels.add(new ColorLabel(ClientLabel.HistoryOrderFilter.Within15Days.getDescribe(), R.drawable.color_label_00c6));
        historyOrderLabels.add(new ColorLabel(ClientLabel.HistoryOrderFilter.Within30Days.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label: historyOrderLabels){
            boolean selected = label.text.equals(selectedClientLabel.historyOrderFilter);
            label.selected = selected;
        }
        historyOrderAdapter.setItems(historyOrderLabels);
        historyOrderAdapter.notifyDataSetChanged();

        // 排序方式
        sortTypeLabels = new ArrayList<>();
        // Sort-type chips write to selectedClientLabel.sortType. The client-sort group below also
        // has a by-route option, but it writes to a separate field, clientSortType, so the two
        // groups never change each other.
        sortTypeLabels.add(new ColorLabel(ClientLabel.SortType.ReceivePaymentTime.getDescribe(), R.drawable.color_label_00c6));
        sortTypeLabels.add(new ColorLabel(ClientLabel.SortType.AmountOwed.getDescribe(), R.drawable.color_label_00c6));
        sortTypeLabels.add(new ColorLabel(ClientLabel.SortType.ByRoute.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label: sortTypeLabels){
            boolean selected = label.text.equals(selectedClientLabel.sortType);
            label.selected = selected;
        }
        sortTypeAdapter.setItems(sortTypeLabels);
        sortTypeAdapter.notifyDataSetChanged();

        // 客户排序方式
        clientSortTypeLabels = new ArrayList<>();
        // These texts come from ClientSortType in the common model package, not from a ClientLabel
        // nested enum, and they are matched against clientSortType.
        clientSortTypeLabels.add(new ColorLabel(ClientSortType.ByClient.getDescribe(), R.drawable.color_label_00c6));
        clientSortTypeLabels.add(new ColorLabel(ClientSortType.ByRoute.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label: clientSortTypeLabels){
            boolean selected = label.text.equals(selectedClientLabel.clientSortType);
            label.selected = selected;
        }
        clientSortTypeAdapter.setItems(clientSortTypeLabels);
        clientSortTypeAdapter.notifyDataSetChanged();

        // 客户显示方式
        clientDisplayLabels = new ArrayList<>();
        // Display chips are matched against clientDisplay. Each group is a separate single choice
        // that is stored as the chosen chip's text.
        clientDisplayLabels.add(new ColorLabel(ClientLabel.ClientDisplay.AllClient.getDescribe(), R.drawable.color_label_00c6));
        clientDisplayLabels.add(new ColorLabel(ClientLabel.ClientDisplay.DebtedClient.getDescribe(), R.drawable.color_label_00c6));
        clientDisplayLabels.add(new ColorLabel(ClientLabel.ClientDisplay.SettledClient.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label: clientDisplayLabels){
            boolean selected = label.text.equals(selectedClientLabel.clientDisplay);
            label.selected = selected;
        }
        clientDisplayAdapter.setItems(clientDisplayLabels);
        clientDisplayAdapter.notifyDataSetChanged();


        // 客户状态方式
        clientStatusLabels = new ArrayList<>();
        // Status chips are built even when showClientStatus hides their container, so the clear
        // handler can always loop over clientStatusLabels.
        clientStatusLabels.add(new ColorLabel(ClientLabel.ClientStatus.All.getDescribe(), R.drawable.color_label_00c6));
        clientStatusLabels.add(new ColorLabel(ClientLabel.ClientStatus.EFFECTIVE.getDescribe(), R.drawable.color_label_00c6));
        clientStatusLabels.add(new ColorLabel(ClientLabel.ClientStatus.FROZEN.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label: clientStatusLabels){
            boolean selected = label.text.equals(selectedClientLabel.clientStatus);
            label.selected = selected;
        }
        clientStatusAdapter.setItems(clientStatusLabels);
        clientStatusAdapter.notifyDataSetChanged();

        // 今日下单
        todayOrderLayout.setVisibility(showOrderFilter?View.VISIBLE : View.GONE);
        // 历史下单
        historyOrderLayout.setVisibility(showHistoryOrder? View.VISIBLE : View.GONE);
        // 外送线路
        routeLayout.setVisibility(showRoute? View.VISIBLE : View.GONE);
        // 配送区域
        areaLayout.setVisibility(showArea? View.VISIBLE : View.GONE);
        // 负责员工
        sellerLayout.setVisibility(showSeller? View.VISIBLE : View.GONE);
        // 客户状态
        clientStatusLayout.setVisibility(showClientStatus? View.VISIBLE : View.GONE);

        // Registered last, after all adapters hold their items, so any reload started by an event
        // finds a fully built fragment.
        registerEventListeners();
    }

    /**
     * The layout inflated here must contain every view id that setupView looks up, because the
     * setup helpers call methods on the found views without null checks.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_filter_fragment_02df, container, false);
    }

    @Override
    public void onInvisible() {

    }

    public void clearDisposables(){
        reloadLabels(false);
    }

    /**
     * Wires the three header buttons, keeps the group containers for visibility control, and
     * builds one flow-layout chip list for each filter group.
     */
    @Override
    protected void setupView(View baseView) {
        super.setupView(baseView);

        // Debounced binding stops a fast double tap from running the same action twice, such as
        // posting the filter twice on collapse.
        bindDebouncedClick(baseView, R.id.tv_add_label, this);
        bindDebouncedClick(baseView, R.id.tv_clear_filter, this);
        bindDebouncedClick(baseView, R.id.tv_collapse, this);

        // These containers are assigned here and read in initViews, which is one reason setupView
        // has to run first.
        todayOrderLayout = baseView.findViewById(R.id.cl_today_order);
        historyOrderLayout = baseView.findViewById(R.id.cl_history_order);
        routeLayout = baseView.findViewById(R.id.cl_route);
        areaLayout = baseView.findViewById(R.id.cl_area);
        sellerLayout = baseView.findViewById(R.id.cl_seller);
        clientStatusLayout = baseView.findViewById(R.id.cl_client_status);

        // Each helper creates the adapter field that initViews and fetchLabels later fill. All ten
        // helpers must run before either of those methods uses the adapters.
        setupTodayOrderList(baseView);
        setupHistoryOrderList(baseView);
        setupRouteList(baseView);
        setupAreaList(baseView);
        setupSellerList(baseView);
        setupClientLabelList(baseView);
        setupSortTypeList(baseView);
        setupClientSortTypeList(baseView);
        setupClientDisplayList(baseView);
        setupClientStatusList(baseView);
    }

    /**
     * Does nothing until selectedClientLabel is set, which only happens in initViews. Calls made
     * before that are dropped rather than failing inside fetchLabels.
     */
    public void reloadLabels(boolean needFetchRemote) {
        if (selectedClientLabel != null) {
            fetchLabels(needFetchRemote);
        }
    }

    /**
     * Listens for three RxBus label events and runs a reload with a remote fetch for each. Each
     * subscription goes through addDisposable, so its lifetime follows the base class's disposable
     * handling.
     */
    private void registerEventListeners() {
        // Label added, edited or deleted elsewhere: the client, route, area and seller chips are
        // rebuilt so the new label list and its current selection show.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_ADD_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadLabels(true);
                    }
                })
                .build()
        );

        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_EDIT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadLabels(true);
                    }
                })
                .build()
        );

        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_DEL_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadLabels(true);
                    }
                })
                .build()
        );
    }

    /**
     * Builds the today-order chip list. The click handler enforces exactly one selection and
     * writes the chosen text into todayOrderFilter.
     */
    private void setupTodayOrderList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_today_label);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        // Adds a 10 dp gap between chips, converted to pixels for the device. Each list adds this
        // decoration once, in its own setup helper.
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager2);
        todayOrderAdapter = new MultiTypeAdapter();
        // ColorLabelAdapter2 draws each ColorLabel chip and calls this listener on tap. The
        // handler needs the tapped view's tag to be that chip's ColorLabel.
        todayOrderAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the adapter stored the ColorLabel as the view tag; any other
                // tag type throws ClassCastException.
                ColorLabel label = (ColorLabel) v.getTag();
                // Tapping the chip that is already selected does nothing, so a single-select group
                // can never end up with no chip selected through taps.
                if (label.selected){
                    return;
                }

                // Clears every chip before marking the tapped one, which keeps exactly one
                // selected. A full notifyDataSetChanged then redraws all of them.
                List<?> existLabels = todayOrderAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                // Writes the chip text straight into the working filter. Nothing is saved or
                // posted until the collapse button is pressed.
                selectedClientLabel.todayOrderFilter = label.text;
                todayOrderAdapter.notifyDataSetChanged();
            }
        }));

        recyclerViewTop.setAdapter(todayOrderAdapter);
    }

    /**
     * Same single-select pattern as the today-order list, storing the chosen text in
     * historyOrderFilter.
     */
    private void setupHistoryOrderList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_history_label);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager2);
        historyOrderAdapter = new MultiTypeAdapter();
        historyOrderAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = historyOrderAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.historyOrderFilter = label.text;
                historyOrderAdapter.notifyDataSetChanged();
            }
        }));

        recyclerViewTop.setAdapter(historyOrderAdapter);
    }

    /**
     * Single-select list over the route chips from fetchLabels. Choosing the All chip stores the
     * All describe text, exactly as any route name would be stored.
     */
    private void setupRouteList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_route_label);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager2);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = routeAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                // Routes are stored by name only. If a route is renamed, the old stored name
                // matches no chip after a reload, so no route chip is selected.
                selectedClientLabel.route = label.text;
                routeAdapter.notifyDataSetChanged();
            }
        }));

        recyclerViewTop.setAdapter(routeAdapter);
    }

    /**
     * Single-select list for area chips, writing the chosen text to selectedClientLabel.area.
     */
    private void setupAreaList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_area_label);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager2);
        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = areaAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.area = label.text;
                areaAdapter.notifyDataSetChanged();
            }
        }));

        recyclerViewTop.setAdapter(areaAdapter);
    }

    /**
     * Single-select list for seller chips, writing the chosen text to selectedClientLabel.seller.
     */
    private void setupSellerList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_seller);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager2);
        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = sellerAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.seller = label.text;
                sellerAdapter.notifyDataSetChanged();
            }
        }));

        recyclerViewTop.setAdapter(sellerAdapter);
    }

    /**
     * Multi-select list for client labels. Unlike the other groups, a tap toggles one chip, and
     * the filter keeps a list of ItemInfo entries instead of one text.
     */
    private void setupClientLabelList(View baseView){
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_label);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager);
        // Uses ListDataAdapter because the click handler refreshes a single item with refreshItem
        // instead of redrawing the whole list.
        clientLabelAdapter = new ListDataAdapter();
        clientLabelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Flipping the flag first means the branch below sees the new state. For example,
                // a tap on an unselected chip makes selected true and adds the label to the
                // filter.
                label.selected = !label.selected;
                // Creates the list on first use, so a default filter with no label list can still
                // take a selection.
                if(selectedClientLabel.clientLabel == null){
                    selectedClientLabel.clientLabel = new ArrayList<>();
                }

                // A new ItemInfo is built for each tap. contains and remove therefore rely on
                // ItemInfo's equals to match an entry that a previous tap or the saved filter put
                // in the list.
                ItemInfo itemInfo = new ItemInfo(label.text, label.itemId);
                if (label.selected){
                    // The contains check keeps duplicates out if the chip state and the list ever
                    // disagree, for example after a reload marks a chip that is already stored.
                    if (!selectedClientLabel.clientLabel.contains(itemInfo)){
                        selectedClientLabel.clientLabel.add(itemInfo);
                    }
                }
                else{
                    // Removing a label that is absent leaves the list unchanged, so deselecting is
                    // harmless even when the list never held the entry.
                    selectedClientLabel.clientLabel.remove(itemInfo);
                }
                // Redraws only the tapped chip, since no other chip's state changes in a
                // multi-select group.
                clientLabelAdapter.refreshItem(label);
            }
        }));
        recyclerViewTop.setAdapter(clientLabelAdapter);
    }

    /**
     * Builds the sort-type chips; the tapped text goes into sortType with the same single-select
     * rules as the other groups.
     */
    private void setupSortTypeList(View baseView) {
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_sort);
        FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
        flowLayoutManager1.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager1);
        sortTypeAdapter = new MultiTypeAdapter();
        sortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = sortTypeAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.sortType = label.text;
                sortTypeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerViewTop.setAdapter(sortTypeAdapter);
    }


    /**
     * Builds the client-sort chips; the tapped text goes into clientSortType.
     */
    private void setupClientSortTypeList(View baseView) {
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_client_sort_type);
        FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
        flowLayoutManager1.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager1);
        clientSortTypeAdapter = new MultiTypeAdapter();
        clientSortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = clientSortTypeAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.clientSortType = label.text;
                clientSortTypeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerViewTop.setAdapter(clientSortTypeAdapter);
    }


    /**
     * Builds the client-display chips; the tapped text goes into clientDisplay.
     */
    private void setupClientDisplayList(View baseView) {
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_client);
        FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
        flowLayoutManager1.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager1);
        clientDisplayAdapter = new MultiTypeAdapter();
        clientDisplayAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = clientDisplayAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.clientDisplay = label.text;
                clientDisplayAdapter.notifyDataSetChanged();
            }
        }));
        recyclerViewTop.setAdapter(clientDisplayAdapter);
    }
    /**
     * Builds the client-status chips; the tapped text goes into clientStatus.
     */
    private void setupClientStatusList(View baseView) {
        RecyclerView recyclerViewTop = baseView.findViewById(R.id.rl_client_status);
        FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
        flowLayoutManager1.setAutoMeasureEnabled(true);
        recyclerViewTop.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        recyclerViewTop.setLayoutManager(flowLayoutManager1);
        clientStatusAdapter = new MultiTypeAdapter();
        clientStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected){
                    return;
                }

                List<?> existLabels = clientStatusAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                selectedClientLabel.clientStatus = label.text;
                clientStatusAdapter.notifyDataSetChanged();
            }
        }));
        recyclerViewTop.setAdapter(clientStatusAdapter);
    }

    /**
     * Handles the three header buttons. Add opens the label list, clear resets the filter and
     * every chip, and collapse saves and publishes the filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_label:
                // Only opens the label list screen. Any change made there reaches this panel
                // through the label events that registerEventListeners subscribes to.
                LabelListActivity.start(getActivity());
                break;
            case R.id.tv_clear_filter: {
                // Replaces the working filter object instead of clearing its fields, so a filter
                // object posted earlier by collapse is not changed by this reset.
                selectedClientLabel = ClientLabel.getDefault();
                // Removes the cached filter for this key. The reset filter is not saved or posted
                // here; that happens only on the next collapse.
                if (!TextUtils.isEmpty(labelCacheKey)){
                    ClientLabel.cleanLabelCache(labelCacheKey);
                }

                // 更新标签选择状态
                for (ColorLabel label: todayOrderLabels){
                    boolean selected = label.text.equals(selectedClientLabel.todayOrderFilter);
                    label.selected = selected;
                }
                todayOrderAdapter.notifyDataSetChanged();

                for (ColorLabel label: historyOrderLabels){
                    boolean selected = label.text.equals(selectedClientLabel.historyOrderFilter);
                    label.selected = selected;
                }
                historyOrderAdapter.notifyDataSetChanged();

                // Route, area and seller chips have no backing field list, so their chips are read
                // back from the adapters and matched against the default values.
                List<?> existLabels = routeAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    boolean selected = colorLabel.text.equals(selectedClientLabel.route);
                    colorLabel.selected = selected;
                }
                routeAdapter.notifyDataSetChanged();

                existLabels = areaAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    boolean selected = colorLabel.text.equals(selectedClientLabel.area);
                    colorLabel.selected = selected;
                }
                areaAdapter.notifyDataSetChanged();

                existLabels = sellerAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    boolean selected = colorLabel.text.equals(selectedClientLabel.seller);
                    colorLabel.selected = selected;
                }
                sellerAdapter.notifyDataSetChanged();

                // Client-label chips are all cleared without checking the default filter's label
                // list, so after a clear every client label shows as unselected.
                existLabels = clientLabelAdapter.getItems();
                for (Object item: existLabels){
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                clientLabelAdapter.notifyDataSetChanged();

                for (ColorLabel label: sortTypeLabels){
                    boolean selected = label.text.equals(selectedClientLabel.sortType);
                    label.selected = selected;
                }
                sortTypeAdapter.notifyDataSetChanged();

                for (ColorLabel label: clientSortTypeLabels){
                    boolean selected = label.text.equals(selectedClientLabel.clientSortType);
                    label.selected = selected;
                }
                clientSortTypeAdapter.notifyDataSetChanged();

                for (ColorLabel label: clientDisplayLabels){
                    boolean selected = label.text.equals(selectedClientLabel.clientDisplay);
                    label.selected = selected;
                }
                clientDisplayAdapter.notifyDataSetChanged();

                for (ColorLabel label: clientStatusLabels){
                    boolean selected = label.text.equals(selectedClientLabel.clientStatus);
                    label.selected = selected;
                }
                clientStatusAdapter.notifyDataSetChanged();
                break;
            }
            // Saves the working filter under labelCacheKey when there is MultiTypeAdapter key, then posts the
            // same object on MSG_ID_CLIENT_LABEL.
            case R.id.tv_collapse: {
                if (!TextUtils.isEmpty(labelCacheKey)){
                    selectedClientLabel.saveLabel(labelCacheKey);
                }
                // Posts the working object itself, so chip taps after a collapse keep changing
                // that same instance until a clear replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_CLIENT_LABEL, selectedClientLabel);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Queries four label types in one call and splits the result into four chip lists: client
     * labels, routes, areas and sellers. Each list is marked from the current filter, and the
     * adapters are replaced when the result arrives.
     */
    private void fetchLabels(boolean needFetchRemote) {
        // All four types go into one request, so the route, area and seller lists are always
        // rebuilt from the same snapshot.
        List<Integer> types = new ArrayList<>();
        types.add(ItemInfo.LabelType.Customer.getValue());
        types.add(ItemInfo.LabelType.RouteManage.getValue());
        types.add(ItemInfo.LabelType.AreaManage.getValue());
        types.add(ItemInfo.LabelType.SellerManage.getValue());

        // needFetchRemote is passed through unchanged: the label events pass true, and reloads
        // through other callers can pass false.
        addDisposable(ConsumptionKeyBuilder.queryItemInfosByTypes(activityBrief.getAid(), needFetchRemote, types)
                .flatMap(new Function<List<ItemInfo>, Publisher<ComposeResult>>() {
                    @Override
                    public Publisher<ComposeResult> apply(List<ItemInfo> items) throws Exception {
                        ComposeResult result = new ComposeResult();
                        // Indexes the filter's stored client labels by itemId, so each fetched
                        // label's selection is found with one map lookup.
                        ArrayMap<Object, ItemInfo> labelMap = new ArrayMap<>();
                        if (selectedClientLabel.clientLabel != null) {
                            for (ItemInfo localLabel : selectedClientLabel.clientLabel) {
                                labelMap.put(localLabel.itemId, localLabel);
                            }
                        }
                        ArrayList<ColorLabel> colorLabels = new ArrayList<>();
                        for (ItemInfo label : items) {
                            // Only Customer items become client-label chips. They keep their
                            // itemId, which the click handler copies into the ItemInfo it stores.
                            if (label.type == ItemInfo.LabelType.Customer.getValue()){
                                ColorLabel colorLabel = new ColorLabel(label.name, R.drawable.color_label_00c6, label.itemId);
                                ItemInfo localLabel = labelMap.get(label.itemId);
                                // A chip is selected when its itemId is stored in the filter. For
                                // example, stored ids {2} and fetched labels with ids 1 and 2 give
                                // chips unselected and selected.
                                colorLabel.selected = localLabel != null;
                                colorLabels.add(colorLabel);
                            }
                        }
                        // Client-label chips go in the first slot. The subscriber reads the slots
                        // in the same order, so the two places must change together.
                        result.first = colorLabels;

                        // Every route, area and seller list starts with the All describe text, so
                        // each group always has a chip that stands for no restriction.
                        List<String> routeStrings = new ArrayList<>();
                        List<String> areaStrings = new ArrayList<>();
                        List<String> sellerStrings = new ArrayList<>();
                        routeStrings.add(OrderTimeLabel.Route.All.getDescribe());
                        areaStrings.add(OrderTimeLabel.Route.All.getDescribe());
                        sellerStrings.add(OrderTimeLabel.Route.All.getDescribe());
                        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                        PlatformPreference.INSTANCE.isBillingRole();
                        // When the account has tasks, area chips come from task remarks and
                        // AreaManage items are skipped. Routes and sellers still come from the
                        // query result in this branch.
                        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
                            for (ItemInfo item : items) {
                                if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                    routeStrings.add(item.name);
                                } else if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                    sellerStrings.add(item.name);
                                }
                            }

                            // Empty remarks are skipped. For example, remarks "North", "" and
                            // "East" give the area chips All, North and East.
                            for(AccountItem.Task task: accountItem.task) {
                                if (!TextUtils.isEmpty(task.remark)) {
                                    areaStrings.add(task.remark);
                                }
                            }
                        } else {
                            // Without account tasks, all three lists come from the query, each
                            // item sorted by its type value.
                            for (ItemInfo item : items) {
                                if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                    routeStrings.add(item.name);
                                } else if (item.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                    areaStrings.add(item.name);
                                } else if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                    sellerStrings.add(item.name);
                                }
                            }
                        }

                        // Route chips are matched to the filter by text, so a stored route name
                        // selects its chip again after the reload.
                        ArrayList<ColorLabel> routeColorLabels = new ArrayList<>();
                        for (String label : routeStrings) {
                            ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                            colorLabel.selected = label.equals(selectedClientLabel.route);
                            routeColorLabels.add(colorLabel);
                        }

                        ArrayList<ColorLabel> areaColorLabels = new ArrayList<>();
                        for (String label : areaStrings) {
                            ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                            colorLabel.selected = label.equals(selectedClientLabel.area);
                            areaColorLabels.add(colorLabel);
                        }

                        ArrayList<ColorLabel> sellerColorLabels = new ArrayList<>();
                        for (String label : sellerStrings) {
                            ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                            colorLabel.selected = label.equals(selectedClientLabel.seller);
                            sellerColorLabels.add(colorLabel);
                        }

                        // Slot order second, third and fourth holds routes, areas and sellers, and
                        // this must match the casts in the subscriber.
                        result.second = routeColorLabels;
                        result.third = areaColorLabels;
                        result.fourth = sellerColorLabels;

                        // Wraps the built result as a one-item Flowable, so the flatMap emits
                        // exactly one ComposeResult for each query result.
                        return Flowable.just(result);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult result) {
                        // Replaces all four chip lists and redraws them. The raw ArrayList casts
                        // depend on the slot contents set in the flatMap above.
                        clientLabelAdapter.setItems((ArrayList)result.first);
                        clientLabelAdapter.notifyDataSetChanged();
                        routeAdapter.setItems((ArrayList)result.second);
                        routeAdapter.notifyDataSetChanged();
                        areaAdapter.setItems((ArrayList)result.third);
                        areaAdapter.notifyDataSetChanged();
                        sellerAdapter.setItems((ArrayList)result.fourth);
                        sellerAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure in the query or while building the lists ends up here and is
                        // shown as an error toast. The existing chips are left unchanged.
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }
}
