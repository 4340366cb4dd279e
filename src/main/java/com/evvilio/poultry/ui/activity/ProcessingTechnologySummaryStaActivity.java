/*
 * Builds a per-route summary of sort orders for the current activity and sub shop, where a route
 * is the goods item's `catena` value. `onCreate` reads the member card and shop from preferences
 * and creates a default label. `bindViews` then wires the views and the filter drawer and starts a
 * load through `refresh`. `loadSummary` syncs with the server and then calls `loadRouteData`,
 * which reads local order records, filters them by the label, groups their goods sorts by route
 * and adds up counters. It then orders the groups by platform item counts. A label picked in the
 * drawer arrives over RxBus, replaces the shared `sortLabel` and triggers a local reload without
 * syncing.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.goods.picker.SummaryFilterFragment;
import app.common.listener.RouteSummaryAdapter;
import app.order.print.SortOrderUtil;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class ProcessingTechnologySummaryStaActivity extends BaseActivity implements View.OnClickListener {

    private View contentLayout;
    private TextView summaryView;
    private SwipeRefreshLayout refreshLayout;
    private DrawerLayoutX drawerLayout;
    private RouteSummaryAdapter itemAdapter;
    /**
     * Holds the list from the last successful load; it is set only in the subscriber of
     * `loadRouteData`.
     */
    private List<RouteSummaryStaItem> routeSummaryItems;
    private SummaryFilterFragment filterFragment;
    /**
     * Current filter label, read lazily inside the loading pipeline. It is replaced by RxBus
     * events and reset to the default on orientation changes.
     */
    private PoultryClientSortLabel sortLabel;
    private MultiTypeAdapter multiTypeAdapter;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Needs `activityBrief`, `sortLabel` and `refreshLayout` to be set already. It ends by
     * starting a load, so every call to `bindViews` triggers a full refresh.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        multiTypeAdapter = new MultiTypeAdapter();
        // Button clicks in the rows come back to this activity's `onClick`, where
        // `btn_request_part` expects the row's `RouteSummaryStaItem` as the view tag.
        itemAdapter = new RouteSummaryAdapter(activityBrief.getActivityMode(), this::onClick);
        itemAdapter.setWeightUnit(sortLabel.unitSetting);
        multiTypeAdapter.register(RouteSummaryStaItem.class, itemAdapter);
        recyclerView.setAdapter(multiTypeAdapter);

        // Pull-to-refresh passes `false`, so it never takes the recent-query shortcut in `refresh`
        // and always syncs.
        refreshLayout.setOnRefreshListener(() -> refresh(false));
        refresh(false);
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.main_content);
        summaryView = findViewById(R.id.sortSummary);
        refreshLayout = findViewById(R.id.refresh);

        drawerLayout = findViewById(R.id.drawerLayout);
        // `replace` swaps out any fragment already in the drawer container, so rebinding after a
        // configuration change does not stack a second filter fragment.
        filterFragment = SummaryFilterFragment.newInstance(sortLabel, true, true, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.drawerContent, filterFragment).commit();
        // Must come after `refreshLayout` is bound, because `setupRecyclerView` registers its
        // listener and starts the first refresh.
        setupRecyclerView();
    }

    /**
     * Registered once in `onCreate`, not in `bindViews`, so layout rebuilds add no duplicate
     * subscribers. The subscription ends at DESTROY.
     */
    private void registerLabelSelectListener() {
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL)
            .setOnNext(event -> {
                // The drawer is unlocked again only through the `openDrawer` click.
                drawerLayout.lockDrawer();
                sortLabel = (PoultryClientSortLabel) event.getPayload();
                itemAdapter.setWeightUnit(sortLabel.unitSetting);
                // Passing `false` turns the spinner on, and this reload reads only local data with
                // no server sync.
                loadRouteData(false);
            }).build();
    }

    /**
     * The progress callback hides the pull spinner and shows the progress dialog instead. The
     * completion callback shows a toast when the status is null or an error is given. It then
     * loads local data in every case, so the list falls back to cached records when a sync fails.
     */
    private void loadSummary() {
        String aid = activityBrief.getAid();
        Long shopId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(
                this, aid, shopId, 1 | 2 | 4 | 8 | 16,
                flags -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(flags);
                }), (sta, e) -> {
                    if (sta == null || e != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.desc_sync_failed_with_default), e);
                    }
                    // Passes `true` so the spinner is not turned back on while the progress dialog
                    // is shown.
                    loadRouteData(true);
                }
        );
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, ProcessingTechnologySummaryStaActivity.class);
        context.startActivity(intent);
    }

    /**
     * With `fromSortManage` set, the sync is skipped when the cached order-record query time is at
     * most 180 from the current time, in the units `DateUtils.getCurrentTime` returns. For
     * example, qTime 1000 and now 1100 give a delta of 100, so a toast is shown and the spinner
     * stops. With no cache, qTime is 0 and the delta equals now.
     */
    private void refresh(boolean fromSortManage) {
        if (fromSortManage) {
            String aid = activityBrief.getAid();
            Long shopId = subShopInfo.mch_id;
            SomeCache xCache = DaoHelper.getInstance().findSomeCache(aid, shopId);
            long qTime = xCache == null ? 0 : xCache.orderRecordQueryTime;
            long now = DateUtils.getCurrentTime();
            long delta = now - qTime;
            boolean onlyLight = delta <= 180;
            if (onlyLight) {
                ToastUtils.showResource(R.string.local_not_changed);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        loadSummary();
    }

    /**
     * Queries the order records, flattens them to goods sorts, applies the label filter, groups by
     * route and accumulates counters. It then derives completion, builds client lists, attaches
     * platform counts for ordering and shows the result. `onlyLocal` only decides whether the
     * spinner is switched on here.
     */
    private void loadRouteData(boolean onlyLocal) {
        if (!onlyLocal) {
            refreshLayout.setRefreshing(true);
        }
        String aid = activityBrief.getAid();
        Long shopId = subShopInfo.mch_id;
        // Narrowed to int for the label's period helpers; the cast keeps only the low 32 bits.
        long magicX = activityBrief.getBptmX();

        List<WhereCondition> whereExpressList = new ArrayList<>();
        // Only sort orders whose status is TakeEffect or Checked are read.
        whereExpressList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereExpressList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // The delivery period goes to the DAO call itself. The order-time period adds a FinishTime
        // range only when the label yields one.
        PeriodTime settingPeriod = sortLabel.getDeliveryTimePeriodTime((int) magicX);
        PeriodTime createPeriod = sortLabel.getOrderTimePeriodTime((int) magicX);
        if (createPeriod != null) {
            whereExpressList.add(OrderRecordDao.Properties.FinishTime.between(createPeriod.getStart(), createPeriod.getEnd()));
        }

        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, shopId, settingPeriod, whereExpressList.toArray(new WhereCondition[0]))
                .flatMap(orderRecords -> {
                    List<GoodsSort> allSorts = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        if (orderRecord.getSortedList() != null) {
                            for (GoodsSort goodsSort : orderRecord.getSortedList()) {
                                if (goodsSort.mid != null) {
                                    allSorts.add(goodsSort);
                                }
                            }
                        }
                    }
                    return Flowable.just(allSorts);
                }).flatMap(goodsSorts -> sortLabel.filterByKindOrGoods(goodsSorts, shopId))
                .map(goodsSorts -> {
                    Map<Integer, GoodsItem> goodsItemMap = SortOrderUtil.mapGidToGoodsFromSorts(goodsSorts);
                    ArrayMap<String, RouteSummaryStaItem> summaryMap = new ArrayMap<>();
                    for (GoodsSort goodsSort : goodsSorts) {
                        GoodsItem goodsItem = goodsItemMap.get(goodsSort.getGid());
                        // A sort whose goods item is missing or has an empty `catena` is skipped
                        // and counts toward no group.
                        if (goodsItem == null || goodsItem.getComDetailX() == null || TextUtils.isEmpty(goodsItem.getComDetailX().catena)) {
                            continue;
                        }
                        String routeName = goodsItem.getComDetailX().catena;
                        RouteSummaryStaItem summaryItem = summaryMap.get(routeName);
                        boolean entireZhi = goodsItem.isEntireZhi();
                        // Weight counters (`rank`, `wechatAmount`, `debtAmount`, `discountAmount`,
                        // `unitCount`, `weightSum` and `durationSum`) add order or actual net only
                        // when the unit passes `isNumberUnit`.
                        boolean isWeightGoods = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());
                        // Counts `getNumX` only for entire-zhi goods, so other goods add 0 to the
                        // counters fed by `swzCount`.
                        long swzCount = entireZhi ? goodsSort.getNumX() : 0;
                        if (summaryItem == null) {
                            summaryItem = new RouteSummaryStaItem();
                            summaryItem.routeName = routeName;
                            summaryItem.goodsSorts = new ArrayList<>();
                            summaryMap.put(routeName, summaryItem);
                        }
                        summaryItem.goodsSorts.add(goodsSort);
                        // Keeps the earliest `orderTime`; 0 means not yet set, so the first
                        // non-null time always replaces it.
                        if (goodsSort.orderTime != null && (summaryItem.updateTime == 0 || summaryItem.updateTime > goodsSort.orderTime)) {
                            summaryItem.updateTime = goodsSort.orderTime;
                        }
                        // These four add for every sort in the group, whatever its status:
                        // `cardAmount` counts lines and `cashAmount` sums `swzCount`.
                        summaryItem.stopCount += goodsSort.getOrderNetX();
                        if (isWeightGoods) {
                            summaryItem.rank += goodsSort.getOrderNetX();
                        }
                        summaryItem.cashAmount += swzCount;
                        summaryItem.cardAmount += 1;
                        // Cancelled sorts feed `wechatAmount`, `alipayAmount` and `creditAmount`.
                        // They are then split into sorted (`debtAmount`, `receivedAmount`,
                        // `changeAmount`) and unsorted (`discountAmount`, `giftAmount`,
                        // `refundAmount`) buckets.
                        if (goodsSort.getCancelStatusX()) {
                            if (isWeightGoods) {
                                summaryItem.wechatAmount += goodsSort.getOrderNetX();
                            }
                            summaryItem.alipayAmount += swzCount;
                            summaryItem.creditAmount += 1;
                            if (goodsSort.isSorted()) {
                                if (isWeightGoods) {
                                    //计算分拣总重量
                                    summaryItem.debtAmount += goodsSort.getActualNetX();
                                }
                                summaryItem.receivedAmount += goodsSort.getZhiNumber();
                                summaryItem.changeAmount += goodsSort.getBoxNumber();
                            } else {
                                if (isWeightGoods) {
                                    summaryItem.discountAmount += goodsSort.getOrderNetX();
                                }
                                summaryItem.giftAmount += swzCount;
                                summaryItem.refundAmount += 1;
                            }
                        }
                        // Sorted sorts that are not TransferWriteOff feed `unitCount`,
                        // `pendingAmount` and `finishedAmount`, whether or not they are cancelled.
                        if (goodsSort.isSorted()
                                && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                            if (isWeightGoods) {
                                //计算已分拣重量
                                summaryItem.unitCount += goodsSort.getActualNetX();
                            }
                            summaryItem.pendingAmount += goodsSort.getZhiNumber();
                            summaryItem.finishedAmount += goodsSort.getBoxNumber();
                        }
                        if (!goodsSort.isSorted()
                                && !goodsSort.getCancelStatusX()) {
                            //未分拣且未取消的订单
                            if (isWeightGoods) {
                                //按订货重量汇总
                                summaryItem.weightSum += goodsSort.getOrderNetX();
                            }
                            summaryItem.volumeSum += swzCount;
                            summaryItem.distanceSum += 1;
                        }
                        // Checked on its own, so a TransferWriteOff sort can also count in the
                        // cancelled buckets above.
                        if (GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                            if (isWeightGoods) {
                                summaryItem.durationSum += goodsSort.getActualNetX();
                            }
                            summaryItem.startTime += goodsSort.getZhiNumber();
                            summaryItem.endTime += goodsSort.getBoxNumber();
                        }
                    }
                    //处理完所有订单信息之后，进行进度以及分拣状态
                    List<RouteSummaryStaItem> staItemList = new ArrayList<>();
                    for (RouteSummaryStaItem summaryItem : summaryMap.values()) {
                        List<GoodsSort> sortList = summaryItem.goodsSorts;
                        int totalGoodsSize = 0;
                        int sortedSize = 0;
                        // Completion counts only non-cancelled sorts.
                        if (sortList != null) {
                            for (GoodsSort goodsSort : sortList) {
                                if (!goodsSort.getCancelStatusX()) {
                                    if (goodsSort.isSorted()) {
                                        sortedSize += 1;
                                    }
                                    totalGoodsSize += 1;
                                }
                            }
                        }
                        //计算完成度
                        if (totalGoodsSize != 0) {
                            // Integer percent, truncated; for example, 2 sorted out of 3 gives 66.
                            summaryItem.status = sortedSize * 100 / totalGoodsSize;
                        }
                        // Equal counts give Sorted, which includes a group whose sorts are all
                        // cancelled (0 of 0). Otherwise 1–99 gives Started and 0 gives Unsorted,
                        // so 0 of 4 is Unsorted and 2 of 4 (50) is Started.
                        if (totalGoodsSize == sortedSize) {
                            summaryItem.level = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (summaryItem.status != null && summaryItem.status > 0 && summaryItem.status < 100) {
                            summaryItem.level = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            summaryItem.level = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                        staItemList.add(summaryItem);
                    }
                    return staItemList;
                }).map(routeSummaryStaItems -> {
                    for (RouteSummaryStaItem staItem : routeSummaryStaItems) {
                        //归并组装客户列表，数量，并根据需求进行排序
                        staItem.clientSorts = ClientSortStaItem.getClientSortStaItemList(staItem.goodsSorts, sortLabel.consolidateOrder);
                        staItem.totalAmount = staItem.clientSorts != null ? staItem.clientSorts.size() : 0;
                        // Clients are ordered by shop serial number when the label's sort type
                        // matches CustomerNumber, and otherwise by earliest order time.
                        if (OrderSortType.CustomerNumber.getDescribe().equals(sortLabel.sortType)) {
                            Collections.sort(staItem.clientSorts, new ClientSortStaItem.MchSnComparator());
                        } else {
                            Collections.sort(staItem.clientSorts, new ClientSortStaItem.MinOrderTimeComparator());
                        }
                    }
                    return routeSummaryStaItems;
                })
                .flatMap(routeSummaryStaItems -> IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(itemInfos -> attachProcessingCounts(routeSummaryStaItems, itemInfos))
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(routeSummaryStaItems -> {
                    this.routeSummaryItems = routeSummaryStaItems;
                    showItems(routeSummaryStaItems);
                    refreshLayout.setRefreshing(false);
                }, e -> {
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private void showItems(List<RouteSummaryStaItem> items) {
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataChanged(true);
    }

    @Override
    public void onClick(View v) {
        // The drawer is unlocked and its fragment refreshed before it is used; selecting a label
        // locks it again.
        switch (v.getId()) {
            case R.id.openDrawer: {
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
            }
            break;
            case R.id.iv_action_back:
                finish();
                break;
            case R.id.btn_request_part:
                // The view tag must hold the row's `RouteSummaryStaItem`; the current label is
                // passed along with it.
                ClientSortPartListActivity.start(this, (RouteSummaryStaItem) v.getTag(), sortLabel);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                sortLabel = PoultryClientSortLabel.getDefault();
                setContentView(R.layout.activity_route_sta);
                bindViews();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortLabel = PoultryClientSortLabel.getDefault();
        setContentView(R.layout.activity_route_sta);
        bindViews();
        registerLabelSelectListener();
    }

    /**
     * Maps item names to counts using only ProcessingTechnology items; a repeated name keeps its
     * last count. Groups whose route name matches get that count as `routeIndex`, and unmatched
     * groups keep their current value. The list is sorted in place and the same list is returned.
     * Elements of any other type throw `ClassCastException`.
     */
    static List attachProcessingCounts(List staItemList, List itemInfo) throws Exception {
        SimpleArrayMap<String, Integer> cataMap = new ArrayMap<>();
        for (Object obj : itemInfo) {
            ItemInfo routeInfo = (ItemInfo) obj;
            if (routeInfo.type == ItemInfo.LabelType.ProcessingTechnology.getValue()) {
                cataMap.put(routeInfo.name, routeInfo.count);
            }
        }
        for (Object o : staItemList) {
            RouteSummaryStaItem staItem = (RouteSummaryStaItem) o;
            Integer indexSn = cataMap.get(staItem.routeName);
            if (indexSn != null) {
                staItem.routeIndex = indexSn;
            }
        }
        Collections.sort(staItemList, new RouteSummaryStaItem.RouteSummaryIndexComparator());
        return staItemList;
    }
}
