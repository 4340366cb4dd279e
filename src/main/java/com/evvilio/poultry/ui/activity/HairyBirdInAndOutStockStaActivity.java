/*
 * Shows statistics for hairy-bird stock orders, either outgoing or incoming, depending on the
 * selected label. On creation it reads the page parameter, the member card and the sub-shop,
 * builds the views and the filter drawer, and subscribes to label-selection events. It then syncs
 * shop data before querying. Each query builds greenDAO conditions from the label, observes the
 * matching local OrderRecord rows, and trims their item notes to the chosen goods. It groups the
 * rows by stock type, totals each goods line and renders both the groups and the grand totals. The
 * shared label field drives the title, the query and the units shown.
 */
package com.evvilio.poultry.ui.activity;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.ArrayMap;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.model.SpannableText4;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.OrderGroup;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.goods.picker.StockFilterFragment;
import app.ui.stockquery.adapter.NestedListDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * @desc 毛禽出入库单据
 */
public class HairyBirdInAndOutStockStaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed in through start under key_page_param; when it is absent, onCreate returns before any
     * view or data field is set.
     */
    private BaseParcelParam pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Current filter selection. It starts from PoultryShippingStaLabel.getDefault() and is
     * replaced on each select-label bus event. The title, the query conditions and the mapping
     * steps inside the query stream all read it.
     */
    private PoultryShippingStaLabel label;

    private View toolbarView;
    private TextView titleView;
    private ViewGroup filterPanel;
    private TextView timeRangeView;
    private DrawerLayoutX drawerLayout;
    private StockFilterFragment filterFragment;
    private TextView totalAmountView;
    private TextView totalWeightView;
    private TextView totalPriceView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private TextView summaryLabel;

    private TextView goodsView;
    private TextView orderView;

    /**
     * Group list last handed to the adapter; assigned in the query subscriber.
     */
    private List<OrderGroup> statGroups;
    /**
     * Formats the custom range bounds for timeRangeView in a year-month-day pattern with Chinese
     * suffixes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poultry_shipping_sta);
        LocalIntent intent = new LocalIntent(getIntent());
        // Must use the same key that start stores the parameter under.
        pageParam = (BaseParcelParam) intent.getLocal("key_page_param");
        if (null == pageParam) {
            showNullParamError();
            return;
        }
        // aid from the member card and mch_id from the sub-shop scope both the sync in loadData
        // and the record query in queryOrders.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = PoultryShippingStaLabel.getDefault();

        // Order matters: initViews binds titleView and refreshLayout, which updateTitle and
        // loadData use. The bus subscription exists before the first load starts.
        initViews();
        registerBus();
        initData();
    }

    private void initData() {
        updateTitle();
        loadData();
    }

    /**
     * Each OrderGroup item is rendered by NestedListDelegate.
     */
    private void initList() {
        recyclerView = findViewById(R.id.rv_stats);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(OrderGroup.class, new NestedListDelegate(this));
        recyclerView.setAdapter(adapter);

        // A pull runs the full loadData path, which syncs again before requerying, rather than
        // only rerunning the local query.
        refreshLayout.setOnRefreshListener(() -> {
            loadData();
        });
    }

    private void initViews() {
        // The title view comes from the spinner library's id set, not the app's R.
        titleView = findViewById(org.angmarch.views.R.id.title);
        toolbarView = findViewById(R.id.toolbar);
        summaryLabel = findViewById(R.id.tv_summary_label);
        filterPanel = findViewById(R.id.filter_panel);
        timeRangeView = findViewById(R.id.tv_time_range);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer's filter fragment is seeded with the starting label and replaces whatever
        // sits in drawer_content.
        filterFragment = StockFilterFragment.newInstance(label);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawer_content, filterFragment)
                .commit();
        totalAmountView = findViewById(R.id.tv_total_amount);
        totalWeightView = findViewById(R.id.tv_total_weight);
        totalPriceView = findViewById(R.id.tv_total_price);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Must run after refreshLayout is bound, because initList attaches the refresh listener to
        // it.
        initList();
    }

    private void registerBus() {
        // The subscription is bound to the activity's DESTROY event. A select-label event closes
        // the drawer, swaps in the new label, retitles the screen and requeries local data without
        // syncing again.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_POULTRY_IN_AND_OUT_STOCK_STA_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawers();
                    label = (PoultryShippingStaLabel) event.getPayload();
                    updateTitle();
                    refresh(true);
                })
                .build();
    }

    /**
     * Compares label.orderType with the describe strings of OrderType. A value matching neither
     * keeps the current title.
     */
    private void updateTitle() {
        if (label.orderType.equals(DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe())) {
            titleView.setText(R.string.out_cage_sta);
        } else if (label.orderType.equals(DebtReconciliationLabel.OrderType.InStockOrder.getDescribe())) {
            titleView.setText(R.string.in_cage_sta);
        }
    }

    /**
     * Sets the spinner, then runs the shop sync. Progress updates hop to the UI thread, hide the
     * swipe spinner and show a progress dialog with the reported integer. On completion, a null or
     * false result shows an error toast. refresh(true) still runs in either case, so whatever
     * local data exists is displayed.
     */
    private void loadData() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31,
                integer -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(integer);
                })
                ,
                (success, throwable) -> {
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(HairyBirdInAndOutStockStaActivity.this, getString(R.string.get_shop_data_failed), throwable);
                    }
                    refresh(true);
                });
    }

    /**
     * Passes the parameter through LocalIntent's local store rather than as a parcelable extra;
     * onCreate reads it back with getLocal.
     */
    public static void start(Context context, BaseParcelParam param) {
        LocalIntent intent = new LocalIntent(context, HairyBirdInAndOutStockStaActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * For a Custom range, the period comes from the label's start and end and is shown as two
     * formatted dates. Otherwise the DateRange helper maps the range name to a PeriodTime, and the
     * name itself is shown. A null period later means no finish-time filter.
     */
    private void queryOrders(boolean fromPull) {
        Long mch_id = subShopInfo.mch_id;

        PeriodTime periodTime = null;
        if (label.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long start = label.orderTimeStartDate;
            long end = label.orderTimeEndDate;
            periodTime = new PeriodTime(start, end);
            String startDate = DateUtils.format(dateFormat, start);
            String endDate = DateUtils.format(dateFormat, end);
            timeRangeView.setText(getString(R.string.start_and_end,startDate,endDate));
        } else {
            periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(label.orderTime);
            timeRangeView.setText(label.orderTime);
        }

        // Only one combined type condition is added. For out-stock, it is built from out-stock
        // orders, optionally limited to the chosen paytypes, together with inventory orders tagged
        // as losses; the grouping step below handles both kinds. If orderType matches neither
        // branch, only the status and time conditions apply.
        List<WhereCondition> conditions = new ArrayList<>();
        //毛禽出库
        if (label.orderType.equals(DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe())) {
            List<WhereCondition> stockConditions = new ArrayList<>();
            //毛禽出库单
            stockConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()));
            //出库标签
            List<Integer> outStockTypeList = OutStockType.getValueList(label.outStockTypeList);
            // A null or empty selection adds no paytype filter, so every out-stock type is
            // included.
            if (null != outStockTypeList && outStockTypeList.size() > 0) {
                stockConditions.add(OrderRecordDao.Properties.Paytype.in(outStockTypeList));
            }

            // Inventory orders are matched only by type and the loss tag; the stock-type selection
            // does not narrow them.
            List<WhereCondition> inventoryConditions = new ArrayList<>();
            inventoryConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue()));
            inventoryConditions.add(OrderRecordDao.Properties.Tag.eq(InventoryStatus.InventoryLost.getValue()));

            QueryBuilder<OrderRecord> qb = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
            WhereCondition stockCondition = DaoHelper.combineConditionList(qb, stockConditions);
            WhereCondition inventoryCondition = DaoHelper.combineConditionList(qb, inventoryConditions);
            List<WhereCondition> whereConditionList = new ArrayList<>();
            whereConditionList.add(stockCondition);
            whereConditionList.add(inventoryCondition);
            conditions.add(DaoHelper.combineConditions(qb, whereConditionList));
        } else if (label.orderType.equals(DebtReconciliationLabel.OrderType.InStockOrder.getDescribe())) {
            //毛禽入库
            List<WhereCondition> stockConditions = new ArrayList<>();
            //毛禽入库单
            stockConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()));
            //入库标签
            List<Integer> inStockTypeList = InStockType.getValueList(label.inStockTypeList);
            // A null or empty selection leaves every in-stock type included.
            if (null != inStockTypeList && inStockTypeList.size() > 0) {
                stockConditions.add(OrderRecordDao.Properties.Paytype.in(inStockTypeList));
            }

            List<WhereCondition> inventoryConditions = new ArrayList<>();
            inventoryConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue()));
            inventoryConditions.add(OrderRecordDao.Properties.Tag.eq(InventoryStatus.InventoryProfit.getValue()));

            QueryBuilder<OrderRecord> qb = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
            WhereCondition stockCondition = DaoHelper.combineConditionList(qb, stockConditions);
            WhereCondition inventoryCondition = DaoHelper.combineConditionList(qb, inventoryConditions);
            List<WhereCondition> whereConditionList = new ArrayList<>();
            whereConditionList.add(stockCondition);
            whereConditionList.add(inventoryCondition);
            conditions.add(DaoHelper.combineConditions(qb, whereConditionList));
        }
        // Only unchecked and checked orders are counted; any other status is excluded.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());//未审核
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());//已审核
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(statusList));
        if (null != periodTime) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.addAll(conditions);
        // Converted to an array for the varargs parameter of observeOrderRecords.
        WhereCondition[] array = whereConditions.toArray(new WhereCondition[]{});
        // Observes matching records for this aid and shop. Each emission passes through four maps:
        // trim the notes, group the records, total the lines, then build the spans and totals. The
        // subscriber then updates the UI.
        addDisposable(DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, array)
                //只保留所选商品的明细
                .map(orderRecords -> {
                    // gids stays null when no goods are selected, which keeps every note. For
                    // example, with goods mids 5 and 9 selected, a record with note gids 5, 7 and
                    // 9 keeps the notes for 5 and 9.
                    List<Integer> gids = null;
                    if (null != label.goodsList && label.goodsList.size() > 0) {
                        gids = new ArrayList<>();
                        List<GoodsItem> goodsList = label.goodsList;
                        for (GoodsItem goodsItem : goodsList) {
                            gids.add(goodsItem.mid);
                        }
                    }
                    for (OrderRecord orderRecord : orderRecords) {
                        List<ItemNote> itemNoteList = new ArrayList<>();
                        // A record with null notes gets an empty list. Records whose trimmed list
                        // is empty are still kept and grouped, but they contribute no lines.
                        List<ItemNote> itemNotes = orderRecord.getItemNote();
                        if (null != itemNotes) {
                            if (null != gids && gids.size() > 0) {
                                for (ItemNote itemNote : itemNotes) {
                                    if (gids.contains(itemNote.gid)) {
                                        itemNoteList.add(itemNote);
                                    }
                                }
                            } else {
                                itemNoteList.addAll(itemNotes);
                            }
                        }
                        // Overwrites the entity's itemNote field in place; buildItemStats reads
                        // this field rather than calling getItemNote again.
                        orderRecord.itemNote = itemNoteList;
                    }
                    return orderRecords;
                })
                .map(orderRecords -> {
                    //毛禽入库
                    Map<Integer, OrderGroup> inStockMap = new ArrayMap<>();
                    //毛禽出库
                    Map<Integer, OrderGroup> outStockMap = new ArrayMap<>();
                    //盘亏
                    OrderGroup inventoryLostOrderGroup = null;
                    //盘盈
                    OrderGroup inventoryProfitOrderGroup = null;
                    // Both stock maps are filled whatever the label, keyed by paytype. Inventory
                    // records with any other tag fall into no group. For example, out-stock
                    // paytypes 1, 1 and 2 plus one loss record give a group of two records, a
                    // group of one, and a loss group of one.
                    for (OrderRecord orderRecord : orderRecords) {
                        int paytype = orderRecord.getPaytype();
                        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()) {//毛禽出库
                            OrderGroup orderGroup = outStockMap.get(orderRecord.getPaytype());

                            if (orderGroup == null) {
                                orderGroup = new OrderGroup(OutStockType.getDescribe(paytype), paytype);
                                outStockMap.put(paytype, orderGroup);
                            }

                            orderGroup.records.add(orderRecord);
                        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()) {//毛禽入库
                            OrderGroup orderGroup = inStockMap.get(orderRecord.getPaytype());

                            if (orderGroup == null) {
                                orderGroup = new OrderGroup(InStockType.getDescribe(paytype), paytype);
                                inStockMap.put(paytype, orderGroup);
                            }

                            orderGroup.records.add(orderRecord);
                        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue()) {
                            // Inventory groups collect every matching record into a single group
                            // with a fixed Chinese title and a null key.
                            if (orderRecord.tag == InventoryStatus.InventoryLost.getValue()) {//盘亏
                                if (null == inventoryLostOrderGroup) {
                                    inventoryLostOrderGroup = new OrderGroup("盘亏出库", null);
                                }
                                inventoryLostOrderGroup.records.add(orderRecord);
                            } else if (orderRecord.tag == InventoryStatus.InventoryProfit.getValue()) {//盘盈
                                if (null == inventoryProfitOrderGroup) {
                                    inventoryProfitOrderGroup = new OrderGroup("盘盈入库", null);
                                }
                                inventoryProfitOrderGroup.records.add(orderRecord);
                            }
                        }
                    }
                    // Only the map matching label.orderType is returned, plus its inventory group.
                    // The other map and inventory group are discarded. OrderGroupComparator then
                    // sets the display order.
                    List<OrderGroup> statGroups = new ArrayList<>();
                    if (label.orderType.equals(DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe())) {//出库单
                        statGroups.addAll(outStockMap.values());
                        if (null != inventoryLostOrderGroup) {
                            statGroups.add(inventoryLostOrderGroup);
                        }
                    } else if (label.orderType.equals(DebtReconciliationLabel.OrderType.InStockOrder.getDescribe())) {//入库单
                        statGroups.addAll(inStockMap.values());
                        if (null != inventoryProfitOrderGroup) {
                            statGroups.add(inventoryProfitOrderGroup);
                        }
                    }

                    Collections.sort(statGroups, new OrderGroup.OrderGroupComparator());
                    return statGroups;
                })
                .map(orderGroups -> buildItemStats(mch_id, orderGroups))
                .map(orderGroups -> {
                    // The grand totals sum every line of every group: count and total as ints,
                    // amount as a double.
                    String packUnit = label.dataUnit;
                    int totalCount = 0;
                    int totalTotal = 0;
                    double totalAmount = 0;

                    for (OrderGroup orderGroup : orderGroups) {
                        // buildItemStats always sets lines, so every group gets spans here.
                        if (orderGroup.lines != null) {
                            List<SpannableText4> spans = new ArrayList<>();
                            for (OrderGroup.OrderLine line : orderGroup.lines) {
                                totalCount += line.getCount();
                                totalTotal += line.getTotal();
                                totalAmount += line.getAmount();

                                String title = line.getLabel();
                                double amount = line.getAmount();
                                String moneyUnit = "元";
                                String money = NumberFormatUtils.formatPercent(amount) + moneyUnit;
                                String weight = line.getTotal() + GoodsItem.WeightUnit.ZHI.getValue();
                                // The count is widened to long for formatGoodsNumber, and the pack
                                // unit from label.dataUnit is appended.
                                long count = (long) line.getCount();
                                String text = OrderDisplayHelper.formatGoodsNumber(packUnit, count) + packUnit;
                                String total = getString(R.string.stat_amount_n, money);
                                String countStr = getString(R.string.stat_count_n, text);
                                String weightStr = getString(R.string.stat_weight_n, weight);
                                SpannableText4 span = new SpannableText4();
                                span.text1 = new SpannableString(title);
                                // The regex matches integers or decimals such as "30" or "450.5".
                                // Each match in the formatted string is coloured orange.
                                span.text2 = OrderDisplayHelper.buildHighlightedSpannable(this, countStr, "\\d+(?:\\.\\d+)?", R.color.orange_FFFF601A);
                                span.text3 = OrderDisplayHelper.buildHighlightedSpannable(this, weightStr, "\\d+(?:\\.\\d+)?", R.color.orange_FFFF601A);
                                span.text4 = OrderDisplayHelper.buildHighlightedSpannable(this, total, "\\d+(?:\\.\\d+)?", R.color.orange_FFFF601A);
                                spans.add(span);
                            }
                            orderGroup.spans = spans;
                        }
                    }

                    // The subscriber casts these four slots back to int, int, double and a group
                    // list, so the stored types must stay as set here.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = totalCount;
                    composeResult.second = totalTotal;
                    composeResult.third = totalAmount;
                    composeResult.fourth = orderGroups;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    // Clears the spinner only when fromPull is set; every call to refresh passes
                    // true.
                    if (fromPull) {
                        refreshLayout.setRefreshing(false);
                    }
                    statGroups = (List<OrderGroup>) result.fourth;
                    adapter.setItems(statGroups);

                    // totalAmountView receives the count with the pack unit, totalWeightView
                    // receives the total with the weight unit, and totalPriceView receives the
                    // money string ending in 元.
                    String packUnit = label.dataUnit;
                    int count = (int) result.first;
                    int totalWeight = (int) result.second;
                    double totalAmount = (double) result.third;
                    String totalCount = OrderDisplayHelper.formatGoodsNumber(packUnit, count) + packUnit;
                    String totalWeightStr = totalWeight + GoodsItem.WeightUnit.ZHI.getValue();
                    String totalWeightRaw = NumberFormatUtils.formatPercent(totalAmount) + "元";
                    OrderDisplayHelper.setHighlightedText(totalAmountView, totalCount, "\\d+(?:\\.\\d+)?", true, R.color.orange_FFFF601A);
                    OrderDisplayHelper.setHighlightedText(totalWeightView, totalWeightStr, "\\d+(?:\\.\\d+)?", true, R.color.orange_FFFF601A);
                    OrderDisplayHelper.setHighlightedText(totalPriceView, totalWeightRaw, "\\d+(?:\\.\\d+)?", true, R.color.orange_FFFF601A);
                }, error -> {
                    // Errors stop the spinner under the same condition and show a toast; the list
                    // and totals keep their previous values.
                    if (fromPull) {
                        refreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, error);
                }));
    }

    @Override
    public void onClick(View v) {
        // A click while the filter panel has a nonzero height toggles the panel once before the
        // click is handled.
        if (filterPanel.getHeight() > 0) {
            toggleViewVisibility(filterPanel);
        }
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.filter_icon:
                // Opens the drawer by unlocking it and asks the filter fragment to refresh its
                // contents.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case R.id.btn_filter:
                toggleViewVisibility(filterPanel);
                break;
        }
    }

    private void refresh(boolean fromPull) {
        // Sets the swipe spinner to match fromPull before running the query.
        refreshLayout.setRefreshing(fromPull);
        queryOrders(fromPull);
    }

    /**
     * Runs two passes. The first collects the distinct gids across all groups, so the goods lookup
     * is one query. The kind items for the shop and those goods feed only the line comparator's
     * ordering. The second pass builds one OrderLine per gid within each group, so the same goods
     * appears separately in every group that contains it.
     */
    static List<OrderGroup> buildItemStats(Long mchId, List<OrderGroup> orderGroups) throws Exception {
        List<Integer> gids = new ArrayList<>();
        for (OrderGroup orderGroup : orderGroups) {
            List<OrderRecord> records = orderGroup.records;
            if (null != records) {
                for (OrderRecord record : records) {
                    List<ItemNote> itemNoteList = record.itemNote;
                    if (null != itemNoteList) {
                        for (ItemNote note : itemNoteList) {
                            if (!gids.contains(note.gid)) {
                                gids.add(note.gid);
                            }
                        }
                    }
                }
            }
        }

        List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mchId);
        List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(gids);

        for (OrderGroup orderGroup : orderGroups) {
            Map<Integer, OrderGroup.OrderLine> lineMap = new ArrayMap<>();
            List<OrderRecord> records = orderGroup.records;
            if (null != records) {
                for (OrderRecord record : records) {
                    List<ItemNote> itemNotes = record.itemNote;
                    if (null != itemNotes) {
                        for (ItemNote note : itemNotes) {
                            // Lines are keyed by gid, and the first note for a gid supplies the
                            // line's name and unit.
                            OrderGroup.OrderLine line = lineMap.get(note.getGid());
                            if (line == null) {
                                line = new OrderGroup.OrderLine(note.getName(), note.getGid(), note.getUnit());
                                lineMap.put(note.getGid(), line);
                            }
                            // count grows only for number units, using netX truncated by intValue.
                            // total adds each note's count, and amount adds its price. For
                            // example, two notes for gid 7 with a number unit, netX 2 and 3,
                            // counts 10 and 15, and prices 100 and 150 give count 5, total 25 and
                            // amount 250.
                            if (GoodsItem.NumberUnit.isNumberUnit(note.getUnit())) {
                                line.count += note.getNetX().intValue();
                            }
                            line.total += note.getCount();
                            line.amount += note.getPrice();
                        }
                    }
                }
            }
            // Lines are rebuilt from the map on each call, then ordered by kind and goods data
            // through OrderLineComparator.
            orderGroup.lines = new ArrayList<>(lineMap.values());
            Collections.sort(orderGroup.lines, new OrderGroup.OrderLine.OrderLineComparator(mchKindItems,goods));
        }
        return orderGroups;//统计数据
    }
}
