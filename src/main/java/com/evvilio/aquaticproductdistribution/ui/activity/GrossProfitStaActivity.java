/*
 * Computes and shows gross profit per goods item for the current shop over a chosen period. On
 * start and on pull to refresh, refreshData syncs data and then calls loadStatistics. That method
 * queries two sets of order records under the current label's conditions: one gives sales totals
 * and one gives out-stock average prices. It joins them per goods id into GidGrossProfitStaItem
 * rows, adds goods and kind names, sorts the rows and sums the totals into a ComposeResult. A
 * label picked in the filter drawer arrives over RxBus, replaces label, clears the cached
 * conditions and runs loadStatistics again.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.GidOutStockStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.GrossProfitStaLabel;
import com.evvilio.aquaticproductdistribution.ui.model.pp.GrossProfitStaListPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.config.AppConstants;
import app.adapter.GidGrossProfitDetailDelegate;
import app.ui.stock.dialog.GrossProfitFilterDialog;
import app.common.ComposeResult;
import com.evvilio.zennedor.common.base.ListDataAdapter;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 毛利统计
 **/
public class GrossProfitStaActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView titleText;
    private ViewGroup filterPanel;
    private TextView dateText;
    private DrawerLayoutX drawerLayout;
    /**
     * Filter drawer content, built from the label in use when initViews runs; it is refreshed each
     * time the drawer is opened from onClick.
     */
    private GrossProfitFilterDialog filterFragment;
    private TextView grossRateText;
    private TextView orderCountText;
    private SwipeRefreshLayout refreshLayout;
    private View detailButton;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    /**
     * Last list produced by loadStatistics; it stays null until the first load succeeds, so export
     * does nothing before then. It is also handed to the detail list screen.
     */
    private List<GidGrossProfitStaItem> items;

    /**
     * Current period filter; it starts as today in onCreate and is replaced whole on each label
     * event. Both condition builders read it, so it must be set before either is called.
     */
    private GrossProfitStaLabel label;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Unit written into rows whose note unit is a number unit, taken from UnitUtils.getBriefUnit
     * for the member card.
     */
    private String defaultUnit;

    /**
     * Builds the out-stock conditions anew on every call from the label, its custom time and two
     * member-card values; loadStatistics uses them for the records that set average out-stock
     * prices. The long from getBptmX is cast to int, so values beyond int range wrap.
     */
    private synchronized List<WhereCondition> getConditions() {
        long bpt = memberCard.getBptmX();
        int salesmanId = memberCard.getIsRechargeYhX();
        return label.buildOutStockConditions((int) bpt, label.customTime, salesmanId);
    }

    /**
     * Receivable conditions for the current label, built lazily; onSelectLabel sets this back to
     * null so that the next read rebuilds it from the new label.
     */
    private List<WhereCondition> cachedConditions;

    /**
     * Returns the receivable conditions, building them once per label. loadStatistics uses them
     * for the sales records, and the detail button passes the same list to the list screen, so
     * both screens work on the same set of orders.
     */
    private synchronized List<WhereCondition> getCachedConditions() {
        if (cachedConditions == null) {
            long bpt = memberCard.getBptmX();
            int salesmanId = memberCard.getIsRechargeYhX();
            List<WhereCondition> conditionList = new ArrayList<>();
            List<WhereCondition> items = label.buildReceivableConditions((int) bpt, label.customTime, salesmanId);
            conditionList.addAll(items);
            cachedConditions = conditionList;
        }
        return cachedConditions;
    }

    /**
     * The first load takes the same sync-then-count path as pull to refresh.
     */
    private void loadInitialData() {
        refreshData();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Rows are GidGrossProfitStaItem only, with clicks routed to onClick. refreshLayout must
        // already be found before this runs, as initViews ensures, or setting the refresh listener
        // fails.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(GidGrossProfitStaItem.class, new GidGrossProfitDetailDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleText = findViewById(R.id.titleText);
        filterPanel = findViewById(R.id.filterPanel);

        dateText = findViewById(R.id.dateText);
        drawerLayout = findViewById(R.id.drawerLayout);

        // The filter fragment is created from the starting label, so label must be set before
        // initViews runs; the fragment is placed in filterContainer.
        filterFragment = GrossProfitFilterDialog.newInstance(label);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filterContainer, filterFragment)
                .commit();

        salesText = findViewById(R.id.tv_total_sales);
        costText = findViewById(R.id.tv_total_cost);
        profitText = findViewById(R.id.tv_total_profit);
        grossRateText = findViewById(R.id.tv_gross_rate);
        orderCountText = findViewById(R.id.tv_total_order_count);
        refreshLayout = findViewById(R.id.refreshLayout);
        detailButton = findViewById(R.id.bt_detail);

        // The overflow panel gets one inflated text button per entry, here only export; each
        // button takes the entry's id so onClick can tell it apart.
        List<TextAndId> sortingList = new ArrayList<>();
        sortingList.add(new TextAndId(R.string.action_export, R.id.action_export));

        for (TextAndId item : sortingList) {
            TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_right_with_id, filterPanel, false);
            button.setText(item.text);
            button.setId(item.id);
            filterPanel.addView(button);
        }

        initRecyclerView();
    }

    /**
     * 订阅筛选标签选择事件
     */
    private void subscribeLabelSelect() {
        // Listens for label selections only until the activity is destroyed, so the subscription
        // does not outlive the screen.
        RxBus
                .with(this)
                .untilEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL)
                .onNext(this::onSelectLabel)
                .subscribe();
    }

    private void refreshData() {
        // Starts a sync for this app id and shop before counting. The progress callback moves to
        // the UI thread, stops the swipe spinner and shows a progress dialog with the total size.
        // The finish callback shows an error toast when the result is null or false, but still
        // calls loadStatistics, so local data is counted even after a failed sync.
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, appId, mchId, 25, totalSize -> runOnUiThread(() -> {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            showProgressDialog(totalSize);
        }), (success, throwable) -> {
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.error_sync_data), throwable);
            }
            loadStatistics(true);
        });
    }

    public static void start(Context context) {
        // Opens the screen with no extras; all of its state comes from preferences in onCreate.
        Intent intent = new LocalIntent(context, GrossProfitStaActivity.class);
        context.startActivity(intent);
    }

    /**
     * 选中新的筛选标签后重新统计
     */
    private void onSelectLabel(RxEvent rxEvent) {
        // Closes the drawer, swaps in the chosen label and drops the cached conditions before
        // counting again; without the reset the sales query would keep using the old period.
        drawerLayout.closeDrawer();
        GrossProfitStaLabel newLabel = (GrossProfitStaLabel) rxEvent.getPayload();
        this.label = newLabel;
        this.cachedConditions = null;
        loadStatistics(true);
    }

    /**
     * 按商品汇总销售记录与出库记录
     * -计算每个商品的销售额、成本与毛利
     * -将一级分类的名称写进item
     * -将二级分类的名称写进item
     * -将商品的基础数据写进item
     */
    private void loadStatistics(boolean showLoadingState) {
        // composeResult is shared by the whole chain: the zip step writes the sales order count
        // into first, computeTotals writes second to fifth, and the subscriber reads them. The
        // detail button stays disabled until a result arrives, so it is not used while a load is
        // in progress.
        Long mchId = subShopInfo.mch_id;
        ComposeResult composeResult = new ComposeResult();
        refreshLayout.setRefreshing(showLoadingState);
        dateText.setText(label.formatLabel("yyyy年MM月dd日"));
        detailButton.setEnabled(false);
        // The first query uses the cached receivable conditions and supplies the sales records;
        // the second uses fresh out-stock conditions and supplies the stock records. Zip pairs
        // their emissions one to one.
        Flowable<List<OrderRecord>> flowable = DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(),
                mchId, getCachedConditions().toArray(new WhereCondition[0]));

        Flowable<List<OrderRecord>> flowable1 = DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(),
                mchId, getConditions().toArray(new WhereCondition[0]));
        addDisposable(Flowable.zip(flowable, flowable1, (salesRecords, stockRecords) -> {
            // Both maps are keyed by goods id, one for sales rows and one for out-stock rows.
            final Map<Integer, GidGrossProfitStaItem> itemAmapMap = new ArrayMap<>();
            final Map<Integer, GidOutStockStaItem> itemBmapMap = new ArrayMap<>();
            // The order count shown is the number of sales records, including records that have no
            // notes.
            composeResult.first = salesRecords.size();

            // Notes without a goods id are skipped. Each goods id gets one row, whose name and
            // unit come from its first note; later notes add net, truncated by intValue, to
            // quantity and price to salesAmount, and are kept for the cost step. For example, nets
            // of 2.7 and 3.0 add 2 and 3, giving a quantity of 5.
            for (OrderRecord order : salesRecords) {
                List<ItemNote> selItemNotes = order.getItemNote();
                if (selItemNotes == null) {
                    continue;
                }
                for (ItemNote note : selItemNotes) {
                    Integer gid = note.gid;
                    if (gid == null) {
                        continue;
                    }
                    //取得或新建GidGrossProfitStaItem实例
                    GidGrossProfitStaItem item = itemAmapMap.get(gid);
                    if (item == null) {
                        item = new GidGrossProfitStaItem();
                        item.name = note.name;
                        item.gid = note.gid;
                        // A note whose unit is a number unit gets the shop's default unit instead.
                        item.unit = GoodsItem.NumberUnit.isNumberUnit(note.getUnit()) ? defaultUnit : note.getUnit();
                        item.itemNotes = new ArrayList<>();
                        itemAmapMap.put(note.gid, item);
                    }
                    //累计数量
                    item.quantity += note.net.intValue();
                    //累计销售金额
                    item.salesAmount += note.price;
                    //记录该商品的销售明细
                    item.itemNotes.add(note);
                }
            }

            // Groups out-stock records the same way, summing quantity and amount per goods id; the
            // notes themselves are not kept here.
            for (OrderRecord order : stockRecords) {
                List<ItemNote> stockItemNotes = order.getItemNote();
                if (stockItemNotes == null) {
                    continue;
                }
                for (ItemNote note : stockItemNotes) {
                    Integer gid = note.gid;
                    if (gid == null) {
                        continue;
                    }
                    GidOutStockStaItem item = itemBmapMap.get(gid);
                    if (item == null) {
                        item = new GidOutStockStaItem();
                        item.name = note.name;
                        item.gid = note.gid;
                        item.unit = GoodsItem.NumberUnit.isNumberUnit(note.getUnit()) ? defaultUnit : note.getUnit();
                        itemBmapMap.put(note.gid, item);
                    }
                    item.quantity += note.net.intValue();
                    item.amount += note.price;
                }
            }

            // Average out-stock price is amount divided by quantity, and a quantity of 0 gives 0
            // instead of dividing. This loop must finish before the sales loop, because
            // mapCostNotes reads these stock items when it prices the cost.
            for (GidOutStockStaItem stockItem : itemBmapMap.values()) {
                int stockStockNum = stockItem.quantity;
                stockItem.avgPrice = stockStockNum == 0 ? 0 : MathUtils.divide2((double) stockItem.amount, (double) stockStockNum);
            }
            List<GidGrossProfitStaItem> itemAList = new ArrayList<>(itemAmapMap.values());
            // For each sales row, the averages, cost, profit and rate are derived in that order,
            // because each later value reads an earlier one.
            for (GidGrossProfitStaItem saleItem : itemAList) {
                int priceRetailX = saleItem.salesAmount;
                // Average sales price divides by the quantity rounded down for the item's unit.
                // Zero sales or a zero quantity skips the division and gives 0.
                saleItem.avgSalesPrice = priceRetailX == 0 || saleItem.quantity == 0 ? 0:
                        (int)MathUtils.divide2(priceRetailX, OrderDisplayHelper.roundWeightDown(saleItem.unit,saleItem.quantity));
                List<ItemNote>  costList = saleItem.itemNotes;//销售item记录
                // Cost is the sum of getPriceX over the notes that mapCostNotes returns for this
                // row's sales notes, priced from the out-stock rows; the double sum is truncated
                // to int.
                List<ItemNote> costListStand = ConsumptionKeyBuilder.mapCostNotes(costList, itemBmapMap);
                double priceRetailCost = costListStand.stream().mapToDouble(ItemNote::getPriceX).sum();
                saleItem.costAmount = (int)priceRetailCost;
                // Average cost divides by the same rounded-down quantity as the average sales
                // price, and is 0 when cost or quantity is 0.
                saleItem.avgCostPrice = saleItem.costAmount ==0 || saleItem.quantity == 0?0:
                        (int)MathUtils.divide2(saleItem.costAmount, OrderDisplayHelper.roundWeightDown(saleItem.unit,saleItem.quantity));
                //毛利统计部分
                saleItem.profit = saleItem.salesAmount - saleItem.costAmount;//毛利
                // The rate is profit over sales times 100, truncated to int, and 0 when sales are
                // 0. For example, sales of 2000 and cost of 1500 give profit 500 and rate 25; a
                // cost of 2500 gives profit -500 and rate -25.
                saleItem.profitRate = saleItem.salesAmount == 0 ? 0:
                        (int)MathUtils.multiply2(MathUtils.divide2((double) saleItem.profit, (double) saleItem.salesAmount),100.0);
            }
            return itemAList;
        }).flatMap(itemB -> {
            // The goods ids of all rows are used to load only those goods, zipped with the shop's
            // kind list.
            List<Integer> goodsMids = new ArrayList<>();
            for (GidGrossProfitStaItem item : itemB) {
                goodsMids.add(item.gid);
            }
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                    DaoHelper.getInstance().loadGoodsItemsByIds (goodsMids), (mchKindItems, goodsMids1) -> {
                        // Main kinds and their sub kinds are flattened into two id-to-name maps; a
                        // kind with no sub kinds adds only its main entry.
                        Map<Long, String> mchKindItemsMap = new ArrayMap<>();
                        Map<Long, String> subKindMap = new ArrayMap<>();
                        for (MchKindItem kind : mchKindItems) {
                            mchKindItemsMap.put(kind.mid, kind.getName());
                            List<MchKindItem.MchSubKindItem> subKind = kind.sub_kind;
                            if (subKind == null || subKind.isEmpty()) {
                                continue;
                            }
                            for (MchKindItem.MchSubKindItem subKindItem : kind.sub_kind) {
                                subKindMap.put(subKindItem.mid, subKindItem.getName());
                            }
                        }
                        Map<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                        for (GoodsItem goods : goodsMids1) {
                            goodsMap.put(goods.mid, goods);
                        }
                        // Rows whose goods id has no goods record keep null goods and kind names.
                        // Rows that are found get empty names when their kind is missing. The copy
                        // is then sorted by the comparator built from the kinds and goods.
                        List<GidGrossProfitStaItem> finalItemBList = new ArrayList<>(itemB);
                        for (GidGrossProfitStaItem gidItemB : finalItemBList) {
                            GoodsItem goods = goodsMap.get(gidItemB.gid);
                            if (goods != null) {
                                String mainKindName = mchKindItemsMap.get(goods.getMainKindMid()) != null
                                        ? mchKindItemsMap.get(goods.getMainKindMid()) : "";
                                String subKindName = subKindMap.get(goods.getSubKindMid()) != null ?
                                        subKindMap.get(goods.getSubKindMid()) : "";
                                //准备商品基础的一级分类信息和二级分类信息
                                gidItemB.goodsItem = goods;
                                gidItemB.mainKindName = mainKindName;
                                gidItemB.subKindName = subKindName;
                            }
                        }
                        finalItemBList.sort(new GidGrossProfitStaItem.GidProfitKindComparator(mchKindItems, goodsMids1));
                        return finalItemBList;
                    });
        }).map(itemB -> computeTotals(composeResult, itemB)).compose(ApiCompose.rxIoSchedulerHelper()).
                subscribe(finalList -> {
                    // Stops the spinner only when this load started it, then stores the list,
                    // enables the detail button and fills the totals from composeResult.
                    if (showLoadingState) {
                        refreshLayout.setRefreshing(false);
                    }
                    items = finalList;
                    adapter.setItems(finalList);
                    detailButton.setEnabled(true);
                    int totalSales = (int) composeResult.second;
                    int totalCost = (int) composeResult.third;
                    int totalProfit = (int) composeResult.fourth;
                    int grossRate = (int) composeResult.fifth;
                    // Amounts go through formatGroupedPercent before being placed into the amount
                    // string.
                    String formattedSales = NumberFormatUtils.formatGroupedPercent(totalSales);
                    String formattedCost = NumberFormatUtils.formatGroupedPercent(totalCost);
                    salesText.setText(getString(R.string.amount_format, formattedSales));
                    costText.setText(getString(R.string.amount_format, formattedCost));
                    orderCountText.setText(getString(R.string.result_count, (int) composeResult.first));

                    String formattedProfit = NumberFormatUtils.formatGroupedPercent(totalProfit);
                    String profitLabel = getString(R.string.amount_format, formattedProfit);
                    // Profit is highlighted in the selected color when zero or above and in the
                    // warning color when negative; the gross rate below follows the same rule.
                    int profitColor = totalProfit >= 0 ?
                            R.color.selected_text : R.color.warning_text;
                    OrderDisplayHelper.setHighlightedText(profitText, profitLabel,
                            formattedProfit, true, profitColor);

                    String grossRateLabel =  grossRate+ "%";
                    int grossRateColor = grossRate < 0 ? R.color.warning_text : R.color.selected_text;
                    OrderDisplayHelper.setHighlightedText(grossRateText, grossRateLabel,
                            grossRateLabel, true, grossRateColor);

                }, error -> {
                    // On failure the list and totals keep their earlier values and the detail
                    // button stays disabled.
                    if (showLoadingState) {
                        refreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, error);
                }));
    }

    private TextView salesText;
    private TextView costText;
    private TextView profitText;

    @Override
    public void onClick(View v) {
        // Any click first collapses the overflow panel when it is showing.
        if (filterPanel.getHeight() > 0) {
            toggleViewVisibility(filterPanel);
        }
        switch (v.getId()) {
            case R.id.action_back: {
                finish();
                break;
            }
            case R.id.action_more: {
                toggleViewVisibility(filterPanel);
                break;
            }
            case R.id.action_filter: {
                drawerLayout.openDrawer();
                filterFragment.refresh();
                break;
            }
            // Export runs only after a list has loaded and storage permission is granted; the file
            // goes under the app root folder, which is created if needed, and the formatted period
            // is passed as its label.
            case R.id.action_export: {
                if (items != null) {
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String rootFolder = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(rootFolder);
                        String label = this.label.formatLabel("yyyy年MM月dd日");
                        exportExcel(this, items, label, rootFolder, v);
                    });
                }
                break;
            }
            case R.id.bt_detail: {//详情按钮，跳转到列表页面
                // The list screen gets the same receivable conditions used for the sales query,
                // plus the current rows.
                GrossProfitStaListPP categoryDetailStockPP = new GrossProfitStaListPP(getCachedConditions());
                categoryDetailStockPP.staItems = items;
                GrossProfitStaListActivity.start(this, categoryDetailStockPP);
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: label and member data must exist before initViews builds the filter
        // fragment and before the first load reads the conditions, and the label subscription is
        // set up before that first load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gross_profit_static);
        new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.label = GrossProfitStaLabel.createToday();
        this.defaultUnit = UnitUtils.getBriefUnit(memberCard);
        initViews();
        subscribeLabelSelect();
        loadInitialData();
    }

    /**
     * 汇总销售额、成本、毛利及毛利率
     */
    static List computeTotals(ComposeResult result, List finalList) throws Exception {
        // Sums sales and cost over all rows, derives profit and a whole-number rate the same way
        // as for each row, writes them into result slots second to fifth and returns the list
        // unchanged. For example, rows with sales of 1000 and 3000 and costs of 800 and 2400 give
        // totals of 4000, 3200 and 800 and a rate of 20. An empty list gives zeros.
        int totalSales = 0;
        int totalCost = 0;
        List<GidGrossProfitStaItem> itemB = finalList;
        for (GidGrossProfitStaItem saleGoodsItem : itemB) {
            totalSales += saleGoodsItem.salesAmount;
            totalCost += saleGoodsItem.costAmount;
        }
        int totalProfit = totalSales - totalCost;
        int profitsRate = (totalSales != 0) ?
                (int)MathUtils.multiply2(MathUtils.divide2((double) totalProfit, (double) totalSales),100.0) : 0;
        result.second = totalSales;
        result.third = totalCost;
        result.fourth = totalProfit;
        result.fifth = profitsRate;
        return finalList;
    }

    /**
     * 导出商品销售毛利表并分享
     */
    private void exportExcel(final Context context, final List<GidGrossProfitStaItem> stockItemList,
                             final String label, final String absolutePath, final View buttonView) {
        // Shows an exporting message and disables the tapped button until either outcome, so a
        // second export cannot start from it in the meantime.
        showEmptyMessage((CharSequence) getString(R.string.exporting));
        buttonView.setEnabled(false);
        addDisposable(ApiCompose.create(() ->
                ExcelFormBuilder.buildGrossProfitExcelForm(context,
                        stockItemList,label,defaultUnit, true).getReadExcelListX())
                .flatMap(sheetArrayList -> {
                    // The file name is the date in yyyyMMdd plus four random digits, so several
                    // exports on one day usually get different files.
                    String dateFileNamePart = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA),
                            DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4);
                    String fileName = String.format("商品销售毛利表_%s.xlsx", dateFileNamePart);
                    File file = new File(absolutePath, fileName);
                    // A write failure becomes an error in the stream and reaches the error handler
                    // below.
                    try {
                        ExcelWriter.exportToFile(sheetArrayList, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    // On success, closes the message, re-enables the button and shares the file.
                    dismissPauseDialog();
                    buttonView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file,"分享商品销售毛利表");
                }, error -> {
                    dismissPauseDialog();
                    buttonView.setEnabled(true);
                    // IllegalException and EmptyException show only their message; other errors
                    // show the error toast and log the stack trace.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                }));
    }
}
