/*
 * Shows statistics of finished sorting records grouped per goods id, filtered by a label, and
 * exports them as Excel sheets shared through WeChatShare. onCreate loads the member card,
 * sub-shop and default label, builds the views, subscribes to label events, then starts a sync
 * whose callbacks call refreshAll. refreshAll runs reloadData, which turns the label into query
 * conditions, flattens the returned order records into sorts, applies the label's filters, groups
 * the survivors into GoodsStock rows, orders them and publishes them to the list. filterLabel,
 * itemList and totalNetWeight are shared between the reload pipeline, the click handler and the
 * three export methods.
 */
package com.evvilio.pork.ui.activity;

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
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.GoodsSummaryAdapter;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.GoodsGrade;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.pork.R;
import com.evvilio.poultry.model.GoodsStock;
import com.evvilio.poultry.model.params.StandardPieceWeightStaFilterPP;
import com.evvilio.poultry.ui.activity.PoultrySortListActivity;

import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.goods.picker.PoultryStaFilterFragment;
import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 分割加工统计页面
 */
public class SegmentationProcessingStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies the aid used for sync and order queries and the bptm value passed into the order
     * conditions.
     */
    private ActivityBrief memberCard;
    /**
     * Supplies mch_id, which scopes the sync, the order query and the kind lookup.
     */
    private SubShopInfo subShopInfo;
    private TextView dateRangeText;
    private TextView customerText;
    private TextView filterText;
    private TextView totalWeightText;
    private TextView firstExportView;
    private TextView secondExportView;
    private TextView thirdExportView;

    /**
     * Locked when a new label arrives over RxBus and unlocked by the filter_text click.
     */
    private DrawerLayoutX drawerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds only GoodsStock items, bound by itemBinder; its items are replaced wholesale by each
     * reload.
     */
    private MultiTypeAdapter adapter;
    private GoodsSummaryAdapter itemBinder;
    private ViewGroup tagContainer;
    /**
     * Current filter; starts as PoultryShippingStaLabel.getDefault() and is replaced by each RxBus
     * label event, so every later reload and export reads the newest one.
     */
    private PoultryShippingStaLabel filterLabel;
    /**
     * Last published result of reloadData and the data source for all three exports; it stays null
     * until the first reload succeeds.
     */
    private List<GoodsStock> itemList;
    /**
     * Used on the calling thread for the date range header and the export date labels; the export
     * file names use their own yyyyMMdd formatter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Enables each export tag only when itemList holds at least one stock, then starts a sync and
     * reload; in onCreate itemList is still null, so all three start disabled.
     */
    private void refreshExportButtons() {
        firstExportView.setEnabled(itemList != null && itemList.size() > 0);
        secondExportView.setEnabled(itemList != null && itemList.size() > 0);
        thirdExportView.setEnabled(itemList != null && itemList.size() > 0);
        loadSortData();
    }

    /**
     * Must run before subscribeFilterEvent and refreshExportButtons, since both rely on the fields
     * assigned here, including the three export views created in the tag loop.
     */
    private void initViews() {
        View backView = findViewById(R.id.back_layout);

        filterText = findViewById(R.id.set_date_text);
        tagContainer = findViewById(R.id.labels_group);
        dateRangeText = findViewById(R.id.date_range_text);
        customerText = findViewById(R.id.customer_text);

        drawerLayout = findViewById(R.id.drawer_layout);

        setDebouncedClickById(R.id.save_text, this);

        // Builds the parameters for the filter drawer fragment from the current label; of the show
        // flags, only showAll is true.
        StandardPieceWeightStaFilterPP filterPP = new StandardPieceWeightStaFilterPP();
        filterPP.label = filterLabel;
        filterPP.keyword = getString(R.string.hint_stock_keyword);
        filterPP.showEmpty = false;
        filterPP.showInvalid = false;
        filterPP.showHalf = false;
        filterPP.showAll = true;
        filterPP.showNone = false;
        filterPP.showPending = false;
        filterPP.showDone = false;
        filterPP.pieceCount = 4;

        // The fragment gets the label as it stands in onCreate, which is the default label on
        // first launch.
        PoultryStaFilterFragment filterFragment = PoultryStaFilterFragment.newInstance(filterPP);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, filterFragment).commit();

        totalWeightText = findViewById(R.id.total_weight_text);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Each entry pairs a caption with the view id that onClick switches on, so the ids set
        // here decide which export method a tap reaches.
        List<TextAndId> textAndIdList = new ArrayList<>();
        textAndIdList.add(new TextAndId(R.string.export_sheet_dec, R.id.selection_sta_export_sheet));
        textAndIdList.add(new TextAndId(R.string.export_line_item_dec, R.id.selection_sta_export_details_sheet));
        textAndIdList.add(new TextAndId(R.string.export_summary_dec, R.id.selection_sta_export_summary_sheet));
        for (TextAndId textAndId : textAndIdList) {
            TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_shipping_sta_label_tag, tagContainer, false);
            tagView.setText(textAndId.text);
            tagView.setId(textAndId.id);
            // Keeps a reference to each inflated tag by id, so the export tags can be enabled or
            // disabled once the data is known.
            if (textAndId.id == R.id.selection_sta_export_sheet) {
                firstExportView = tagView;
            } else if (textAndId.id == R.id.selection_sta_export_details_sheet) {
                secondExportView = tagView;
            } else if (textAndId.id == R.id.selection_sta_export_summary_sheet) {
                thirdExportView = tagView;
            }
            tagContainer.addView(tagView);
        }

        // Runs last because initRecyclerView wires the refresh listener onto swipeRefreshLayout,
        // which is only assigned above.
        initRecyclerView();
    }

    /**
     * The row binder gets onClick as its callback, so row taps reach the layout_item branch of
     * onClick.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        itemBinder = new GoodsSummaryAdapter(this::onClick);
        // Piece and extra counts are hidden in the rows; only the weight figures set up in
        // reloadData are shown.
        itemBinder.setShowPieceCount(false);
        itemBinder.setShowExtraCount(false);
        adapter.register(GoodsStock.class, itemBinder);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs a full sync before reloading, not just a local reload.
        swipeRefreshLayout.setOnRefreshListener(() -> loadSortData());
    }

    /**
     * The subscription is tied to ActivityEvent.DESTROY through RxBus, so label events stop once
     * the activity is destroyed.
     */
    private void subscribeFilterEvent() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_STANDARD_PIECE_STA_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    // Each label event closes the drawer, swaps filterLabel, and reloads with the
                    // spinner shown.
                    drawerLayout.lockDrawer();
                    filterLabel = (PoultryShippingStaLabel) rxEvent.getPayload();
                    refreshAll(true);
                }).build();
    }

    /**
     * Turns on the spinner, then asks SyncHelper to sync for this aid and shop; the first callback
     * hops to the UI thread and reloads with refreshing set when count is non-zero, and the second
     * reports failure.
     */
    private void loadSortData() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31, count -> runOnUiThread(() -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshAll(count != 0);
        }), (success, throwable) -> {
            // A null success is handled like a failure; in both cases a reload with refreshing set
            // follows, so the list still shows local data after a failed sync.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.back_sync_error), throwable);
            }
            refreshAll(true);
        });
    }

    /**
     * Needs no extras because onCreate reads the member card and shop from PlatformPreference.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SegmentationProcessingStaActivity.class));
    }

    /**
     * Builds the line item form from itemList, writes it to an .xlsx file in saveDir and shares
     * it; the tapped view stays disabled from the start until the success or error handler runs.
     */
    private void shareSortSheet(Context context, String title, List<GoodsStock> itemList, String dataUnit, String dateRangeText, String saveDir, View enableV) {

        showEmptyMessage(getString(R.string.msg_excel_data_after_saving));
        enableV.setEnabled(false);

        // The form builder runs inside ApiCompose.create, so its exceptions, including
        // IllegalException and EmptyException, reach the error handler instead of the caller.
        Disposable disposable = ApiCompose.create(() -> ExcelFormBuilder.buildLineItemForm(context, title, itemList, dataUnit, dateRangeText, true, true).getReadExcelListX())
                .flatMap(readExcelList -> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    // The name is the title, an underscore and an eight-digit yyyyMMdd stamp of
                    // the current time, so two exports with the same title on the same day get the
                    // same file name.
                    String fileName = String.format("%s_%s.xlsx", title, DateUtils.format(dateFormat, DateUtils.getCurrentTime()));
                    File file = new File(saveDir, fileName);
                    Uri uri = Uri.fromFile(file);
                    try {
                        ExcelWriter.writeSheetWorkbook(this, readExcelList, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write is turned into a stream error, so it reaches the same
                        // error handler as a failure while building the form.
                        return Flowable.error(e);
                    }
                    return Flowable.just(file);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
                }, throwable -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    // IllegalException and EmptyException messages are shown as plain toasts; any
                    // other error goes through showError and its stack trace is printed.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                });

        // Registered with the activity's disposables so the export subscription can be released
        // together with the activity's others.
        addDisposable(disposable);
    }

    /**
     * Rebuilds itemList from local order records under filterLabel: updates the header texts,
     * queries the orders, filters and groups the sorts, orders the groups, then publishes them and
     * the summed weight to the views.
     */
    private void reloadData(boolean refreshing) {
        Long mch_id = subShopInfo.mch_id;
        long bptm = memberCard.getBptmX();
        // The shared total is zeroed here and then summed inside the pipeline, so it only matches
        // the list once the pipeline has walked all grouped sorts.
        totalNetWeight = 0;
        // The custom range text is shown only when the label says Custom and both dates are set;
        // otherwise the label's orderTime text is shown as is.
        if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                && filterLabel.orderTimeStartDate != null
                && filterLabel.orderTimeEndDate != null) {
            long startTime = filterLabel.orderTimeStartDate.longValue();
            long endTime = filterLabel.orderTimeEndDate.longValue();
            String startDateStr = DateUtils.format(dateFormat, startTime);
            String endDateStr = DateUtils.format(dateFormat, endTime);
            dateRangeText.setText(getString(R.string.emphasis_data_range, startDateStr, endDateStr));
        } else {
            dateRangeText.setText(filterLabel.orderTime);
        }

        // One client shows that client's username; several show a count, for example three clients
        // give emphasis_buyers filled with "3"; a null or empty list shows all_buyers.
        if (filterLabel.clientList != null && filterLabel.clientList.size() > 0) {
            if (filterLabel.clientList.size() == 1) {
                customerText.setText(filterLabel.clientList.get(0).getUsername());
            } else {
                customerText.setText(getString(R.string.emphasis_buyers, String.valueOf(filterLabel.clientList.size())));
            }
        } else {
            customerText.setText(R.string.all_buyers);
        }

        // The label builds the order conditions from this search type, bptm narrowed to int, the
        // date range and the client list.
        Integer searchType = 4;
        List<WhereCondition> whereConditions = filterLabel.getOrderCondition(searchType, (int) bptm, filterLabel.orderTimeStartDate, filterLabel.orderTimeEndDate, filterLabel.clientList);
        WhereCondition[] conditions = whereConditions.toArray(new WhereCondition[0]);
        // Flattens every matching order record's sorted list into one list; records whose sorted
        // list is null add nothing.
        Flowable<List<GoodsSort>> filterSorts = DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(), subShopInfo.mch_id, conditions)
                .map(orderRecords -> {
                    List<GoodsSort> sortList = new ArrayList<>();
                    for (OrderRecord record : orderRecords) {
                        List<GoodsSort> records = record.getSortedList();
                        if (records != null) {
                            for (GoodsSort sort : records) {
                                // Keeps a sort only when its status differs from the ErrorRepeat
                                // value, it is not cancelled and it is marked sorted; after that
                                // the label's batch number check must also pass.
                                if (!GoodsSort.SortStatus.ErrorRepeat.getValue().equals(sort.getStatus())
                                        && !sort.getCancelStatusX()
                                        && sort.getSortedStatusX()) {
                                    if (filterLabel.matchBatchNumber(sort)) {
                                        sortList.add(sort);
                                    }
                                }
                            }
                        }
                    }
                    return sortList;
                });

        Disposable disposable = filterSorts.flatMap(sortList -> {

            // Collects each distinct gid in first-seen order so the goods lookup loads each item
            // once.
            List<Integer> allGids = new ArrayList<>();
            for (GoodsSort goodsSort : sortList) {
                if (!allGids.contains(goodsSort.gid)) {
                    allGids.add(goodsSort.gid);
                }
            }
            // Zips the shop's kind list with the goods items for these gids; the combined result
            // carries the kinds, the goods and the filtered sorts on to the grouping step.
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mch_id),
                    DaoHelper.getInstance().loadGoodsItemsByIds(allGids), (kinds, goods) -> {
                        // Maps goods mid to its main kind, sub kind and whole item; if two goods
                        // share a mid, the later one overwrites the earlier.
                        ArrayMap<Integer, Long> mainKindMidByGoods = new ArrayMap<>();
                        ArrayMap<Integer, Long> subKindMidByGoods = new ArrayMap<>();
                        ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                        for (GoodsItem goodsItem : goods) {
                            mainKindMidByGoods.put(goodsItem.mid, goodsItem.mainKindMid);
                            subKindMidByGoods.put(goodsItem.mid, goodsItem.subKindMid);
                        }
                        for (GoodsItem goodsItem : goods) {
                            goodsItemMap.put(goodsItem.mid, goodsItem);
                        }

                        // Each set holds the sorts that pass one filter; a filter with no
                        // selection in the label passes every sort, so it does not narrow the
                        // intersection.
                        Set<GoodsSort> kindFiltered = new HashSet<>();
                        Set<GoodsSort> subKindFiltered = new HashSet<>();
                        Set<GoodsSort> goodsFiltered = new HashSet<>();
                        Set<GoodsSort> agentNoFiltered = new HashSet<>();
                        Set<GoodsSort> goodsGradeFiltered = new HashSet<>();

                        // A sort passes the kind filter only when its goods item is known and its
                        // main kind mid is one of the selected kinds; sorts whose gid has no
                        // loaded goods item fail it.
                        if (filterLabel.kindList != null && filterLabel.kindList.size() > 0) {
                            List<Long> kinds2Includes = new ArrayList<>();
                            for (MchKindItem kindItem : filterLabel.kindList) {
                                kinds2Includes.add(kindItem.mid);
                            }
                            for (GoodsSort sort : sortList) {
                                Long mainKindMid = mainKindMidByGoods.get(sort.gid);
                                if (mainKindMid != null && kinds2Includes.contains(mainKindMid)) {
                                    kindFiltered.add(sort);
                                }
                            }
                        } else {
                            kindFiltered.addAll(sortList);
                        }

                        if (filterLabel.subKindList != null && filterLabel.subKindList.size() > 0) {
                            List<Long> subKinds2Includes = new ArrayList<>();
                            for (MchKindItem.MchSubKindItem subKindItem : filterLabel.subKindList) {
                                subKinds2Includes.add(subKindItem.mid);
                            }
                            for (GoodsSort sort : sortList) {
                                Long subKindMid = subKindMidByGoods.get(sort.gid);
                                if (subKindMid != null && subKinds2Includes.contains(subKindMid)) {
                                    subKindFiltered.add(sort);
                                }
                            }
                        } else {
                            subKindFiltered.addAll(sortList);
                        }

                        if (filterLabel.goodsList != null && filterLabel.goodsList.size() > 0) {
                            List<Integer> goods2Includes = new ArrayList<>();
                            for (GoodsItem goodsItem : filterLabel.goodsList) {
                                goods2Includes.add(goodsItem.mid);
                            }
                            for (GoodsSort sort : sortList) {
                                if (goods2Includes.contains(sort.gid)) {
                                    goodsFiltered.add(sort);
                                }
                            }
                        } else {
                            goodsFiltered.addAll(sortList);
                        }

                        // Agent numbers are read from the goods item, so a sort whose goods item
                        // is missing fails this filter whenever agent numbers are selected.
                        if (filterLabel.agentNoList != null && filterLabel.agentNoList.size() > 0) {
                            for (GoodsSort sort : sortList) {
                                GoodsItem goodsItem = goodsItemMap.get(sort.gid);
                                if (goodsItem != null && filterLabel.agentNoList.contains(goodsItem.getAgentNo())) {
                                    agentNoFiltered.add(sort);
                                }
                            }
                        } else {
                            agentNoFiltered.addAll(sortList);
                        }

                        // The grade filter only applies when the label's grade equals the Genuine
                        // or Defective description; any other value lets every sort through.
                        if (GoodsGrade.Genuine.getDescribe().equals(filterLabel.goodsGrade) || GoodsGrade.Defective.getDescribe().equals(filterLabel.goodsGrade)) {
                            for (GoodsSort sort : sortList) {
                                GoodsItem goodsItem = goodsItemMap.get(sort.gid);
                                if (goodsItem != null && goodsItem.getSubMtbpX().equals(GoodsItem.GoodsGrade.getValue(filterLabel.goodsGrade))) {
                                    goodsGradeFiltered.add(sort);
                                }
                            }
                        } else {
                            goodsGradeFiltered.addAll(sortList);
                        }

                        // 各筛选条件的结果取交集
                        Set<GoodsSort> finalFilterSet = MathUtils.intersectAll(kindFiltered, subKindFiltered, goodsFiltered, agentNoFiltered, goodsGradeFiltered);
                        // Example: sorts A, B and C where the kind filter keeps A and B and every
                        // other filter keeps all three, giving {A, B}; membership uses GoodsSort
                        // equals and hashCode, and the list takes the set's unordered iteration
                        // order.
                        ArrayList<GoodsSort> adapterList = new ArrayList<>(finalFilterSet);

                        ComposeResult result = new ComposeResult();
                        result.first = kinds;
                        result.second = goods;
                        result.third = adapterList;
                        return result;
                    });
        }).map(result -> {
            // Groups the filtered sorts into one GoodsStock per gid and collects the sorts whose
            // box weight is zero.
            List<MchKindItem> kindItems = (List) result.first;
            List<GoodsItem> goodsItems = (List) result.second;
            List<GoodsSort> goodsSorts = (List) result.third;
            List<GoodsSort> zeroActualWeightList = new ArrayList<>();
            ArrayMap<Integer, GoodsStock> stockMapByGids = new ArrayMap<>();
            if (goodsSorts != null) {
                for (GoodsSort sort : goodsSorts) {
                    // Sorts without a gid are skipped entirely, so they add to no stock and to no
                    // totals.
                    if (sort.gid != null) {
                        GoodsStock goodsStock = stockMapByGids.get(sort.gid);
                        if (goodsStock == null) {
                            goodsStock = new GoodsStock();
                            goodsStock.primarySorts = new ArrayList<>();
                            goodsStock.stockCode = sort.name;
                            goodsStock.stockId = sort.gid;
                            goodsStock.stockName = sort.unit;
                            stockMapByGids.put(goodsStock.stockId, goodsStock);
                        }
                        // Each figure is a running sum per gid; for example, two sorts of the same
                        // gid with actual nets 3 and 5 give an inCount of 8.
                        goodsStock.inCount += sort.getActualNetX();
                        goodsStock.remainCount += sort.getZhiNumber();
                        goodsStock.outCount += sort.getBoxNumber();
                        goodsStock.primarySorts.add(sort);

                        // Only sorts whose stock unit passes isNumberUnit add their actual net to
                        // the header total.
                        if (GoodsItem.NumberUnit.isNumberUnit(goodsStock.stockName)) {
                            totalNetWeight += sort.getActualNetX();
                        }
                        // A sort whose box weight is zero is added to the zero list as well as
                        // staying in its stock.
                        if (sort.getBoxWeight() == 0) {
                            zeroActualWeightList.add(sort);
                        }
                    }
                }
            }
            // ArrayMap value order is not the display order; the next step sorts this list.
            List<GoodsStock> adapterList = new ArrayList<>(stockMapByGids.values());

            ComposeResult composeResult = new ComposeResult();
            composeResult.first = kindItems;
            composeResult.second = goodsItems;
            composeResult.third = adapterList;
            composeResult.fourth = zeroActualWeightList;
            return composeResult;
        }).map(result -> {
            List<MchKindItem> kindItems = (List) result.first;
            List<GoodsItem> goodsItems = (List) result.second;
            List<GoodsStock> stockList = (List) result.third;
            List<GoodsSort> zeroActualWeightList = (List) result.fourth;
            // Orders the stocks with StockKindComparator built from the loaded kinds and goods,
            // replacing the unordered sequence left by the set and the map.
            Collections.sort(stockList, new GoodsStock.StockKindComparator(kindItems, goodsItems));

            // Lookup maps from kind mid to name and from goods mid to item, used to fill each
            // stock's brand and category.
            ArrayMap<Long, String> kindNameMap = new ArrayMap<>();
            ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();

            for (MchKindItem kind : kindItems) {
                kindNameMap.put(kind.mid, kind.getName());
            }

            for (GoodsItem goods : goodsItems) {
                goodsItemMap.put(goods.mid, goods);
            }

            for (GoodsStock stock : stockList) {
                GoodsItem goods = goodsItemMap.get(stock.stockId);
                // A stock whose goods record is missing keeps stockBrand and stockCategory unset.
                if (goods != null) {
                    // The brand is the main kind's name and the category is the grade description
                    // of the goods' sub value; a main kind missing from the list leaves the brand
                    // null.
                    String kindName = kindNameMap.get(goods.mainKindMid);
                    stock.stockBrand = kindName;
                    stock.stockCategory = GoodsItem.GoodsGrade.getDescribe(goods.getSubMtbpX());
                }

                if (stock.primarySorts != null) {
                    // The sorts inside each stock are reordered with OrderTimeComparator, which
                    // sets the order that the layout_item click hands to PoultrySortListActivity.
                    stock.primarySorts.sort(new GoodsSort.OrderTimeComparator());
                }
            }
            // The pair carries the stock list first and the zero box weight sorts second; the
            // subscriber reads only the first.
            return new LocalPair<>(stockList, zeroActualWeightList);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pairs -> {
                    // When refreshing is false, refreshAll has already turned the spinner off, so
                    // only the refreshing case needs clearing here.
                    if (refreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Replacing itemList here is what later exports read, and the unit override
                    // tells the rows to use the label's data unit.
                    itemList = pairs.first;
                    itemBinder.setUnitOverride(filterLabel.dataUnit);

                    // Export tags follow the new list: all three are enabled only when it holds at
                    // least one stock.
                    firstExportView.setEnabled(itemList != null && itemList.size() > 0);
                    secondExportView.setEnabled(itemList != null && itemList.size() > 0);
                    thirdExportView.setEnabled(itemList != null && itemList.size() > 0);
                    adapter.setItems(itemList);
                    String unit = filterLabel.dataUnit;
                    // The header shows the summed weight formatted for the label's unit, followed
                    // by that unit string.
                    totalWeightText.setText(OrderDisplayHelper.formatGoodsNumber(unit, (long) totalNetWeight) + unit);
                }, throwable -> {
                    // A failed reload keeps the previous itemList and list items, clears the
                    // spinner if this call set it, and shows the error.
                    if (refreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, throwable);
                });
        // Tracked with the activity's disposables; each reload adds a new subscription.
        addDisposable(disposable);
    }

    /**
     * Shared running total written inside reloadData's pipeline and read by its subscriber for the
     * header text.
     */
    private int totalNetWeight = 0;

    /**
     * Sets the spinner to match the flag, then reloads; reloadData clears it again only when the
     * flag was true.
     */
    private void refreshAll(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);

        reloadData(refreshing);
    }

    /**
     * Handles the activity's own clicks and the row clicks forwarded by itemBinder; whatever the
     * view, an open export tag bar is collapsed first.
     */
    @Override
    public void onClick(View view) {
        if (tagContainer.getHeight() > 0) {// 导出标签栏展开时先收起
            toggleViewVisibility(tagContainer);
        }
        // Routes by view id; ids that match no case only get the tag bar collapse above.
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.filter_text:
                drawerLayout.unlockDrawer();
                break;
            case R.id.labels_mask:
                toggleViewVisibility(tagContainer);
                break;
            case R.id.selection_sta_export_sheet: {
                PeriodTime periodTime;
                // The export range follows the header rule: a Custom label with both dates uses
                // their day bounds, anything else is resolved from the orderTime text.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                        && filterLabel.orderTimeStartDate != null
                        && filterLabel.orderTimeEndDate != null) {
                    // Each stored date is scaled by 1000, then widened to the start and end of its
                    // day before building the period.
                    long startTime = filterLabel.orderTimeStartDate * 1000L;
                    startTime = DateUtils.getTimeStartTime(startTime);
                    long endTime = filterLabel.orderTimeEndDate * 1000L;
                    endTime = DateUtils.getTimeEndTime(endTime);
                    periodTime = new PeriodTime(startTime, endTime);
                } else {
                    // The period may come back null here; the formatting below handles that case.
                    periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(filterLabel.orderTime);
                }

                // A null period gives empty start and end strings, so the sheet's range label is
                // emphasis_data_range filled with two empty values.
                String startDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getStart()) : "";
                String endDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getEnd()) : "";

                String dateRangeText = getString(R.string.emphasis_data_range, startDateStr, endDateStr);
                // The target directory is ensured before the write, so the file can be created
                // inside it.
                String saveDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(saveDir);
                shareSortSheet(this, getString(R.string.share_title_item), itemList, filterLabel.dataUnit, dateRangeText, saveDir, view);
                break;
            }
            // Same range and directory steps as the line item export, but the contract title goes
            // to shareSortDetailSheet.
            case R.id.selection_sta_export_details_sheet: {
                PeriodTime periodTime;
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                        && filterLabel.orderTimeStartDate != null
                        && filterLabel.orderTimeEndDate != null) {
                    long startTime = filterLabel.orderTimeStartDate * 1000L;
                    startTime = DateUtils.getTimeStartTime(startTime);
                    long endTime = filterLabel.orderTimeEndDate * 1000L;
                    endTime = DateUtils.getTimeEndTime(endTime);
                    periodTime = new PeriodTime(startTime, endTime);
                } else {
                    periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(filterLabel.orderTime);
                }

                String startDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getStart()) : "";
                String endDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getEnd()) : "";

                String dateRangeText = getString(R.string.emphasis_data_range, startDateStr, endDateStr);
                String saveDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(saveDir);
                shareSortDetailSheet(this, getString(R.string.share_title_contract), itemList, filterLabel.dataUnit, dateRangeText, saveDir, view);
                break;
            }
            // Same range and directory steps again, with the commercial title passed to
            // shareSortSheetExtended.
            case R.id.selection_sta_export_summary_sheet: {
                PeriodTime periodTime;
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                        && filterLabel.orderTimeStartDate != null
                        && filterLabel.orderTimeEndDate != null) {
                    long startTime = filterLabel.orderTimeStartDate * 1000L;
                    startTime = DateUtils.getTimeStartTime(startTime);
                    long endTime = filterLabel.orderTimeEndDate * 1000L;
                    endTime = DateUtils.getTimeEndTime(endTime);
                    periodTime = new PeriodTime(startTime, endTime);
                } else {
                    periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(filterLabel.orderTime);
                }

                String startDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getStart()) : "";
                String endDateStr = periodTime != null ? DateUtils.format(dateFormat, periodTime.getEnd()) : "";

                String dateRangeText = getString(R.string.emphasis_data_range, startDateStr, endDateStr);
                String saveDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(saveDir);
                shareSortSheetExtended(this, getString(R.string.share_title_commercial), itemList, filterLabel.dataUnit, dateRangeText, saveDir, view);
                break;
            }
            // Row taps need the row view's tag to hold its GoodsStock; the stock's code and its
            // time-ordered sorts go to PoultrySortListActivity.
            case R.id.layout_item:
                GoodsStock sta = (GoodsStock) view.getTag();
                PoultrySortListActivity.start(this, sta.stockCode, sta.primarySorts);
                break;
        }
    }

    /**
     * The call order matters: shared preference data and the default label must be set before
     * initViews hands the label to the filter fragment, and views must exist before
     * refreshExportButtons starts the first sync.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segmentation_processing_sta);
        // The member card and sub-shop are read once here, so every later sync, query and export
        // in this screen uses these same values.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = PoultryShippingStaLabel.getDefault();
        initViews();
        subscribeFilterEvent();
        // Disables the export tags while itemList is still null, then starts the first sync and
        // reload.
        refreshExportButtons();
    }

    /**
     * Follows the same disable, build, write, share and error steps as shareSortSheet, using
     * buildPoultryForm with all four flags true.
     */
    private void shareSortDetailSheet(Context context, String title, List<GoodsStock> itemList, String dataUnit, String dateRangeText, String saveDir, View enableV) {
        showEmptyMessage(getString(R.string.msg_excel_data_after_saving));
        enableV.setEnabled(false);
        // The form comes from the itemList passed in, which is the list published by the last
        // successful reload.
        Disposable disposable = ApiCompose.create(() ->
                ExcelFormBuilder.buildPoultryForm(context, title, itemList, dataUnit, dateRangeText, true, true, true, true).getReadExcelListX())
                .flatMap(readExcelList -> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String fileName = String.format("%s_%s.xlsx", title, DateUtils.format(dateFormat, DateUtils.getCurrentTime()));
                    File file = new File(saveDir, fileName);
                    Uri uri = Uri.fromFile(file);
                    try {
                        ExcelWriter.writeSheetWorkbook(this, readExcelList, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                    return Flowable.just(file);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
                }, throwable -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Follows the same steps as shareSortSheet, using buildSortForm with all four flags true for
     * the summary export.
     */
    private void shareSortSheetExtended(Context context, String title, List<GoodsStock> itemList, String dataUnit, String dateRangeText, String saveDir, View enableV) {
        showEmptyMessage(getString(R.string.msg_excel_data_after_saving));
        enableV.setEnabled(false);
        // Building, writing and sharing reach the same success and error handlers as the other two
        // exports, so the tapped tag is enabled again either way.
        Disposable disposable = ApiCompose.create(() ->
                ExcelFormBuilder.buildSortForm(context, title, itemList, dataUnit, dateRangeText, true, true, true, true).getReadExcelListX())
                .flatMap(readExcelList -> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String fileName = String.format("%s_%s.xlsx", title, DateUtils.format(dateFormat, DateUtils.getCurrentTime()));
                    File file = new File(saveDir, fileName);
                    Uri uri = Uri.fromFile(file);
                    try {
                        ExcelWriter.writeSheetWorkbook(this, readExcelList, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                    return Flowable.just(file);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
                }, throwable -> {
                    dismissPauseDialog();
                    enableV.setEnabled(true);
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                });
        addDisposable(disposable);
    }
}
