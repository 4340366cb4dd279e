/*
 * Shows a per-goods summary of sort records taken from locally stored orders, narrowed by a filter
 * label chosen in a drawer, and lets the user share or export it as an Excel file. onCreate reads
 * the member card and sub-shop, builds the views, subscribes to filter events and then starts
 * loadData. loadData runs a sync and then calls refreshData, which calls loadOrders. loadOrders
 * turns each emission of order records into sorted GoodsStock rows. Its subscriber stores them in
 * summaryList, recomputes the three totals and updates the list and the header. The share and
 * export buttons are enabled only while summaryList is non-empty, and both click paths hand
 * summaryList to the Excel builders.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel.DateRange;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.GoodsSummaryAdapter;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsStock;

import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.goods.picker.PoultryStaFilterFragment;
import app.common.ComposeResult;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public class WeighBillingStaActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter. It starts from PoultryShippingStaLabel.getDefault() and is replaced whole
     * when a label arrives on the bus. loadOrders and onClick read its dates, client, biller,
     * kind, sub-kind, goods and agent lists, and its dataUnit.
     */
    private PoultryShippingStaLabel filterLabel;
    private ViewGroup filterContainer;
    private TextView headerText;
    private View headerView;
    private TextView dateRangeText;
    private TextView clientText;
    private DrawerLayoutX drawerLayout;

    private TextView amountText;
    private TextView countText;
    private TextView boxCountText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TextView exportButton;
    private TextView shareButton;

    private MultiTypeAdapter adapter;
    /**
     * Registered inside adapter for GoodsStock rows. The subscriber sets its unit override from
     * the current filter before each setItems.
     */
    private GoodsSummaryAdapter goodsAdapter;

    /**
     * Last built summary. It is null until the first loadOrders result arrives. It is what the
     * Excel builders receive, and it decides whether the two action buttons are enabled.
     */
    private List<GoodsStock> summaryList;
    /**
     * Day-level pattern used for the header date range and for the date range in the Excel title.
     * It is one shared instance for this activity.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * These three totals are reset at the start of every loadOrders and accumulated in the
     * subscriber from the built summary. They only hold final values once the subscriber runs.
     */
    private int totalOrderNet = 0;
    /**
     * Pieces summed from getZhiNumber, with totalBoxNumber summed from getBoxNumber. Both cover
     * every sort of every row, whatever the row's unit.
     */
    private long totalZhiNumber = 0;
    private long totalBoxNumber = 0;

    /**
     * Opens the screen with no extras; everything it needs comes from PlatformPreference in
     * onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WeighBillingStaActivity.class));
    }

    /**
     * Order matters here. activityBrief and subShopInfo must be set, and initViews must have
     * created refreshLayout, the buttons and the adapters, before updateButtonStates. That method
     * touches the buttons and then starts loadData, which uses all of these.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poultry_sale_hand_sta);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = PoultryShippingStaLabel.getDefault();

        initViews();
        subscribeEvents();
        updateButtonStates();
    }

    /**
     * At creation summaryList is null, so both buttons start disabled. The call then kicks off the
     * first sync and load.
     */
    private void updateButtonStates() {
        shareButton.setEnabled(summaryList != null && summaryList.size() > 0);
        exportButton.setEnabled(summaryList != null && summaryList.size() > 0);
        this.loadData();
    }

    /**
     * Needs refreshLayout to be found first, so initViews calls this last. Row clicks from
     * GoodsSummaryAdapter are routed to onClick. Swipe-to-refresh reruns the full sync through
     * loadData, not only the local query.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        goodsAdapter = new GoodsSummaryAdapter(this::onClick);
        adapter.register(GoodsStock.class, goodsAdapter);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadData);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.label_scrollBillingXS);

        headerView = findViewById(R.id.v_headerView);
        headerText = findViewById(R.id.tv_headerText);
        filterContainer = findViewById(R.id.ll_filterAction);
        dateRangeText = findViewById(R.id.tv_dataRange);
        clientText = findViewById(R.id.tv_orderStaList);

        drawerLayout = findViewById(R.id.dl_drawerLayout);
        // Places the filter drawer content into fl_container, passing the current label and its
        // flag arguments as given. A newly chosen label reaches this activity through the bus
        // event subscribed in subscribeEvents.
        PoultryStaFilterFragment staFilterFragment = PoultryStaFilterFragment.newInstance(filterLabel
                , true, false, false, false, false, 2
        );
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, staFilterFragment).commit();

        amountText = findViewById(R.id.tv_totalAmount);
        countText = findViewById(R.id.tv_totalCount);
        boxCountText = findViewById(R.id.tv_totalBoxCount);
        refreshLayout = findViewById(R.id.srl_refreshLayout);

        // Inflates one action view per entry into filterContainer, giving each the view id that
        // onClick dispatches on. The loop keeps references to the share and export views so they
        // can be enabled or disabled later.
        List<TextAndId> actionList = new ArrayList<>();
        actionList.add(new TextAndId(R.string.action_ShareExcel, R.id.tv_shareExcel));
        actionList.add(new TextAndId(R.string.action_ExportExcel, R.id.tv_exportExcel));

        for (TextAndId textAndId : actionList) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_filter_action, filterContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            if (textAndId.id == R.id.tv_shareExcel) {
                shareButton = textView;
            } else if (textAndId.id == R.id.tv_exportExcel) {
                exportButton = textView;
            }
            filterContainer.addView(textView);
        }

        initRecyclerView();
    }

    /**
     * The subscription is tied to DESTROY. Each label event locks the drawer, swaps in the new
     * filterLabel and reloads from the local database with the spinner shown. It does not rerun
     * the sync.
     */
    private void subscribeEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_STANDARD_PIECE_STA_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    drawerLayout.lockDrawer();
                    filterLabel = (PoultryShippingStaLabel) rxEvent.getPayload();
                    this.refreshData(true);
                })
                .build();
    }

    /**
     * Shows the spinner and runs the sync for the current aid and mch_id. The first callback moves
     * to the UI thread, clears the spinner and reloads, passing true only when its value is
     * nonzero. The second callback shows a sync-failed toast when its flag is null or false, and
     * reloads with the spinner in either case.
     */
    private void loadData() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, v ->
                runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    refreshData(v != 0);
                }), (b, e) -> {
                    if (b == null || !b) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.warning_dataSyncFailed), e);
                    }
                    refreshData(true);
                });
    }

    /**
     * The flag sets the spinner now and also decides whether the subscriber clears it later. With
     * false, the spinner is cleared here and left alone afterwards.
     */
    private void refreshData(boolean fromNetwork) {
        refreshLayout.setRefreshing(fromNetwork);
        loadOrders(fromNetwork);
    }

    /**
     * Rebuilds the header text and then the summary. Each emission from observeOrderRecords runs
     * the whole chain again, so summaryList and the totals always reflect the latest emission that
     * reached the subscriber.
     */
    private void loadOrders(boolean fromNetwork) {
        Long mchId = subShopInfo.mch_id;
        long bptm = activityBrief.getBptmX();
        // Totals are reset here and again in the subscriber before summing, so a later load never
        // adds onto an earlier one.
        totalOrderNet = 0;
        totalZhiNumber = 0;
        totalBoxNumber = 0;
        // For the custom range, the header shows the label's stored start and end formatted with
        // dateFormat. For a preset range, it shows the range description string itself.
        if (filterLabel.orderTime.equals(DateRange.Custom.getDescribe())) {
            long start = filterLabel.orderTimeStartDate;
            long end = filterLabel.orderTimeEndDate;
            String startXX = DateUtils.format(dateFormat, start);
            String endXX = DateUtils.format(dateFormat, end);
            dateRangeText.setText(getString(R.string.replace_dateRangeX, startXX, endXX));
        } else {
            dateRangeText.setText(filterLabel.orderTime);
        }
        List<ConsumptionDetail> clientList = filterLabel.clientList;
        // With exactly one client, the header shows that client's username. With several, it shows
        // a count. With a null or empty list, it shows the all-records text.
        if (clientList != null && clientList.size() > 0) {
            if (filterLabel.clientList.size() == 1) {
                clientText.setText(filterLabel.clientList.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string.replace_friendCountX, String.valueOf(filterLabel.clientList.size())));
            }
        } else {
            clientText.setText(R.string.text_allRecords);
        }

        // The query conditions come from the label, using the label's dates and clients and bptm
        // truncated to int. The biller condition is added whenever billerList is not null. The
        // kind, sub-kind, goods and agent lists are skipped both when null and when empty.
        List<WhereCondition> conditions = filterLabel
                .getOrderCondition(2, (int) bptm, filterLabel.orderTimeStartDate, filterLabel.orderTimeEndDate, filterLabel.clientList);
        List<String> billerList = filterLabel.billerList;
        if (billerList != null) {
            conditions.add(OrderRecordDao.Properties.Note2.in(billerList));
        }
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
                .map(orders -> {
                    List<GoodsSort> sorts = new ArrayList<>();
                    for (OrderRecord order : orders) {
                        List<GoodsSort> orderSorts = order.getSortedList();
                        if (orderSorts != null) {
                            for (GoodsSort sort : orderSorts) {
                                if (!GoodsSort.SortStatus.ErrorRepeat.getValue().equals(sort.getStatus()) && !sort.getCancelStatusX()) {
                                    sorts.add(sort);
                                }
                            }
                        }
                    }
                    return sorts;
                })
                .flatMap(sorts -> {
                    // Collects distinct goods ids in first-seen order, so sorts with gid 7, 3, 7
                    // give [7, 3]. Only these goods are loaded, which keeps the lookup limited to
                    // goods that appear in the sorts.
                    List<Integer> gids = new ArrayList<>();
                    for (GoodsSort sort : sorts) {
                        if (!gids.contains(sort.gid)) {
                            gids.add(sort.gid);
                        }
                    }
                    // zip pairs the merchant kind list with the loaded goods and produces one
                    // ComposeResult per pair, carrying kinds, goods and the filtered sorts.
                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kinds, goods) -> {
                                // Lookup maps keyed by goods mid. Sorts whose goods item was not
                                // loaded have no entry in any of them.
                                ArrayMap<Integer, Long> goodsKindMap = new ArrayMap<>();
                                ArrayMap<Integer, Long> goodsSubKindMap = new ArrayMap<>();
                                ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                                for (GoodsItem item : goods) {
                                    goodsKindMap.put(item.mid, item.mainKindMid);
                                    goodsSubKindMap.put(item.mid, item.subKindMid);
                                }

                                for (GoodsItem item : goods) {
                                    goodsMap.put(item.mid, item);
                                }

                                // Each of the four filters builds its own set from all sorts, and
                                // that set holds every sort when the filter's list is null or
                                // empty. filteredByBrandSet holds the agent-number result. For
                                // example, with only a kind filter {A}, a sort stays when its
                                // goods' main kind is A. It is dropped when its goods item was not
                                // loaded, because the kind lookup returns null.
                                Set<GoodsSort> filteredByKindSet = new HashSet<>();
                                Set<GoodsSort> filteredByBrandSet = new HashSet<>();
                                Set<GoodsSort> filteredBySubBrandSet = new HashSet<>();
                                Set<GoodsSort> filteredByGoodsSet = new HashSet<>();

                                List<MchKindItem> filterKindList = filterLabel.kindList;
                                if (filterKindList != null && filterKindList.size() > 0) {
                                    List<Long> comEq = new ArrayList<>();
                                    for (MchKindItem item : filterLabel.kindList) {
                                        comEq.add(item.mid);
                                    }

                                    for (GoodsSort sort : sorts) {
                                        // A sort whose goods has a null main kind, or was not
                                        // loaded, never matches a non-empty kind filter.
                                        Long mid = goodsKindMap.get(sort.gid);
                                        if (mid != null) {
                                            if (comEq.contains(mid)) {
                                                filteredByKindSet.add(sort);
                                            }
                                        }
                                    }
                                } else {
                                    //没有进行过滤
                                    filteredByKindSet.addAll(sorts);
                                }

                                List<MchKindItem.MchSubKindItem> subKindList = filterLabel.subKindList;
                                if (subKindList != null && subKindList.size() > 0) {
                                    List<Long> comEq = new ArrayList<>();
                                    for (MchKindItem.MchSubKindItem item : filterLabel.subKindList) {
                                        comEq.add(item.mid);
                                    }

                                    // The same rule as the kind filter, applied to each goods
                                    // item's sub-kind mid against the selected sub-kinds.
                                    for (GoodsSort sort : sorts) {
                                        Long mid = goodsSubKindMap.get(sort.gid);
                                        if (mid != null) {
                                            if (comEq.contains(mid)) {
                                                filteredBySubBrandSet.add(sort);
                                            }
                                        }
                                    }
                                } else {
                                    //没有进行过滤
                                    filteredBySubBrandSet.addAll(sorts);
                                }

                                List<GoodsItem> goodsList = filterLabel.goodsList;
                                if (goodsList != null && goodsList.size() > 0) {
                                    List<Integer> gidList = new ArrayList<>();
                                    for (GoodsItem goodsItem : goodsList) {
                                        gidList.add(goodsItem.mid);
                                    }
                                    // The goods filter compares sort.gid directly, so it works
                                    // even when the goods item was not loaded.
                                    for (GoodsSort sort : sorts) {
                                        if (gidList.contains(sort.gid)) {
                                            filteredByGoodsSet.add(sort);
                                        }
                                    }
                                } else {
                                    filteredByGoodsSet.addAll(sorts);
                                }

                                List<String> agentList = filterLabel.agentNoList;
                                if (agentList != null && agentList.size() > 0) {
                                    Set<GoodsSort> agentFilteredSet = new HashSet<>();
                                    for (GoodsSort sort : sorts) {
                                        // The agent filter needs the loaded goods item, because
                                        // the agent number is read from it. Sorts without a loaded
                                        // item are excluded whenever agent numbers are selected.
                                        GoodsItem goodsItem = goodsMap.get(sort.gid);
                                        if (goodsItem != null) {
                                            String agentNo = goodsItem.getAgentNo();
                                            if (filterLabel.agentNoList.contains(agentNo)) {
                                                agentFilteredSet.add(sort);
                                            }
                                        }
                                    }
                                    filteredByBrandSet.addAll(agentFilteredSet);
                                } else {
                                    filteredByBrandSet.addAll(sorts);
                                }

                                // MathUtils.intersectAll combines the four sets and the result is
                                // copied into a list. Its order does not matter here, because the
                                // rows are sorted two steps later.
                                Set<GoodsSort> filteredSortSet = MathUtils.intersectAll(
                                        filteredByKindSet,
                                        filteredBySubBrandSet,
                                        filteredByGoodsSet,
                                        filteredByBrandSet
                                );
                                List<GoodsSort> filteredSortList = new ArrayList<>(filteredSortSet);
                                ComposeResult result = new ComposeResult();
                                result.first = kinds;
                                result.second = goods;
                                result.third = filteredSortList;
                                return result;
                            });
                })
                .map(p1 -> {
                    List<MchKindItem> kinds = (List<MchKindItem>) p1.first;
                    List<GoodsItem> goods = (List<GoodsItem>) p1.second;
                    List<GoodsSort> sorts = (List<GoodsSort>) p1.third;

                    // Groups the sorts by gid and skips sorts with a null gid. The first sort of a
                    // gid creates the row, taking stockCode from sort.name and stockName from
                    // sort.unit. Every sort then adds actual net to inCount, pieces to remainCount
                    // and boxes to outCount, and is appended to primarySorts. For example, two
                    // sorts of gid 5 with actual net 10 and 15 and with 2 and 3 pieces give
                    // inCount 25 and remainCount 5.
                    ArrayMap<Integer/*货品id*/, GoodsStock> stockByGid = new ArrayMap<>();
                    //按每个货品汇总
                    if (sorts != null) {
                        for (GoodsSort sort : sorts) {
                            if (sort.gid != null) {
                                GoodsStock stock = stockByGid.get(sort.gid);
                                if (stock == null) {
                                    stock = new GoodsStock();
                                    stock.primarySorts = new ArrayList<>();

                                    stock.stockCode = sort.name;
                                    stock.stockId = sort.gid;
                                    stock.stockName = sort.unit;
                                    stockByGid.put(stock.stockId, stock);
                                }
                                stock.inCount += sort.getActualNetX();
                                stock.remainCount += sort.getZhiNumber();
                                stock.outCount += sort.getBoxNumber();
                                stock.primarySorts.add(sort);
                            }
                        }
                    }
                    // The row order here comes from the map and is replaced by the comparator sort
                    // in the next step.
                    List<GoodsStock> stockList = new ArrayList<>(stockByGid.values());
                    ComposeResult result = new ComposeResult();
                    result.first = kinds;
                    result.second = goods;
                    result.third = stockList;
                    return result;
                })
                .map(p2 -> {
                    List<MchKindItem> kinds = (List<MchKindItem>) p2.first;
                    List<GoodsItem> goods = (List<GoodsItem>) p2.second;
                    List<GoodsStock> stockList = (List<GoodsStock>) p2.third;
                    // Orders the rows with StockKindComparator over the kinds and goods lists.
                    // Each row then gets the name of its goods' main kind as stockBrand, which is
                    // left unset when the goods item was not loaded. Each row's sorts are put into
                    // order-time order, and onClick passes them in that order to the sort list
                    // screen.
                    Collections.sort(stockList, new GoodsStock.StockKindComparator(kinds, goods));

                    ArrayMap<Long, String> kindMap = new ArrayMap<>();
                    ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                    for (MchKindItem kindItem : kinds) {
                        kindMap.put(kindItem.mid, kindItem.getName());
                    }

                    for (GoodsItem goodsItem : goods) {
                        goodsMap.put(goodsItem.mid, goodsItem);
                    }

                    for (GoodsStock stock : stockList) {
                        GoodsItem goodsItem = goodsMap.get(stock.stockId);
                        if (goodsItem != null) {
                            stock.stockBrand = kindMap.get(goodsItem.mainKindMid);
                        }
                        if (stock.primarySorts != null) {
                            Collections.sort(stock.primarySorts, new GoodsSort.OrderTimeComparator());
                        }
                    }

                    return stockList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(stockList -> {
                    // The spinner is cleared only for loads started with true; refreshData has
                    // already cleared it for false.
                    if (fromNetwork) {
                        refreshLayout.setRefreshing(false);
                    }

                    this.summaryList = stockList;
                    // Order net is counted only for rows whose stockName, which holds the sort
                    // unit, passes GoodsItem.NumberUnit.isNumberUnit. Pieces and boxes are counted
                    // for every row. For example, a qualifying row with sorts of order net 10 and
                    // 20, plus a non-qualifying row, gives totalOrderNet 30.
                    totalOrderNet = 0;
                    totalZhiNumber = 0;
                    totalBoxNumber = 0;
                    if (summaryList != null) {
                        for (GoodsStock stock : summaryList) {
                            for (GoodsSort sort : stock.primarySorts) {
                                if (GoodsItem.NumberUnit.isNumberUnit(stock.stockName)) {
                                    totalOrderNet += sort.getOrderNetX();
                                }

                                totalZhiNumber += sort.getZhiNumber();
                                totalBoxNumber += sort.getBoxNumber();
                            }
                        }
                    }
                    // The unit override is set before setItems so that the rows bind with the
                    // current filter's unit. The buttons follow whether the new summaryList is
                    // empty.
                    this.goodsAdapter.setUnitOverride(filterLabel.dataUnit);
                    shareButton.setEnabled(summaryList != null && summaryList.size() > 0);
                    exportButton.setEnabled(summaryList != null && summaryList.size() > 0);
                    adapter.setItems(summaryList);
                    String dataUnit = filterLabel.dataUnit;
                    // totalOrderNet is formatted by OrderDisplayHelper according to dataUnit, and
                    // the unit text is appended after it.
                    amountText.setText(OrderDisplayHelper.formatGoodsNumber(dataUnit, (long) totalOrderNet) + dataUnit);
                    countText.setText(String.valueOf(totalZhiNumber));
                    boxCountText.setText(String.valueOf(totalBoxNumber));
                }, e -> {
                    // On error only the spinner and a toast change. summaryList, the list and the
                    // total views keep the previous result.
                    if (fromNetwork) {
                        refreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Handles row clicks from the adapter, the header icons and the two action views. Any click
     * while filterContainer has a non-zero height first toggles it, so choosing an action also
     * collapses the action strip.
     */
    @Override
    public void onClick(View v) {

        if (filterContainer.getHeight() > 0) {
            toggleViewVisibility(filterContainer);
        }

        int id = v.getId();
        if (id == R.id.layout_item) {
            // Row views carry their GoodsStock as the tag. Its code and its time-ordered sorts
            // open PoultrySortListActivity.
            GoodsStock stock = (GoodsStock) v.getTag();
            List<GoodsSort> sortList = stock.primarySorts;
            PoultrySortListActivity.start(this, stock.stockCode, sortList);
        } else if (id == R.id.tv_shareExcel) {
            // A custom range with both dates present uses whole days. The stored values are
            // multiplied by 1000 and widened to day start and day end. Any other case asks
            // DateRange for the period by its description, and a null period leaves both dates
            // blank in the title.
            PeriodTime range;
            if (filterLabel.orderTime.equals(DateRange.Custom.getDescribe())
                    && filterLabel.orderTimeStartDate != null
                    && filterLabel.orderTimeEndDate != null) {
                long start = DateUtils.getTimeStartTime(filterLabel.orderTimeStartDate * 1000L);
                long end = DateUtils.getTimeEndTime(filterLabel.orderTimeEndDate * 1000L);
                range = new PeriodTime(start, end);
            } else {
                range = DateRange.getDateRangePeriodTime(filterLabel.orderTime);
            }

            String dateRange = getString(R.string.replace_dateRangeX,
                    range != null ? DateUtils.format(dateFormat, range.getStart()) : "",
                    range != null ? DateUtils.format(dateFormat, range.getEnd()) : ""
            );

            // The export directory is created if needed before the workbook is written into it.
            String exportDir = AppConstants.APP_ROOT_DIR;
            FileUtils.ensureDirectory(exportDir);
            // Sharing uses the label_scrollBillingXS title and the line-item form. Export below
            // uses the label_scrollBilling title and the poultry form.
            shareExcel(this, getString(R.string.label_scrollBillingXS), summaryList, filterLabel.dataUnit, dateRange, exportDir, v);
        } else if (id == R.id.tv_exportExcel) {
            PeriodTime range;
            if (filterLabel.orderTime.equals(DateRange.Custom.getDescribe())
                    && filterLabel.orderTimeStartDate != null
                    && filterLabel.orderTimeEndDate != null) {
                long start = DateUtils.getTimeStartTime(filterLabel.orderTimeStartDate * 1000L);
                long end = DateUtils.getTimeEndTime(filterLabel.orderTimeEndDate * 1000L);
                range = new PeriodTime(start, end);
            } else {
                range = DateRange.getDateRangePeriodTime(filterLabel.orderTime);
            }

            String dateRange = getString(R.string.replace_dateRangeX,
                    range != null ? DateUtils.format(dateFormat, range.getStart()) : "",
                    range != null ? DateUtils.format(dateFormat, range.getEnd()) : ""
            );
            String exportDir = AppConstants.APP_ROOT_DIR;
            FileUtils.ensureDirectory(exportDir);
            // Both paths pass the pressed view so that it can be disabled while the file is built.
            exportExcel(this, getString(R.string.label_scrollBilling), summaryList, filterLabel.dataUnit, dateRange, exportDir, v);
        } else if (id == R.id.iv_addFilter) {
            toggleViewVisibility(filterContainer);
        } else if (id == R.id.iv_goBack) {
            finish();
        } else if (id == R.id.tv_rightTextView) {
            drawerLayout.unlockDrawer();
        }
    }


    /**
     * Shows a wait message and disables the pressed view until the work ends, on success or
     * failure. The workbook rows come from buildLineItemForm over the given rows, dataUnit and
     * dateRange. They are written into exportDir, and the resulting file is shared through
     * WeChatShare with a title prefixed by the share text.
     */
    private void shareExcel(Context context, String title, List<GoodsStock> goodsStockList
            , String dataUnit, String dateRange, String exportDir, View shareTextView) {
        showEmptyMessage(getString(R.string.tip_readyExportWait));
        shareTextView.setEnabled(false);
        addDisposable(ApiCompose
                .create(() -> {
                    return ExcelFormBuilder.buildLineItemForm(context,
                            title,
                            goodsStockList,
                            dataUnit,
                            dateRange,
                            false,
                            true
                    ).getReadExcelListX();
                })
                .flatMap(p1 -> {
                    // The file name is the title plus the current day as yyyyMMdd with an xlsx
                    // extension. A second share of the same title on the same day therefore writes
                    // to the same path.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String file = String.format("%s_%s.xlsx", title, DateUtils.format(dateFormat1, DateUtils.getCurrentTime()));
                    File exportFile = new File(exportDir, file);
                    Uri exportUri = Uri.fromFile(exportFile);
                    // A write failure is turned into a Flowable error, so the error branch below
                    // re-enables the view and reports it.
                    try {
                        ExcelWriter.writeSheetWorkbook(this, p1, exportUri);
                        return Flowable.just(exportFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    shareTextView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
                }, err -> {
                    dismissPauseDialog();
                    shareTextView.setEnabled(true);
                    // Messages from IllegalException and EmptyException are shown as plain toasts.
                    // Any other error goes through showError and is also printed.
                    if (err instanceof IllegalException
                            || err instanceof EmptyException) {
                        ToastUtils.show(err.getMessage());
                    } else {
                        ToastUtils.showError(self(), err);
                        err.printStackTrace();
                    }
                }));
    }

    /**
     * Follows the same flow as shareExcel but builds the rows with buildPoultryForm and its own
     * flags. The written file is then also handed to WeChatShare rather than only saved.
     */
    private void exportExcel(Context context, String title, List<GoodsStock> goodsStockList
            , String dataUnit, String dateRange, String exportDir, View exportTextView) {
        showEmptyMessage(getString(R.string.tip_readyExportWait));
        exportTextView.setEnabled(false);
        addDisposable(ApiCompose
                .create(() -> ExcelFormBuilder.buildPoultryForm(context,
                        title,
                        goodsStockList,
                        dataUnit,
                        dateRange,
                        false,
                        false,
                        false,
                        true
                ).getReadExcelListX())
                .flatMap(p1 -> {
                    // Same naming as in shareExcel, title plus the current day, so repeated
                    // exports of the same title on one day share a path.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String file = String.format("%s_%s.xlsx", title, DateUtils.format(dateFormat1, DateUtils.getCurrentTime()));
                    File exportFile = new File(exportDir, file);
                    Uri exportUri = Uri.fromFile(exportFile);
                    // Any exception from writing becomes a Flowable error, which is handled by the
                    // error branch of the subscriber.
                    try {
                        ExcelWriter.writeSheetWorkbook(this, p1, exportUri);
                        return Flowable.just(exportFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }

                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    exportTextView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
                }, err -> {
                    dismissPauseDialog();
                    exportTextView.setEnabled(true);
                    // Messages from IllegalException and EmptyException are shown as they are.
                    // Other errors are reported through showError and also printed.
                    if (err instanceof IllegalException
                            || err instanceof EmptyException) {
                        ToastUtils.show(err.getMessage());
                    } else {
                        ToastUtils.showError(self(), err);
                        err.printStackTrace();
                    }
                }));
    }
}
