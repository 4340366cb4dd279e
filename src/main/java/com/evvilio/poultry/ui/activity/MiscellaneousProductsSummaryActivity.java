/*
 * Shows per-goods sorting statistics for miscellaneous-distribution goods drawn from locally
 * stored sort orders, and exports them as a picture or spreadsheet. Startup builds the views, the
 * filter fragment and the export buttons. requestSummary then runs a sync through SyncHelper, and
 * either of its callbacks calls queryOrders. queryOrders reads matching order records from the
 * local database, folds their GoodsSort entries into GoodsSortStaItem rows and shows them in the
 * RecyclerView. A filter event on RxBus replaces sortLabel and re-runs queryOrders without
 * syncing, while statItems keeps the last rows shown so the export buttons can regroup their sorts
 * by pid and hand the result to SelectExportContentActivity.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.NumberAndTextPair;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.MiscellaneousProductsSummaryStaParam;
import com.evvilio.zennedor.ui.activity.SelectExportContentActivity;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.ConsumptionGroup;
import com.evvilio.poultry.model.GoodsSummary;

import app.util.ToastUtils;
import app.order.print.SortOrderUtil;
import app.common.listener.SortStatBinder;
import app.goods.picker.PoultryClientFilterFragment;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Handles the clicks that reach onClick, including row clicks forwarded by SortStatBinder and
 * clicks on the export buttons inflated in initViews.
 */
public class MiscellaneousProductsSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Month-day pattern used only for the title passed to the detail screen; the export uses its
     * own pattern that includes the year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private DrawerLayoutX drawerLayout;
    private RecyclerView recyclerView;
    /**
     * Both are read once in onCreate from PlatformPreference and supply the aid, mch_id and bptm
     * that every sync and query uses.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup bottomLayout;
    private View emptyView;
    private TextView titleView;

    /**
     * Current filter: it starts at the default, is replaced by each RxBus filter event and is
     * reset to the default on an orientation change; its unitSetting is pushed into the binder
     * whenever it changes.
     */
    private PoultryClientSortLabel sortLabel;
    private PoultryClientFilterFragment filterFragment;
    /**
     * Rows from the last successful query; it stays null until one completes, and export then
     * works on an empty list.
     */
    private List<GoodsSortStaItem> statItems;
    private SortStatBinder binder;

    /**
     * Must run after initViews has found swipeRefreshLayout, because it attaches the refresh
     * listener and starts the first load; the binder forwards row clicks to onClick with the row's
     * view.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_goods_sort_summary);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        binder = new SortStatBinder<>(this::onClick);
        binder.setUnitOverride(sortLabel.unitSetting);
        adapter.register(GoodsSortStaItem.class, binder);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh passes false, so it skips the interval check in loadStatistics and
        // always goes through a sync.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadStatistics(false);
        });

        loadStatistics(false);
    }

    /**
     * Rebuilds every view reference from the current layout, so it runs on create and again after
     * setContentView on an orientation change; sortLabel must be set first because the filter
     * fragment and the binder read it.
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        titleView = findViewById(R.id.tv_title);

        bottomLayout = findViewById(R.id.content_bottom);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        drawerLayout = findViewById(R.id.draw_layout);

        filterFragment = PoultryClientFilterFragment.newInstance(sortLabel,
                false,
                false,
                false,
                false,
                false,
                false);
        // Using replace rather than add means a second call after an orientation change swaps out
        // the earlier fragment instead of stacking another one.
        getSupportFragmentManager().beginTransaction().replace(R.id.flow_tag_layout, filterFragment).commit();

        List<TextAndId> buttons = new ArrayList<>();
        buttons.add(new TextAndId(R.string.label_export_picture, R.id.btn_export_to_picture));
        buttons.add(new TextAndId(R.string.label_export_excel, R.id.btn_export_to_excel));
        // Each button gets the id that onClick switches on for the matching export format.
        for (TextAndId textAndId : buttons) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_goods_sort_summary_button, bottomLayout, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            bottomLayout.addView(textView);
        }

        initRecyclerView();
    }

    /**
     * The subscription lives until the activity is destroyed and is registered only in onCreate;
     * the handler reads the fields when an event arrives, so it works with the views rebuilt after
     * an orientation change.
     */
    private void observeSortLabel() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_POULTRY_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    // Once a filter is applied the drawer is locked again, and the local data is
                    // queried again with the new label, without a network sync.
                    drawerLayout.lockDrawer();
                    sortLabel = (PoultryClientSortLabel) event.getPayload();
                    binder.setUnitOverride(sortLabel.unitSetting);
                    queryOrders(false);
                }).build();
    }

    /**
     * Shows the refresh indicator, runs SyncHelper for this account and shop, and then queries the
     * local orders from whichever callback fires.
     */
    private void requestSummary() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;

        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31, count -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // A nonzero count passes force true, which leaves the indicator off during the
                // query; a zero count turns the indicator back on until queryOrders finishes.
                queryOrders(count.intValue() != 0);
            });
        }, (data, err) -> {
            // A sync failure is reported, but the local data is still queried, so the screen shows
            // whatever is already stored.
            if (data == null || err != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.query_sort_order_failed), err);
            }
            queryOrders(true);
        });
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, MiscellaneousProductsSummaryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sorts the groups in place with MchSnComparator, then lets each group order its own contents,
     * and returns the same list so it can serve as an Rx map step; every element must be a
     * ConsumptionGroup or the cast throws.
     */
    static List sortAndPrepare(List list) throws Exception {
        Collections.sort(list, new ConsumptionGroup.MchSnComparator());
        for (Object obj : list) {
            ConsumptionGroup group = (ConsumptionGroup) obj;
            group.groupSorts();
        }
        return list;
    }

    /**
     * With checkInterval true, a sync is refused when the current time is within 180 units of the
     * cached order-record query time, which counts as 0 when there is no cache; the user is told
     * to wait and the indicator is cleared. Otherwise it goes straight to requestSummary.
     */
    private void loadStatistics(boolean checkInterval) {
        if (checkInterval) {
            String aid = memberCard.getAid();
            Long mch_id = subShopInfo.mch_id;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mch_id);
            long lastCacheTime = someCache == null ? 0 : someCache.orderRecordQueryTime;
            long currentTime = DateUtils.getCurrentTime();
            // The last order query is too recent, skip syncing
            if (currentTime - lastCacheTime <= 180) {
                ToastUtils.showResource(R.string.message_sync_data_in_a_while);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
        }

        requestSummary();
    }

    /**
     * Builds greenDAO conditions from sortLabel, reads the matching order records for the delivery
     * period and turns their sort entries into statistics rows through
     * ApiCompose.rxIoSchedulerHelper. force true leaves the refresh indicator as it is; success
     * and failure both clear it.
     */
    private void queryOrders(boolean force) {
        if (!force) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        long bptm = memberCard.getBptmX();

        // Only sort orders that are in effect or checked are counted.
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        // bptm is narrowed to int before the label computes its periods; the delivery period
        // bounds the base query, and the order-time range, when present, further limits
        // FinishTime.
        PeriodTime periodTime = sortLabel.getDeliveryTimePeriodTime((int) bptm);

        PeriodTime orderTimeRange = sortLabel.getOrderTimePeriodTime((int) bptm);
        if (orderTimeRange != null)
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderTimeRange.getStart(), orderTimeRange.getEnd()));

        // Customer-side filters apply to ConsumptionDetail rows, not to orders, and are turned
        // into prize ids below.
        List<WhereCondition> conditionList = new ArrayList<>();
        if (sortLabel.routeList != null && sortLabel.routeList.size() > 0) {
            conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
        }
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        // For an account with tasks, choosing the All area still narrows the results to the
        // account's own area list; for other accounts All means no area filter.
        if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
            if (!TextUtils.isEmpty(sortLabel.area)) {
                if (sortLabel.area.equals(OrderTimeLabel.Route.All.getDescribe())) {
                    conditionList.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
                } else {
                    conditionList.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(sortLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                conditionList.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
            }
        }
        if (!TextUtils.isEmpty(sortLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.seller)) {
            conditionList.add(ConsumptionDetailDao.Properties.MchName.eq(sortLabel.seller));
        }

        // When any customer filter is present, only details with MchMode 0 or 1 are used, and
        // orders are limited to those whose Pid matches one of their prize ids; with no filters,
        // orders are not narrowed by customer.
        if (conditionList.size() > 0) {
            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> someConsumptionDetails = DaoHelper.getInstance()
                    .findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]));
            List<String> pidList = new ArrayList<>();
            for (ConsumptionDetail detail : someConsumptionDetails) {
                pidList.add(detail.getPrizeId());
            }
            conditions.add(OrderRecordDao.Properties.Pid.in(pidList));
        }

        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch_id, periodTime,
                conditions.toArray(new WhereCondition[0]))
                .flatMap(orderRecords -> {
                    List<GoodsSort> sorts = new ArrayList<>();
                    for (OrderRecord record : orderRecords) {
                        if (record.getSortedList() != null) {
                            for (GoodsSort item : record.getSortedList()) {
                                if (item.mid != null) {
                                    sorts.add(item);
                                }
                            }
                        }
                    }
                    return Flowable.just(sorts);
                })
                .map(sorts -> {
                    // Looks up each sort's goods once by gid so the distribution type and the
                    // whole-piece flag can be checked.
                    Map<Integer, GoodsItem> gidGoodsMap = SortOrderUtil.mapGidToGoodsFromSorts(sorts);
                    androidx.collection.ArrayMap<NumberAndTextPair, GoodsSortStaItem> kindStatMap = new androidx.collection.ArrayMap<>();
                    for (GoodsSort sort : sorts) {
                        // Rows are keyed by gid and unit together, so the same goods ordered in
                        // two units yields two rows.
                        NumberAndTextPair key = new NumberAndTextPair(sort.getGid(), sort.getUnit());
                        GoodsSortStaItem statItem = kindStatMap.get(key);
                        GoodsItem goodsItem = gidGoodsMap.get(sort.getGid());
                        // Entries whose goods are unknown or not of the miscellaneous distribution
                        // type are skipped and add nothing to any row.
                        if (goodsItem == null || !PoultryGoodsDistribution.isMiscellaneous(goodsItem.getDistributionX().intValue()))
                            continue;
                        boolean isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                        boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit());
                        // zhiCount is the ordered count only for goods sold as whole pieces and 0
                        // otherwise, so the ordered zhi totals grow only for such goods.
                        int zhiCount = isEntireZhi ? sort.getNumX() : 0;
                        if (statItem == null) {
                            statItem = new GoodsSortStaItem();
                            statItem.goodsName = sort.name;
                            statItem.gid = sort.gid;
                            statItem.unit = sort.unit;
                            statItem.isEntireZhi = isEntireZhi;
                            statItem.goodsSortList = new ArrayList<>();
                            kindStatMap.put(key, statItem);
                        }
                        // Every kept entry adds to the billing totals and counts as one piece. The
                        // blocks below split it further by cancel and sort state and can overlap:
                        // a canceled entry that was sorted counts both as canceled-after-sort and
                        // as sorted.
                        statItem.goodsSortList.add(sort);
                        statItem.billingOrderNet += sort.getOrderNetX();
                        statItem.billingZhiNumber += zhiCount;
                        statItem.billingPieceNumber += 1;
                        if (sort.getCancelStatusX()) {
                            statItem.canceledOrderNet += sort.getOrderNetX();
                            statItem.canceledZhiNumber += zhiCount;
                            statItem.canceledPieceNumber += 1;
                            if (sort.isSorted()) {
                                // Weight totals take actual net only for numeric units, and the
                                // zhi and piece counts after sorting come from the sort's own zhi
                                // and box numbers, not from the ordered count.
                                statItem.canceledWeightAfterSort += isNumberUnit ? sort.getActualNetX() : 0;
                                statItem.canceledZhiNumberAfterSort += sort.getZhiNumber();
                                statItem.canceledPieceNumberAfterSort += sort.getBoxNumber();
                            } else {
                                statItem.canceledZhiNumberBeforeSort += zhiCount;
                                statItem.canceledPieceNumberBeforeSort += 1;
                            }
                        }
                        // Transfer write-off entries are left out of the sorted totals even when
                        // marked sorted, and are tallied separately below.
                        if (sort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                            statItem.sortWeight += isNumberUnit ? sort.getActualNetX() : 0;
                            statItem.sortActualNet += sort.getActualNetX();
                            statItem.sortZhiNumber += sort.getZhiNumber();
                            statItem.sortPieceNumber += sort.getBoxNumber();
                        }
                        // Unsorted totals count only entries that are still waiting to be sorted
                        // and are not canceled.
                        if (!sort.isSorted() && !sort.getCancelStatusX()) {
                            statItem.unsortedOrderNet += sort.getOrderNetX();
                            statItem.unsortedZhiNumber += zhiCount;
                            statItem.unsortedPieceNumber += 1;
                        }
                        if (GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                            statItem.transferWriteOffWeight += isNumberUnit ? sort.getActualNetX() : 0;
                            statItem.transferWriteOffZhiNumber += sort.getZhiNumber();
                            statItem.transferWriteOffPieceNumber += sort.getBoxNumber();
                        }
                    }

                    List<GoodsSortStaItem> items = new ArrayList<>();
                    for (GoodsSortStaItem item : kindStatMap.values()) {
                        // Average weight per piece for whole-piece goods, for example 50 actual
                        // net over 10 zhi gives 5; it is skipped when no zhi were sorted, so there
                        // is no division by zero.
                        if (item.isEntireZhi && item.sortZhiNumber != 0)
                            item.sortAverageWeight = item.sortActualNet / item.sortZhiNumber;

                        // Progress ignores canceled entries.
                        int sorted = 0;
                        int total = 0;
                        if (item.goodsSortList != null) {
                            for (GoodsSort sort : item.goodsSortList) {
                                if (!sort.getCancelStatusX()) {
                                    if (sort.isSorted()) {
                                        sorted += 1;
                                    }
                                    total += 1;
                                }
                            }
                        }
                        // Integer percentage rounded down: 2 sorted of 3 gives 66, and 1 of 200
                        // gives 0.
                        if (total != 0)
                            item.sortProgress = sorted * 100 / total;
                        // Equal counts mean Sorted, which includes the case where every entry was
                        // canceled (0 of 0). Progress strictly between 0 and 100 means Started,
                        // and anything else, such as 1 of 200 rounding down to 0, means Unsorted.
                        if (total == sorted) {
                            item.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (item.sortProgress != null && item.sortProgress > 0 && item.sortProgress < 100) {
                            item.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            item.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                        items.add(item);
                    }
                    return items;
                })
                .flatMap(stats -> {
                    // Loads the shop's kind items and the goods of these rows together, builds a
                    // KindComparator from both and sorts the rows by kind in place.
                    List<Integer> gidList = GoodsSortStaItem.getGidList(stats);
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mch_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                            GoodsSortStaItem.KindComparator::new)
                            .map(comparator -> sortByKind(stats, comparator));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) goodsSorts -> {
                    // Kept for export, which rebuilds its data from these rows.
                    statItems = goodsSorts;
                    showItems(goodsSorts);
                    swipeRefreshLayout.setRefreshing(false);
                }, (Consumer<Throwable>) error -> {
                    ToastUtils.showError(this, error);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    private void showItems(List<GoodsSortStaItem> items) {
        adapter.setItems(items);
        adapter.refresh(true);
    }

    @Override
    public void onClick(View v) {
        // Any click while the bottom bar has a nonzero height toggles the bar first, and then the
        // specific action runs.
        if (bottomLayout.getHeight() > 0) {
            toggleViewVisibility(bottomLayout);
        }

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Unlocks the filter drawer and refreshes its labels; the drawer is locked again when
            // a filter event arrives.
            case R.id.btn_sort_filter:
                drawerLayout.unlockDrawer();
                filterFragment.refreshLabels();
                break;

            // Export builds its parameter from the last rows shown and keeps a blocking dialog up
            // until it finishes or fails.
            case R.id.btn_export_to_picture:
                showBlankDialog();
                addDisposable(buildExportParam(LabelPairChecked.OutputFormat.picture, statItems)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<MiscellaneousProductsSummaryStaParam>) param -> {
                            dismissPauseDialog();
                            SelectExportContentActivity.start(this, param);
                        }, (Consumer<Throwable>) error -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        }));
                break;

            case R.id.btn_export_to_excel:
                showBlankDialog();
                addDisposable(buildExportParam(LabelPairChecked.OutputFormat.excel, statItems)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<MiscellaneousProductsSummaryStaParam>) param -> {
                            dismissPauseDialog();
                            SelectExportContentActivity.start(this, param);
                        }, (Consumer<Throwable>) error -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        }));
                break;

            case R.id.btn_close:
                toggleViewVisibility(bottomLayout);
                break;

            // Row click from SortStatBinder: the view's tag holds the row, and the title uses the
            // current order-time text in month-day form.
            case R.id.root:
                GoodsSortStaItem info = (GoodsSortStaItem) v.getTag();
                String title = getString(R.string.label_order_goods_title, sortLabel.getOrderTimeText(dateFormat));
                GoodsSortDetailActivity.start(this, info, title);
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sortLabel = PoultryClientSortLabel.getDefault();
            setContentView(R.layout.activity_miscellaneous_products_summary);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();


        sortLabel = PoultryClientSortLabel.getDefault();
        setContentView(R.layout.activity_miscellaneous_products_summary);
        initViews();
        observeSortLabel();
    }

    /**
     * Sorts in place and returns the same list, so it can serve as an Rx map step.
     */
    static List sortByKind(List list, GoodsSortStaItem.KindComparator comparator) throws Exception {
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Collects every sort entry from the given rows, groups them by pid into ConsumptionGroup
     * objects inside ApiCompose.create, orders the groups, and pairs them with the sorted goods
     * list in a MiscellaneousProductsSummaryStaParam; a null list gives an empty export.
     */
    private Flowable<MiscellaneousProductsSummaryStaParam> buildExportParam(LabelPairChecked.OutputFormat format, List<GoodsSortStaItem> goodsSortStaItemList) {
        List<GoodsSort> allSorts = new ArrayList<>();
        if (goodsSortStaItemList != null) {
            for (GoodsSortStaItem goodsSortStaItem : goodsSortStaItemList) {
                if (goodsSortStaItem.goodsSortList != null) {
                    allSorts.addAll(goodsSortStaItem.goodsSortList);
                }
            }
        }
        return ApiCompose.create(() -> {
            // Customer details are looked up once for all pids; a pid with no stored detail still
            // gets a group, built from the pid and the sort's note1.
            Map<String, ConsumptionDetail> pidDetailMap = SortOrderUtil.mapPidToConsumptionDetail(allSorts);
            androidx.collection.ArrayMap<String, ConsumptionGroup> pidGroupMap = new androidx.collection.ArrayMap<>();
            for (GoodsSort sort : allSorts) {
                String pid = sort.getPid();
                // Entries with an empty pid belong to no group and are left out of the export.
                if (!TextUtils.isEmpty(pid)) {
                    ConsumptionGroup group = pidGroupMap.get(pid);
                    if (group == null) {
                        ConsumptionDetail detail = pidDetailMap.get(pid);
                        if (detail != null) {
                            group = new ConsumptionGroup(detail);
                        } else {
                            group = new ConsumptionGroup(sort.getPid(), sort.getNote1());
                        }
                        pidGroupMap.put(pid, group);
                    }
                    group.addSort(sort);
                }
            }
            return new ArrayList<>(pidGroupMap.values());
        })
                .map(MiscellaneousProductsSummaryActivity::sortAndPrepare)
                .flatMap(consumptionGroups -> {
                    Long mch_id = subShopInfo.mch_id;
                    List<Integer> gids = SortOrderUtil.collectGids(allSorts);
                    // Kind items and goods items load together, because both comparators need the
                    // kind list: one orders each group's summaries and the other orders the goods
                    // list by kind.
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mch_id), DaoHelper.getInstance().loadGoodsItemsByIds(gids), (goodsKinds, goodsItems) -> {
                        for (Object obj : consumptionGroups) {
                            ConsumptionGroup group = (ConsumptionGroup) obj;
                            if (group.groups != null) {
                                Collections.sort(group.groups, new GoodsSummary.GoodsSummaryComparator(goodsKinds, goodsItems));
                            }
                        }
                        Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(goodsKinds));

                        MiscellaneousProductsSummaryStaParam param = new MiscellaneousProductsSummaryStaParam(format, consumptionGroups);
                        // The export date label uses a full year-month-day pattern, unlike the
                        // on-screen title.
                        param.orderDateTag = getString(R.string.label_order_date_format,
                                sortLabel.getOrderTimeText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)));
                        param.goodsList = goodsItems;
                        return param;
                    });
                });
    }
}
