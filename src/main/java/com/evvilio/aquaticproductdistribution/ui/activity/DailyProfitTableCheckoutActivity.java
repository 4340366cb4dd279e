/*
 * Shows one day's gross profit per goods item, built from locally stored orders, and lets the user
 * export it to a spreadsheet or submit it as a checkout order. Loading first runs a sync, then
 * zips two local queries: the day's receivable orders and the out-stock orders. These become
 * per-gid sale and cost figures, which are given goods and kind names and totalled into a shared
 * ComposeResult. profitConditions caches the receivable filter and sets periodTime as a side
 * effect, so it must run before periodTime is read. profitItems and totalSales hold the last
 * loaded result; checkout and export read them, and resetState clears them after a checkout is
 * saved.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.adapter.GidGrossProfitDetailDelegate;
import recycler.adapter.MultiTypeAdapter;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalContainer;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.GidOutStockStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.GrossProfitStaLabel;
import com.evvilio.aquaticproductdistribution.ui.model.pp.DailyProfitPageParam;
import com.evvilio.aquaticproductdistribution.ui.model.pp.GrossProfitStaListPP;
import com.evvilio.common.model.enums.OrderDate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Daily gross-profit statement and checkout page.
 */
public class DailyProfitTableCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page input read in onCreate; its salesDate, dateType and consumptionDetail drive the date
     * filter, the header and the checkout order.
     */
    DailyProfitPageParam pageParam;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Cache for the receivable-order filter, built once by profitConditions and reused by every
     * reload and by the detail screen.
     */
    private List<WhereCondition> whereConditions;
    private String defaultUnit;

    /**
     * Holds the custom date range pinned to salesDate; both the receivable filter and the
     * out-stock filter are built from it.
     */
    private GrossProfitStaLabel profitLabel;
    /**
     * Rows from the last successful load; null before that and again after resetState, and while
     * it is null the checkout and export clicks do nothing.
     */
    private List<GidGrossProfitStaItem> profitItems;
    /**
     * Written only inside profitConditions: the sales day's period in delivery-date mode, null in
     * every other mode.
     */
    private PeriodTime periodTime;
    private View headerView;
    private TextView titleText;
    private TextView exportText;

    private TextView dateText;
    private TextView saleAmountText;
    private TextView costAmountText;
    private TextView profitAmountText;
    private TextView profitRateText;
    private TextView orderCountText;
    private View detailButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * Sum of sale amounts from the last load; the checkout button is enabled only while it is
     * above zero.
     */
    private int totalSales = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_profit_table_flow);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (DailyProfitPageParam) intent.getLocal("key_page_param");
        // With no page param the views, labels and loading are all skipped, so no later method in
        // this class runs with a null pageParam.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The label starts as today's range and is then switched to a custom range on salesDate,
        // so the filters built from it cover the chosen day rather than today.
        profitLabel = GrossProfitStaLabel.createToday();
        profitLabel.label = DebtReconciliationLabel.DateRange.Custom.getDescribe();
        profitLabel.customTime = pageParam.salesDate;
        // Units that GoodsItem.NumberUnit treats as number units are replaced by this unit, both
        // in the rows and in the exported sheet.
        defaultUnit = UnitUtils.getBriefUnit(memberCard);

        initViews();
        initExtras();
        // refreshHeader is not called directly here; it is passed to LocalTodo.loadAndCheckout as
        // the callback, and it sets the header date and starts the first load.
        LocalTodo.loadAndCheckout(this, this::refreshHeader);
    }

    /**
     * The page param travels through LocalIntent's local extras under the same key that onCreate
     * reads back.
     */
    public static void start(Context context, DailyProfitPageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, DailyProfitTableCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    private void initViews() {
        headerView = findViewById(R.id.layout_action_header);
        titleText = findViewById(R.id.tv_title);
        exportText = findViewById(R.id.btn_checkout);
        dateText = findViewById(R.id.tv_order_date);
        saleAmountText = findViewById(R.id.tv_sale_amount);
        costAmountText = findViewById(R.id.tv_cost_amount);
        profitAmountText = findViewById(R.id.tv_profit_amount);
        profitRateText = findViewById(R.id.tv_profit_rate);
        orderCountText = findViewById(R.id.tv_order_count);
        refreshLayout = findViewById(R.id.refresh_layout);
        detailButton = findViewById(R.id.tv_detail);
        initRecyclerView();
    }

    private void initExtras() {
    }

    private void refreshHeader() {
        // Shows salesDate as year, month and day with Chinese date characters, the same pattern
        // the export uses for its table name.
        dateText.setText(DateUtils.format("yyyy年MM月dd日", pageParam.salesDate));
        loadData();
        updateExportState();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // The row delegate sends its clicks to onClick, so row views go through the same id switch
        // as the page buttons.
        adapter.register(GidGrossProfitStaItem.class, new GidGrossProfitDetailDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh repeats the whole sync-then-load path, not only the local query.
        refreshLayout.setOnRefreshListener(this::loadData);
    }

    private void updateExportState() {
        // A zero or negative total keeps the checkout button disabled, which also covers the time
        // before the first load and the time after resetState.
        boolean hasProfit = totalSales > 0;
        exportText.setEnabled(hasProfit);
    }

    /**
     * Rebuilt on every call, unlike profitConditions; it selects the out-stock orders whose
     * per-goods average price is used for the cost.
     */
    private synchronized List<WhereCondition> outStockConditions() {
        long mch_id = memberCard.getBptmX();
        int isRechargeYhX = memberCard.getIsRechargeYhX();
        return profitLabel.buildOutStockConditions((int) mch_id, profitLabel.customTime, isRechargeYhX);
    }

    private synchronized List<WhereCondition> profitConditions() {
        // Only the first call builds the list; later calls return the cached one, so changes to
        // pageParam or profitLabel after the first load are not seen.
        if (whereConditions == null) {
            long mch_id = memberCard.getBptmX();
            int isRechargeYhX = memberCard.getIsRechargeYhX();

            String aid = memberCard.getAid();
            Long mid = subShopInfo.mch_id;
            int bptmX = memberCard.getBptmX();
            PeriodTime periodTimeTable = OrderPeriod.All.getPeriodTime(bptmX, isRechargeYhX);
            // Combines salesDate with the all-day period for bptmX and isRechargeYhX to get the
            // start and end of the sales day.
            PeriodTime periodTimeFlow = new PeriodTime(pageParam.salesDate, periodTimeTable);
            // Only the delivery-date mode hands the period to the query; the order-date mode filters by finish time.
            PeriodTime queryPeriod = null;

            List<WhereCondition> conditions = new ArrayList<>();
            // Only receivable-mode orders whose status is received payment or unreceived payment
            // count as sales.
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.in(
                    CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),
                    CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
            ));
            // Order-date mode adds a finish-time range. Delivery-date mode adds no time condition
            // here and hands the period to the query instead. Any other dateType adds neither and
            // leaves periodTime null.
            if (pageParam.dateType == OrderDate.OrderDate.getValue()) {
                conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTimeFlow.getStart(), periodTimeFlow.getEnd()));
            } else if (pageParam.dateType == OrderDate.DeliveryDate.getValue()) {
                queryPeriod = periodTimeFlow;
            }
            conditions.addAll(profitLabel.buildReceivableConditions((int) mch_id, profitLabel.customTime, isRechargeYhX));
            // periodTime is written here as a side effect, so callers must call profitConditions
            // before reading periodTime, as loadProfit and the detail click both do.
            this.periodTime = queryPeriod;
            whereConditions = conditions;
        }
        return whereConditions;
    }

    private void resetState() {
        // Runs after a checkout is saved. It empties the rows and totals and disables the checkout
        // button, so a second checkout click does nothing until data is loaded again.
        totalSales = 0;
        profitItems = null;
        adapter.clear();
        updateExportState();
    }

    private void loadData() {
        String aid = memberCard.getAid();
        Long mid = subShopInfo.mch_id;
        // The swipe spinner shows while the sync starts; the first status callback hides it and
        // shows a progress dialog with the status text instead.
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, 25,
                status -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    showProgressDialog(status);
                }),
                (isLogin, syncThrowable) -> {
                    // A null or false login result only shows an error toast; the profit is still
                    // loaded from whatever orders are already stored locally.
                    if (isLogin == null || !isLogin) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.load_orders_failure), syncThrowable);
                    }
                    loadProfit(true);
                }
        );
    }

    private void loadProfit(boolean forceRefresh) {
        Long mid = subShopInfo.mch_id;
        ComposeResult result = new ComposeResult();
        // forceRefresh decides whether the swipe spinner shows here, and whether the success and
        // error branches hide it again.
        refreshLayout.setRefreshing(forceRefresh);
        // Detail stays disabled until rows arrive, since the detail page is handed profitItems.
        detailButton.setEnabled(false);
        // Must run before the zip is built, because it sets periodTime, which the first query
        // reads.
        List<WhereCondition> orderCondition = profitConditions();

        // The two query streams are paired emission by emission, and each pair yields a freshly
        // built list of per-goods rows.
        Flowable<List<GidGrossProfitStaItem>> ioFlow = Flowable.zip(
                DaoHelper.getInstance().observeOrderRecordsByPeriod(memberCard.getAid(), mid, periodTime, orderCondition.toArray(new WhereCondition[0])),
                DaoHelper.getInstance().observeOrdersByConditions(memberCard.getAid(), mid, outStockConditions().toArray(new WhereCondition[0])),
                (orders, outStockOrders) -> {
                    Map<Integer, GidGrossProfitStaItem> gidMap = new ArrayMap<>();
                    Map<Integer, GidOutStockStaItem> outStockGidMap = new ArrayMap<>();
                    // The header's order count includes every matching order, even ones whose item
                    // notes are null.
                    result.first = orders.size();
                    for (OrderRecord order : orders) {
                        List<ItemNote> itemNotes = order.getItemNote();
                        // Orders with no item notes and notes with no gid are skipped, so they add
                        // nothing to any row.
                        if (itemNotes == null) continue;
                        for (ItemNote note : itemNotes) {
                            if (note.gid == null) continue;
                            GidGrossProfitStaItem item = gidMap.get(note.gid);
                            if (item == null) {
                                item = new GidGrossProfitStaItem();
                                item.name = note.name;
                                item.gid = note.gid;
                                item.unit = GoodsItem.NumberUnit.isNumberUnit(note.getUnit()) ? defaultUnit : note.getUnit();
                                item.itemNotes = new ArrayList<>();
                                gidMap.put(note.gid, item);
                            }
                            // Each note's net goes through intValue before it is added, so any
                            // fraction in a note's net is dropped per note, not after summing.
                            item.net += note.net.intValue();
                            item.saleAmount += note.price;
                            item.zhiNumber += note.getZhiNumber();
                            item.boxNumber += note.getBoxNumber();
                            // Notes are kept on each row so its cost can later be matched against
                            // the out-stock prices.
                            item.itemNotes.add(note);
                        }
                    }

                    // Out-stock orders are grouped by gid in the same way, but only net and amount
                    // are summed, with no piece or box counts.
                    for (OrderRecord order : outStockOrders) {
                        List<ItemNote> itemNotes = order.getItemNote();
                        if (itemNotes == null) continue;
                        for (ItemNote note : itemNotes) {
                            if (note.gid == null) continue;
                            GidOutStockStaItem item = outStockGidMap.get(note.gid);
                            if (item == null) {
                                item = new GidOutStockStaItem();
                                item.name = note.name;
                                item.gid = note.gid;
                                item.unit = GoodsItem.NumberUnit.isNumberUnit(note.getUnit()) ? defaultUnit : note.getUnit();
                                outStockGidMap.put(note.gid, item);
                            }
                            item.net += note.net.intValue();
                            item.amount += note.price;
                        }
                    }
                    for (GidOutStockStaItem item : outStockGidMap.values()) {
                        // Example: amount 1200 over net 40 gives avgPrice 30; a zero net gives 0
                        // and skips the division.
                        item.avgPrice = item.net == 0 ? 0 : MathUtils.divide2((double) item.amount, (double) item.net);
                    }

                    List<GidGrossProfitStaItem> items = new ArrayList<>(gidMap.values());
                    for (GidGrossProfitStaItem item : items) {
                        // Average prices use the net converted to the base quantity for the item's
                        // unit; a zero amount or net gives 0 without dividing.
                        item.avgSalePrice = item.saleAmount == 0 || item.net == 0 ? 0 : (int) MathUtils.divide2(item.saleAmount, OrderDisplayHelper.roundWeight(item.unit, item.net));
                        // Cost sums getPriceX over the notes that
                        // ConsumptionKeyBuilder.mapCostNotes returns for this row's notes and the
                        // out-stock map, then truncates to int.
                        item.costAmount = (int) ConsumptionKeyBuilder.mapCostNotes(item.itemNotes, outStockGidMap).stream().mapToDouble(ItemNote::getPriceX).sum();
                        item.avgCostPrice = item.costAmount == 0 || item.net == 0 ? 0 : (int) MathUtils.divide2(item.costAmount, OrderDisplayHelper.roundWeight(item.unit, item.net));
                        // Example: saleAmount 1000 and costAmount 750 give profit 250 and
                        // profitRate 25, from 250 / 1000 = 0.25 times 100; a zero sale amount
                        // gives a rate of 0.
                        item.profit = item.saleAmount - item.costAmount;
                        item.profitRate = item.saleAmount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(
                                (double) item.profit, (double) item.saleAmount), 100.0);
                    }
                    return items;
                });

        Flowable<List<GidGrossProfitStaItem>> flow = ioFlow
                .flatMap(items -> {
                    // Only the gids of the aggregated rows are collected, so only those goods
                    // items are loaded.
                    List<Integer> gids = new ArrayList<>();
                    for (GidGrossProfitStaItem i : items) {
                        gids.add(i.gid);
                    }
                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(mid),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kinds, goods) -> {
                                // Kind and sub-kind names are keyed by mid; a goods item whose
                                // kind is not found gets an empty string, not null.
                                Map<Long, String> kindTitleMap = new ArrayMap<>();
                                Map<Long, String> subKindTitleMap = new ArrayMap<>();
                                for (MchKindItem kind : kinds) {
                                    kindTitleMap.put(kind.mid, kind.getName());
                                    if (kind.sub_kind == null || kind.sub_kind.isEmpty()) continue;
                                    for (MchKindItem.MchSubKindItem subKind : kind.sub_kind) {
                                        subKindTitleMap.put(subKind.mid, subKind.getName());
                                    }
                                }

                                Map<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                                for (GoodsItem item : goods) {
                                    goodsMap.put(item.mid, item);
                                }

                                List<GidGrossProfitStaItem> listItems = new ArrayList<>(items);
                                for (GidGrossProfitStaItem item : listItems) {
                                    GoodsItem goodsItem = goodsMap.get(item.gid);
                                    if (goodsItem != null) {
                                        String kindName = kindTitleMap.get(goodsItem.getMainKindMid()) != null ?
                                                kindTitleMap.get(goodsItem.getMainKindMid()) : "";
                                        String subKindName = subKindTitleMap.get(goodsItem.getSubKindMid()) != null ?
                                                subKindTitleMap.get(goodsItem.getSubKindMid()) : "";
                                        item.goodsItem = goodsItem;
                                        item.mainKindName = kindName;
                                        item.subKindName = subKindName;
                                    }
                                }
                                // Rows whose gid has no loaded goods item are dropped, so they
                                // appear neither in the list nor in the totals computed after this
                                // step.
                                listItems.removeIf(item -> item.goodsItem == null);
                                // The comparator is given both the kinds and the goods, and it
                                // orders the rows by kind.
                                listItems.sort(new GidGrossProfitStaItem.GidProfitKindComparator(kinds, goods));
                                return listItems;
                            }
                    );
                });

        // The shared result goes into this map step. The subscriber then reads first from the zip
        // above, and second to fifth, the slots accumulateTotals writes.
        addDisposable(flow
                .map(new DailyProfitCheckoutFunction(result))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    if (forceRefresh) refreshLayout.setRefreshing(false);
                    profitItems = items;
                    adapter.setItems(items);
                    detailButton.setEnabled(true);

                    // This local totalSales is a different variable from the field; it is copied
                    // into the field just below so updateExportState sees the new total.
                    int totalSales = (int) result.second;
                    int totalCost = (int) result.third;
                    int totalProfit = (int) result.fourth;
                    int profitRate = (int) result.fifth;
                    this.totalSales = totalSales;
                    updateExportState();

                    saleAmountText.setText(getString(R.string.order_moy_prefix, NumberFormatUtils.formatGroupedPercent(totalSales)));
                    costAmountText.setText(getString(R.string.order_moy_prefix, NumberFormatUtils.formatGroupedPercent(totalCost)));
                    orderCountText.setText(getString(R.string.order_count_suffix, (int) result.first));

                    String profitAmountString = NumberFormatUtils.formatGroupedPercent(totalProfit);
                    String profitPrefixString = getString(R.string.order_moy_prefix, profitAmountString);
                    // A profit of zero or more is shown in red and a loss in green; only the
                    // amount inside the prefixed text is highlighted.
                    OrderDisplayHelper.setHighlightedText(profitAmountText,
                            profitPrefixString, profitAmountString, true, totalProfit >= 0 ? R.color.red : R.color.green);

                    String profitRateString = profitRate + "%";
                    // The rate follows the same colour rule as the profit, and its whole text,
                    // including the percent sign, is highlighted.
                    OrderDisplayHelper.setHighlightedText(profitRateText,
                            profitRateString, profitRateString, true, profitRate >= 0 ? R.color.red : R.color.green);
                }, t -> {
                    // On error only the spinner is reset; the rows and totals from the previous
                    // load stay on screen.
                    if (forceRefresh) refreshLayout.setRefreshing(false);
                    ToastUtils.showError(this, t);
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_checkout:
                // Taken at click time, so the confirm callback submits these rows even if
                // profitItems changes before the user confirms.
                List<GidGrossProfitStaItem> checkoutItems = profitItems;
                if (checkoutItems != null) {
                    showConfirmDialog(getString(R.string.checkout_prompt), isConfirm -> {
                        if (isConfirm) {
                            // dateType is passed as currentMoy and salesDate as salesTime; the
                            // clicked button is passed so submitCheckout can disable it.
                            submitCheckout(pageParam.consumptionDetail, pageParam.dateType, pageParam.salesDate, checkoutItems, v);
                        }
                    });
                }
                break;
            case R.id.btn_export:
                if (profitItems != null) {
                    // The export runs only after storage permission is granted; the app root
                    // directory is created first if missing, and the sheet is named from the
                    // label's date.
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String dirPath = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(dirPath);
                        String tableName = profitLabel.formatLabel("yyyy年MM月dd日");
                        exportExcel(this, profitItems, tableName, dirPath, v);
                    });
                }
                break;
            case R.id.tv_detail:
                // The detail list gets the same cached filter, the period it set and the loaded
                // rows, so it shows the same orders as this page.
                List<WhereCondition> conditions = profitConditions();
                GrossProfitStaListPP pp = new GrossProfitStaListPP(conditions);
                pp.periodTime = periodTime;
                pp.staItems = profitItems;
                GrossProfitStaListActivity.start(this, pp);
                break;
        }
    }

    /**
     * Static helper on raw lists; each element is cast to GidGrossProfitStaItem. Example: rows
     * with sale and cost 600/400 and 400/350 give sales 1000, cost 750, profit 250 and rate 25; an
     * empty list gives all zeros.
     */
    static List accumulateTotals(ComposeResult result, List list) throws Exception {
        int totalSales = 0;
        int totalCost = 0;
        for (Object item : list) {
            GidGrossProfitStaItem gidItem = (GidGrossProfitStaItem) item;
            totalSales += gidItem.saleAmount;
            totalCost += gidItem.costAmount;
        }
        int totalProfit = totalSales - totalCost;
        int totalRate = totalSales == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double) totalProfit, (double) totalSales), 100.0);
        result.second = totalSales;
        result.third = totalCost;
        result.fourth = totalProfit;
        result.fifth = totalRate;
        return list;
    }

    private void exportExcel(Context context, List<GidGrossProfitStaItem> data, String tableName, String dirPath, View profitLayout) {
        showEmptyMessage(getString(R.string.exporting));
        // The export view stays disabled while the file is built, so repeated taps cannot start a
        // second export; both outcomes enable it again.
        profitLayout.setEnabled(false);
        Flowable<File> flow = ApiCompose
                .create(() -> ExcelFormBuilder.buildGrossProfitExcelForm(context, data, tableName, defaultUnit, true).getReadExcelListX())
                .flatMap(rowForm -> {
                    // The file name is the current date as yyyyMMdd followed by four random
                    // digits, so exports on the same day usually get distinct names.
                    String formatDate = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime())
                            + MathUtils.randomNumericString(4);
                    String fileName = String.format("商品销售毛利表_%s.xlsx", new Object[]{formatDate});
                    File file = new File(dirPath, fileName);
                    // A write failure becomes a Flowable error, so it reaches the subscriber's
                    // error branch instead of being lost.
                    try {
                        ExcelWriter.exportToFile(rowForm, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                });

        addDisposable(flow.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(file -> {
            dismissPauseDialog();
            profitLayout.setEnabled(true);
            WeChatShare.shareExcelWithFileName(DailyProfitTableCheckoutActivity.this, file, "分享商品销售毛利表");
        }, t -> {
            dismissPauseDialog();
            profitLayout.setEnabled(true);
            // IllegalException and EmptyException show only their message; any other error is
            // shown as an error toast and its stack trace printed.
            if (t instanceof IllegalException || t instanceof EmptyException) {
                ToastUtils.show(t.getMessage());
            } else {
                ToastUtils.showError(self(), t);
                t.printStackTrace();
            }
        }));
    }

    /**
     * Builds one gross-profit order from the rows on a background thread, stores it as a local
     * action, and then has LocalTodo process the pending actions.
     */
    private void submitCheckout(ConsumptionDetail suppressConsumption, Integer currentMoy, Long salesTime,
                                List<GidGrossProfitStaItem> profitItems, View v) {
        String aid = memberCard.getAid();
        Long mid = subShopInfo.mch_id;
        int aidOrCode = memberCard.getBptmX();
        String userId = PlatformPreference.INSTANCE.getUserId();
        LocalContainer container = new LocalContainer<>();
        String loadingMessage = getString(R.string.save_loading);
        // The clicked button is disabled here, and only the error branch below enables it again.
        v.setEnabled(false);
        showEmptyMessage(loadingMessage);

        addDisposable(ApiCompose.create(() -> {
            List oList = new ArrayList<>();
            DCreateOrderMchMixParam orderRecord = SortOrderUtil.buildGrossProfitOrder(DailyProfitTableCheckoutActivity.this,
                    aid, mid, suppressConsumption, aidOrCode, currentMoy, salesTime, profitItems);
            DCreateOrderMchMixCIParam ciParam = new DCreateOrderMchMixCIParam(orderRecord);
            container.setData(orderRecord.wxTransactionId);
            oList.add(ciParam);
            return oList;
        }).map(createOrders -> {
            // Actions are tagged with this class's simple name and the user id, and they are saved
            // inside the same chain, so a save failure reaches the error branch.
            List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), userId, createOrders);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actionList -> {
            // Rows and totals are cleared before LocalTodo runs, and
            // DailyProfitCheckoutSuccessAction is what runs when that processing succeeds.
            resetState();
            dismissPauseDialog();
            LocalTodo.loadAndCheckout(self(), loadingMessage, new DailyProfitCheckoutSuccessAction(this));
        }, t -> {
            v.setEnabled(true);
            dismissPauseDialog();
            if (t instanceof EmptyException || t instanceof IllegalException) {
                ToastUtils.show(t.getMessage());
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.create_orders_failure), t);
            }
        }));
    }
}
