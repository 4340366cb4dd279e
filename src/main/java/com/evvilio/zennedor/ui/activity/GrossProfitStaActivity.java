/*
 * Shows a gross-profit summary per goods id for a merchant's sales over the chosen date range,
 * comparing each item's sold quantity and amount with its purchased quantity and amount. loadData
 * first runs a sync of consumption orders, then calls loadStats. loadStats reads sales and
 * purchase order records from the local DAO, adds them up per gid, filters by the label's kinds
 * and goods, sorts, builds row texts, and fills the list and the totals header. salesLabel is the
 * shared filter state: filter events replace it, and its sales conditions are cached in
 * salesConditionCache until then. The detail button passes the label and the last loaded rows to
 * GrossProfitStaListActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SalesStaLabel;
import com.evvilio.zennedor.ui.adapter.GidGrossProfitStaAdapter;
import com.evvilio.zennedor.ui.fragment.SalesStaFilterFragment4;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.GrossProfitStaListPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

public class GrossProfitStaActivity extends BaseActivity
        implements View.OnClickListener {

    private View headerView;
    private TextView titleView;
    private ViewGroup container;

    private TextView dateRangeText;
    private DrawerLayoutX drawerLayout;
    private SalesStaFilterFragment4 filterFragment;

    private TextView salesTotalText;
    private TextView goodsInTotalText;
    private TextView profitText;
    private TextView marginText;
    private TextView countText;

    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    private View detailButton;

    /**
     * Member card and sub-shop are read from preferences in onCreate; the aid, bptm and mch_id
     * they provide key every DAO query and the sync.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Current filter of date range, kinds and goods. It starts as the default label and is
     * replaced whole when a select-label event arrives.
     */
    private SalesStaLabel salesLabel;
    /**
     * Sales conditions built from salesLabel; null means they must be rebuilt on next use. It is
     * cleared whenever salesLabel changes.
     */
    private List<WhereCondition> salesConditionCache;

    /**
     * Rows from the last successful loadStats, handed to the detail list screen; null until the
     * first load finishes.
     */
    private List<GidGrossProfitStaItem> currentItems;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gross_profit_sta);

        new LocalIntent(getIntent());
        // Read before initViews because the filter fragment is created with salesLabel, and before
        // initData because loading needs the aid and mch_id.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesLabel = SalesStaLabel.getDefault();

        // Order matters: views come first so refreshLayout exists when loadData toggles it, then
        // the event subscription, then the first load.
        initViews();
        registerEvents();
        initData();
    }

    /**
     * Builds the sales order conditions from the label's date range and the card's bptm once, then
     * returns the cached list until a filter change resets salesConditionCache to null.
     */
    private synchronized List<WhereCondition> getSalesConditions() {
        if (salesConditionCache == null) {
            long bptm = activityBrief.getBptmX();

            List<WhereCondition> conditionList = new ArrayList<>();
            conditionList.addAll(salesLabel.getSalesOrderCondition((int) bptm,
                    salesLabel.orderTimeStartDate,
                    salesLabel.orderTimeEndDate));

            salesConditionCache = conditionList;
        }
        return salesConditionCache;
    }

    /**
     * Purchase conditions for the same date range; unlike the sales list they are rebuilt on every
     * call, so they always follow the current salesLabel.
     */
    private synchronized List<WhereCondition> buildPurchaseConditions() {
        long bptm = activityBrief.getBptmX();
        return salesLabel.getPurchaseOrderCondition(
                (int) bptm,
                salesLabel.orderTimeStartDate,
                salesLabel.orderTimeEndDate);
    }

    private void initData() {
        loadData();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // The list holds only GidGrossProfitStaItem rows; the delegate is given this activity's
        // onClick as its click handler.
        adapter.register(GidGrossProfitStaItem.class,
                new GidGrossProfitStaAdapter(this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh reruns the full sync and stats load, not just loadStats.
        refreshLayout.setOnRefreshListener(() -> loadData());
    }

    private void initViews() {
        headerView = findViewById(R.id.include_header);
        titleView = findViewById(R.id.title_view);
        container = findViewById(R.id.container);

        dateRangeText = findViewById(R.id.date_range_text);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The fragment is created with the initial salesLabel; the two boolean flags are passed as
        // they stand.
        filterFragment = SalesStaFilterFragment4.newInstance(
                salesLabel,
                true,
                true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_container, filterFragment)
                .commit();

        salesTotalText = findViewById(R.id.sales_total_text);
        goodsInTotalText = findViewById(R.id.goods_in_total_text);
        profitText = findViewById(R.id.profit_text);
        marginText = findViewById(R.id.margin_text);
        countText = findViewById(R.id.count_text);
        // Must be found before initRecycler, which attaches the refresh listener to it.
        refreshLayout = findViewById(R.id.refresh_Layout);
        detailButton = findViewById(R.id.detail_button);

        initRecycler();
    }

    private void registerEvents() {
        // The subscription ends on DESTROY. A new label locks the drawer and drops the cached
        // sales conditions so getSalesConditions rebuilds them for the new range. It then reloads
        // stats from local data without a new sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.lockDrawer();
                    salesLabel = (SalesStaLabel) event.getPayload();
                    salesConditionCache = null;
                    loadStats(true);
                }).build();
    }

    private void loadData() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // Shows the spinner while the sync starts; the first progress callback replaces it with
        // the progress dialog.
        refreshLayout.setRefreshing(true);

        SyncHelper.runSyncFlagsWithCallback(this,
                aid,
                mchId,
                SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                waterMark -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(waterMark.intValue());
                }), (v, e) -> {
                    // A null or false result counts as a failed sync and shows an error toast, but
                    // stats are loaded either way from whatever local data exists.
                    if (v == null || !v) {
                        ToastUtils.showErrorWithTag(this,
                                getString(R.string.common_error_sync_failed),
                                e);
                    }
                    loadStats(true);
                });
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, GrossProfitStaActivity.class);
        context.startActivity(intent);
    }


    /**
     * showLoading decides whether the spinner is shown here and cleared again. composeResult is
     * shared across the stream: first gets the sales order count in the zip, second to fifth get
     * the totals in the final map, and the subscriber reads them back.
     */
    private void loadStats(boolean showLoading) {
        Long mchId = subShopInfo.mch_id;
        final ComposeResult composeResult = new ComposeResult();

        refreshLayout.setRefreshing(showLoading);

        // A custom range shows both dates in the year-month-day pattern; any preset range shows
        // the label's own orderTime text.
        if (salesLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long startDate = salesLabel.orderTimeStartDate;
            long endDate = salesLabel.orderTimeEndDate;
            String startText = DateUtils.format("yyyy年MM月dd日", startDate);
            String endText = DateUtils.format("yyyy年MM月dd日", endDate);
            dateRangeText.setText(
                    getString(R.string.common_debt_reconciliation_sta_date_range_custom, startText, endText));
        } else {
            dateRangeText.setText(salesLabel.orderTime);
        }

        // Stays disabled until this load succeeds, so the detail screen only opens with
        // currentItems from a finished load; after an error it stays disabled.
        detailButton.setEnabled(false);

        // Zips the sales order query with the purchase order query for the same merchant and
        // range, so aggregation starts only after both lists arrive.
        addDisposable(Flowable.zip(DaoHelper.getInstance()
                        .observeOrderRecords(activityBrief.getAid(),
                                mchId,
                                getSalesConditions().toArray(new WhereCondition[0])),
                DaoHelper.getInstance()
                        .observeOrderRecords(activityBrief.getAid(),
                                mchId,
                                buildPurchaseConditions()
                                        .toArray(new WhereCondition[0])),
                (records, purchaseRecords) -> {
                    //获取已售商品sold，并存进map集合
                    ArrayMap<Integer, GidGrossProfitStaItem> tmpMap = new ArrayMap<>();

                    // Number of sales orders, shown in countText; it counts orders, not goods
                    // rows.
                    composeResult.first = records.size();

                    for (OrderRecord record : records) {
                        List<ItemNote> itemNoteList = record.getItemNote();
                        if (itemNoteList != null) {
                            for (ItemNote itemNote : itemNoteList) {
                                // Item notes without a gid are skipped in both passes, since rows
                                // are keyed by gid.
                                if (itemNote.gid == null) {
                                    continue;
                                }
                                GidGrossProfitStaItem item = tmpMap.get(itemNote.gid);
                                if (item == null) {
                                    item = new GidGrossProfitStaItem();
                                    item.name = itemNote.name;  //名字
                                    item.gid = itemNote.gid;    //ID
                                    item.unit = itemNote.unit;  //单位
                                    tmpMap.put(item.gid, item); //装入集合
                                }
                                // Quantities and amounts add up across all sales orders, with net
                                // cut to an int before adding: two notes for gid 5 with net 2 and
                                // 3 give salesNumber 5.
                                item.salesNumber += itemNote.net.intValue();        //总数
                                item.salesAmount += itemNote.price;      //总价
                            }
                        }
                    }

                    // 统计进货
                    for (OrderRecord record : purchaseRecords) {
                        List<ItemNote> itemNoteList = record.getItemNote();
                        if (itemNoteList != null) {
                            for (ItemNote itemNote : itemNoteList) {
                                if (itemNote.gid == null) {
                                    continue;
                                }
                                GidGrossProfitStaItem item = tmpMap.get(itemNote.gid);
                                // Only goods sold in the range get purchase figures; goods
                                // purchased but never sold get no row at all.
                                if (item != null) {
                                    item.goodsInNumber += itemNote.net.intValue();
                                    item.goodsInAmount += itemNote.price;//实价
                                }
                            }
                        }
                    }

                    List<GidGrossProfitStaItem> itemList = new ArrayList<>(tmpMap.values());
                    for (GidGrossProfitStaItem item : itemList) {
                        // Average prices divide the amount by the quantity after
                        // OrderDisplayHelper.roundWeightDown for the unit, then cast to int. The
                        // sales average is 0 when salesAmount is 0, and the purchase average is 0
                        // when goodsInNumber is 0.
                        item.salesAveragePrice = item.salesAmount == 0
                                ? 0
                                : (int) MathUtils.divide2(item.salesAmount,
                                OrderDisplayHelper.roundWeightDown(item.unit, item.salesNumber));
                        item.goodsInAveragePrice = item.goodsInNumber == 0
                                ? 0
                                : (int) MathUtils.divide2(item.goodsInAmount,
                                OrderDisplayHelper.roundWeightDown(item.unit, item.goodsInNumber));
                        // Profit is the sales amount minus the purchase amount: sales 1000 and
                        // purchases 600 give 400. Margin is then 400 over 1000 scaled by 100,
                        // which is 40 after the int cast, and 0 when salesAmount is 0. loss is
                        // sold quantity minus purchased quantity and can be negative.
                        item.grossProfit = item.salesAmount - (int) item.goodsInAmount;
                        item.grossProfitMargin = item.salesAmount == 0
                                ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double)
                                        item.grossProfit, (double) item.salesAmount),
                                100.0);
                        item.loss = item.salesNumber - item.goodsInNumber;
                    }
                    return itemList;
                }).flatMap(rows -> {
                    List<Integer> gidList = new ArrayList<>();
                    for (GidGrossProfitStaItem item : rows) {
                        gidList.add(item.gid);
                    }

                    return Flowable.zip(DaoHelper.getInstance()
                            .fetchMchKindItems(mchId),
                            DaoHelper.getInstance()
                                    .loadGoodsItemsByIds(gidList),
                            (kindItemList, goodItemList) -> {
                                ArrayMap<Object, Long> gidKindIdMap = new ArrayMap<>();
                                for (GoodsItem goodsItem : goodItemList) {
                                    gidKindIdMap.put(goodsItem.mid, goodsItem.mainKindMid);
                                }

                                Set<GidGrossProfitStaItem> filterAfter = new HashSet<>();
                                Set<GidGrossProfitStaItem> filterBefore = new HashSet<>();
                                // Kind filter: with kinds selected, a row stays only if its goods
                                // item has a main kind in the list, and a gid with no goods item
                                // is dropped. With no kinds selected every row passes.
                                if (salesLabel.kindList != null && salesLabel.kindList.size() > 0) {
                                    List<Long> kindIdList = new ArrayList<>();
                                    for (MchKindItem kindItem : salesLabel.kindList) {
                                        kindIdList.add(kindItem.mid);
                                    }

                                    for (GidGrossProfitStaItem item : rows) {
                                        Long kindId = gidKindIdMap.get(item.gid);
                                        if (kindId != null && kindIdList.contains(kindId)) {
                                            filterAfter.add(item);
                                        }
                                    }
                                } else {
                                    filterAfter.addAll(rows);
                                }

                                // The goods filter works the same way on the selected goods ids; a
                                // null or empty list lets every row pass.
                                if (salesLabel.goodsList != null && salesLabel.goodsList.size() > 0) {
                                    List<Object> mchGoodsIdList = new ArrayList<>();
                                    for (GoodsItem goodsItem : salesLabel.goodsList) {
                                        mchGoodsIdList.add(goodsItem.mid);
                                    }

                                    for (GidGrossProfitStaItem item : rows) {
                                        if (mchGoodsIdList.contains(item.gid)) {
                                            filterBefore.add(item);
                                        }
                                    }
                                } else {
                                    filterBefore.addAll(rows);
                                }

                                // A row is kept only if it passes both filters. The sets lose the
                                // first order, so the sort below sets the display order from the
                                // kind and goods lists.
                                filterAfter.retainAll(filterBefore);
                                List<GidGrossProfitStaItem> items = new ArrayList<>(filterAfter);
                                Collections.sort(items,
                                        new GidGrossProfitStaItem.GoodsComparator(kindItemList,
                                                goodItemList));
                                return items;
                            });
                }).map(rows -> {
                    // Builds the three display lines per row and sums totals over the filtered
                    // rows only, so the header totals match the list.
                    int salesTotal = 0;
                    int goodsInTotal = 0;
                    for (GidGrossProfitStaItem item : rows) {
                        salesTotal += item.salesAmount;
                        goodsInTotal += item.goodsInAmount;

                        List<String> salesText = new ArrayList<>();
                        salesText.add(OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.salesNumber) + item.unit);
                        salesText.add(getString(R.string.common_amount_pattern,
                                NumberFormatUtils.formatMoney(item.salesAmount)));
                        salesText.add(getString(R.string.common_amount_pattern,
                                NumberFormatUtils.formatMoney(item.salesAveragePrice)));
                        String text = TextUtils.join("/", salesText);
                        // Line one is quantity with unit, then amount, then average price, joined
                        // by slashes and highlighted red inside the sales pattern string.
                        item.text1 = OrderDisplayHelper.buildHighlightedSpannable(this,
                                getString(R.string.common_gross_profit_sta_sales_pattern, text),
                                text,
                                R.color.colorPrimaryRed);

                        List<String> goodsInText = new ArrayList<>();
                        goodsInText.add(OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.goodsInNumber) + item.unit);
                        goodsInText.add(getString(R.string.common_amount_pattern,
                                NumberFormatUtils.formatMoney(item.goodsInAmount)));
                        goodsInText.add(getString(R.string.common_amount_pattern,
                                NumberFormatUtils.formatMoney(item.goodsInAveragePrice)));
                        text = TextUtils.join("/", goodsInText);
                        item.text2 = OrderDisplayHelper.buildHighlightedSpannable(this,
                                getString(R.string.common_gross_profit_sta_goods_in_pattern, text),
                                text,
                                R.color.colorPrimaryRed);

                        List<String> profitText = new ArrayList<>();
                        profitText.add(getString(R.string.common_amount_pattern,
                                NumberFormatUtils.formatMoney(item.grossProfit)));
                        profitText.add(item.grossProfitMargin + "%");
                        profitText.add(OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.loss) + item.unit);
                        String position = TextUtils.join("/", profitText);
                        // Line three joins profit, margin percent and loss quantity; it is green
                        // when profit is zero or more and deep red when it is negative.
                        item.text3 = OrderDisplayHelper.buildHighlightedSpannable(this,
                                getString(R.string.common_gross_profit_sta_profit_pattern, position),
                                position,
                                (item.grossProfit >= 0
                                        ? R.color.colorGreenDark
                                        : R.color.colorPrimaryDeepRed));
                    }

                    // Header totals use the same profit and margin rules as each row: totals of
                    // 5000 and 3500 give a profit of 1500 and a margin of 30.
                    int profit = salesTotal - goodsInTotal;
                    int margin = salesTotal == 0
                            ? 0
                            : (int) MathUtils.multiply2(MathUtils.divide2((double) profit, (double) salesTotal),
                            100.0);

                    composeResult.second = salesTotal;
                    composeResult.third = goodsInTotal;
                    composeResult.fourth = profit;
                    composeResult.fifth = margin;
                    return rows;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(rows -> {
                    // Only clears the spinner that this call turned on.
                    if (showLoading) {
                        refreshLayout.setRefreshing(false);
                    }

                    currentItems = rows;
                    adapter.setItems(rows);
                    detailButton.setEnabled(true);

                    int salesTotal = (Integer) composeResult.second;
                    int goodsInTotal = (Integer) composeResult.third;
                    int profit = (Integer) composeResult.fourth;
                    int margin = (Integer) composeResult.fifth;

                    salesTotalText.setText(getString(R.string.common_amount_pattern,
                            NumberFormatUtils.formatTotal(salesTotal)));
                    goodsInTotalText.setText(getString(R.string.common_amount_pattern,
                            NumberFormatUtils.formatTotal(goodsInTotal)));
                    countText.setText(getString(R.string.common_trading_ranking_statics_pattern,
                            composeResult.first));

                    String p = NumberFormatUtils.formatTotal(profit);
                    String tt = getString(R.string.common_amount_pattern, p);
                    // Header profit is red when zero or positive and deep red when negative; the
                    // margin below uses the same split.
                    OrderDisplayHelper.highlightMatches(profitText,
                            tt,
                            p,
                            true,
                            (profit >= 0
                                    ? R.color.colorPrimaryRed
                                    : R.color.colorPrimaryDeepRed));

                    p = margin + "%";
                    OrderDisplayHelper.highlightMatches(marginText,
                            p,
                            p,
                            true,
                            (margin < 0
                                    ? R.color.colorPrimaryDeepRed
                                    : R.color.colorPrimaryRed));
                }, e -> {
                    // On error the list and totals keep their previous values and the detail
                    // button stays disabled.
                    if (showLoading) {
                        refreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, e);
                }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.filter_button:
                // Opening the filter unlocks the drawer and refreshes the fragment; the lock
                // returns when a new label arrives.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case R.id.detail_button:
                // Passes the current label and rows so the list screen shows orders for the same
                // range and filters.
                GrossProfitStaListPP pageParam = new GrossProfitStaListPP(this.salesLabel, currentItems);
                GrossProfitStaListActivity.start(this, pageParam);
                break;
        }
    }
}
