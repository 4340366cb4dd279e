/*
 * Lets the user pick one client card from the local database and returns it to the calling
 * activity as the result. onCreate reads the page parameter, and initViews wires a debounced
 * search bar and, when enabled, a filter fragment. The first refresh runs requestClients, which
 * syncs data, then loadOrderCounts, which counts today's orders, then showListView and
 * loadClients, which query, expand, filter, sort and group the main list. searchClients builds the
 * same base conditions plus a text match and fills a separate search list. currentLabel, the
 * order-count maps and orderedPrizeIds are shared by both paths, and a label event from the filter
 * replaces currentLabel and reloads the counts.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.pp.SelectClientXPP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter3;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Page for selecting a client.
 */
public class SelectClientXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required input; onCreate stops setting up the page when it is null, and orderType and
     * getOrderStatusList() feed every order query.
     */
    private SelectClientXPP pageParam;
    /**
     * Supplies the aid used for sync and order queries, and getBptmX(), an hour offset applied to
     * the order time windows.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes the sync, client and order queries.
     */
    private SubShopInfo subShopInfo;
    /**
     * Its spinner is turned on at the start of each load and turned off on success or error.
     */
    private SwipeRefreshLayout refreshLayout;
    // 商户网点一对多
    private boolean oneToMulti;
    // 不为空时只能选择该账户下的客户
    private ConsumptionDetail cardInfo;
    // 是否显示过滤器
    private boolean filterVisible;
    /**
     * Used both to pick the default label and as the filter's label cache key.
     */
    private String fromPageName;

    /**
     * Closed when a label event arrives and unlocked by the filter trigger.
     */
    private DrawerLayoutX drawerLayout;
    // 商户网点主列表
    private RecyclerView mainList;
    // 搜索列表
    private RecyclerView searchList;
    /**
     * Made visible when the main list loads and hidden when search results or a search error are
     * shown.
     */
    private View emptyView;

    /**
     * Adapter of the main list; it holds route header rows (TextAndColorId) mixed with client
     * rows.
     */
    private MultiTypeAdapter consumptionAdapter;
    /**
     * Adapter of the search list; search results are never grouped, so it registers only client
     * rows.
     */
    private MultiTypeAdapter branchAdapter;

    /**
     * Stays null unless the filter is shown or a label event arrives; while null, loads restrict
     * clients only by the account's areas.
     */
    private ClientLabel currentLabel;
    /**
     * Created only when filterVisible is true.
     */
    private ClientFilterFragment filterFragment;

    /**
     * Each disposable is removed before its pipeline is started again, so only the latest count
     * load, search or list query delivers results.
     */
    private Disposable loadDisposable;
    private Disposable searchDisposable;
    private Disposable queryDisposable;

    /**
     * Today's order count per prizeId, filled by loadOrderCounts when oneToMulti is false.
     */
    private ArrayMap<String, Integer> todayOrderCounts = new ArrayMap<>();
    /**
     * Today's order count per prizeId and branch id pair, filled by loadOrderCounts when
     * oneToMulti is true.
     */
    private ArrayMap<PidAndBranchId, Integer> branchOrderCounts = new ArrayMap<>();
    /**
     * Distinct prizeIds with an order today; null until the first count load succeeds, and while
     * null the today-order filter adds no condition.
     */
    private List<String> orderedPrizeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client_x);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The page parameter travels through LocalIntent under the same key that start() uses.
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (SelectClientXPP) intent.getLocal("key_page_param");
        // With no parameter, no views or listeners are set up and the page only shows the error.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // A non-null cardInfo limits both the list and the search to that card's prizeId.
        cardInfo = pageParam.cardInfo;
        oneToMulti = pageParam.oneToMulti;
        filterVisible = pageParam.filterVisible;
        fromPageName = pageParam.fromPageName;
        // Views are initialised before the label event is registered, so drawerLayout is set when
        // an event arrives.
        initViews();
        registerLabelEvent();
    }

    /**
     * Opens the picker for one card with branches expanded, no filter and no page name.
     */
    public static void startWithCard(Activity activity, ConsumptionDetail cardInfo) {
        startWithOptions(activity, cardInfo, true, false, null);
    }

    /**
     * Uses the SortOrder order type for the order-count and history queries.
     */
    public static void startWithOptions(Activity activity, ConsumptionDetail cardInfo,
                                        boolean oneToMulti, boolean filterVisible,
                                        String fromPageName) {
        startWithOrderType(activity, cardInfo, oneToMulti, filterVisible,
                fromPageName, CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
    }

    /**
     * Copies the options into a fresh page parameter; orderType selects which order records are
     * counted and checked.
     */
    public static void startWithOrderType(Activity activity, ConsumptionDetail cardInfo,
                                          boolean oneToMulti, boolean filterVisible,
                                          String fromPageName, int orderType) {
        SelectClientXPP pageParam = new SelectClientXPP();
        pageParam.cardInfo = cardInfo;
        pageParam.oneToMulti = oneToMulti;
        pageParam.filterVisible = filterVisible;
        pageParam.fromPageName = fromPageName;
        pageParam.orderType = orderType;
        start(activity, pageParam);
    }

    /**
     * Starts with request code 1; on selection the caller gets the chosen ConsumptionDetail under
     * "key_card" with RESULT_OK.
     */
    public static void start(Activity activity, SelectClientXPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, SelectClientXActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivityForResult(intent, 1);
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        TextView filterTrigger = findViewById(R.id.filter_trigger);
        final EditText searchBar = findViewById(R.id.search_bar);
        // The keyboard opens after a 500 ms delay.
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 500);
        // skipInitialValue stops a search on the empty starting text, and the 300 ms debounce lets
        // a burst of typing run one search. Results arrive on the main thread because
        // searchClients changes view visibility.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String hint = event.text().toString();
                        searchClients(hint);
                    }
                }));
        // The IME search action runs the search at once, without the debounce. Returning true
        // consumes every editor action, search or not.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String hint = v.getText().toString();
                searchClients(hint);
            }
            return true;
        });
        refreshLayout = findViewById(R.id.refresh_layout);

        // When the filter is hidden, currentLabel stays null and no filter fragment exists.
        if (filterVisible) {
            currentLabel = ClientLabel.getDefault(fromPageName);
            filterTrigger.setVisibility(View.VISIBLE);
            // The filter offers seller, history-order and route choices, and hides area, client
            // status and today-order choices.
            ClientFilterPP filterPP = new ClientFilterPP();
            filterPP.clientLabel = currentLabel;
            filterPP.labelCacheKey = fromPageName;
            filterPP.showArea = false;
            filterPP.showSeller = true;
            filterPP.showClientStatus = false;
            filterPP.showTodayOrder = false;
            filterPP.showHistoryOrder = true;
            filterPP.showRoute = true;
            filterFragment = ClientFilterFragment.newInstance(filterPP);
            // Replacing the container keeps a single filter fragment in place.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.filter_container, filterFragment).commit();
        }

        initRecyclerViews();
    }

    private void initRecyclerViews() {
        emptyView = findViewById(R.id.empty_view);
        mainList = findViewById(R.id.main_list);
        searchList = findViewById(R.id.search_list);

        mainList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setLayoutManager(new LinearLayoutManager(this));

        consumptionAdapter = new MultiTypeAdapter();
        consumptionAdapter.register(TextAndColorId.class, new TextAndColorAdapter());
        consumptionAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter3());
        // Header rows are ignored; only client rows lead to selection.
        consumptionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                Object data = viewHolder.item;
                if (data instanceof ConsumptionDetail) {
                    ConsumptionDetail cardInfo = (ConsumptionDetail) data;
                    selectCard(cardInfo);
                }
            }
        });

        branchAdapter = new MultiTypeAdapter();
        branchAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter3());
        branchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                Object data = viewHolder.item;
                if (data instanceof ConsumptionDetail) {
                    ConsumptionDetail cardInfo = (ConsumptionDetail) data;
                    selectCard(cardInfo);
                }
            }
        });

        mainList.setAdapter(consumptionAdapter);
        searchList.setAdapter(branchAdapter);

        // Pull-to-refresh and the first load both go through refreshData.
        refreshLayout.setOnRefreshListener(this::refreshData);
        // The first load is posted 50 ms later rather than run inside onCreate.
        refreshLayout.postDelayed(this::refreshData, 50);
    }

    private void refreshData() {
        requestClients();
    }

    private void registerLabelEvent() {
        // The filter fragment publishes the chosen label on MSG_ID_CLIENT_LABEL. The payload
        // replaces currentLabel, and loadOrderCounts(true) waits one second before reloading.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_CLIENT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawers();
                    currentLabel = (ClientLabel) event.getPayload();
                    loadOrderCounts(true);
                }).build());
    }

    /**
     * Syncs from the server first, then loads counts and the list from the local database.
     */
    private void requestClients() {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);

        // The progress callback posts to the UI thread before touching views. The spinner is
        // turned off there because the progress dialog takes its place.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                progress -> self().runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    showProgressDialog(progress);
                }), (success, throwable) -> {
                    // A null result counts as a failure. The counts and list are loaded from local
                    // data whether or not the sync succeeded.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(SelectClientXActivity.this,
                                getString(R.string.request_with_sync_failed), throwable);
                    }
                    refreshLayout.setRefreshing(false);
                    loadOrderCounts(false);
                });

    }

    /**
     * Returns the page to the main list state before reloading it.
     */
    public void showListView() {
        emptyView.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        loadClients();
    }

    /**
     * 加载商户网点主列表
     */
    private void loadClients() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        // Base conditions: MchMode 0 or 1 and an effective card status, the same base that
        // searchClients uses.
        List<WhereCondition> queryParams = new ArrayList<>();
        queryParams.add(ConsumptionDetailDao.Properties.MchMode
                .in(0, 1));
        queryParams.add(ConsumptionDetailDao.Properties.CardStatus
                .eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (cardInfo != null) {
            queryParams.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        if (currentLabel != null) {
            // 查找所选路线下网点所属主体的prizeId列表
            if (!TextUtils.isEmpty(currentLabel.route)) {
                // The "All" route adds no route condition.
                if (!OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.route)) {
                    // Collects each prizeId once from branches whose note equals the chosen route,
                    // so clients with at least one branch on that route can match.
                    List<WhereCondition> branchConditions = new ArrayList<>();
                    branchConditions.add(BranchItemDao.Properties.Note.eq(currentLabel.route));
                    List<BranchItem> allBranchList = DaoHelper.getInstance().queryBranchItems(null, branchConditions);
                    List<String> conPrizeIdsInRoutes = new ArrayList<>();
                    for (BranchItem item : allBranchList) {
                        if (!conPrizeIdsInRoutes.contains(item.getPrizeId())) {
                            conPrizeIdsInRoutes.add(item.getPrizeId());
                        }
                    }
                    // DaoHelper.combineConditions merges "prizeId in the route's branch owners"
                    // and "Mch_auth equals the route" into one condition.
                    WhereCondition nonBranchCondition = DaoHelper.combineConditions(DaoHelper.getInstance().
                                    getConsumptionDetailDao().queryBuilder(),
                            Arrays.asList(ConsumptionDetailDao.Properties.PrizeId
                                            .in(conPrizeIdsInRoutes),
                                    ConsumptionDetailDao.Properties.Mch_auth.eq(currentLabel.route))
                    );
                    queryParams.add(nonBranchCondition);
                }
            }
            // 员工范围地区
                AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                if (accountItem != null
                        && accountItem.task != null
                        && accountItem.task.size() > 0) {
                    if (!TextUtils.isEmpty(currentLabel.area)) {
                        if (OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                            queryParams.add(ConsumptionDetailDao.Properties.Address2
                                    .in(accountItem.getAreaList()));
                        } else {
                            queryParams.add(ConsumptionDetailDao.Properties.Address2
                                    .eq(currentLabel.area));
                        }
                    }
                } else if (!TextUtils.isEmpty(currentLabel.area)
                        && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                    queryParams.add(ConsumptionDetailDao.Properties.Address2
                            .eq(currentLabel.area));
                }
            // 业务员&员工范围业务员
            if (!TextUtils.isEmpty(currentLabel.seller)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.seller)) {
                queryParams.add(ConsumptionDetailDao.Properties.MchName.eq(currentLabel.seller));
            }
            // "Ordered" keeps only today's ordered prizeIds and "NotOrder" drops them. Any other
            // value adds no condition.
            if (orderedPrizeIds != null) {
                if (currentLabel.todayOrderFilter.equals(
                        ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                    queryParams.add(ConsumptionDetailDao.Properties.PrizeId.in(orderedPrizeIds));
                } else if (currentLabel.todayOrderFilter.equals(
                        ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                    queryParams.add(ConsumptionDetailDao.Properties.PrizeId.notIn(orderedPrizeIds));
                }
            }
        } else {
            // With no label, the only extra limit is the account's area list when the account has
            // tasks.
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            PlatformPreference.INSTANCE.isBillingRole();
            if (accountItem != null
                    && accountItem.task != null
                    && accountItem.task.size() > 0) {
                queryParams.add(ConsumptionDetailDao.Properties.Address2
                        .in(accountItem.getAreaList()));
            }
        }

        // The label's client-label items go to the fetch alongside the conditions; without a
        // label, null is passed.
        List<ItemInfo> clientLabel = currentLabel != null ? currentLabel.clientLabel : null;
        WhereCondition[] queryParamArray = queryParams.toArray(new WhereCondition[0]);
        removeDisposable(queryDisposable);
        queryDisposable = DaoHelper.getInstance().fetchConsumptionDetailsByItems(mchId, clientLabel, queryParamArray)
                .map(cardInfos -> {
                    List<ConsumptionDetail> cardInfoList = new ArrayList<>();
                    for (ConsumptionDetail item : cardInfos) {
                        if (oneToMulti && item.getBranchModeX()
                                && item.getBranch() != null && item.getBranch().size() > 0) {
                            for (BranchItem branchItem : item.getBranch()) {
                                ConsumptionDetail branchDetail = item.getClone(branchItem.mid,
                                        branchItem.name, branchItem.tel);
                                if (!TextUtils.isEmpty(branchItem.note))
                                    branchDetail.setMch_auth(branchItem.note);
                                cardInfoList.add(branchDetail);
                            }
                        } else {
                            cardInfoList.add(item);
                        }
                    }
                    return cardInfoList;
                })
                // 过滤分线路查看的数据：移除线路与所选路线不一致的项
                .map(list -> {
                    list.removeIf(item -> {
                        if (currentLabel != null) {
                            if (!TextUtils.isEmpty(currentLabel.route)
                                    && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.route)) {
                                if (!currentLabel.route.equals(item.getMch_auth())) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    });
                    return list;
                })
                // 对数据进行分路线排序
                .flatMap(list -> {
                    if (currentLabel != null
                            && ClientSortType.ByRoute.getDescribe().equals(currentLabel.clientSortType)) {
                        /* 查询路线分组设置 */
                        return ConsumptionKeyBuilder.queryItemInfos(aid,
                                        ItemInfo.LabelType.RouteManage.getValue())
                                .map(itemInfos -> sortByRoute(list, itemInfos));
                    }
                    return Flowable.just(list);
                })
                // 历史订单过滤
                .flatMap(list -> {
                    Integer historyOrderFilter = currentLabel != null
                            ? ClientLabel.HistoryOrderFilter.getValue(currentLabel.historyOrderFilter)
                            : null;
                    if (historyOrderFilter != null && historyOrderFilter != 0) {
                        // The window is built from time fetched through
                        // SyncHelper.fetchCurrentTime, not from the device clock.
                        return SyncHelper.fetchCurrentTime().flatMap(timestamp -> {
                            List<String> checked = new ArrayList<>();
                            List<String> unCheckedPrizeIds = new ArrayList<>();
                            List<Long> unCheckedBranchId = new ArrayList<>();
                            // Expanded branch rows are checked by prizeId and branch id; all other
                            // rows are checked by prizeId alone.
                            for (ConsumptionDetail item : list) {
                                if (oneToMulti && item.getBranchModeX()) {
                                    unCheckedPrizeIds.add(item.getPrizeId());
                                    unCheckedBranchId.add(item.getBranchIdX());
                                } else {
                                    checked.add(item.getPrizeId());
                                }
                            }
                            long timestampMillis = timestamp;
                            // The start lies the filter's days in seconds plus getBptmX() hours in
                            // seconds before the fetched time. With a filter of 7 and getBptmX()
                            // of 2, the start is 604800 + 7200 = 612000 below the fetched value.
                            long now = timestampMillis
                                    - historyOrderFilter * 24 * 3600
                                    - memberCard.getBptmX() * 3600;
                            PeriodTime timeRange = new PeriodTime(now, timestampMillis);

                            // The status condition is added only when the page parameter supplies
                            // a non-empty status list.
                            List<Integer> orderStatusList = pageParam.getOrderStatusList();
                            List<WhereCondition> orderParams = new ArrayList<>();
                            orderParams.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                            if (orderStatusList != null && !orderStatusList.isEmpty()) {
                                orderParams.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusList));
                            }
                            orderParams.add(OrderRecordDao.Properties.Pid.in(checked));
                            orderParams.add(OrderRecordDao.Properties.FinishTime.between(
                                    timeRange.getStart(), timeRange.getEnd()));

                            // Uses the same type, status and time conditions as orderParams, but
                            // matches prizeId and branch id against the branch rows' lists.
                            List<WhereCondition> unCheckParams = new ArrayList<>();
                            unCheckParams.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                            if (orderStatusList != null && !orderStatusList.isEmpty()) {
                                unCheckParams.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusList));
                            }
                            unCheckParams.add(OrderRecordDao.Properties.Pid.in(unCheckedPrizeIds));
                            unCheckParams.add(OrderRecordDao.Properties.BranchId.in(unCheckedBranchId));
                            unCheckParams.add(OrderRecordDao.Properties.FinishTime.between(
                                    timeRange.getStart(), timeRange.getEnd()));
                            // zip combines the three order queries and runs the filter once all
                            // three have emitted. The third result gives prizeId and branch id
                            // pairs for branch rows.
                            return Flowable.zip(
                                    DaoHelper.getInstance().fetchOrderRecordsByPeriodAndProperty(aid, mchId, null,
                                            orderParams, OrderRecordDao.Properties.Pid),
                                    DaoHelper.getInstance().fetchOrderRecordsByPeriodAndProperty(aid, mchId, null,
                                            unCheckParams, OrderRecordDao.Properties.Pid),
                                    DaoHelper.getInstance().observeOrderRecords(aid, mchId,
                                            unCheckParams.toArray(new WhereCondition[0])),
                                    (checkedOrders, unCheckedPidOrders, unCheckedBranchOrders) -> {
                                        List<String> usedPrizeIds = new ArrayList<>();
                                        List<String> usedUnCheckedPrizeIds = new ArrayList<>();
                                        List<PidAndBranchId> usedUnCheckedPairs = new ArrayList<>();
                                        for (OrderRecord order : checkedOrders) {
                                            usedPrizeIds.add(order.getPid());
                                        }
                                        for (OrderRecord order : unCheckedPidOrders) {
                                            usedUnCheckedPrizeIds.add(order.getPid());
                                        }
                                        for (OrderRecord order : unCheckedBranchOrders) {
                                            usedUnCheckedPairs.add(new PidAndBranchId(order.getPid(), order.getBranchIdX()));
                                        }
                                        // A non-branch row is kept if its prizeId has an order in
                                        // the window. A branch row is kept only if its prizeId and
                                        // its branch id come from the same branch order.
                                        list.removeIf(item -> {
                                            if (oneToMulti && item.getBranchModeX()) {
                                                return !usedUnCheckedPrizeIds.contains(item.getPrizeId())
                                                        || !usedUnCheckedPairs.contains(new PidAndBranchId(item.getPrizeId(), item.getBranchIdX()));
                                            } else {
                                                return !usedPrizeIds.contains(item.getPrizeId());
                                            }
                                        });
                                        return list;
                                    }
                            );
                        });
                    } else {
                        return Flowable.just(list);
                    }
                })
                .map(list -> {
                    for (ConsumptionDetail item : list) {
                        item.todaySortOrderCount = getTodaySortOrderCount(item);
                    }
                    return list;
                })
                .map(list -> groupByRoute(list))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The new rows replace the adapter's items completely.
                    consumptionAdapter.setItems(list);
                    refreshLayout.setRefreshing(false);
                    consumptionAdapter.notifyChanged(true);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(queryDisposable);
    }

    /**
     * Counts today's finished orders per client, stores the counts and ordered prizeIds, then
     * reloads the main list. switchLabel adds a one-second delay before the query.
     */
    private void loadOrderCounts(boolean switchLabel) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);

        removeDisposable(loadDisposable);
        loadDisposable = Flowable.timer(switchLabel ? 1000L : 0L, TimeUnit.MILLISECONDS)
                .flatMap(time -> SyncHelper.fetchCurrentTime())
                .flatMap(timestamp -> {
                    // The current time is moved back getBptmX() hours before the day start is
                    // taken. start and end are then moved forward by the same hours, so the window
                    // spans 24 hours minus one unit.
                    long bptm = memberCard.getBptmX();
                    long now = DateUtils.getTimeStartTime((timestamp - bptm * 3600) * 1000);
                    long startTime = now + bptm * 3600;
                    long endTime = now + (bptm + 24) * 3600 - 1;
                    PeriodTime periodTime = new PeriodTime(startTime, endTime);

                    List<Integer> orderStatusList = pageParam.getOrderStatusList();
                    List<WhereCondition> conditions = new ArrayList<>();
                    // Uses the same order type and optional status list as the history filter, so
                    // both count the same kind of order.
                    conditions.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                    if (orderStatusList != null && !orderStatusList.isEmpty()) {
                        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusList));
                    }
                    conditions.add(OrderRecordDao.Properties.FinishTime.between(
                            periodTime.getStart(), periodTime.getEnd()));
                    return DaoHelper.getInstance().observeOrderRecords(aid, mchId,
                            conditions.toArray(new WhereCondition[0]));
                })
                .map(dataStore -> {
                    ComposeResult composeResult = new ComposeResult();
                    if (oneToMulti) {
                        ArrayMap<PidAndBranchId, Integer> groupMap = new ArrayMap<>();
                        for (OrderRecord orderRecord : dataStore) {
                            PidAndBranchId pb = new PidAndBranchId(
                                    orderRecord.getPid(), orderRecord.getBranchIdX());
                            Integer oldCount = groupMap.get(pb);
                            int newCount = oldCount == null ? 1 : oldCount + 1;
                            groupMap.put(pb, newCount);
                        }
                        composeResult.first = groupMap;
                    } else {
                        ArrayMap<String, Integer> groupMap = new ArrayMap<>();
                        for (OrderRecord orderRecord : dataStore) {
                            String pid = orderRecord.getPid();
                            Integer oldCount = groupMap.get(pid);
                            int newCount = oldCount == null ? 1 : oldCount + 1;
                            groupMap.put(pid, newCount);
                        }
                        composeResult.second = groupMap;
                    }
                    // Each prizeId is listed once, whatever its order count.
                    List<String> prizeIds = new ArrayList<>();
                    for (OrderRecord orderRecord : dataStore) {
                        if (!prizeIds.contains(orderRecord.getPid())) {
                            prizeIds.add(orderRecord.getPid());
                        }
                    }
                    composeResult.third = prizeIds;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    refreshLayout.setRefreshing(false);
                    // Only the map for the current mode is replaced; the other keeps its earlier
                    // contents.
                    if (oneToMulti) {
                        branchOrderCounts = (ArrayMap<PidAndBranchId, Integer>)
                                composeResult.first;
                    } else {
                        todayOrderCounts = (ArrayMap<String, Integer>)
                                composeResult.second;
                    }
                    orderedPrizeIds = (List<String>) composeResult.third;

                    // Reloading the list picks up the new counts and the today-order filter.
                    showListView();
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(loadDisposable);
    }

    /**
     * Looks up the count with the key that matches the mode and returns 0 when the client has no
     * order today.
     */
    private int getTodaySortOrderCount(ConsumptionDetail consumptionDetail) {
        Integer sum;
        if (oneToMulti) {
            sum = branchOrderCounts.get(new PidAndBranchId(consumptionDetail.getPrizeId(),
                    consumptionDetail.getBranchIdX()));
        } else {
            sum = todayOrderCounts.get(consumptionDetail.getPrizeId());
        }
        return sum != null ? sum : 0;
    }

    /**
     * Only an effective card is returned, under "key_card" with RESULT_OK, and the page closes.
     * Frozen, ineffective and not-activated cards show their own message, and any other status
     * shows the invalid-status message; in each of these cases the page stays open.
     */
    private void selectCard(ConsumptionDetail cardInfo) {
        if (CardUserParam.CardStatus.EFFECTIVE.getValue().equals(cardInfo.cardStatus)) {
            Intent intent = new Intent();
            intent.putExtra("key_card", cardInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (CardUserParam.CardStatus.FROZEN.getValue().equals(cardInfo.cardStatus)) {
            ToastUtils.showResource(R.string.account_card_frozen);
        } else if (CardUserParam.CardStatus.INEFFECTIVE.getValue().equals(cardInfo.cardStatus)) {
            ToastUtils.showResource(R.string.account_card_ineffective);
        } else if (CardUserParam.CardStatus.NOT_ACTIVE.getValue().equals(cardInfo.cardStatus)) {
            ToastUtils.showResource(R.string.account_card_not_activated);
        } else {
            ToastUtils.showResource(R.string.account_card_invalid_status);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing without calling setResult leaves the result as RESULT_CANCELED.
            case R.id.close:
                finish();
                break;
            // Opens card creation; the new card is not added to this page's lists here.
            case R.id.add:
                CreateCardPP createCardPP = new CreateCardPP(false, true);
                CreateCardActivity.start(self(), createCardPP);
                break;
            // Unlocks the filter drawer and calls clearDisposables on the filter fragment.
            case R.id.filter_trigger:
                drawerLayout.unlockDrawer();
                filterFragment.clearDisposables();
                break;
            default:
                break;
        }
    }

    // 分线路排序: 排序提示>>客户+网点
    private List<Object> groupByRoute(List<ConsumptionDetail> itemList) {
        // Only the route sort type inserts headers; every other type returns the rows unchanged.
        List<Object> items = new ArrayList<>();
        if (currentLabel != null && ClientSortType.ByRoute.getDescribe().equals(currentLabel.clientSortType)) {
            List<ConsumptionDetail> ungrouped = new ArrayList<>();
            List<String> tArList = new ArrayList<>();
            // A header is added the first time a route appears, and rows keep their incoming
            // order. For routes A, A, B, A the result is [A header, a1, a2, B header, b1, a3].
            for (ConsumptionDetail cd : itemList) {
                String auth = cd.getMch_auth();
                if (!TextUtils.isEmpty(auth)) {
                    if (!tArList.contains(auth)) {
                        tArList.add(auth);
                        items.add(new TextAndColorId(auth));
                    }
                    items.add(cd);
                } else {
                    ungrouped.add(cd);
                }
            }
            // Rows without a route go at the end under the "ungrouped" header, sorted with
            // MchSnComparator.
            if (ungrouped.size() > 0) {
                items.add(new TextAndColorId(getString(R.string.ungrouped)));
                ungrouped.sort(new ConsumptionDetail.MchSnComparator());
                items.addAll(ungrouped);
            }
        } else {
            items.addAll(itemList);
        }
        return items;
    }

    /**
     * Matches clients against the typed text with the same conditions as the main list, expands
     * branches, applies the route filter, attaches today's counts and shows the search list.
     */
    private void searchClients(final String hint) {
        // Empty text hides the search results and returns to the main list without querying.
        if (TextUtils.isEmpty(hint)) {
            emptyView.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            return;
        }

        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> queryParams = new ArrayList<>();
        queryParams.add(ConsumptionDetailDao.Properties.MchMode
                .in(0, 1));
        queryParams.add(ConsumptionDetailDao.Properties.CardStatus
                .eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        // A fixed card limits the search to its prizeId, as in loadClients.
        if (cardInfo!=null){
            queryParams.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        if (currentLabel != null) {
            // 查找所选路线下网点所属主体的prizeId列表
            if (!TextUtils.isEmpty(currentLabel.route)) {
                if (!OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.route)) {
                    List<WhereCondition> conditions = new ArrayList<>();
                    conditions.add(BranchItemDao.Properties.Note.eq(currentLabel.route));
                    List<BranchItem> allBranchList = DaoHelper.getInstance().queryBranchItems(null, conditions);
                    List<String> conPrizeIdsInRoutes = new ArrayList<>();
                    for (BranchItem item : allBranchList) {
                        if (!conPrizeIdsInRoutes.contains(item.getPrizeId())) {
                            conPrizeIdsInRoutes.add(item.getPrizeId());
                        }
                    }

                    // Same combined route condition as in loadClients, so both lists apply the
                    // same route rule.
                    WhereCondition nonBranchCondition = DaoHelper.combineConditions(DaoHelper.getInstance().
                                    getConsumptionDetailDao().queryBuilder(),
                            Arrays.asList(ConsumptionDetailDao.Properties.PrizeId
                                            .in(conPrizeIdsInRoutes),
                                    ConsumptionDetailDao.Properties.Mch_auth.eq(currentLabel.route))
                    );
                    queryParams.add(nonBranchCondition);
                }
            }
            // 按员工范围过滤地区
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountItem != null
                    && accountItem.task != null
                    && accountItem.task.size() > 0) {
                if (!TextUtils.isEmpty(currentLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                        queryParams.add(ConsumptionDetailDao.Properties.Address2
                                .in(accountItem.getAreaList()));
                    } else {
                        queryParams.add(ConsumptionDetailDao.Properties.Address2
                                .eq(currentLabel.area));
                    }
                }
            } else if (!TextUtils.isEmpty(currentLabel.area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                queryParams.add(ConsumptionDetailDao.Properties.Address2
                        .eq(currentLabel.area));
            }
            if (!TextUtils.isEmpty(currentLabel.seller)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.seller)){
                queryParams.add(ConsumptionDetailDao.Properties.MchName.eq(currentLabel.seller));
            }
            if (orderedPrizeIds != null) {
                if (currentLabel.todayOrderFilter.equals(
                        ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                    queryParams.add(ConsumptionDetailDao.Properties.PrizeId.in(orderedPrizeIds));
                } else if (currentLabel.todayOrderFilter.equals(
                        ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                    queryParams.add(ConsumptionDetailDao.Properties.PrizeId.notIn(orderedPrizeIds));
                }
            }
        } else {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            PlatformPreference.INSTANCE.isBillingRole();
            if (accountItem != null
                    && accountItem.task != null
                    && accountItem.task.size() > 0) {
                queryParams.add(ConsumptionDetailDao.Properties.Address2
                        .in(accountItem.getAreaList()));
            }
        }
        // The same condition array goes to the text search and to filterByBranchName.
        WhereCondition[] queryParamArray = queryParams.toArray(new WhereCondition[0]);

        removeDisposable(searchDisposable);
        // Text matches from asyncSearchConsumptionDetails are joined with the clients that
        // filterByBranchName adds.
        searchDisposable = DaoHelper.getInstance().asyncSearchConsumptionDetails(mch_id, hint, queryParamArray)
                .map(list -> filterByBranchName(mch_id, hint, list, queryParamArray))
                .map(cardInfos -> {
                    // 展开网点
                    ArrayMap<PidAndBranchId, ConsumptionDetail> filteredMap = new ArrayMap<>();
                    for (ConsumptionDetail cd : cardInfos) {
                        if (oneToMulti && cd.getBranchModeX()
                                && cd.getBranch() != null && cd.getBranch().size() > 0) {
                            for (BranchItem branchItem : cd.getBranch()) {
                                ConsumptionDetail branchDetail = cd.getClone(branchItem.mid,
                                        branchItem.name, branchItem.tel);
                                if (!TextUtils.isEmpty(branchItem.note))
                                    branchDetail.setMch_auth(branchItem.note);
                                filteredMap.put(new PidAndBranchId(
                                        branchDetail.getPrizeId(), branchDetail.getBranchIdX()), branchDetail);
                            }
                        } else {
                            filteredMap.put(new PidAndBranchId(
                                    cd.getPrizeId(), cd.getBranchIdX()), cd);
                        }
                    }
                    return new ArrayList<>(filteredMap.values());
                })
                // 过滤分线路查看的数据：移除线路与所选路线不一致的项
                .map(list -> {
                    list.removeIf(item -> {
                        if (currentLabel != null
                                && !TextUtils.isEmpty(currentLabel.route)
                                && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.route)) {
                            return !currentLabel.route.equals(item.getMch_auth());
                        }
                        return false;
                    });
                    return list;
                })
                .map(list -> {
                    for (ConsumptionDetail item : list) {
                        item.todaySortOrderCount = getTodaySortOrderCount(item);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    branchAdapter.setItems(list);
                    branchAdapter.notifyChanged(true);
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Adds clients that have a branch whose name contains the hint; the match is case-sensitive.
     * Their branch lists are cut down in place to the matching branches, so only those branches
     * are expanded later. Clients with a null branch list, or failing the conditions, are never
     * added. The source list is changed and returned.
     */
    static List<ConsumptionDetail> filterByBranchName(Long mchId, String hint,
                                                              List<ConsumptionDetail> source, WhereCondition... conditions) throws Exception {
        // Candidates come from findConsumptionDetailsByPrizeName with the same conditions as the
        // main search, so added clients pass the same filters.
        List<ConsumptionDetail> cardInfos = DaoHelper.getInstance().findConsumptionDetailsByPrizeName(mchId, hint, conditions);
        for (ConsumptionDetail item : cardInfos) {
            if (item.getBranch() != null) {
                List<BranchItem> branchList = item.getBranch();
                // 只展示匹配的网点
                for (Iterator<BranchItem> it = item.getBranch().iterator(); it.hasNext();) {
                    BranchItem branchItem = it.next();
                    if (!branchItem.name.contains(hint))
                        it.remove();
                }
                if (branchList.size() > 0) {
                    source.add(item);
                }
            }
        }
        return source;
    }

    /**
     * Sorts the list in place with a comparator built from the route settings and returns that
     * same list so it can be used inside map.
     */
    static List<ConsumptionDetail> sortByRoute(List<ConsumptionDetail> details, List routeSettings)
            throws Exception {
        details.sort(new ConsumptionDetail.RouteAndMchSnComparator(routeSettings));
        return details;
    }

}
