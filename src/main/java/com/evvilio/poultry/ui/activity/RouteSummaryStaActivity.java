/*
 * Builds a per-route sorting summary for the current activity and shop. A sync refreshes local
 * orders, then queryItems reads matching sort orders from the local database, groups their goods
 * sorts by client and then by route, sums weights and counts, derives sort progress, merges route
 * label counts fetched from the platform and shows the list. The filter drawer publishes a new
 * PoultryClientSortLabel over RxBus, which replaces sortLabel and reruns only the local query.
 * sortLabel is shared state read by every query, by the adapter's weight unit and by export, print
 * and share, while summaryItems holds the last successful result those actions use. onCreate must
 * load activityBrief and subShopInfo before initViews, since the list setup and its first refresh
 * read them.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.RouteSummaryStaParam;
import com.evvilio.zennedor.ui.activity.SelectExportContentActivity;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import androidx.collection.SimpleArrayMap;

import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.common.listener.RouteSummaryAdapter;
import app.goods.picker.SummaryFilterFragment;

import app.log.Logger;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 线路汇总统计
 */
public class RouteSummaryStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity brief read from preferences in onCreate; its aid, mode and bptm offset feed the
     * adapter, sync, queries and printing, so it must be set before initViews runs.
     */
    private ActivityBrief activityBrief;
    /**
     * Shop whose mch_id scopes every sync, database lookup and print payload here.
     */
    private SubShopInfo subShopInfo;

    private TextView titleText, routeCountText, totalCountText;
    private ViewGroup labelContainer;
    private SwipeRefreshLayout refreshLayout;
    private DrawerLayoutX drawerLayout;
    private SummaryFilterFragment filterFragment;
    private View placeholderView;
    private MultiTypeAdapter recyclerAdapter;
    private RouteSummaryAdapter adapter;

    /**
     * Current filter; starts as the default label, is replaced by each drawer selection event and
     * reset to the default on rotation, and is read again on every query and action.
     */
    private PoultryClientSortLabel sortLabel;

    // 线路统计结果
    private List<RouteSummaryStaItem> summaryItems;

    // 初始化列表
    private void initRecyclerView() {
        // Rebuilt on each initViews call, so after rotation the new list view gets a fresh adapter
        // pair.
        RecyclerView recyclerView = findViewById(R.id.item_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerAdapter = new MultiTypeAdapter();
        // The route binder receives this activity's onClick, so clicks inside rows, such as the
        // client list button, reach the same switch as the toolbar labels.
        adapter = new RouteSummaryAdapter(activityBrief.getActivityMode(), this::onClick);
        // Weight unit comes from the current filter; the selection event updates it again whenever
        // a new label arrives.
        adapter.setWeightUnit(sortLabel.unitSetting);

        recyclerAdapter.register(RouteSummaryStaItem.class, adapter);
        recyclerView.setAdapter(recyclerAdapter);

        // Pull-to-refresh and the first load both call refreshData(false), which skips the
        // three-minute throttle and goes straight to the sync.
        refreshLayout.setOnRefreshListener(() -> refreshData(false));

        refreshData(false);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        placeholderView = findViewById(R.id.fill_above_status_bar);
        titleText = findViewById(R.id.label_top_title);
        routeCountText = findViewById(R.id.label_route_count);
        totalCountText = findViewById(R.id.label_total_client_count);
        labelContainer = findViewById(R.id.layout_route_sta_filter_label_group);
        refreshLayout = findViewById(R.id.item_refresh);
        drawerLayout = findViewById(R.id.item_drawer_layout);

        // The filter panel is created from the current sortLabel and placed in the right drawer;
        // replace keeps one instance in that container when initViews runs again after rotation.
        filterFragment = SummaryFilterFragment.newInstance(sortLabel, true, true, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.item_right_drawer, filterFragment).commit();

        List<TextAndId> menuItems = new ArrayList<>();
        menuItems.add(new TextAndId(R.string.txt_excel_export, R.id.label_export_excel));
        menuItems.add(new TextAndId(R.string.txt_share, R.id.label_share));
        menuItems.add(new TextAndId(R.string.txt_thermal_print, R.id.label_print));

        // Each inflated label gets the id that onClick matches for export, share and print; the
        // container comes from the freshly set layout, so labels are not doubled after rotation.
        for (TextAndId item : menuItems) {
            View layout = LayoutInflater.from(this).inflate(R.layout.view_filter_label, labelContainer, false);
            TextView labelView = (TextView) layout;

            labelView.setText(item.text);
            labelView.setId(item.id);
            labelContainer.addView(labelView);
        }

        // Runs last because the list setup reads refreshLayout, sortLabel and activityBrief, and
        // it starts the first refresh.
        initRecyclerView();
    }

    // 监听筛选条件选择
    private void registerLabelSelectEvent() {
        // The subscription is bound to DESTROY and registered only in onCreate; the handler reads
        // the drawerLayout and adapter fields at event time, so after rotation it acts on the
        // rebuilt views.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL)
                .setOnNext(event -> {
                    // The drawer is locked again once a selection arrives; the label_drawer click
                    // unlocks it before the next use.
                    drawerLayout.lockDrawer();
                    sortLabel = (PoultryClientSortLabel) event.getPayload();

                    adapter.setWeightUnit(sortLabel.unitSetting);

                    // Only the local query reruns, with the spinner shown; a filter change
                    // triggers no sync.
                    queryItems(false);
                })
                .build();
    }

    /**
     * Shows the spinner, runs the sync for this aid and shop with the flag mask passed as-is, then
     * requeries locally. The count callback moves to the UI thread, hides the spinner and queries
     * immediately when count is non-zero, otherwise queries with the spinner shown again. The
     * second callback toasts when the result is null or an error is given, and queries immediately
     * either way so cached data still appears.
     */
    private void loadSummary() {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);

        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 0x1F,
                count -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    queryItems(count != 0);
                }), (r, e) -> {
                    if (r == null || e != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.txt_sync_order_error), e);
                    }

                    queryItems(true);
                });
    }

    /**
     * Opens the summary with no extras, since all context is read from preferences in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RouteSummaryStaActivity.class);
        context.startActivity(intent);
    }

    // 主界面刷新路线的操作逻辑，limitFrequency 为 true 时，3 分钟内不重复同步
    private void refreshData(boolean limitFrequency) {
        // Example: with a cached query time of 1000 and a current time of 1150, the gap of 150 is
        // within 180, so a short toast is shown, the spinner stops and no sync runs. With no cache
        // entry the time is 0, the gap is large and the sync proceeds.
        if (limitFrequency) {
            final String aid = activityBrief.getAid();
            final Long mchId = subShopInfo.mch_id;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long queryTime = someCache == null ? 0 : someCache.orderRecordQueryTime;

            if (DateUtils.getCurrentTime() - queryTime <= 3 * 60) {
                ToastUtils.showResource(R.string.ok);

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                return;
            }
        }

        loadSummary();
    }

    // 主界面展示路线
    private void queryItems(boolean immediate) {
        // Passing true leaves the spinner as it is; false shows it until the pipeline below
        // finishes or fails.
        if (!immediate) {
            refreshLayout.setRefreshing(true);
        }

        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        // Day-boundary offset used by both period helpers below, which receive it cast to int.
        final long bptmOffset = activityBrief.getBptmX();

        List<WhereCondition> orderWhereList = new ArrayList<>();
        // Only sort orders whose status is TakeEffect or Checked are counted.
        orderWhereList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderWhereList.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        List<WhereCondition> clientWhereList = new ArrayList<>();

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();

        // Accounts with tasks are limited to their own areas: the All route expands to the
        // account's area list, any other area is matched exactly, and an empty area adds no
        // condition.
        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
            if (!TextUtils.isEmpty(sortLabel.area)) {
                // 允许选择所有线路
                if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                    List<String> areaList = accountItem.getAreaList();
                    clientWhereList.add(ConsumptionDetailDao.Properties.Address2.in(areaList));
                } else {
                    clientWhereList.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }
        } else {
            // Without tasks, All or an empty area means no route restriction at all.
            if (!TextUtils.isEmpty(sortLabel.area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                clientWhereList.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
            }
        }

        // A seller filter matches the client's MchName; All and empty values add nothing.
        if (!TextUtils.isEmpty(sortLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.seller)) {
            clientWhereList.add(ConsumptionDetailDao.Properties.MchName.eq(sortLabel.seller));
        }

        // 有客户条件时，按符合条件的客户过滤订单
        if (clientWhereList.size() > 0) {
            // Client mode is limited to 0 or 1 only when some client condition applies; the
            // matching clients' prize ids then become the Pid list that orders must belong to.
            clientWhereList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(
                    mchId, clientWhereList.toArray(new WhereCondition[0]));

            List<String> cards = new ArrayList<>();
            for (ConsumptionDetail detail : list) {
                cards.add(detail.getPrizeId());
            }

            orderWhereList.add(OrderRecordDao.Properties.Pid.in(cards));
        }

        // 按收货日筛选。
        PeriodTime periodTime = sortLabel.getDeliveryTimePeriodTime((int) bptmOffset);

        // 按下单日期筛选。
        PeriodTime orderPeriod = sortLabel.getOrderTimePeriodTime((int) bptmOffset);
        // Order date filtering is optional and uses FinishTime; the delivery period is instead
        // handed to the DAO observer together with these conditions.
        if (orderPeriod != null) {
            orderWhereList.add(OrderRecordDao.Properties.FinishTime.between(
                    orderPeriod.getStart(), orderPeriod.getEnd()
            ));
        }

        // The chain flattens orders into goods sorts, applies kind and goods filters, groups by
        // client, drops clients by completion status, sorts them, groups by route with totals,
        // adds platform label counts, then stores and shows the result. Any error shows a toast
        // and stops the spinner, leaving the previous summaryItems in place.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mchId, periodTime, orderWhereList.toArray(new WhereCondition[0]))
                // 源数据
                .flatMap(things -> {
                    // Orders without a sorted list contribute nothing to the flattened list.
                    List<GoodsSort> goodsSortList = new ArrayList<>();
                    for (OrderRecord item : things) {
                        if (item.getSortedList() != null) {
                            for (GoodsSort goodsSort : item.getSortedList()) {
                                // mid 为空，视为非法数据
                                if (goodsSort.mid != null) {
                                    goodsSortList.add(goodsSort);
                                }
                            }
                        }
                    }

                    return Flowable.just(goodsSortList);
                })
                .flatMap(things -> sortLabel.filterByKindOrGoods(things, mchId))
                .map(things -> ClientSortStaItem.getClientSortStaItemList(things, sortLabel.consolidateOrder))
                .map(things -> {
                    // 按完成状态过滤
                    Iterator<ClientSortStaItem> iterator = things.iterator();
                    while (iterator.hasNext()) {
                        ClientSortStaItem item = iterator.next();
                        // Removing through the iterator filters the list in place while walking
                        // it.
                        if (!sortLabel.matchCompleteStatus(item)) {
                            iterator.remove();
                        }
                    }

                    return things;
                })
                .map(things -> {
                    // Customer-number order uses the client serial comparator; every other sort
                    // type falls back to earliest order time.
                    if (OrderSortType.CustomerNumber.getDescribe().equals(sortLabel.sortType)) {
                        Collections.sort(things, new ClientSortStaItem.MchSnComparator());
                    } else {
                        Collections.sort(things, new ClientSortStaItem.MinOrderTimeComparator());
                    }

                    return things;
                })
                .map(clientSortStaItemList -> {
                    List<GoodsSort> goodsSortList = new ArrayList<>();

                    // Routes are keyed by the client's mchAuth; clients with an empty mchAuth
                    // belong to no route and are left out of every total and count.
                    androidx.collection.ArrayMap<String, RouteSummaryStaItem> routeMap = new androidx.collection.ArrayMap<>();

                    for (ClientSortStaItem item : clientSortStaItemList) {
                        if (!TextUtils.isEmpty(item.mchAuth)) {
                            RouteSummaryStaItem firstClient = routeMap.get(item.mchAuth);
                            if (null == firstClient) {
                                firstClient = new RouteSummaryStaItem();
                                firstClient.routeName = item.mchAuth;
                                firstClient.goodsSortList = new ArrayList<>();
                                firstClient.clientSortStaList = new ArrayList<>();
                                routeMap.put(item.mchAuth, firstClient);
                            }

                            // Each route total is the sum of its clients' values, e.g. two clients
                            // with billing weights 12 and 8 give the route 20; clients are
                            // appended in the sorted order from the previous step.
                            firstClient.orderNet += item.getOrderNet();
                            firstClient.billingWeight += item.getBillingWeight();
                            firstClient.billingZhiNumber += item.getBillingZhiNumber();
                            firstClient.billingPieceNumber += item.getBillingPieceNumber();
                            firstClient.canceledWeight += item.getCanceledWeight();
                            firstClient.canceledZhiNumber += item.getCanceledZhiNumber();
                            firstClient.canceledPieceNumber += item.getCanceledPieceNumber();

                            firstClient.canceledWeightAfterSort += item.getCanceledWeightAfterSort();
                            firstClient.canceledZhiNumberAfterSort += item.getCanceledZhiNumberAfterSort();
                            firstClient.canceledPieceNumberAfterSort += item.getCanceledPieceNumberAfterSort();

                            firstClient.canceledWeightBeforeSort += item.getCanceledWeightBeforeSort();
                            firstClient.canceledZhiNumberBeforeSort += item.getCanceledZhiNumberBeforeSort();
                            firstClient.canceledPieceNumberBeforeSort += item.getCanceledPieceNumberBeforeSort();

                            firstClient.sortWeight += item.getSortWeight();
                            firstClient.sortZhiNumber += item.getSortZhiNumber();
                            firstClient.sortPieceNumber += item.getSortPieceNumber();

                            firstClient.unsortedWeight += item.getUnsortedWeight();
                            firstClient.unsortedZhiNumber += item.getUnsortedZhiNumber();
                            firstClient.unsortedPieceNumber += item.getUnsortedPieceNumber();

                            firstClient.transferWriteOffWeight += item.getTransferWriteOffWeight();
                            firstClient.transferWriteOffZhiNumber += item.getTransferWriteOffZhiNumber();
                            firstClient.transferWriteOffPieceNumber += item.getTransferWriteOffPieceNumber();

                            // 按商品统计
                            firstClient.goodsSortList.addAll(item.getGoodsSortList());
                            // This flat list across all routes is used only to find which goods
                            // items must be loaded for unit conversion.
                            goodsSortList.addAll(item.getGoodsSortList());

                            // 按分拣统计
                            firstClient.clientSortStaList.add(item);
                        }
                    }

                    // 获取 goods 对象，然后换算统计单位
                    List<Integer> mids = SortOrderUtil.collectGids(goodsSortList);
                    // Goods items are loaded once for every mid in the result and indexed by mid
                    // for the summary builders.
                    List<GoodsItem> itemsByGid = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                    androidx.collection.ArrayMap<Integer, GoodsItem> midMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem goodsItem : itemsByGid) {
                        midMap.put(goodsItem.mid, goodsItem);
                    }

                    // 获取商品分类
                    List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mchId);

                    // For each client and each route, billing summaries come from
                    // buildAllSortSummaries and canceled summaries from buildSortSummaries over
                    // the same goods sorts.
                    List<RouteSummaryStaItem> itemList = new ArrayList<>(routeMap.values());
                    for (RouteSummaryStaItem routeSta : itemList) {
                        List<ClientSortStaItem> clients = routeSta.clientSortStaList;
                        if (clients != null) {
                            for (ClientSortStaItem item : clients) {
                                item.billingStaList = SortOrderUtil.buildAllSortSummaries(item.goodsSortList, midMap, mchKindItems, itemsByGid);
                                item.canceledStaList = SortOrderUtil.buildSortSummaries(item.goodsSortList, midMap, mchKindItems, itemsByGid);
                            }
                        }

                        routeSta.billingStaList = SortOrderUtil.buildAllSortSummaries(routeSta.goodsSortList, midMap, mchKindItems, itemsByGid);
                        routeSta.canceledStaList = SortOrderUtil.buildSortSummaries(routeSta.goodsSortList, midMap, mchKindItems, itemsByGid);


                        // Card count is a separate database count of effective cards whose
                        // Mch_auth equals the route name, independent of the filters above,
                        // whereas clientCount is the number of clients that had matching orders.
                        List<WhereCondition> cardWhere = new ArrayList<>();
                        cardWhere.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                        cardWhere.add(ConsumptionDetailDao.Properties.Mch_auth.eq(routeSta.routeName));
                        cardWhere.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

                        long cardCount = DaoHelper.getInstance().countConsumptionDetails(mchId, null, cardWhere.toArray(new WhereCondition[0]));

                        routeSta.clientCount = routeSta.clientSortStaList == null ? 0 : routeSta.clientSortStaList.size();
                        routeSta.cardCount = (int) cardCount;

                        // Progress counts only goods sorts that are not canceled: totalSkuX is all
                        // of them and totalSkuX2 the sorted ones.
                        int totalSkuX = 0, totalSkuX2 = 0;

                        if (routeSta.goodsSortList != null) {
                            for (GoodsSort goodsSort : routeSta.goodsSortList) {
                                if (!goodsSort.getCancelStatusX()) {
                                    if (goodsSort.isSorted()) {
                                        totalSkuX2++;
                                    }
                                    totalSkuX++;
                                }
                            }
                        }

                        // Integer division truncates: 3 sorted of 7 gives 300 / 7 = 42, and 1 of
                        // 200 gives 0; with nothing uncanceled the progress stays unset. Status
                        // then follows: all sorted with at least one gives Sorted, progress from 1
                        // to 99 gives Started, and anything else, including a truncated 0 or an
                        // unset value, gives Unsorted.
                        if (totalSkuX != 0) {
                            routeSta.sortProgress = (int) (totalSkuX2 * 100 / totalSkuX);
                        }

                        // 全部分拣完成，按100%统计
                        if (totalSkuX == totalSkuX2 && totalSkuX > 0) {
                            routeSta.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (routeSta.sortProgress != null && routeSta.sortProgress > 0 && routeSta.sortProgress < 100) {
                            routeSta.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            routeSta.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                    }
                    return itemList;
                })
                // 从平台查询数据标签
                .flatMap(routeStaItems -> {
                    // Route label counts come from the platform query for this activity; a
                    // platform error ends the chain in the error handler, so the summary is not
                    // shown without them.
                    return IApi.getPlatformService()
                            .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                            .compose(ApiCompose.handleBasePlatformCode())
                            .map(infoList -> applyLabelCounts(routeStaItems, infoList));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(routeStaItems -> {
                    // Stored before showing so export, print and share use exactly what is on
                    // screen.
                    summaryItems = routeStaItems;

                    showSummary(routeStaItems);

                    refreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private void showSummary(List<RouteSummaryStaItem> items) {
        // The header adds up each route's client list size, e.g. routes with 3 and 5 clients show
        // 2 routes and 8 clients.
        long totalClientCount = 0;
        for (RouteSummaryStaItem item : items) {
            totalClientCount += item.clientSortStaList == null ? 0 : item.clientSortStaList.size();
        }
        routeCountText.setText(getString(R.string.txt_route_count, (long) items.size()));
        totalCountText.setText(getString(R.string.txt_total_client_count, String.valueOf(totalClientCount)));

        recyclerAdapter.setItems(items);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Any click first collapses the menu label row when it is open.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        switch (v.getId()) {
            case R.id.label_back:
                finish();
                break;

            case R.id.label_drawer:
                // The drawer is unlocked and the filter fragment refreshed; the next selection
                // event locks the drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;

            case R.id.label_drawer_toggle:
                toggleViewVisibility(labelContainer);
                break;

            case R.id.label_export_excel:
                // Export hands the last result and an order date text formatted as Chinese year,
                // month and day to the export content picker.
                RouteSummaryStaParam param = new RouteSummaryStaParam(LabelPairChecked.OutputFormat.excel, summaryItems);
                param.orderDateTag = sortLabel.getOrderTimeText(new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA));
                SelectExportContentActivity.start(this, param);
                break;

            case R.id.label_print:
                // Print and share do nothing until a query has produced at least one route.
                if (summaryItems == null || summaryItems.size() <= 0) {
                    break;
                }

                // 预先获取当前【打印纸张】
                PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                // A paper width that maps to no known format stops printing with an error toast.
                if (paperFormat == null) {
                    ToastUtils.showResource(R.string.print_paper_format_error);
                    break;
                }

                final String buddleTitle = sortLabel.getDeliveryTimePrintText(new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA));

                // The processing dialog stays up until every route has been handled; both the
                // success and error paths dismiss it.
                showEmptyMessage(getString(R.string.txt_processing));

                // Routes go one at a time on an IO thread with a one-second pause before each, so
                // three routes take at least three seconds; each route becomes its own print job.
                addDisposable(Flowable.fromIterable(summaryItems)
                        .doOnNext(item -> SystemClock.sleep(1000))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(item -> {
                            this.printItem(item, buddleTitle, paperFormat);
                            return item;
                        })
                        .toList()
                        .toFlowable()
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(list -> {
                            dismissPauseDialog();
                            v.setEnabled(true);
                        }, throwable -> {
                            dismissPauseDialog();
                            v.setEnabled(true);
                            Logger.error(tag, "id_print", throwable);
                            ToastUtils.showError(self(), throwable);
                        }));
                break;

            case R.id.label_share:
                if (summaryItems == null || summaryItems.size() <= 0) {
                    break;
                }

                final String title = sortLabel.getDeliveryTimePrintText(new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA));

                // Sharing follows the same paced sequence, producing one image share per route
                // anchored at the clicked view.
                addDisposable(Flowable.fromIterable(summaryItems)
                        .doOnNext(item -> SystemClock.sleep(1000))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(item -> {
                            this.shareItemImage(item, title, v);
                            return item;
                        })
                        .toList()
                        .toFlowable()
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(list -> {
                            v.setEnabled(true);
                        }, throwable -> {
                            v.setEnabled(true);
                            Logger.error(tag, "id_print", throwable);
                            ToastUtils.showError(self(), throwable);
                        }));
                break;

            case R.id.label_view_client_sort_list:
                // Row buttons carry their RouteSummaryStaItem as the view tag; the client list
                // opens for that route with the current filter.
                ClientSortPartListActivity.start(this, (RouteSummaryStaItem) v.getTag()
                        , sortLabel, true, true, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation rebuilds the whole screen: the filter resets to default, the layout is set
        // again and initViews recreates the fragment, list and labels and starts a fresh sync, so
        // earlier selections are discarded.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sortLabel = PoultryClientSortLabel.getDefault();

            setContentView(R.layout.activity_route_summary_sta);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These must be read before initViews, which uses them for the adapter mode and the first
        // refresh.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        sortLabel = PoultryClientSortLabel.getDefault();
        setContentView(R.layout.activity_route_summary_sta);
        initViews();
        // Registered once here and not again on rotation; the DESTROY binding ends it.
        registerLabelSelectEvent();
    }

    /**
     * Print and image payloads differ only in purpose; both carry the shop id, the user id as
     * printer id, the route statistics module type, item.clone(), the title and the activity
     * brief.
     */
    private PmData buildPrintData(RouteSummaryStaItem item, String title, PmData.DataPurpose purpose) {
        final Long mchId = subShopInfo.mch_id;
        final String printerId = PlatformPreference.INSTANCE.getUserId();

        return new PmData.RouteStaData(
                mchId,
                printerId,
                PrintModule.ModuleType.RouteSta.getValue(),
                item.clone(),
                title,
                activityBrief,
                purpose
        );
    }

    /**
     * Called on the IO thread from the print chain; each call submits one single-item print flow
     * with no extra callback.
     */
    private void printItem(RouteSummaryStaItem item, String title, PaperFormat format) {
        PmData pmData = buildPrintData(item, title, PmData.DataPurpose.PRINT);
        PrintOrderHelper.printObservable(this, Flowable.just(pmData), format, null);
    }

    /**
     * Each share stream is tracked through addDisposable like the activity's other streams.
     */
    private void shareItemImage(RouteSummaryStaItem item, String title, View v) {
        PmData pmData = buildPrintData(item, title, PmData.DataPurpose.IMAGE);
        addDisposable(ShareHelper2.getInstance()
                .shareDataAsync(this, Flowable.just(pmData), v, null));
    }

    // 按线路标签设置数量
    static List<RouteSummaryStaItem> applyLabelCounts(List<RouteSummaryStaItem> items, List<ItemInfo> infoList) throws Exception {
        // Only RouteManage labels are counted, keyed by name; a repeated name keeps the last count
        // put.
        SimpleArrayMap<String, Integer> labelCountMap = new androidx.collection.ArrayMap<>();

        for (ItemInfo itemInfo : infoList) {
            if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                labelCountMap.put(itemInfo.name, itemInfo.count);
            }
        }

        // Routes match labels by routeName, and a route with no label keeps its existing
        // labelCount. Example: labels A=4 and B=2 with routes A and C set A to 4 and leave C
        // unchanged.
        for (RouteSummaryStaItem item : items) {
            Integer labelCount = labelCountMap.get(item.routeName);
            if (labelCount != null){
                item.labelCount = labelCount;
            }
        }

        // The same list is returned after its items are updated in place, so the route order is
        // kept.
        return items;
    }
}
