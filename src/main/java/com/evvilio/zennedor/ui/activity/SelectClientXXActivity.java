/*
 * Lets the user pick a client card from the local database and hands it back to the calling
 * activity as a result. On start it runs a sync, then counts today's orders per client, or per
 * client and branch, and then builds the list through queryClients, or through searchClients when
 * the search box has text, tagging each row with its count. Filter labels arrive as RxBus events
 * and restart the count load, so every filter change passes through loadOrderCounts before the
 * list is rebuilt. The count maps and orderedPrizeIds are written by loadOrderCounts and read by
 * both query paths, and oneToMulti decides whether rows and counts are keyed by prize id alone or
 * by prize id and branch id. Tapping an effective card finishes with the result; any other card
 * status shows a message.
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
import com.lorvinix.library.rxbus.RxEvent;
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
import com.evvilio.zennedor.model.SelectClientResult;
import com.evvilio.zennedor.model.pp.SelectClientXPP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter3;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.common.ComposeResult;
import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Started for a result with request code 1 by launch; all later setup assumes onCreate found a
 * page parameter.
 */
public class SelectClientXXActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditText searchBar;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Each holds the latest subscription of its kind, so the next load or search can pass it to
     * removeDisposable before replacing it.
     */
    private Disposable loadDisposable;
    private Disposable searchDisposable;
    private DrawerLayoutX drawerLayout;
    /**
     * Stays null when filterVisible is false, and the queries then apply only the account's area
     * list; otherwise it starts as the default for fromPageName and is replaced by each RxBus
     * label event.
     */
    private ClientLabel clientLabel;
    private ClientFilterFragment filterFragment;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private SelectClientXPP pageParam;
    private ConsumptionDetail cardInfo;
    /**
     * When true, branch-mode cards are split into one row per branch, and counts are keyed by
     * prize id and branch id instead of prize id alone.
     */
    private boolean oneToMulti;
    private boolean filterVisible;
    private String fromPageName;

    /**
     * A load fills only one of these maps, chosen by oneToMulti, and getOrderCount reads that same
     * one.
     */
    private ArrayMap<String, Integer> pidOrderCounts = new ArrayMap<>();
    private ArrayMap<PidAndBranchId, Integer> branchOrderCounts = new ArrayMap<>();

    // 今日有订单的客户 prizeId 列表
    private List<String> orderedPrizeIds;

    /**
     * Pull to refresh passes false and onCreate passes true; both run a full sync before the
     * counts and the list are rebuilt.
     */
    private void reload(boolean now) {
        fetchTotalCount(now);
    }

    /**
     * Two item types share the adapter: TextAndColorId for the route headers made by sortByRoute,
     * and ConsumptionDetail for clients; only client rows react to taps.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(TextAndColorId.class, new TextAndColorAdapter());
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter3());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                Object obj = viewHolder.item;
                if (obj instanceof ConsumptionDetail) {
                    onClientSelected((ConsumptionDetail) obj);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // refreshLayout must already be assigned here, which is why initViews calls this method
        // last.
        refreshLayout.setOnRefreshListener(() -> reload(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client_xx);

        // The parameter comes through LocalIntent under the same key that launch uses; without it
        // the activity shows an error and returns, skipping all setup below.
        pageParam = (SelectClientXPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // These preferences must be read before reload, since fetchTotalCount and every query take
        // aid from activityBrief and mch_id from subShopInfo.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        cardInfo = pageParam.cardInfo;
        oneToMulti = pageParam.oneToMulti;
        filterVisible = pageParam.filterVisible;
        fromPageName = pageParam.fromPageName;
        // initViews must come before subscribeClientLabel and reload, because the label handler
        // uses drawerLayout and both load paths drive refreshLayout.
        initViews();
        subscribeClientLabel();
        reload(true);

    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        TextView filterView = findViewById(R.id.filterView);
        searchBar = findViewById(R.id.search_bar);
        if (!TextUtils.isEmpty(pageParam.searchText)) {
            ViewUtils.setTextAndCursorToEnd(searchBar, pageParam.searchText);
        }
        // The keyboard is shown 500 ms after creation rather than at once.
        searchBar.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(this, searchBar);
        }, 500);
        // skipInitialValue keeps prefilled search text from starting a query; the first list comes
        // from the load path, which calls applySearch with the current text. Typing is debounced,
        // so a query starts only after 300 ms without a change.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS) // 延迟
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String text = textChangeEvent.text().toString();
                        Logger.debug(tag, "text = " + text);
                        applySearch(text);
                    }
                }));
        // The search key runs the query at once, without waiting for the debounce; returning true
        // consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applySearch(v.getText().toString());
            }
            return true;
        });
        refreshLayout = findViewById(R.id.refreshLayout);

        // Without filterVisible no fragment or default label is created, so clientLabel stays null
        // until an RxBus label event arrives.
        if (filterVisible) {
            clientLabel = ClientLabel.getDefault(fromPageName);
            filterView.setVisibility(View.VISIBLE);
            // The fragment shows the route, today-order and history-order filters and hides area,
            // seller and client status; the caller's page name is the label cache key.
            ClientFilterPP pp = new ClientFilterPP();
            pp.clientLabel = clientLabel;
            pp.labelCacheKey = fromPageName;
            pp.showArea = false;
            pp.showRoute = true;
            pp.showSeller = false;
            pp.showClientStatus = false;
            pp.showTodayOrder = true;
            pp.showHistoryOrder = true;
            filterFragment = ClientFilterFragment.newInstance(pp);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.filterContainer, filterFragment)
                    .commit();
        }
        initRecyclerView();
    }

    /**
     * Each label event locks the drawer, stores the payload as the new filter, and reloads today's
     * counts after a one-second delay, which ends in applySearch with the new label.
     */
    private void subscribeClientLabel() {
        // 筛选
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_CLIENT_LABEL)
                .setOnNext(clientLabelRxEvent -> {
                    drawerLayout.lockDrawer();
                    clientLabel = (ClientLabel) clientLabelRxEvent.getPayload();
                    loadOrderCounts(true);
                })
                .build());
    }

    // 选择了客户
    private void onClientSelected(ConsumptionDetail select) {
        // Only an effective card is returned, as a SelectClientResult under key_card; frozen,
        // ineffective, inactive and any other status each show their own message and keep the
        // activity open.
        if (CardUserParam.CardStatus.EFFECTIVE.getValue().equals(select.cardStatus)) {
            Intent intent = new Intent();
            SelectClientResult clientResult = new SelectClientResult();
            clientResult.cardInfo = select;
            // The search text is taken from the page parameter, not from what is now in the search
            // bar.
            clientResult.searchText = pageParam.searchText;
            intent.putExtra("key_card", clientResult);
            setResult(RESULT_OK, intent);
            finish();
        } else if (CardUserParam.CardStatus.FROZEN.getValue().equals(select.cardStatus)) {
            ToastUtils.showResource(R.string.text_card_status_notice2);
        } else if (CardUserParam.CardStatus.INEFFECTIVE.getValue().equals(select.cardStatus)) {
            ToastUtils.showResource(R.string.text_card_status_notice);
        } else if (CardUserParam.CardStatus.NOT_ACTIVE.getValue().equals(select.cardStatus)) {
            ToastUtils.showResource(R.string.text_select_client_card_not_active);
        } else {
            ToastUtils.showResource(R.string.text_select_client_card_remove);
        }
    }

    /**
     * Counts today's orders per client and collects the prize ids that have orders, then stores
     * both and reruns applySearch. When now is true, the work starts after a one-second delay.
     */
    private void loadOrderCounts(boolean now) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Only one count load is kept: the previous subscription goes to removeDisposable before
        // the new chain is built and added.
        removeDisposable(loadDisposable);
        loadDisposable = Flowable.timer(now ? 1000 : 0, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> SyncHelper.fetchCurrentTime())
                .flatMap(finishTime -> {
                    // The current time is the value SyncHelper.fetchCurrentTime emits. It is
                    // treated as seconds, since it is multiplied by 1000 before DateUtils takes
                    // it, and bptm is counted in hours.
                    long bptm = activityBrief.getBptmX();
                    // The time is moved back by bptm hours before DateUtils gets it. The window
                    // starts bptm hours after the result and spans 24 hours less one second, so
                    // with bptm 6 it runs from startTime + 21600 to startTime + 107999.
                    long startTime = DateUtils.getTimeStartTime((finishTime - bptm * 3600) * 1000);
                    PeriodTime todayPeriod = new PeriodTime(startTime + bptm * 3600, startTime + (bptm + 24) * 3600 - 1);

                    // Only orders of the page's order type count, and the status list narrows them
                    // only when it is non-empty.
                    final List<Integer> orderStatus = pageParam.getOrderStatusList();
                    List<WhereCondition> conditions = new ArrayList<>();
                    conditions.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                    if (orderStatus != null && !orderStatus.isEmpty()) {
                        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
                    }
                    conditions.add(OrderRecordDao.Properties.FinishTime.between(todayPeriod.getStart(), todayPeriod.getEnd()));
                    Flowable<List<OrderRecord>> flowable = DaoHelper.getInstance()
                            .observeOrderRecords(aid, mchId, conditions.toArray(new WhereCondition[0]));
                    return flowable;
                })
                .map(orderRecords -> {
                    // first holds the branch counts, second the pid counts and third the ordered
                    // prize ids; only one of first and second is set.
                    ComposeResult result = new ComposeResult();
                    if (oneToMulti) {
                        ArrayMap<PidAndBranchId, Integer> branchCounts = new ArrayMap<>();
                        PidAndBranchId clientKey;
                        Integer value;
                        // For the records (A, branch 1), (A, branch 1) and (A, branch 2) this
                        // gives {(A,1)=2, (A,2)=1}, while the pid path below gives {A=3}.
                        for (OrderRecord row : orderRecords) {
                            clientKey = new PidAndBranchId(row.getPid(), row.getBranchIdX());
                            value = branchCounts.get(clientKey);
                            if (value == null) {
                                value = 0;
                            }
                            branchCounts.put(clientKey, value + 1);
                        }
                        result.first = branchCounts;
                    } else {
                        ArrayMap<String, Integer> orderCounts = new ArrayMap<>();
                        for (OrderRecord row : orderRecords) {
                            String pid = row.getPid();
                            Integer value = orderCounts.get(pid);
                            if (value == null) {
                                value = 0;
                            }
                            orderCounts.put(pid, value + 1);
                        }
                        result.second = orderCounts;
                    }

                    // Each pid is kept once, in the order of its first record. With no records the
                    // list is empty, not null, so the today-order filter still applies: Ordered
                    // then matches nobody.
                    List<String> prizeIds = new ArrayList<>();
                    for (OrderRecord row : orderRecords) {
                        if (!prizeIds.contains(row.getPid())) {
                            prizeIds.add(row.getPid());
                        }
                    }
                    result.third = prizeIds;

                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult result) throws Exception {
                        refreshLayout.setRefreshing(false);
                        // Only the map that matches oneToMulti is replaced; the other keeps its
                        // earlier contents, and getOrderCount does not read it in this mode.
                        if (oneToMulti) {
                            SelectClientXXActivity.this.branchOrderCounts = (ArrayMap<PidAndBranchId, Integer>) result.first;
                        } else {
                            SelectClientXXActivity.this.pidOrderCounts = (ArrayMap<String, Integer>) result.second;
                        }
                        SelectClientXXActivity.this.orderedPrizeIds = (List<String>) result.third;
                        // The list is rebuilt with whatever text is now in the search bar, so new
                        // counts and the today-order filter reach both query paths.
                        applySearch(searchBar.getText().toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the maps and orderedPrizeIds keep their last values, and the
                        // list is not rebuilt.
                        ToastUtils.showError(self(), throwable);
                        refreshLayout.setRefreshing(false);
                    }
                });
        addDisposable(loadDisposable);
    }

    /**
     * Runs SyncHelper's sync and, once it reports completion, loads today's counts with no delay.
     */
    private void fetchTotalCount(boolean now) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this,
                aid,
                mchId,
                25,
                progress -> self().runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(progress.intValue());
                }),
                (success, e) -> {
                    // A null result counts as failure. In either case the count load still runs,
                    // so the list is built from whatever local data exists.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.text_error_init_data), e);
                    }
                    refreshLayout.setRefreshing(false);
                    loadOrderCounts(false);
                });
    }

    /**
     * Only the by-route sort type inserts headers; any other sort, or no label, returns the
     * clients in their current order without headers. The result mixes TextAndColorId headers with
     * ConsumptionDetail rows, which is why it is a list of Object.
     */
    private List<Object> sortByRoute(List<ConsumptionDetail> clients) {
        List<Object> objects = new ArrayList<>();
        // 按路线排序
        if (clientLabel == null ||
                !ClientSortType.ByRoute.getDescribe().equals(clientLabel.clientSortType)) {
            objects.addAll(clients);
        } else {
            List<ConsumptionDetail> hasRouteList = new ArrayList<>();
            List<ConsumptionDetail> noRouteList = new ArrayList<>();
            List<String> routeNames = new ArrayList<>();
            String routeName;
            // A header is added the first time a route name is seen, so each client sits under its
            // own header only if the clients are already grouped by route, as queryClients does
            // before this. For A(r1), B(r1), C(r2) and D with no route, the result is [r1, A, B,
            // r2, C, not sorted, D].
            for (ConsumptionDetail client : clients) {
                routeName = client.getMch_auth();
                if (!TextUtils.isEmpty(routeName)) {
                    if (!routeNames.contains(routeName)) {
                        routeNames.add(routeName);
                        objects.add(new TextAndColorId(routeName));
                    }
                    objects.add(client);
                } else {
                    noRouteList.add(client);
                }
            }
            // Clients without a route go last, under one not-sorted header and ordered by
            // MchSnComparator; when there are none, no header is added.
            if (noRouteList.size() > 0) {
                objects.add(new TextAndColorId(getString(R.string.text_not_sorted)));
                noRouteList.sort(new ConsumptionDetail.MchSnComparator());
                objects.addAll(noRouteList);
            }
        }
        return objects;
    }

    /**
     * Builds the list shown when there is no keyword. It applies, in this order, the database
     * conditions from the card and label, a route sort, branch splitting, the history-order
     * filter, today's counts and the route headers.
     */
    public Flowable<List<Object>> queryClients() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        // Only mch modes 0 and 1 with an effective card status are listed, and a card given in the
        // page parameter limits the list to its prize id.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (cardInfo != null) {
            conditions.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        if (clientLabel != null) {
            if (!TextUtils.isEmpty(clientLabel.route) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route)) {
                conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientLabel.route));
            }
            final AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            // If the account has tasks, an area of All limits clients to the account's area list
            // and a named area limits them to that area; if it has none, All puts no limit on
            // area.
            if (account != null && account.task != null && account.task.size() > 0) {
                // 限定配送地区
                if (!TextUtils.isEmpty(clientLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                        // 限定所
                        conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
                    } else {
                        // 指定所
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(clientLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                    conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                }
            }
            if (!TextUtils.isEmpty(clientLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.seller)) {
                conditions.add(ConsumptionDetailDao.Properties.MchName.eq(clientLabel.seller));
            }
            // The today-order filter needs orderedPrizeIds, so it is skipped until the first count
            // load has finished; Ordered keeps only those prize ids and NotOrder drops them.
            if (orderedPrizeIds != null) {
                if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(orderedPrizeIds));
                } else if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.notIn(orderedPrizeIds));
                }
            }
        } else {
            // With no label, accounts that have tasks still see only their own area list.
            final AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (account != null && account.task != null && account.task.size() > 0) {
                conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
            }
        }

        // 标签联动
        List<ItemInfo> clientTags = clientLabel != null ? clientLabel.clientLabel : null;
        // The label's tag items go to fetchConsumptionDetailsByItems along with the conditions;
        // when there is no label, a null tag list is passed.
        return DaoHelper.getInstance()
                .fetchConsumptionDetailsByItems(mchId, clientTags, conditions.toArray(new WhereCondition[0]))
                .flatMap(new Function<List<ConsumptionDetail>, Flowable<List<ConsumptionDetail>>>() {
                    @Override
                    public Flowable<List<ConsumptionDetail>> apply(List<ConsumptionDetail> clients) throws Exception {
                        // Route sorting fetches the route items for aid and orders clients by
                        // route and then by mch sn; sortByRoute relies on this order for its
                        // headers.
                        if (clientLabel != null &&
                                ClientSortType.ByRoute.getDescribe().equals(clientLabel.clientSortType)) {
                            return ConsumptionKeyBuilder.queryItemInfos(aid, ItemInfo.LabelType.RouteManage.getValue())
                                    .map(routes -> sortByRouteAndMchSn(clients, routes));
                        }
                        return Flowable.just(clients);
                    }
                })
                .map(new Function<List<ConsumptionDetail>, List<ConsumptionDetail>>() {
                    @Override
                    public List<ConsumptionDetail> apply(List<ConsumptionDetail> list) throws Exception {
                        List<ConsumptionDetail> finalList = new ArrayList<>();
                        // A branch-mode card with three branches becomes three rows, each a clone
                        // with one branch's mid, name and tel. A card with no branches, or any
                        // card when oneToMulti is false, stays as one row.
                        for (ConsumptionDetail detail : list) {
                            // 显示分配的多分部信息
                            // 多客户共享使用一个卡片时, 也拆开为多条记录
                            if (oneToMulti && detail.getBranchModeX() && detail.getBranch() != null && detail.getBranch().size() > 0) {
                                for (BranchItem branch : detail.getBranch()) {
                                    finalList.add(detail.getClone(branch.mid, branch.name, branch.tel));
                                }
                            } else {
                                finalList.add(detail);
                            }
                        }
                        return finalList;
                    }
                })
                .flatMap(new Function<List<ConsumptionDetail>, Flowable<List<ConsumptionDetail>>>() {
                    @Override
                    public Flowable<List<ConsumptionDetail>> apply(List<ConsumptionDetail> list) throws Exception {
                        // getValue turns the label's history setting into a number of days; null
                        // or 0 means no filter, and the list passes through unchanged.
                        Integer historyOrderFilter = null;
                        if (clientLabel != null) {
                            historyOrderFilter = ClientLabel.HistoryOrderFilter.getValue(clientLabel.historyOrderFilter);
                        }
                        if (historyOrderFilter == null || historyOrderFilter == 0) {
                            return Flowable.just(list);
                        }
                        final int historyFilter = historyOrderFilter;
                        return SyncHelper.fetchCurrentTime()
                                .flatMap(finishTime -> {
                                    List<String> pids = new ArrayList<>();
                                    List<String> bps = new ArrayList<>();
                                    List<Long> bids = new ArrayList<>();
                                    for (ConsumptionDetail detail : list) {
                                        // Branch-mode rows are checked against orders by prize id
                                        // and branch id, and all other rows by prize id alone, so
                                        // their ids are gathered separately.
                                        if (oneToMulti && detail.getBranchModeX()) {
                                            bps.add(detail.getPrizeId());
                                            bids.add(detail.getBranchIdX());
                                        } else {
                                            pids.add(detail.getPrizeId());
                                        }
                                    }
                                    long bptm = activityBrief.getBptmX();
                                    // The window reaches back the given number of days plus bptm
                                    // hours from the current time. With 7 days and bptm 6, start =
                                    // finishTime − 604800 − 21600 = finishTime − 626400.
                                    long startTime = finishTime - historyFilter * 24 * 3600 - bptm * 3600;
                                    PeriodTime queryPeriod = new PeriodTime(startTime, finishTime);
                                    final List<Integer> orderStatus = pageParam.getOrderStatusList();
                                    List<WhereCondition> conditions = new ArrayList<>();
                                    conditions.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                                    if (orderStatus != null && !orderStatus.isEmpty()) {
                                        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
                                    }
                                    // These conditions match non-branch orders by prize id.
                                    // orderConditions below match orders whose pid and branch id
                                    // are each in the gathered lists, so one row's pid can pair
                                    // with another row's branch id.
                                    conditions.add(OrderRecordDao.Properties.Pid.in(pids));
                                    conditions.add(OrderRecordDao.Properties.FinishTime.between(queryPeriod.getStart(), queryPeriod.getEnd()));

                                    List<WhereCondition> orderConditions = new ArrayList<>();
                                    orderConditions.add(OrderRecordDao.Properties.OrderType.eq(pageParam.orderType));
                                    if (orderStatus != null && !orderStatus.isEmpty()) {
                                        orderConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
                                    }
                                    orderConditions.add(OrderRecordDao.Properties.Pid.in(bps));
                                    orderConditions.add(OrderRecordDao.Properties.BranchId.in(bids));
                                    orderConditions.add(OrderRecordDao.Properties.FinishTime.between(queryPeriod.getStart(), queryPeriod.getEnd()));

                                    // zip emits only after all three order queries have emitted,
                                    // and it pairs their emissions in order. orderConditions is
                                    // queried twice, once by Pid and once for whole records, to
                                    // fill bpids and the pid and branch id pairs.
                                    return Flowable.zip(
                                            DaoHelper.getInstance()
                                                    .observeOrdersByPeriodAndProperty(aid, mchId, (PeriodTime) null, conditions, OrderRecordDao.Properties.Pid),
                                            DaoHelper.getInstance()
                                                    .observeOrdersByPeriodAndProperty(aid, mchId, (PeriodTime) null, orderConditions, OrderRecordDao.Properties.Pid),
                                            DaoHelper.getInstance()
                                                    .observeOrderRecords(aid, mchId, orderConditions.toArray(new WhereCondition[0])),
                                            new Function3<List<OrderRecord>, List<OrderRecord>, List<OrderRecord>, List<ConsumptionDetail>>() {
                                                @Override
                                                public List<ConsumptionDetail> apply(List<OrderRecord> orderRecords, List<OrderRecord> orderRecords2, List<OrderRecord> orderRecords3) throws Exception {
                                                    // These lists are rebuilt from the three query
                                                    // results on each zip emission.
                                                    List<String> prizeIds = new ArrayList<>();
                                                    List<String> bpids = new ArrayList<>();
                                                    List<PidAndBranchId> branchPairs = new ArrayList<>();
                                                    for (OrderRecord record : orderRecords) {
                                                        prizeIds.add(record.getPid());
                                                    }
                                                    for (OrderRecord record : orderRecords2) {
                                                        bpids.add(record.getPid());
                                                    }
                                                    for (OrderRecord record : orderRecords3) {
                                                        branchPairs.add(new PidAndBranchId(record.getPid(), record.getBranchIdX()));
                                                    }
                                                    // removeIf changes the list that came down the
                                                    // chain, and that same list is returned; a row with
                                                    // no matching order in the window is dropped.
                                                    list.removeIf(detail -> {
                                                        boolean delete = true;
                                                        if (oneToMulti && detail.getBranchModeX()) {
                                                            // A branch record stays when its prize id and its
                                                            // branch id come from the same branch-mode order.
                                                            delete = !bpids.contains(detail.getPrizeId()) ||
                                                                    !branchPairs.contains(new PidAndBranchId(detail.getPrizeId(), detail.getBranchIdX()));
                                                        } else {
                                                            // A non-branch row stays only when its prize id has
                                                            // an order in the window.
                                                            delete = !prizeIds.contains(detail.getPrizeId());
                                                        }
                                                        return delete;
                                                    });
                                                    return list;
                                                }
                                            });
                                });
                    }
                })
                .map(new Function<List<ConsumptionDetail>, List<ConsumptionDetail>>() {
                    @Override
                    public List<ConsumptionDetail> apply(List<ConsumptionDetail> consumptionDetails) throws Exception {
                        // todaySortOrderCount is read from the count maps as they stand when this
                        // runs; a client with no order today gets 0.
                        for (ConsumptionDetail detail : consumptionDetails) {
                            detail.todaySortOrderCount = getOrderCount(detail);
                        }
                        return consumptionDetails;
                    }
                })
                .map(consumptionDetails -> sortByRoute(consumptionDetails));
    }

    @Override
    public void onClick(View v) {
        // filterView unlocks the drawer, which the next label event locks again, and makes the
        // fragment reload its labels.
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.filterView) {
            drawerLayout.unlockDrawer();
            filterFragment.reloadLabels(false);
        }
    }

    /**
     * An empty keyword runs queryClients, with route sorting, headers and the history filter; any
     * other text runs searchClients, which has none of these and ignores tag labels. The raw
     * Flowable covers both element types.
     */
    public void applySearch(String keyword) {
        // The previous search goes to removeDisposable so that only the newest query feeds the
        // adapter.
        removeDisposable(searchDisposable);
        Flowable clients = (TextUtils.isEmpty(keyword) ? queryClients() :
                searchClients(keyword))
                .compose(ApiCompose.rxIoSchedulerHelper());

        searchDisposable = clients
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List consumptionDetails) throws Exception {
                        // The adapter gets the whole new list and the spinner stops; on error the
                        // old list stays in place.
                        adapter.setItems(consumptionDetails);
                        refreshLayout.setRefreshing(false);
                        adapter.notifyChanged(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(SelectClientXXActivity.this, throwable);
                        refreshLayout.setRefreshing(false);
                    }
                });
        addDisposable(searchDisposable);
    }

    /**
     * orderStatus and searchText are not set here, so only callers of launch can pass them.
     */
    public static void startWithFilter(Activity activity,
                                       ConsumptionDetail cardInfo,
                                       boolean oneToMulti,
                                       boolean filterVisible,
                                       String fromPageName,
                                       int orderType) {
        SelectClientXPP param = new SelectClientXPP();
        param.cardInfo = cardInfo;
        param.oneToMulti = oneToMulti;
        param.filterVisible = filterVisible;
        param.fromPageName = fromPageName;
        param.orderType = orderType;
        launch(activity, param);
    }

    /**
     * The parameter object travels through LocalIntent.putLocal and is read back in onCreate under
     * the same key; the selected card returns to the caller with request code 1.
     */
    public static void launch(Activity activity, SelectClientXPP param) {
        LocalIntent intent = new LocalIntent(activity, SelectClientXXActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Uses the same card and label conditions as queryClients, but searches by keyword, adds
     * clients whose branch names match, removes duplicates and sets today's counts; no route sort,
     * headers, tag filter or history filter apply.
     */
    public Flowable<List<ConsumptionDetail>> searchClients(String keyword) {
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (cardInfo != null) {
            conditions.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        if (clientLabel != null) {
            if (!TextUtils.isEmpty(clientLabel.route) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route)) {
                conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientLabel.route));
            }
            final AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (account != null && account.task != null && account.task.size() > 0) {
                // 限定配送地区
                if (!TextUtils.isEmpty(clientLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                        // 限定所
                        conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
                    } else {
                        // 指定所
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(clientLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                    conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                }
            }
            if (!TextUtils.isEmpty(clientLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.seller)) {
                conditions.add(ConsumptionDetailDao.Properties.MchName.eq(clientLabel.seller));
            }
            if (orderedPrizeIds != null) {
                if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(orderedPrizeIds));
                } else if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.notIn(orderedPrizeIds));
                }
            }
        } else {
            final AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (account != null && account.task != null && account.task.size() > 0) {
                conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
            }
        }
        // collectBranches appends its matches to the keyword results, so a client may appear twice
        // before the next step.
        return DaoHelper.getInstance()
                .asyncSearchConsumptionDetails(mchId, keyword, conditions.toArray(new WhereCondition[0]))
                .map(list -> collectBranches(mchId, keyword, list, conditions.toArray(new WhereCondition[0])))
                .map(new Function<List<ConsumptionDetail>, List<ConsumptionDetail>>() {
                    @Override
                    public List<ConsumptionDetail> apply(List<ConsumptionDetail> list) throws Exception {
                        // Keyed by prize id and branch id, a later entry replaces an earlier one
                        // with the same key, so each client or branch row appears once; the same
                        // client found by both searches gives one row. The returned list follows
                        // the map's own order, not the search order.
                        ArrayMap<PidAndBranchId, ConsumptionDetail> map = new ArrayMap<>();
                        for (ConsumptionDetail detail : list) {
                            // 显示分配的多分部信息
                            // 多客户共享使用一个卡片时, 也拆开为多条记录
                            if (oneToMulti && detail.getBranchModeX() && detail.getBranch() != null && detail.getBranch().size() > 0) {
                                for (BranchItem branch : detail.getBranch()) {
                                    ConsumptionDetail clone = detail.getClone(branch.mid, branch.name, branch.tel);
                                    map.put(new PidAndBranchId(clone.getPrizeId(), clone.getBranchIdX()), clone);
                                }
                            } else {
                                map.put(new PidAndBranchId(detail.getPrizeId(), detail.getBranchIdX()), detail);
                            }
                        }
                        return new ArrayList<>(map.values());
                    }
                })
                .map(new Function<List<ConsumptionDetail>, List<ConsumptionDetail>>() {
                    @Override
                    public List<ConsumptionDetail> apply(List<ConsumptionDetail> consumptionDetails) throws Exception {
                        for (ConsumptionDetail detail : consumptionDetails) {
                            detail.todaySortOrderCount = getOrderCount(detail);
                        }
                        return consumptionDetails;
                    }
                });
    }

    /**
     * In oneToMulti mode the key is prize id plus branch id, otherwise prize id alone; a key
     * missing from the map gives 0. With counts {(A,1)=2}, the row for A branch 2 gets 0.
     */
    private int getOrderCount(ConsumptionDetail detail) {
        Integer count;
        if (oneToMulti) {
            count = branchOrderCounts.get(new PidAndBranchId(detail.getPrizeId(), detail.getBranchIdX()));
        } else {
            count = pidOrderCounts.get(detail.getPrizeId());
        }
        return count != null ? count : 0;
    }

    /**
     * Sorts the given list in place with RouteAndMchSnComparator and returns that same list.
     */
    static List<ConsumptionDetail> sortByRouteAndMchSn(List<ConsumptionDetail> details, List allRoutes) throws Exception {
        details.sort(new ConsumptionDetail.RouteAndMchSnComparator(allRoutes));
        return details;
    }

    // 追加分部名称包含关键字的客户, 只保留匹配的分部
    static List<ConsumptionDetail> collectBranches(Long mchId, String keyword, List<ConsumptionDetail> branches, WhereCondition... conditions) throws Exception {
        // For each detail found by name under the conditions, branches whose name does not contain
        // the keyword are removed; the match is case-sensitive String.contains.
        List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetailsByPrizeName(mchId, keyword, conditions);
        for (ConsumptionDetail detail : details) {
            // A detail with no branch list is never appended.
            if (detail.getBranch() != null) {
                List<BranchItem> backup = detail.getBranch();
                Iterator<BranchItem> iter = detail.getBranch().iterator();
                while (iter.hasNext()) {
                    BranchItem branch = iter.next();
                    if (!branch.name.contains(keyword)) {
                        iter.remove();
                    }
                }
                // backup holds the list getBranch returned before the loop. The detail is appended
                // to branches, which is changed in place and returned, only when that list is not
                // empty after the pass.
                if (!backup.isEmpty()) {
                    branches.add(detail);
                }
            }
        }
        return branches;
    }
}
