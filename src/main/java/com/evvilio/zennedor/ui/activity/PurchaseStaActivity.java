/*
 * Builds a purchase statistics list from locally stored order records. Purchase and batch purchase
 * orders in effective or checked status are filtered by date range and client, and their item
 * notes are grouped into one row per goods id and unit. The rows are then given goods data and
 * kind names, filtered by the selected kinds and goods, sorted, and shown under a net total.
 * Opening the screen or pulling to refresh syncs first and then queries; a label-selection bus
 * event replaces filterLabel and queries again. Row taps open the detail screen, and the label
 * menu exports the shown rows to an Excel file that is then shared.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.GoodsInStaLabel;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.GoodsInStaFFP;
import com.evvilio.zennedor.ui.adapter.SalesStatItemAdapter;
import com.evvilio.zennedor.ui.fragment.GoodsInStaFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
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
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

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

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public class PurchaseStaActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayoutX drawerLayout;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter state, starting from GoodsInStaLabel.getDefault() and replaced on each label
     * event; queryOrders reads its date, client, kind and goods selections, and export reads its
     * readable time text.
     */
    private GoodsInStaLabel filterLabel;
    /**
     * Short unit taken from the member card; rows whose unit is a number unit show this unit
     * instead, and the net total is labelled with it.
     */
    private String defaultUnit;
    private int pageCounter = 0;
    private int rowCounter = 0;

    private int sortMode = 0;
    private int flags = 0;
    private View filterButton;
    private TextView headerView;
    private ViewGroup labelContainer;
    private TextView dateView;
    private TextView clientView;
    private TextView totalView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    @Override
    public void onClick(View v) {
        // Any click while the label container has a nonzero height first calls
        // toggleViewVisibility on it, so the menu state changes before the tapped action runs.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.imageViewRight2: {
                // Export runs only inside the storage permission callback, and it reads the rows
                // straight from the adapter, so the file holds exactly the filtered, sorted list
                // on screen.
                PermissionHelper.requestStoragePermission(this, () -> {
                    List<SalesStaItem> list = SortOrderUtil.toList(adapter);
                    String folderPath = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(folderPath);
                    // The clicked view is passed through so exportExcel can disable it until the
                    // export finishes or fails.
                    exportExcel(PurchaseStaActivity.this, filterLabel.getHumanReadableTime(PurchaseStaActivity.this, "yyyy年MM月dd日"), list, folderPath, defaultUnit, v);
                });
                break;
            }
            case R.id.InventoryStatisticsActivity_categoryLayout: {
                toggleViewVisibility(labelContainer);
                break;
            }
            // Row views carry their SalesStaItem as the view tag; the date text currently shown
            // above the list goes along as the detail screen's time caption.
            case R.id.common_root: {
                String time = dateView.getText().toString();
                PurchaseStaItemDetailActivity.start(this, (SalesStaItem) v.getTag(), time);
                break;
            }
            case R.id.imageViewLeft1: {
                finish();
                break;
            }
            case R.id.imageViewLeft2: {
                // Opening the drawer unlocks it; the label event handler locks it again once a
                // filter is chosen.
                drawerLayout.unlockDrawer();
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report);
        // Preferences must be read before initViews and the first load, because defaultUnit and
        // the query both depend on the member card and shop info.
        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = GoodsInStaLabel.getDefault();
        defaultUnit = UnitUtils.getBriefUnit(activityBrief);
        // Views must exist before refreshData, since syncData turns on the refresh spinner
        // immediately.
        initViews();
        subscribeEvents();
        refreshData();
    }

    private void refreshData() {
        // The sync callback in syncData already triggers queryOrders when it gets a code, and this
        // runnable runs loadStatistics(true) again once the sync result arrives.
        syncData(() -> loadStatistics(true));
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Row clicks are routed back to onClick, where they arrive as R.id.common_root.
        adapter.register(SalesStaItem.class, new SalesStatItemAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pulling to refresh repeats the full sync and reload, not just a local query.
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void initViews() {
        filterButton = findViewById(R.id.filterButton);
        headerView = findViewById(R.id.textViewHeader);

        labelContainer = findViewById(R.id.InventoryStatisticsActivity_labelsLayout);
        dateView = findViewById(R.id.dateText);
        clientView = findViewById(R.id.clientText);

        drawerLayout = findViewById(R.id.drawerLayout);
        GoodsInStaFFP goodsInStaFFP = new GoodsInStaFFP();
        goodsInStaFFP.orderDateVisible = true;
        goodsInStaFFP.selectClientVisible = true;
        goodsInStaFFP.selectKindVisible = true;
        goodsInStaFFP.selectGoodsVisible = true;
        goodsInStaFFP.kindType = null;
        GoodsInStaFilterFragment fragment = GoodsInStaFilterFragment.newInstance(goodsInStaFFP);
        // The right drawer hosts the filter fragment with the date, client, kind and goods
        // selectors all visible and no kind type restriction.
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, fragment).commit();

        totalView = findViewById(R.id.statisticalQuantityText);
        refreshLayout = findViewById(R.id.refreshLayout);

        // Each menu label is inflated from a TextAndId entry and given that entry's id; here the
        // one entry uses R.id.imageViewRight2, which onClick treats as export.
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.export_table, R.id.imageViewRight2));
        for (TextAndId textAndId : labels) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_bill_label, labelContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            labelContainer.addView(textView);
        }

        setupRecycler();
    }

    private void subscribeEvents() {
        // The subscription is bound to the DESTROY event. Each label event locks the drawer,
        // stores the new filter and reloads with the spinner shown.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_IN_STA_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    drawerLayout.lockDrawer();
                    GoodsInStaLabel goodsInStaLabel = (GoodsInStaLabel) rxEvent.getPayload();
                    this.filterLabel = goodsInStaLabel;
                    loadStatistics(true);
                })
                .build();
    }

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, PurchaseStaActivity.class));
    }

    private void loadStatistics(boolean isRefreshing) {
        queryOrders(isRefreshing);
    }

    private void queryOrders(boolean isRefreshing) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        PeriodTime periodTime;
        // A Custom range uses the label's explicit start and end times and shows them as a
        // formatted range. Any other description is resolved by DateRange into a period, and the
        // description itself is shown.
        if (filterLabel.orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long startDate = filterLabel.startDate;
            long endDate = filterLabel.endDate;
            periodTime = new PeriodTime(startDate, endDate);
            String start = DateUtils.format("yyyy年MM月dd日", startDate);
            String end = DateUtils.format("yyyy年MM月dd日", endDate);
            dateView.setText(getString(R.string.data_range, start, end));
        } else {
            periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(filterLabel.orderDate);
            dateView.setText(filterLabel.orderDate);
        }
        // The client caption shows the selected client's username, or the all-clients string when
        // no client is chosen.
        ConsumptionDetail consumptionDetail = filterLabel.cardInfo;
        if (consumptionDetail != null) {
            clientView.setText(consumptionDetail.getUsername());
        } else {
            clientView.setText(R.string.all_client);
        }

        List<WhereCondition> conditions = new ArrayList<>();
        // Only purchase and batch purchase order types count, and only in TakeEffect or Checked
        // status.
        conditions.add(OrderRecordDao.Properties.OrderType.in(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue(), CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        // When the date range resolves to no period, no finish-time condition is added, so orders
        // from any time are included.
        if (periodTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }
        ConsumptionDetail filterClient = filterLabel.cardInfo;
        if (filterClient != null) {
            // The client filter compares the order's Pid with the selected client's prize id.
            conditions.add(OrderRecordDao.Properties.Pid.eq(filterClient.getPrizeId()));
        }
        // Without the refreshing flag the spinner is turned off for this load rather than left as
        // it was.
        refreshLayout.setRefreshing(isRefreshing);
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecords(aid, mchId, conditions.toArray(new WhereCondition[0]))
                .map(orderRecords -> {
                    // Group item notes by goods id and unit
                    Map<SalesStaItem.GidUnitKey, SalesStaItem> map = new ArrayMap<>();
                    // Grouping key is gid plus measurement type plus unit, so the same goods
                    // bought in two units yields two rows. Item notes with a null gid are skipped
                    // entirely.
                    for (OrderRecord orderRecord : orderRecords) {
                        List<ItemNote> itemNoteList = orderRecord.getItemNote();
                        if (itemNoteList != null) {
                            for (ItemNote itemNote : itemNoteList) {
                                Integer gid = itemNote.gid;
                                if (gid != null) {
                                    // The order's name and finish time are copied onto each note,
                                    // because later steps use only the notes and order items, not
                                    // the orders.
                                    itemNote.setTOName(orderRecord.getName());
                                    itemNote.setTOFinishTime(orderRecord.getFinishTime());
                                    SalesStaItem.GidUnitKey key = new SalesStaItem.GidUnitKey(gid, GoodsItem.MeasurementType.getMeasurementType(itemNote.unit), itemNote.unit);
                                    SalesStaItem staItem = map.get(key);
                                    if (staItem == null) {
                                        staItem = new SalesStaItem();
                                        staItem.subOrderItemList = new ArrayList<>();
                                        staItem.itemNoteList = new ArrayList<>();
                                        staItem.name = itemNote.name;
                                        staItem.gid = itemNote.gid;
                                        // Number units are replaced by defaultUnit in the row,
                                        // while other units are kept as the note states them.
                                        staItem.unit = (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) ? defaultUnit : itemNote.unit;
                                        staItem.type = itemNote.type;
                                        map.put(key, staItem);
                                    }
                                    // Row totals accumulate across every matching note, with net,
                                    // wastage, freight and unit price cut to int by intValue and a
                                    // null box price counted as 0. For example, notes with net
                                    // 1200 and 800 under one key give a row net of 2000.
                                    staItem.zhiNumber += (int) itemNote.getCount();
                                    staItem.net += itemNote.getNetX().intValue();
                                    staItem.wastage += itemNote.getWastageX().intValue();
                                    staItem.freight += itemNote.getTboxPrice() != null ? itemNote.getTboxPrice().intValue() : 0;
                                    staItem.amount += itemNote.price;
                                    SalesStaItem.OrderItem orderItem = new SalesStaItem.OrderItem();
                                    orderItem.clientName = orderRecord.name;
                                    orderItem.finishTime = orderRecord.finishTime;
                                    // The note's unit price is converted from the note's unit into
                                    // the row's display unit, so every order item under a row is
                                    // priced in the same unit.
                                    orderItem.uPrice = (int) UnitUtils.convertUnit(itemNote.unit, staItem.unit, itemNote.getUpriceX().intValue());
                                    orderItem.number = itemNote.getNetX();
                                    orderItem.zhiNumber = (int) itemNote.getCount();
                                    orderItem.wastage = itemNote.getWastageX();
                                    orderItem.type = itemNote.type;
                                    orderItem.unit = staItem.unit;
                                    orderItem.introduce = itemNote.introduce;
                                    orderItem.introduceNum = itemNote.introduceNum;
                                    orderItem.amount = itemNote.getPriceX().intValue();
                                    staItem.subOrderItemList.add(orderItem);
                                    staItem.itemNoteList.add(itemNote);
                                }
                            }
                        }
                    }
                    // ArrayMap iteration order is not the display order; the final sort comes
                    // later in the zip step.
                    return new ArrayList<>(map.values());
                })
                .flatMap(list -> {
                    List<Integer> gids = new ArrayList<>();
                    for (SalesStaItem staItem : list) {
                        gids.add(staItem.gid);
                    }
                    // Kind items and the goods for the collected gids are loaded in parallel, and
                    // the combiner runs once both have emitted.
                    return Flowable.zip(DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, false),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kindItemList, goodsItemList) -> {
                                Map<Long, String> mMap = new ArrayMap<>();
                                Map<Long, String> subMap = new ArrayMap<>();
                                // Two lookup tables are built, one from main kind mid to name and
                                // one from sub kind mid to name, covering every sub kind of every
                                // main kind.
                                for (MchKindItem kindItem : kindItemList) {
                                    mMap.put(kindItem.mid, kindItem.getName());
                                    if (kindItem.sub_kind != null && !kindItem.sub_kind.isEmpty()) {
                                        for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                            subMap.put(subKindItem.mid, subKindItem.getName());
                                        }
                                    }
                                }
                                Map<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                                for (GoodsItem goodsItem : goodsItemList) {
                                    goodsMap.put(goodsItem.mid, goodsItem);
                                }
                                for (SalesStaItem staItem : list) {
                                    GoodsItem goodsItem = goodsMap.get(staItem.gid);
                                    staItem.goodsItem = goodsItem;
                                    // A row whose gid has no loaded goods item gets isEntireZhi
                                    // false and keeps its kind names unset.
                                    staItem.isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                                    if (goodsItem != null) {
                                        // Kind names that cannot be found become empty strings
                                        // rather than null.
                                        String mName = mMap.get(goodsItem.getMainKindMid()) != null ? mMap.get(goodsItem.getMainKindMid()) : "";
                                        String subName = subMap.get(goodsItem.getSubKindMid()) != null ? subMap.get(goodsItem.getSubKindMid()) : "";
                                        staItem.mainKindName = mName;
                                        staItem.subKindName = subName;
                                    }
                                }
                                //设置筛选条件
                                Set<SalesStaItem> kindMatches = new HashSet<>();
                                Set<SalesStaItem> goodsMatches = new HashSet<>();
                                List<MchKindItem> mchKindItemList = filterLabel.kindList;
                                // Kind filter: a row matches when its goods item's main kind mid
                                // is among the selected kinds, so a row without a goods item never
                                // matches. A null or empty selection lets every row through.
                                if (mchKindItemList != null && !mchKindItemList.isEmpty()) {
                                    List<Long> checkedMidList = new ArrayList<>();
                                    for (MchKindItem mchKindItem : filterLabel.kindList) {
                                        checkedMidList.add(mchKindItem.mid);
                                    }
                                    for (SalesStaItem staItem : list) {
                                        GoodsItem rowGoodsItem = goodsMap.get(staItem.gid);
                                        final Long mKindMid = rowGoodsItem != null ? rowGoodsItem.mainKindMid : null;
                                        if (mKindMid != null && checkedMidList.contains(mKindMid)) {
                                            kindMatches.add(staItem);
                                        }
                                    }
                                } else {
                                    kindMatches.addAll(list);
                                }
                                List<GoodsItem> filterGoodsList = filterLabel.goodsList;
                                // Goods filter: a row matches when its gid is among the selected
                                // goods' mids; a null or empty selection lets every row through.
                                if (filterGoodsList != null && !filterGoodsList.isEmpty()) {
                                    List<Integer> checkedGidList = new ArrayList<>();
                                    for (GoodsItem goodsItem : filterLabel.goodsList) {
                                        checkedGidList.add(goodsItem.mid);
                                    }
                                    for (SalesStaItem staItem : list) {
                                        if (checkedGidList.contains(staItem.gid)) {
                                            goodsMatches.add(staItem);
                                        }
                                    }
                                } else {
                                    goodsMatches.addAll(list);
                                }
                                // Keep only items matching both the kind and the goods filter
                                kindMatches.retainAll(goodsMatches);
                                // The result is the intersection of both match sets. For example,
                                // if rows A and B match the kind filter and B and C match the
                                // goods filter, only B remains.
                                List<SalesStaItem> resultList = new ArrayList<>(kindMatches);
                                // Rows are ordered by GoodsComparator using the loaded kinds and
                                // goods, and each row's notes are ordered by
                                // ItemNote.SortComparator.
                                resultList.sort(new SalesStaItem.GoodsComparator(kindItemList, goodsItemList));
                                resultList.forEach(salesStaItem -> salesStaItem.itemNoteList.sort(new ItemNote.SortComparator()));
                                return resultList;
                            });
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The spinner is cleared only when this load was started as a refresh.
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);
                    }
                    String totalUnit = defaultUnit;
                    // The total sums net only over rows whose unit is a number unit. It is then
                    // rounded down for defaultUnit, formatted to two decimals and suffixed with
                    // that unit.
                    int total = list.stream().filter(salesStaItem ->
                            GoodsItem.NumberUnit.isNumberUnit(salesStaItem.getUnit())
                    ).mapToInt(SalesStaItem::getNet).sum();
                    adapter.setItems(list);
                    String totalStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(totalUnit, total)) + totalUnit;
                    totalView.setText(totalStr);
                }, throwable -> {
                    if (isRefreshing) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Any failure in the query, grouping or zip step ends here and is shown as a
                    // toast.
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Runs a sync for the current aid and shop with the spinner on, using two callbacks. The code
     * callback clears the spinner on the UI thread and queries, treating any nonzero code as a
     * refresh. The result callback shows a sync failure toast when the result is null or false,
     * and then runs the given runnable either way.
     */
    private void syncData(Runnable runnable) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                code -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    queryOrders(code != 0);
                }), (result, throwable) -> {
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_failure), throwable);
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                });
    }

    /**
     * Builds the purchase summary form from the given rows and writes it to a new .xlsx file in
     * folderPath. On success the file is shared; the trigger view stays disabled until either
     * outcome.
     */
    private void exportExcel(Context context, String time, List<SalesStaItem> list, String folderPath, String mainUnit, View v) {
        showEmptyMessage((CharSequence) getString(R.string.exporting));
        v.setEnabled(false);
        // The form is built inside ApiCompose.create, and then the writing step runs on the
        // scheduler set by rxIoSchedulerHelper rather than inline on the click.
        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.buildPurchaseSummaryForm(context, "采购统计表", time, list, mainUnit, true).getReadExcelListX())
                .flatMap(values -> {
                    // The file name joins the report title, the current date as yyyyMMdd and a
                    // four-character random numeric suffix, so exports on the same day use
                    // different names.
                    String fileName = String.format("%s_%s_%s.xlsx",
                            "采购统计表",
                            DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()),
                            MathUtils.randomNumericString(4));
                    File file = new File(folderPath, fileName);
                    Uri uri = Uri.fromFile(file);
                    try {
                        ExcelWriter.exportToFile(values, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A write failure is turned into an error emission, so it reaches the
                        // error handler below instead of being lost.
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    // Both outcomes dismiss the progress dialog and re-enable the trigger view.
                    dismissPauseDialog();
                    v.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "采购统计表");
                }, throwable -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    // IllegalException and EmptyException show just their message; any other error
                    // goes through showError and has its stack trace printed.
                    if ((throwable instanceof IllegalException)
                            || (throwable instanceof EmptyException)) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                        throwable.printStackTrace();
                    }
                }));
    }
}
