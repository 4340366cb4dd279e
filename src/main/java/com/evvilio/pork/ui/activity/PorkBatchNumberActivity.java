/*
 * Shows one day's sub-orders from locally stored order records, grouped by the sort's exp string,
 * with a weight total and a zhi total. onCreate reads the member card and sub-shop from
 * preferences, sets a default time label, builds the views and filter drawer, subscribes to label
 * changes, then starts a sync. When the sync finishes, buildBatchList observes local orders,
 * groups and sums them off the main thread, and fills the adapter and totals. A new label from the
 * filter rebuilds the list from local data without syncing again; pull-to-refresh runs the full
 * sync path.
 */
package com.evvilio.pork.ui.activity;

import com.evvilio.pork.R;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.disposables.Disposable;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.ui.fragment.OrderTimeFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.OrderTimeFilterFPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSortGroup;
import com.evvilio.poultry.model.GoodsSummary;
import com.evvilio.poultry.ui.activity.BatchNumberQueryActivity;
import com.evvilio.poultry.ui.activity.SameBatchNumberQueryActivity;
import com.evvilio.poultry.ui.activity.SupplyHkSameBatchNumberQueryActivity;

import app.common.ComposeResult;
import model.group.OrderGroup;
import ui.delegate.GoodsDelegate;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class PorkBatchNumberActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Turns the chosen day's start time into the eight-digit day string that sub-order exp values
     * are prefix-matched against; it is used in buildBatchList before the Rx chain starts, not
     * inside the mapping steps.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private GoodsDelegate itemAdapter;
    private TextView tvSummary;
    private TextView tvZhiTotal;
    private TextView tvWeightTotal;
    private TextView tvDate;
    private TextView tvOrderCount;
    private View entryView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private OrderTimeLabel orderTimeLabel;
    private DrawerLayoutX drawerLayout;
    private View filterContainer;

    private MultiTypeAdapter groupAdapter;
    private boolean isNotWholesale;
    /**
     * Holds the current local-order observation so each rebuild can dispose the previous one;
     * without this, an older subscription for another day would keep pushing its groups into the
     * same adapter.
     */
    private Disposable batchListDisposable;

    /**
     * The same filter id seeds the filter fragment and the default label, so both refer to the
     * same saved filter.
     */
    private int getPendingType() {
        return SinglePendingData.PendingType.BatchQueryFilterLabel.getValue();
    }

    /**
     * The first load goes through requestData to fetchBatchNumbers, so local data is synced before
     * it is read.
     */
    private void refreshData() {
        requestData();
    }

    private void initRecyclerView() {
        RecyclerView rvContent = findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));

        groupAdapter = new MultiTypeAdapter();
        // Row clicks are routed to this activity's onClick, where the same-batch-number button is
        // handled through the view's tag.
        itemAdapter = new GoodsDelegate<OrderGroup>(1, isNotWholesale, this::onClick);
        // The unit comes from the current label; subscribeOrderTimeLabel updates it whenever a new
        // label arrives.
        itemAdapter.setWeightUnit(orderTimeLabel.dataUnit);
        groupAdapter.register(OrderGroup.class, itemAdapter);
        rvContent.setAdapter(groupAdapter);

        // Pull-to-refresh reruns the sync and then rebuilds, not just a local rebuild.
        swipeRefresh.setOnRefreshListener(() -> requestData());
    }

    /**
     * Called from onCreate and again after every setContentView in onConfigurationChanged, so
     * every view field is looked up anew. orderTimeLabel and isNotWholesale must already be set,
     * because the filter and the recycler setup read them.
     */
    private void initViews() {
        filterContainer = findViewById(R.id.filter_layout);

        tvOrderCount = findViewById(R.id.tv_order_count);
        entryView = findViewById(R.id.ll_entry);
        tvDate = findViewById(R.id.tv_date);
        tvWeightTotal = findViewById(R.id.tv_weight_total);
        tvZhiTotal = findViewById(R.id.tv_zhi_total);
        tvSummary = findViewById(R.id.tv_summary);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Of the four preset ranges, only today and week are offered; the current label and filter
        // id go to the fragment so its selection comes back through the RxBus label event.
        OrderTimeFilterFPP filterFPP = new OrderTimeFilterFPP();
        filterFPP.filterId = getPendingType();
        filterFPP.timeLabel = orderTimeLabel;
        filterFPP.includeToday = true; // 今天
        filterFPP.includeYesterday = false;
        filterFPP.includeWeek = true;
        filterFPP.includeMonth = false;
        filterFPP.keyword = getString(R.string.hint_search_batch_no);
        OrderTimeFilterFragment filterFragment = OrderTimeFilterFragment.newInstanceFromFilter(filterFPP);
        // replace rather than add, so re-running initViews after a rotation leaves one filter
        // fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, filterFragment).commit();

        initRecyclerView();

        // The query entry row is shown only outside pork wholesale distribution mode.
        entryView.setVisibility(isNotWholesale ? View.VISIBLE : View.GONE);

    }

    /**
     * Resolves the selected day, then observes valid orders of three types for this account and
     * shop. It keeps only sub-orders of that day, groups them by exp, sums them per goods id and
     * per group, and hands the groups and the two totals to the UI. Called after each sync and on
     * each label change.
     */
    private void buildBatchList() {
        final String aid = activityBrief.getAid();
        final Long mch_id = subShopInfo.mch_id;
        long dayStart;

        // Preset labels map to a day offset: Today 0, Yesterday -1, DayBeforeYesterday -2. The
        // date text shows the label itself.
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTimeLabel.orderTime)) {
            tvDate.setText(orderTimeLabel.orderTime);
            dayStart = DateUtils.getDayStartTime(0);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTimeLabel.orderTime)) {
            tvDate.setText(orderTimeLabel.orderTime);
            dayStart = DateUtils.getDayStartTime(-1);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTimeLabel.orderTime)) {
            tvDate.setText(orderTimeLabel.orderTime);
            dayStart = DateUtils.getDayStartTime(-2);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTimeLabel.orderTime) && orderTimeLabel.customDate != null) {
            tvDate.setText(DateUtils.format(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA), orderTimeLabel.customDate));
            dayStart = orderTimeLabel.customDate;
        } else { // 默认日期设置为今天
            tvDate.setText(DebtReconciliationLabel.OrderDate.Today.getDescribe());
            dayStart = DateUtils.getDayStartTime(0);
        }

        final String dayString = DateUtils.format(dayFormat, dayStart);

        // The spinner stays on until the subscriber's success or error branch turns it off.
        swipeRefresh.setRefreshing(true);

        List<WhereCondition> conditions = new ArrayList<>();
        // Only segmentation-processing, goods-in-weighing and sort orders with a valid status are
        // read; the three branches in the grouping step match exactly these types.
        conditions.add(OrderRecordDao.Properties.OrderType
                .in(
                        CreateOrderMinusMchParam.OrderType.SegmentationProcessing.getValue(),
                        CreateOrderMinusMchParam.OrderType.GoodsInWeighing.getValue(),
                        CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                ));
        conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // Disposes the previous observation before starting a new one, so only the latest day's
        // query feeds the adapter.
        if (batchListDisposable != null) {
            batchListDisposable.dispose();
        }
        batchListDisposable = DaoHelper.getInstance()
                .observeOrderRecords(aid, mch_id, conditions.toArray(new WhereCondition[0]))
                // 提取出所有子订单，并按批次号分类
                .map(orderRecords -> {
                    androidx.collection.ArrayMap<String, OrderGroup> mOrderGroups = new androidx.collection.ArrayMap<>();

                    for (OrderRecord orderRecord : orderRecords) {
                        // Orders with no sorted list contribute nothing and are skipped.
                        if (orderRecord.getSortedList() == null)
                            continue;

                        // 提取子订单
                        List<GoodsSort> sortedList = orderRecord.getSortedList();

                        for (GoodsSort goodsSort : sortedList) {
                            // A sub-order belongs to the day when its exp starts with dayString,
                            // for example when the eight-digit day is followed by more characters.
                            // Null exp is skipped.
                            if (goodsSort.exp != null && goodsSort.exp.startsWith(dayString)) { // 属于同一天的子订单
                                // Copied sub-orders and those with transfer-write-off status are
                                // left out of both the group's list and its totals.
                                if (goodsSort.getCopyStatusX() || GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus()))
                                    continue;

                                // Groups are keyed by the full exp, so matching sub-orders from
                                // different orders merge into one group.
                                OrderGroup group = mOrderGroups.get(goodsSort.getExp());
                                if (group == null) {
                                    group = new OrderGroup();
                                    group.name = goodsSort.getExp();
                                    group.sorts = new ArrayList<>();
                                    mOrderGroups.put(goodsSort.getExp(), group);
                                }

                                // Every kept sub-order goes into group.sorts, whatever its order
                                // type; the per-type maps below split them by goods id.
                                group.sorts.add(goodsSort);

                                // Each order type has its own map keyed by gid, so the same goods
                                // in several orders accumulate in one summary. code is taken from
                                // the sort's name and name from its unit; the unit checks later
                                // read that name field.
                                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.SegmentationProcessing.getValue()) {
                                    GoodsSummary g = group.itemsByCode.get(goodsSort.getGid());
                                    if (g == null) {
                                        g = new GoodsSummary();
                                        g.itemMid = goodsSort.getGid();
                                        g.code = goodsSort.getName();
                                        g.name = goodsSort.getUnit();
                                        group.itemsByCode.put(goodsSort.getGid(), g);
                                    }
                                    g.sorts.add(goodsSort);
                                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.GoodsInWeighing.getValue()) {
                                    GoodsSummary g = group.itemsById.get(goodsSort.getGid());
                                    if (g == null) {
                                        g = new GoodsSummary();
                                        g.itemMid = goodsSort.getGid();
                                        g.code = goodsSort.getName();
                                        g.name = goodsSort.getUnit();
                                        group.itemsById.put(goodsSort.getGid(), g);
                                    }
                                    g.sorts.add(goodsSort);
                                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                                    GoodsSummary g = group.itemsByKey.get(goodsSort.getGid());
                                    if (g == null) {
                                        g = new GoodsSummary();
                                        g.itemMid = goodsSort.getGid();
                                        g.code = goodsSort.getName();
                                        g.name = goodsSort.getUnit();
                                        group.itemsByKey.put(goodsSort.getGid(), g);
                                    }
                                    g.sorts.add(goodsSort);
                                }

                            }
                        }
                    }

                    // Groups are ordered by the group-name comparator before totals are computed.
                    List<OrderGroup> groups = new ArrayList<>(mOrderGroups.values());
                    Collections.sort(groups, new GoodsSortGroup.GroupNameComparator());

                    // All summaries are new objects on each emission, so the += totals below start
                    // from zero and a re-emission does not double-count.
                    for (OrderGroup group : groups) {
                        group.secondaryItems = new ArrayList<>(group.itemsByCode.values());
                        group.items = new ArrayList<>(group.itemsById.values());
                        group.tertiaryItems = new ArrayList<>(group.itemsByKey.values());

                        // Sums the actual net per goods. Only when the stored unit is a number
                        // unit does it add to group.quantity; for example, nets of 1.5 and 2 give
                        // 3.5 to both the summary and the group.
                        for (GoodsSummary g : group.secondaryItems) {
                            for (GoodsSort goodsSort : g.sorts) {
                                g.actualNet += goodsSort.getActualNetX();
                            }

                            if (GoodsItem.NumberUnit.isNumberUnit(g.getName()))
                                group.quantity += g.getActualNet();
                        }

                        // Goods-in-weighing items are the only ones that also count zhi numbers,
                        // so group.zhiNumber comes only from this order type.
                        for (GoodsSummary g : group.items) {
                            for (GoodsSort goodsSort : g.sorts) {
                                g.actualNet += goodsSort.getActualNetX();
                                g.zhiCount += goodsSort.getZhiNumber();

                            }

                            if (GoodsItem.NumberUnit.isNumberUnit(g.getName()))
                                group.quantity += g.getActualNet();

                            group.zhiNumber += g.getZhiCount();

                        }

                        for (GoodsSummary g : group.tertiaryItems) {
                            for (GoodsSort goodsSort : g.sorts) {
                                g.actualNet += goodsSort.getActualNetX();
                            }

                            if (GoodsItem.NumberUnit.isNumberUnit(g.getName()))
                                group.quantity += g.getActualNet();
                        }
                    }

                    return groups;
                })
                .map(orderRecords -> {
                    // firstCount sums the groups' quantity and secondCount their zhi numbers; the
                    // subscriber shows them as the weight total and the zhi total.
                    int sortCount = 0;
                    int zhiCount = 0;

                    // Values from every group are added into plain int counters.
                    for (OrderGroup group : orderRecords) {
                        sortCount += group.quantity;
                        zhiCount += group.zhiNumber;
                    }

                    ComposeResult<List<OrderGroup>, Object> result = new ComposeResult<>();
                    result.first = orderRecords;
                    result.firstCount = sortCount;
                    result.secondCount = zhiCount;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    swipeRefresh.setRefreshing(false);

                    // Replaces the whole list on each emission of the local-order observation.
                    groupAdapter.setItems((List) result.first);

                    String unit = orderTimeLabel.dataUnit;

                    // The weight total is rounded down for the current unit, formatted by the
                    // three-decimal helper and followed by the unit text; the zhi total is the
                    // count followed by the zhi unit value.
                    String weightValue = NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(unit, result.firstCount));
                    String weightTotalText = weightValue + unit;
                    String zhiTotalText = "" + result.secondCount + GoodsItem.WeightUnit.ZHI.getValue();

                    // The pattern matches each integer or decimal number, such as 12 or 3.5, so
                    // the digits are highlighted in the warning color and the unit text is not.
                    OrderDisplayHelper.setHighlightedText(tvWeightTotal, weightTotalText, "\\d+(?:\\.\\d+)?", true, R.color.colorWarn);
                    OrderDisplayHelper.setHighlightedText(tvZhiTotal, zhiTotalText, "\\d+(?:\\.\\d+)?", true, R.color.colorWarn);

                }, throwable -> {
                    // After an error this subscription ends; a later refresh or label change must
                    // call buildBatchList to observe again.
                    swipeRefresh.setRefreshing(false);
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(batchListDisposable);
    }

    private void requestData() {
        fetchBatchNumbers();
    }

    private void subscribeOrderTimeLabel() {
        // The subscription is bound to DESTROY. Each label event closes the drawer, stores the
        // label, updates the row unit and rebuilds from local data without a new sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_TIME_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawer();

                    OrderTimeLabel labelNew = (OrderTimeLabel) event.getPayload();
                    this.orderTimeLabel = labelNew;
                    itemAdapter.setWeightUnit(orderTimeLabel.dataUnit);
                    buildBatchList();
                })
                .build();
    }


    /**
     * Syncs the local data for this account and shop with flags 31 before building the list. The
     * progress callback hops to the UI thread, drops the swipe spinner and shows a progress dialog
     * sized by max. On completion, a null or false result shows an error toast, but the list is
     * built either way from whatever local data exists.
     */
    private void fetchBatchNumbers() {
        final String aid = activityBrief.getAid();
        final Long mch_id = subShopInfo.mch_id;

        swipeRefresh.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(
                this,
                aid,
                mch_id,
                31,
                max -> runOnUiThread(() -> {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                    showProgressDialog(max);
                }),
                (integer, throwable) -> {
                    if (integer == null || !integer) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.tip_main_title_fetch_goods_data), throwable);
                    }

                    buildBatchList();
                }
        );
    }

    public static void launch(Context context) {
        context.startActivity(new LocalIntent(context, PorkBatchNumberActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the drawer trigger, the query entry and the same-batch-number
        // button raised from list rows.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.id_drawer_trigger:
                drawerLayout.openDrawer();
                break;
            case R.id.ll_entry_query:
                BatchNumberQueryActivity.start(self());
                break;
            case R.id.tv_same_batch_number:
                // Expects the clicked view's tag to be a GoodsSortGroup; its name is passed on as
                // the batch key with the current unit.
                GoodsSortGroup group = (GoodsSortGroup) v.getTag();

                // Mode checks run in order: poultry sort or store mode first, then pork wholesale
                // distribution, and any other mode falls to the supply query screen.
                if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()) {
                    SameBatchNumberQueryActivity.start(this, group.name, orderTimeLabel.dataUnit);
                } else if (activityBrief.isPorkWholesaleDistributionMode()) {
                    PorkSameBatchNumberQueryActivity.start(this, group.name, orderTimeLabel.dataUnit);
                } else {
                    SupplyHkSameBatchNumberQueryActivity.start(this, group.name, orderTimeLabel.dataUnit);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations reload the same layout, reset the label to its default and rebuild the
        // views, so a chosen filter is lost. The running observation is not restarted; its
        // subscriber reads the swipeRefresh and groupAdapter fields when it fires, so later
        // emissions reach the new views.
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            setContentView(R.layout.activity_batch_number_query);
            orderTimeLabel = OrderTimeLabel.getDefault(getPendingType());
            initViews();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            setContentView(R.layout.activity_batch_number_query);
            orderTimeLabel = OrderTimeLabel.getDefault(getPendingType());
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The member card, sub-shop, default label and wholesale flag must be set before
        // initViews, which reads them. The label subscription is made before the first refresh, so
        // the list rebuilds whenever the filter publishes a new label.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_number_query);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderTimeLabel = OrderTimeLabel.getDefault(getPendingType());
        isNotWholesale = !activityBrief.isPorkWholesaleDistributionMode();

        initViews();

        subscribeOrderTimeLabel();

        refreshData();
    }
}
