/*
 * Computes a shop's gross-profit statistics for a chosen date range from locally stored orders,
 * showing header totals and one row per goods id. onCreate sets the default label, builds the
 * views and filter drawer, subscribes to label changes, then calls loadData, which syncs order
 * data before loadStatistics queries the local store. loadStatistics zips the sales-order and
 * goods-in-order queries and folds them into totals and per-gid rows. It then narrows the rows by
 * the label's kind and goods lists, sorts them and formats their texts before binding them. The
 * label, the cached sales conditions and the last item list are shared fields: a new label clears
 * the cache, and the list button reads the last items.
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

import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public class StoreGrossProfitStaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member card read from preferences in onCreate; its aid and its getBptmX value, narrowed to
     * int, key every query in this screen.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter: order-time description, start and end dates, and optional kind and goods
     * lists. It is replaced as a whole when the filter fragment posts a new label.
     */
    private SalesStaLabel salesStaLabel;
    private SalesStaFilterFragment4 filterFragment;
    /**
     * Sales-order conditions built lazily for the current label; set back to null whenever the
     * label changes so the next load rebuilds them.
     */
    private List<WhereCondition> salesConditions;

    private MultiTypeAdapter adapter;
    /**
     * Rows from the last successful load, handed to the full-list screen; null until a load
     * completes.
     */
    private List<GidGrossProfitStaItem> gidItems;

    private View headerView;
    private TextView titleText;
    private ViewGroup rootLayout;
    private TextView dateRangeText;
    private DrawerLayoutX drawerLayout;
    private TextView salesAmountText;
    private TextView goodsInAmountText;
    private TextView grossProfitText;
    private TextView profitMarginText;
    private TextView orderCountText;
    private SwipeRefreshLayout refreshLayout;
    private View listButton;
    private RecyclerView recyclerView;

    /**
     * Goods-in conditions are rebuilt on every call, unlike the sales ones, so they always follow
     * the label's current dates. Both builders synchronize on the activity.
     */
    private synchronized List<WhereCondition> buildGoodsConditions() {
        long mch_id = activityBrief.getBptmX();
        return salesStaLabel.getGoodsInOrderCondition((int) mch_id, salesStaLabel.orderTimeStartDate, salesStaLabel.orderTimeEndDate);
    }

    /**
     * Built once and cached; copying into a new ArrayList means the cache holds its own list
     * rather than the one the label returned.
     */
    private synchronized List<WhereCondition> buildSalesConditions() {
        if (salesConditions == null) {
            long mch_id = activityBrief.getBptmX();
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.addAll(salesStaLabel.getSalesOrderCondition((int) mch_id, salesStaLabel.orderTimeStartDate, salesStaLabel.orderTimeEndDate));
            salesConditions = conditions;
        }
        return salesConditions;
    }

    private void loadInitialData() {
        loadData();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_gross_profit_sta_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Row clicks go to the same onClick switch as the screen's buttons.
        adapter.register(GidGrossProfitStaItem.class, new GidGrossProfitStaAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs the full sync and then the reload, not just the local query. This
        // listener needs refreshLayout, which is why initViews calls this method last.
        refreshLayout.setOnRefreshListener(()->{
            loadData();
        });
    }

    private void initViews() {
        headerView = findViewById(R.id.ll_gross_profit_sta_list_headerview);
        titleText = findViewById(R.id.tv_gross_profit_sta_list_title);
        rootLayout = findViewById(R.id.rl_gross_profit_sta_list_root);
        dateRangeText = findViewById(R.id.tv_daterange);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The fragment receives whatever label is current at this point, so salesStaLabel must
        // already be set when initViews runs.
        filterFragment = SalesStaFilterFragment4.newInstance(salesStaLabel, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_drawer_layout_right_container, filterFragment).commit();

        salesAmountText = findViewById(R.id.tv_gross_profit_sta_list_sales_amount);
        goodsInAmountText = findViewById(R.id.tv_gross_profit_sta_list_goods_in_amount);
        grossProfitText = findViewById(R.id.tv_gross_profit_sta_list_gross_profit);
        profitMarginText = findViewById(R.id.tv_gross_profit_sta_list_profit_margin);
        orderCountText = findViewById(R.id.tv_gross_profit_sta_list_order_count);

        refreshLayout = findViewById(R.id.srl_products_srl);
        listButton = findViewById(R.id.tv_gross_profit_sta_list_listbtn);

        initRecyclerView();
    }

    /**
     * Label picks from the filter fragment arrive over RxBus; the subscription is ended on the
     * activity's DESTROY event.
     */
    private void subscribeLabelSelect() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL)
                .setOnNext((event) -> {
                    // Locks the drawer that onClick unlocked for editing. It clears the cached
                    // sales conditions because they were built from the old label's dates, then
                    // reloads from the local store without another sync.
                    drawerLayout.lockDrawer();
                    salesStaLabel = (SalesStaLabel) event.getPayload();
                    salesConditions = null;
                    loadStatistics(true);
                })
                .build();
    }

    /**
     * Syncs data for the aid and the sub-shop's merchant id. Whether or not the sync succeeds, it
     * then computes the statistics from whatever is stored locally.
     */
    private void loadData() {
        String aid = activityBrief.getAid();
        Long merchant_id = subShopInfo.mch_id;

        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, merchant_id, 25, code -> {
            // Switches to the UI thread before touching views; once progress is reported, the pull
            // spinner is stopped and the progress dialog shows the reported code.
            runOnUiThread(()->{
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(code.intValue());
            });
        }, (success, tag)->{
            // A null result counts as failure; the toast includes the tag passed back by the sync.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.tips_load_data_error), tag);
            }
            loadStatistics(true);
        });
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, StoreGrossProfitStaActivity.class);
        context.startActivity(intent);
    }

    private void loadStatistics(boolean isShowProgress) {
        Long merchant_id = subShopInfo.mch_id;

        // Filled while the query results are folded and read only in the subscriber, after the
        // whole chain has produced items. A fresh instance per call keeps each load's totals
        // separate.
        GrossProfitTotals r = new GrossProfitTotals();

        refreshLayout.setRefreshing(isShowProgress);

        // Only a custom range shows explicit start and end dates; preset ranges show the label's
        // own description text.
        if (salesStaLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long start = salesStaLabel.orderTimeStartDate;
            long end = salesStaLabel.orderTimeEndDate;
            String startS = DateUtils.format("yyyy年MM月dd日", start);
            String endS = DateUtils.format("yyyy年MM月dd日", end);
            dateRangeText.setText(getString(R.string.desc_selected_date_range, startS, endS));

        } else {
            dateRangeText.setText(salesStaLabel.orderTime);
        }
        // Kept disabled until this load delivers rows, so the list screen cannot open with a null
        // or outdated list.
        listButton.setEnabled(false);
        addDisposable(Flowable.zip(
                DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), merchant_id, buildSalesConditions().toArray(new WhereCondition[0])),
                DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), merchant_id, buildGoodsConditions().toArray(new WhereCondition[0])),
                (orders, goodsInOrders)->{
                    // Keyed by goods id, so notes for the same gid from different orders
                    // accumulate into one row.
                    ArrayMap<Integer, GidGrossProfitStaItem> gidItemsMap = new ArrayMap<>();
                    // Notes from both order sets are pooled, so the goods lookup below can resolve
                    // any gid that appears in either set.
                    List<ItemNote> editedNotes = new ArrayList<>();
                    int salesAmount = 0;
                    for (OrderRecord order : orders) {
                        List<ItemNote> notes = order.getItemNote();
                        if (notes != null) {
                            editedNotes.addAll(notes);
                        }
                        salesAmount += order.getPrice();
                    }
                    int goodsInAmount = 0;
                    for (OrderRecord order : goodsInOrders) {
                        List<ItemNote> notes = order.getItemNote();
                        if (notes != null) {
                            editedNotes.addAll(notes);
                        }
                        goodsInAmount += order.getPrice();
                    }
                    // Example: sales 2000 and goods-in 1500 give a profit of 500; 500 / 2000 =
                    // 0.25, times 100 gives 25 after the int cast. A zero sales total skips the
                    // division and reports 0.
                    int grossProfit = salesAmount - goodsInAmount;
                    int grossProfitMargin;
                    if (salesAmount == 0) {
                        grossProfitMargin = 0;
                    } else {
                        grossProfitMargin = (int) MathUtils.multiply2(MathUtils.divide2((double) grossProfit, (double) salesAmount), 100.0);
                    }

                    r.salesAmount = salesAmount;
                    r.goodsInAmount = goodsInAmount;
                    r.grossProfit = grossProfit;
                    r.grossProfitMargin = grossProfitMargin;
                    r.orderCount = orders.size();

                    // Goods data is taken from the order notes themselves, not from current goods
                    // records. Gids with no entry in this map get no row.
                    Map<Integer, GoodsItem> editedGoodsItemMap = SortOrderUtil.mapGidToGoodsFromNotes(editedNotes);

                    // Rows are created only from sales orders, so goods that were received but
                    // never sold in the range produce no row.
                    for (OrderRecord order : orders) {
                        List<ItemNote> notes = order.getItemNote();
                        if (notes == null) continue;
                        for (ItemNote note : notes) {
                            Integer gid = note.gid;
                            if (gid == null) continue;

                            GidGrossProfitStaItem item = gidItemsMap.get(gid);
                            if (item == null) {
                                GoodsItem notesGoods = editedGoodsItemMap.get(note.getGid());
                                if (notesGoods != null) {
                                    item = new GidGrossProfitStaItem();
                                    item.goodsItem = notesGoods;
                                    item.name = note.name;
                                    item.gid = note.gid;
                                    item.unit = item.goodsItem.getUnit();
                                    gidItemsMap.put(note.gid, item);
                                }
                            }
                            if (item == null) {
                                continue;
                            }

                            GoodsItem goodsItem = item.goodsItem;

                            // Each note's price adds to the row's sales amount, whatever the goods
                            // type.
                            item.salesAmount += note.price;

                            // Goods with isEntireZhi also accumulate the note's zhi number. When
                            // the note's unit differs from the goods' unit, the quantity is the
                            // zhi number times getPackageFeeX / getVipLevelX in integer division.
                            // For example, 10 / 4 gives a factor of 2, and a zero divisor makes
                            // the factor 0, so nothing is added.
                            if (item.goodsItem.isEntireZhi()) {
                                double zhiNumber = note.getZhiNumber();
                                item.salesZhiNumber += zhiNumber;

                                if (item.unit.equals(note.getUnit())) {
                                    item.salesNumber += note.getNetX().intValue();
                                } else {
                                    int conversionX = goodsItem.getVipLevelX().intValue() != 0 ? goodsItem.getPackageFeeX().intValue() / goodsItem.getVipLevelX().intValue() : 0;
                                    item.salesNumber += conversionX * zhiNumber;
                                }

                            } else if (item.goodsItem.isWeighingGoods()) {
                                if (item.unit.equals(note.getUnit())) {
                                    item.salesNumber += note.getNetX().intValue();
                                } else {
                                    int conversionX = goodsItem.getPackageFeeX().intValue();
                                    item.salesNumber += conversionX * OrderDisplayHelper.roundWeightDown(note.getUnit(), note.getNetX().intValue());
                                }

                            } else {
                                // Other goods add the note's net value unchanged.
                                item.salesNumber += note.getNetX().intValue();
                            }
                        }
                    }

                    // Goods-in notes only add to rows that the sales pass created; a row keeps
                    // zero goods-in figures when nothing matching was received.
                    for (OrderRecord order : goodsInOrders) {
                        List<ItemNote> notes = order.getItemNote();
                        if (notes == null) continue;
                        for (ItemNote note : notes) {
                            Integer gid = note.gid;
                            if (gid == null) continue;

                            GidGrossProfitStaItem item = gidItemsMap.get(gid);
                            if (item == null) continue;
                            item.goodsInNumber += note.net.intValue();
                            item.goodsInAmount += note.price;

                            if (item.goodsItem != null && item.goodsItem.isEntireZhi()) {
                                double zhiNumber = note.count;
                                item.goodsInZhiNumber += zhiNumber;
                            }
                        }
                    }

                    // Averages divide each amount by its quantity after roundWeightDown for the
                    // row's unit, and are 0 when that quantity is 0. Loss is the sold quantity
                    // minus the received quantity, and the margin uses the same formula as the
                    // header.
                    List<GidGrossProfitStaItem> items = new ArrayList<>(gidItemsMap.values());
                    for (GidGrossProfitStaItem item : items) {
                        item.salesAveragePrice = item.salesNumber == 0 ? 0 : (int) MathUtils.divide2(item.salesAmount, OrderDisplayHelper.roundWeightDown(item.unit, (int) item.salesNumber));
                        item.goodsInAveragePrice = item.goodsInNumber == 0 ? 0 : (int) MathUtils.divide2(item.goodsInAmount, OrderDisplayHelper.roundWeightDown(item.unit, (int) item.goodsInNumber));
                        item.grossProfit = item.salesAmount - (int) item.goodsInAmount;
                        item.grossProfitMargin = item.salesAmount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double) item.grossProfit, (double) item.salesAmount), 100.0);
                        item.loss = item.salesNumber - item.goodsInNumber;
                        item.lossZhiNumber = item.salesZhiNumber - item.goodsInZhiNumber;
                    }
                    return items;
                })
                .flatMap(items->{
                    // Gids of all rows, used to load the current goods records for the kind lookup
                    // and for sorting.
                    List<Integer> gids = new ArrayList<>();
                    for (GidGrossProfitStaItem item : items) {
                        gids.add(item.gid);
                    }

                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(merchant_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kindItems, goodsItems)->{
                                // Maps each gid to its goods record's main kind id; gids without a
                                // current goods record have no entry.
                                ArrayMap<Integer, Long> gidKindMap = new ArrayMap<>();
                                for (GoodsItem item : goodsItems) {
                                    gidKindMap.put(item.mid, item.mainKindMid);
                                }

                                Set<GidGrossProfitStaItem> kindFilteredItems = new HashSet<>();
                                Set<GidGrossProfitStaItem> goodsFilteredItems = new HashSet<>();
                                // A null or empty kind list applies no kind filter. Otherwise a
                                // row stays only if its main kind id is among the selected kinds,
                                // so rows whose goods record is missing are dropped.
                                if (salesStaLabel.kindList != null && salesStaLabel.kindList.size() > 0) {
                                    List<Long> mids = new ArrayList<>();
                                    for (MchKindItem item : salesStaLabel.kindList) {
                                        mids.add(item.mid);
                                    }
                                    for (GidGrossProfitStaItem item : items) {
                                        Long mid = gidKindMap.get(item.gid);
                                        if (mid != null && mids.contains(mid)) {
                                            kindFilteredItems.add(item);
                                        }
                                    }

                                } else {
                                    kindFilteredItems.addAll(items);
                                }

                                // The same rule applies to the goods list, matching each row's gid
                                // against the selected goods' mid values.
                                if (salesStaLabel.goodsList != null && salesStaLabel.goodsList.size() > 0) {
                                    List<Integer> goodsGids = new ArrayList<>();
                                    for (GoodsItem item : salesStaLabel.goodsList) {
                                        goodsGids.add(item.mid);
                                    }
                                    for (GidGrossProfitStaItem item : items) {
                                        if (goodsGids.contains(item.gid)) {
                                            goodsFilteredItems.add(item);
                                        }
                                    }

                                } else {
                                    goodsFilteredItems.addAll(items);
                                }

                                // Keeps only rows that pass both filters; because a HashSet has no
                                // defined order, the comparator alone sets the final order.
                                kindFilteredItems.retainAll(goodsFilteredItems);
                                ArrayList<GidGrossProfitStaItem> sortedItems = new ArrayList<>(kindFilteredItems);

                                // GoodsComparator receives the merchant's kind items and the
                                // loaded goods records; its ordering rules are defined in that
                                // class.
                                Collections.sort(sortedItems, new GidGrossProfitStaItem.GoodsComparator(kindItems, goodsItems));

                                return sortedItems;
                            }
                    );
                })
                .map((item)->{
                    for (GidGrossProfitStaItem gidItem : item) {
                        List<String> descs = new ArrayList<>();
                        descs.add(OrderDisplayHelper.formatGoodsNumber(gidItem.unit, (long) gidItem.salesNumber) + gidItem.unit);
                        if (gidItem.goodsItem.isEntireZhi()) {
                            descs.add(gidItem.salesZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
                        }
                        descs.add(getString(R.string.label_format_price_unit, NumberFormatUtils.formatPercent(gidItem.salesAmount)));
                        descs.add(getString(R.string.label_format_price_unit, NumberFormatUtils.formatPercent(gidItem.salesAveragePrice)));
                        String text1 = TextUtils.join("/", descs);
                        gidItem.text1 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.label_sale, text1), text1, R.color.input_text_color);

                        descs = new ArrayList<>();
                        descs.add(OrderDisplayHelper.formatGoodsNumber(gidItem.unit, (long) gidItem.goodsInNumber) + gidItem.unit);
                        if (gidItem.goodsItem.isEntireZhi()) {
                            descs.add(gidItem.goodsInZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
                        }
                        descs.add(getString(R.string.label_format_price_unit, NumberFormatUtils.formatGroupedPercent(gidItem.goodsInAmount)));
                        descs.add(getString(R.string.label_format_price_unit, NumberFormatUtils.formatPercent(gidItem.goodsInAveragePrice)));
                        String text2 = TextUtils.join("/", descs);
                        gidItem.text2 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.label_goods_in, text2), text2, R.color.input_text_color);

                        descs = new ArrayList<>();
                        descs.add(getString(R.string.label_format_price_unit, NumberFormatUtils.formatPercent(gidItem.grossProfit)));
                        descs.add(gidItem.grossProfitMargin + "%");
                        descs.add(OrderDisplayHelper.formatGoodsNumber(gidItem.unit, (long) gidItem.loss) + gidItem.unit);
                        if (gidItem.goodsItem.isEntireZhi()) {
                            descs.add(gidItem.lossZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
                        }
                        String text3 = TextUtils.join("/", descs);
                        // The profit text switches to the negative colour only when profit is
                        // below zero; zero counts as non-negative.
                        int textColor = gidItem.grossProfit >= 0 ? R.color.colorPrimary : R.color.text_negative_number;
                        gidItem.text3 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.label_loss, text3), text3, textColor);
                    }

                    return item;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((items)->{
                    // Stops the spinner only if this call started it. The last rows are kept for
                    // the list button, which is enabled again here.
                    if (isShowProgress) refreshLayout.setRefreshing(false);
                    gidItems = items;
                    adapter.setItems(items);
                    listButton.setEnabled(true);

                    // Header figures come from the totals filled while the orders were folded.
                    int salesAmount = r.salesAmount;
                    int goodsInAmount = r.goodsInAmount;
                    int grossProfit = r.grossProfit;
                    int grossProfitMargin = r.grossProfitMargin;

                    salesAmountText.setText(getString(R.string.label_format_price_unit, NumberFormatUtils.formatGroupedPercent(salesAmount)));
                    goodsInAmountText.setText(getString(R.string.label_format_price_unit, NumberFormatUtils.formatGroupedPercent(goodsInAmount)));
                    orderCountText.setText(getString(R.string.label_format_order, r.orderCount));

                    String grossProfitStr = getString(R.string.label_format_price_unit, NumberFormatUtils.formatGroupedPercent(grossProfit));
                    // Profit and margin switch to the negative colour when they are below zero.
                    OrderDisplayHelper.setHighlightedText(grossProfitText, grossProfitStr, NumberFormatUtils.formatGroupedPercent(grossProfit), true, grossProfit >= 0 ? R.color.input_text_color : R.color.text_negative_number);
                    String grossProfitMarginStr = grossProfitMargin + "%";
                    OrderDisplayHelper.setHighlightedText(profitMarginText, grossProfitMarginStr, grossProfitMarginStr, true, grossProfitMargin >= 0 ? R.color.input_text_color : R.color.text_negative_number);

                }, (t)->{
                    // On failure the list button stays disabled and the previously shown rows
                    // remain.
                    if (isShowProgress) refreshLayout.setRefreshing(false);
                    ToastUtils.showError(this, t);
                })
        );
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three, including those of row clicks, fall through with no action.
        switch (v.getId()) {
            case R.id.iv_back_imagebtn:
                finish();
                break;

            case R.id.iv_gross_profit_sta_list_labelbtn:
                // Opens the filter drawer for editing; the label subscription locks it again once
                // a label is picked.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;

            case R.id.tv_gross_profit_sta_list_listbtn:
                // Passes the current label and the rows from the last successful load.
                GrossProfitStaListActivity.start(this, new GrossProfitStaListPP(salesStaLabel, gidItems));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gross_profit_sta_list);

        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The default label must be set before initViews hands it to the filter fragment and
        // before the first load reads it.
        salesStaLabel = SalesStaLabel.getDefault();

        initViews();
        subscribeLabelSelect();
        loadInitialData();
    }

    /** The totals one load hands from its query to the summary views (hundredths of a yuan). */
    private static class GrossProfitTotals extends ComposeResult {
        int salesAmount, goodsInAmount, grossProfit, grossProfitMargin, orderCount;
    }
}
