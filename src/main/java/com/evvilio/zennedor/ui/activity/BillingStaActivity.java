/*
 * Shows billing statistics for the current member card and sub-shop. It syncs local data, queries
 * the order records of a delivery period under the filters held in a BillingStaLabel, and folds
 * each goods line into per-goods rows grouped under kind header rows. It also shows client counts
 * and a ratio of unread sort records. The filter drawer's select-label event clears the cached
 * query and reloads. Orders, client pids and sort records from the last finished load are kept in
 * fields, and the four Excel exports and the client-list screens read them. Each export builds its
 * rows on the IO scheduler, writes an .xlsx file and hands it to the share helper.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.BillingStaItem.BillingKindStaItem;
import com.evvilio.zennedor.model.BillingStaLabel;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.SortRecordSomeThing;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.BillingStaDetailTableParam;
import com.evvilio.zennedor.model.exportmodule.BillingStaTableParam;
import com.evvilio.zennedor.model.exportmodule.KindStaTableParam;
import com.evvilio.zennedor.model.exportmodule.SortTableParam;
import com.evvilio.zennedor.ui.adapter.BillingStaItemAdapter;
import com.evvilio.zennedor.ui.fragment.BillingStaFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.Merged;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.OrderBundle;
import com.evvilio.poultry.model.OrderDetailPair;
import com.evvilio.poultry.model.params.SortOperationRecordListPP;
import com.evvilio.poultry.ui.activity.KindExportSettingActivity;
import com.evvilio.poultry.ui.activity.SortExportSettingActivity;
import com.evvilio.poultry.ui.activity.SortOperationRecordListActivity;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.GoodsSortUtils;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.export.report.BillingSummaryReport;
import app.export.report.ConsumptionSummaryTable;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderListReport;
import app.export.report.SortTableSheet;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.common.listener.BillingKindStaAdapter;
import app.text.StringUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The activity is its own click listener, so header buttons, the export menu entries and the goods
 * rows of the list all arrive in onClick and are told apart by view id.
 */
public class BillingStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. It supplies the aid, activity mode, delivery base time and unit name
     * that every query and export uses.
     */
    private ActivityBrief activityBrief;
    /**
     * Read once in onCreate. Its mch_id scopes the order, kind and client queries.
     */
    private SubShopInfo subShopInfo;

    private DrawerLayoutX drawerLayout;
    private RecyclerView recyclerView;

    /**
     * Starts as BillingStaLabel.getDefault() and is replaced as a whole by the select-label event.
     * Background lambdas in the load pipeline and the exports read it, so they see whichever label
     * is current when they run.
     */
    private BillingStaLabel label;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Shown in the right drawer, which filter_btn unlocks. It is built with the label that is
     * current when the views are created.
     */
    private BillingStaFilterFragment filterFragment;
    /**
     * Holds the mixed rows in display order: each BillingKindStaItem header is followed by its
     * BillingStaItem rows. exportBillingSta reads the same rows back through getItems().
     */
    private MultiTypeAdapter adapter;

    /**
     * The number of distinct clients that placed orders in the loaded period (secondCount).
     */
    private TextView orderCountText;
    /**
     * The number of filtered, effective clients minus the number of ordering clients (thirdCount).
     * See the third pipeline stage.
     */
    private TextView pieceCountText;
    /**
     * Shows "unread/total" over sortRecordList, as computed by refreshUnreadCount.
     */
    private TextView billingRatioText;

    /**
     * Holds the eight export and export-setting entries inflated in initViews. onClick toggles it
     * from the more button, and also toggles it whenever it has a height.
     */
    private ViewGroup labelContainer;

    /**
     * Cached together with conditionList by buildQuery. Both stay set until resetQuery clears
     * them, so a reload with the same label reuses them.
     */
    private PeriodTime periodTime;
    private List<WhereCondition> conditionList;
    private int queryIndex = 0;
    private View operationRecordView;
    /**
     * Distinct client pids of the last loaded orders, in first-seen order. Unlike the export pid
     * lists, empty pids are not skipped. The order and not-order client screens filter on this
     * list.
     */
    private List<String> excludedPrizeIds;
    /**
     * The orders of the last successful load. The exports read this field on background threads,
     * so an export reflects the last load that finished, not the current filter while a load is
     * still running.
     */
    private List<OrderRecord> orderRecords;
    /**
     * Sort records with a mid from the last load, each tagged with its goods line. They feed the
     * unread ratio and the operation record screen.
     */
    private List<SortRecordList> sortRecordList;

    private TextView titleText;
    private View emptyView;
    /**
     * Kept in a field so each load can disable the detail export until data arrives. The other
     * menu entries are not referenced after inflation.
     */
    private TextView billingNumberBtn;
    private TextView sortListBtn;

    /**
     * Both totals are reset at the start of each load and summed in the third pipeline stage.
     * billingNumberTotal adds billingNumber only for rows with a number unit. billingPieceTotal
     * adds the line count of every row.
     */
    private long billingNumberTotal = 0;
    private long billingPieceTotal = 0;

    /**
     * Returns the delivery period in first and the order conditions in second, building both from
     * the label only when either cache field is null. It is synchronized with resetQuery, so a
     * reset cannot interleave with a cache that is half built.
     */
    private synchronized ComposeResult buildQuery() {
        if (conditionList == null || periodTime == null) {
            Long mch_id = subShopInfo.mch_id;
            long bptm = this.activityBrief.getBptmX();
            List<WhereCondition> conditionList = new ArrayList<>();
            // Starts from the label's own order conditions for this card and shop. These cover the
            // custom order date, card info and routes.
            conditionList.addAll(label.getOrderCondition(activityBrief, mch_id, label.orderTimeCustomDate, label.cardInfo, label.routeList));
            // A null biller or data-source list adds no clause. A non-null list restricts Note2 or
            // Content to its values.
            if (label.billerList != null) {
                conditionList.add(OrderRecordDao.Properties.Note2.in(label.billerList));
            }
            if (label.dataSourceList != null) {
                conditionList.add(OrderRecordDao.Properties.Content.in(label.dataSourceList));
            }
            // The card's base time is narrowed to int before the label derives the delivery period
            // from it.
            this.periodTime = label.getDeliveryTimePeriodTime((int) bptm);
            this.conditionList = conditionList;
        }
        // The pair is returned in ComposeResult's generic slots, and loadBillingData casts first
        // back to PeriodTime and second to a condition list.
        ComposeResult composeResult = new ComposeResult();
        composeResult.first = periodTime;
        composeResult.second = this.conditionList;
        return composeResult;
    }

    private void loadData() {
        fetchData();
    }

    /**
     * One list holds two row types, kind header rows and goods rows. Goods rows send their taps to
     * onClick, handled as select.
     */
    private void initRecyclerView() {
        // A plain vertical list. The row types are registered on a MultiTypeAdapter, which picks a
        // binder by item class.
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(BillingKindStaItem.class, new BillingKindStaAdapter());
        // The goods-row binder gets the activity mode and this activity's onClick. onClick expects
        // the tapped view's tag to be the BillingStaItem.
        adapter.register(BillingStaItem.class, new BillingStaItemAdapter(activityBrief.getActivityMode(), this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh runs a full sync before reloading, not only a local query. refreshLayout
        // must already be looked up, which initViews ensures by calling this method last.
        refreshLayout.setOnRefreshListener(this::fetchData);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.title_text);

        labelContainer = findViewById(R.id.label_container);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The fragment receives the current label and this class's name, and replaces whatever is
        // in the right drawer container.
        filterFragment = BillingStaFilterFragment.newInstance(label, true, true, true, true, getClassName());
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, filterFragment).commit();

        orderCountText = findViewById(R.id.order_count_text);
        pieceCountText = findViewById(R.id.piece_count_text);

        operationRecordView = findViewById(R.id.operation_record_view);
        billingRatioText = findViewById(R.id.billing_ratio_text);

        refreshLayout = findViewById(R.id.refresh_layout);

        // Eight menu entries: four exports (detail, summary, kind and sort list) and four
        // export-setting screens. Each inflated TextView takes the listed id so that onClick's
        // switch can route it.
        List<TextAndId> list = new ArrayList<>();
        list.add(new TextAndId(R.string.billing_sta_detail_share_excel, R.id.billing_number_btn));
        list.add(new TextAndId(R.string.billing_summary_share_excel, R.id.billing_summary_btn));
        list.add(new TextAndId(R.string.billing_sta_kind_share_excel, R.id.kind_sta_btn));
        list.add(new TextAndId(R.string.billing_sort_list_share_excel, R.id.sort_list_btn));
        list.add(new TextAndId(R.string.select_details_share_excel_setting, R.id.select_details_share_excel_setting));
        list.add(new TextAndId(R.string.billing_share_excel_setting, R.id.billing_share_excel_setting));
        list.add(new TextAndId(R.string.select_kind_share_excel_setting, R.id.select_kind_share_excel_setting));
        list.add(new TextAndId(R.string.select_sort_share_excel_setting, R.id.select_sort_share_excel_setting));
        for (TextAndId textAndId : list) {
            // Inflated with attachToRoot false so the container's layout params apply. The view is
            // then added explicitly at the end of the loop body.
            TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.item_sort_share_sort, labelContainer, false);
            child.setText(textAndId.text);
            child.setId(textAndId.id);
            // Only two entries are kept in fields, so that loadBillingData can disable and
            // re-enable them around a load.
            if (textAndId.id == R.id.billing_number_btn) {
                billingNumberBtn = child;
            } else if (textAndId.id == R.id.sort_list_btn) {
                sortListBtn = child;
            }
            labelContainer.addView(child);
        }
        // Must run after refreshLayout is assigned, because initRecyclerView installs the refresh
        // listener on it.
        initRecyclerView();
    }

    /**
     * Registers three bus subscriptions. Each one ends when the activity reaches DESTROY.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_STA_SELECT_LABEL)
                .setOnNext(event -> {
                    // Locks the drawer as the new label is taken over from the event payload.
                    drawerLayout.lockDrawer();
                    label = (BillingStaLabel) event.getPayload();
                    // The cache must be cleared first. Otherwise buildQuery would hand back the
                    // conditions and period of the previous label.
                    resetQuery();
                    refreshData(true);
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_STA_EXPORT_SETTING_CHANGED)
                .setOnNext(event -> {
                    // Reloads without clearing the query cache. The pipeline reads the export unit
                    // from the billing export setting, so a changed setting changes the row units,
                    // not the orders selected.
                    refreshData(true);
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SORT_RECORD_SOME_THING_CHANGED)
                .setOnNext(event -> refreshUnreadCount())
                .build();
    }


    /**
     * Forces the next buildQuery to rebuild from the label. It shares buildQuery's lock.
     */
    synchronized private void resetQuery() {
        conditionList = null;
        periodTime = null;
    }

    /**
     * Syncs every data flag for this card and shop, then reloads in both outcomes. On failure an
     * error toast comes first, and the screen still shows whatever local data is present.
     */
    private void fetchData() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ALL, result -> {
            // The progress callback switches to the UI thread, stops the pull spinner if it is
            // running, and shows progress with the reported value.
            runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(result.intValue());
            });
        }, (result, errorMessage) -> {
            // A null result counts as failure, the same as false.
            if (result != null && result) {
                refreshData(true);
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.sort_list_share_excel), errorMessage);
                refreshData(true);
            }
        });
    }

    //更新分拣记录的未读数量
    private void refreshUnreadCount() {
        // Computes the ratio on the IO scheduler and sets the text in the subscriber. The
        // subscription is registered with addDisposable.
        addDisposable(ApiCompose.create(() -> {
            // Reads the field once, so a load that replaces sortRecordList mid-run cannot switch
            // lists between the steps below.
            List<SortRecordList> records = sortRecordList;
            List<Long> mids = records != null ?
                    records.stream().map(SortRecordList::getMid).filter(Objects::nonNull).collect(Collectors.toList())
                    : new ArrayList<>();
            List<SortRecordSomeThing> somethingLists = DaoHelper.getInstance().findSortRecordSomeThingsByMid(mids);
            // The map is keyed by mid. Collectors.toMap throws IllegalStateException on a repeated
            // key, and that ends in the error toast.
            Map<Long, SortRecordSomeThing> somethingMap = somethingLists.stream().collect(Collectors.toMap(SortRecordSomeThing::getMid, thing -> thing));
            if (records != null) {
                for (SortRecordList sortRecord : records) {
                    SortRecordSomeThing someThing = somethingMap.get(sortRecord.getMid());
                    // A record with no stored entry counts as unread. The flag is written onto the
                    // shared record objects, which the operation record screen also receives.
                    sortRecord.setTIsRead(someThing != null && someThing.getIsRead());
                }
            }
            // Example: with 10 records of which 7 are read, unread is 3 and the text becomes
            // "3/10". With no records loaded yet, it becomes "0/0".
            long readCount = records != null ? records.stream().filter(SortRecordList::getTIsRead).count() : 0;
            long totalCount = records != null ? records.size() : 0;
            long unreadCount = totalCount - readCount;
            return app.util.StringUtils.joinList(Arrays.asList(unreadCount, totalCount), "/");
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(msg -> {
            billingRatioText.setText(msg);
        }, e -> {
            ToastUtils.showError(this, e);
        }));
    }


    /**
     * Starts this screen with an explicit intent and no extras. All state comes from preferences
     * in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BillingStaActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs a five-stage pipeline over the orders of the cached query. The stages build goods rows,
     * apply the kind and goods filters, count clients, group rows under kind headers and total the
     * headers. Only the subscriber publishes the result into fields and views.
     */
    private void loadBillingData(boolean showRefreshing) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        // Reset before the pipeline starts, because the third stage adds into these fields.
        billingNumberTotal = 0;
        billingPieceTotal = 0;
        ComposeResult composeResult = buildQuery();

        PeriodTime periodTime = (PeriodTime) composeResult.first;
        // The DAO takes the conditions as an array, so the cached list is converted.
        WhereCondition[] conditions = ((List<WhereCondition>) composeResult.second).toArray(new WhereCondition[0]);

        // These views stay disabled until the success branch re-enables them. The error branch
        // does not touch them.
        billingNumberBtn.setEnabled(false);
        sortListBtn.setEnabled(false);
        operationRecordView.setEnabled(false);

        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch_id, periodTime, conditions)
                .flatMap(orderRecords -> {
                    ArrayMap<Object, BillingStaItem> rowItemMap = new ArrayMap<>();
                    String exportAction = PageName.BillingStaExportSetting.name();
                    PageSomeThing thing = DaoHelper.getInstance().findPageSomeThing(aid, exportAction);
                    // Falls back to the card's unit name when the billing export setting has no
                    // unit. Rows whose goods use a number unit take this unit.
                    String exportUnit = PageSomeThing.getExportUnit(thing, UnitUtils.getBriefUnit(activityBrief));
                    //收集分拣记录，用于统计最近操作记录
                    List<SortRecordList> orderSortRecordList = new ArrayList<>();
                    List<Integer> excludeType = Arrays.asList(SortRecordType.CanCelOrder.getValue(), SortRecordType.Recover.getValue(), SortRecordType.BillingModify.getValue());
                    // Each goods line is used in two ways. Its sort records that have a mid are
                    // collected even when the line is cancelled, while only lines that are not
                    // cancelled and have a gid are counted into rows.
                    for (OrderRecord record : orderRecords) {
                        List<GoodsSort> goodsSorts = record.getSortedList();
                        if (goodsSorts == null) {
                            continue;
                        }
                        for (GoodsSort goodsSort : goodsSorts) {
                            List<SortRecordList> recordList = goodsSort.getRecordList();
                            if (recordList != null) {
                                for (SortRecordList sortRecord : recordList) {
                                    if (sortRecord.getMid() == null) {
                                        continue;
                                    }
                                    // Tags each record with its goods line, so the operation
                                    // record screen can show which goods a record belongs to.
                                    sortRecord.setTGoodsSort(goodsSort);
                                    orderSortRecordList.add(sortRecord);
                                }
                            }
                            if (goodsSort.gid == null || goodsSort.getCancelStatusX()) {
                                continue;
                            }
                            // When label.merged equals the Merged describe string, the unit note
                            // is ignored and one gid gives at most two rows, split by the
                            // whole-piece flag. Otherwise lines with notes "A" and "B" for the
                            // same gid become two rows.
                            String orderUnit = Merged.Merged.getDescribe().equals(label.merged) ? null : goodsSort.getNumberUnitAndNote().second;
                            // The whole-piece flag needs both the entire-zhi co type and a
                            // positive piece count. A zhi-type line with count 0 therefore falls
                            // into the weight row.
                            boolean unitIsEntireZhi = GoodsSort.CoTypeField.isEntireZhi(goodsSort.getCoType()) && goodsSort.getNumX() > 0;
                            // Row identity depends on the treble comparing by its three values. A
                            // null note is turned into "" so that missing notes all map to one
                            // row.
                            LocalTreble<Integer, Boolean, String> row = new LocalTreble<>(goodsSort.gid, unitIsEntireZhi, orderUnit == null ? "" : orderUnit);
                            BillingStaItem item = rowItemMap.get(row);
                            if (item == null) {
                                item = new BillingStaItem();
                                item.sortList = new ArrayList<>();
                                item.name = goodsSort.name;
                                item.gid = row.first;
                                item.orderUnitIsZhi = row.second;
                                item.specificationNote = row.third;
                                // The row's unit comes from the first line that creates it. For
                                // number units it is replaced by the export unit.
                                item.unit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit()) ? exportUnit : goodsSort.getUnit();
                                rowItemMap.put(row, item);
                            }
                            item.sortList.add(goodsSort);
                            // Example for a whole-piece row: lines with net 3 and 2 and piece
                            // counts 1 and 1 give billingZhiNumber 2, billingNumber 5 and
                            // billingPieceNumber 2.
                            if (item.orderUnitIsZhi) {
                                item.billingZhiNumber += goodsSort.getNumX();
                            }
                            item.billingNumber += goodsSort.getOrderNetX();
                            item.billingPieceNumber += 1;
                        }
                    }
                    // Distinct pids in first-seen order. A null or empty pid counts as one value
                    // here.
                    List<String> pids = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        if (!pids.contains(orderRecord.getPid())) {
                            pids.add(orderRecord.getPid());
                        }
                    }
                    // Slot layout: firstCount is orders, secondCount is distinct clients, first is
                    // pids, third is rows, fifth is orders and sixth is sort records. Later stages
                    // fill thirdCount and fourth.
                    ComposeResult result = new ComposeResult();
                    result.firstCount = orderRecords.size();
                    result.secondCount = pids.size();
                    result.first = pids;
                    result.third = new ArrayList<>(rowItemMap.values());
                    result.fifth = orderRecords;
                    result.sixth = orderSortRecordList;
                    return Flowable.just(result);
                }).flatMap(result -> {
                    // Stage two loads the shop's kind tree and the GoodsItems of the row gids,
                    // then zips them. It emits once both sources have emitted.
                    List<BillingStaItem> items = (List<BillingStaItem>) result.third;
                    List<Integer> itemGidList = new ArrayList<>();
                    for (BillingStaItem item : items) {
                        itemGidList.add(item.gid);
                    }
                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(mch_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(itemGidList),
                            (mchKindItems, goodsItems) -> {
                                // Two maps keyed by goods mid: one to the GoodsItem, and one to
                                // its main kind mid for the kind filter.
                                ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                                ArrayMap<Integer, Long> kindMap = new ArrayMap<>();
                                for (GoodsItem goodsItem : goodsItems) {
                                    kindMap.put(goodsItem.mid, goodsItem.mainKindMid);
                                }
                                for (GoodsItem goodsItem : goodsItems) {
                                    goodsItemMap.put(goodsItem.mid, goodsItem);
                                }
                                // Name lookups by mid. Sub kinds are flattened into one map, so
                                // they must have distinct mids across main kinds.
                                ArrayMap<Long, String> mainKindMap = new ArrayMap<>();
                                ArrayMap<Long, String> subKindMap = new ArrayMap<>();
                                for (MchKindItem mainItem : mchKindItems) {
                                    mainKindMap.put(mainItem.mid, mainItem.getName());
                                    if (mainItem.sub_kind != null && mainItem.sub_kind.size() > 0) {
                                        for (MchKindItem.MchSubKindItem subItem : mainItem.sub_kind) {
                                            subKindMap.put(subItem.mid, subItem.getName());
                                        }
                                    }
                                }

                                // 分类筛选
                                Set<BillingStaItem> kindSet = new HashSet<>();
                                // With a kind filter, a row is kept only if its goods' main kind
                                // is one of the chosen kinds. Rows whose goods are missing from
                                // the database drop out here. A null or empty list keeps every
                                // row.
                                if (label.kindList != null && !label.kindList.isEmpty()) {
                                    List<Long> idList = new ArrayList<>();
                                    for (MchKindItem mchKindItem : label.kindList) {
                                        idList.add(mchKindItem.mid);
                                    }
                                    for (BillingStaItem item : items) {
                                        Long kindItem = kindMap.get(item.gid);
                                        if (kindItem != null && idList.contains(kindItem)) {
                                            kindSet.add(item);
                                        }
                                    }
                                } else {
                                    kindSet.addAll(items);
                                }

                                // 商品筛选
                                Set<BillingStaItem> goodsSet = new HashSet<>();
                                // With a goods filter, a row is kept only if its gid is among the
                                // chosen goods.
                                if (label.goodsList != null && !label.goodsList.isEmpty()) {
                                    List<Integer> idList = new ArrayList<>();
                                    for (GoodsItem item : label.goodsList) {
                                        idList.add(item.mid);
                                    }
                                    for (BillingStaItem item : items) {
                                        if (idList.contains(item.gid)) {
                                            goodsSet.add(item);
                                        }
                                    }
                                } else {
                                    goodsSet.addAll(items);
                                }

                                // Intersection: a row survives only when it passes both filters.
                                // With neither filter active, every row survives.
                                kindSet.retainAll(goodsSet);
                                // Built from a HashSet, so the list has no fixed order.
                                // groupByKind sorts the rows later.
                                List<BillingStaItem> mutableItems = new ArrayList<>(kindSet);
                                for (BillingStaItem item : mutableItems) {
                                    GoodsItem goodsItem = goodsItemMap.get(item.gid);
                                    item.goodsItem = goodsItem;
                                    item.isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                                    // Kind names fall back to "" when the goods or its kind is not
                                    // found.
                                    item.mainKindName = goodsItem != null && mainKindMap.get(goodsItem.getMainKindMid()) != null ? mainKindMap.get(goodsItem.getMainKindMid()) : "";
                                    item.subKindName = goodsItem != null && subKindMap.get(goodsItem.getSubKindMid()) != null ? subKindMap.get(goodsItem.getSubKindMid()) : "";
                                }
                                // 过滤掉未知商品
                                mutableItems.removeIf(item -> item.goodsItem == null);
                                result.third = mutableItems;
                                return result;
                            }
                    );
                }).map(staResult -> {
                    // Stage three builds each row's display text and adds to the two totals, then
                    // counts the clients that have not ordered.
                    List<BillingStaItem> items = (List<BillingStaItem>) staResult.third;
                    for (BillingStaItem item : items) {
                        String finalUnit;
                        finalUnit = GoodsItem.WeightUnit.ZHI.getValue();
                        if (GoodsItem.NumberUnit.isNumberUnit(item.unit)) {
                            billingNumberTotal += item.billingNumber;
                        }
                        //开单笔数
                        billingPieceTotal += item.billingPieceNumber;
                        // Whole-piece rows show the integer piece count with the zhi unit. Other
                        // rows show the net amount rounded down for their unit and formatted with
                        // two decimals, for example a number followed by the unit name.
                        if (item.orderUnitIsZhi) {
                            item.billingUnit = finalUnit;
                            item.billingNumberText = String.valueOf(item.billingZhiNumber);
                        } else {
                            item.billingUnit = item.unit;
                            item.billingNumberText = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(item.billingUnit, item.billingNumber));
                        }
                        item.billingNumberTextAndUnit = item.billingNumberText + item.billingUnit;
                    }
                    //查询客户
                    List<WhereCondition> consumptionValue = new ArrayList<>();
                    List<WhereCondition> conditionList = new ArrayList<>();
                    //线路
                    if (label.routeList != null && label.routeList.size() > 0) {
                        conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.routeList));
                    }
                    //配送区域
                    if (!TextUtils.isEmpty(label.area) && !OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                        conditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                    }
                    //配送商家
                    if (!TextUtils.isEmpty(label.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(label.seller)) {
                        conditionList.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
                    }
                    // With any route, area or seller filter, the matching clients (mode 0 or 1)
                    // are fetched and the count is limited to their pids. Without a filter, the
                    // count uses mode 0 or 1 directly.
                    if (conditionList.size() > 0) {
                        conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                        List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]));
                        List<String> fullConsumptionPids = new ArrayList<>();
                        for (ConsumptionDetail detail : details) {
                            fullConsumptionPids.add(detail.getPrizeId());
                        }
                        consumptionValue.add(ConsumptionDetailDao.Properties.PrizeId.in(fullConsumptionPids));
                    } else {
                        consumptionValue.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                    }
                    // Only clients whose card status is effective are counted.
                    consumptionValue.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                    // Example: 40 matching effective clients and 25 distinct ordering clients give
                    // thirdCount 15. Ordering clients outside the filter are still subtracted.
                    staResult.thirdCount = (int) DaoHelper.getInstance().countConsumptionDetails(mch_id, null, consumptionValue.toArray(new WhereCondition[0])) - staResult.secondCount;
                    return staResult;
                })
                .map(staResult -> groupByKind(mch_id, staResult))
                .map(staResult -> {
                    // Stage five splits the rows back into headers and goods rows. A main-kind
                    // header ends up with totals over the rows of all its sub kinds, because
                    // filterKindItems matches on the shared MchKindItem.
                    List<Object> rows = (List<Object>) staResult.fourth;
                    List<BillingKindStaItem> kinds = new ArrayList<>();
                    List<BillingStaItem> items = new ArrayList<>();
                    if (rows != null) {
                        for (Object row : rows) {
                            if (row instanceof BillingKindStaItem) {
                                kinds.add((BillingKindStaItem) row);
                            } else if (row instanceof BillingStaItem) {
                                items.add((BillingStaItem) row);
                            }
                        }
                    }
                    for (BillingKindStaItem billingKindStaItem : kinds) {
                        List<BillingStaItem> kindItems = filterKindItems(billingKindStaItem, items);
                        computeKindTotals(billingKindStaItem, kindItems);
                    }
                    return staResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (showRefreshing) refreshLayout.setRefreshing(false);
                    billingNumberBtn.setEnabled(true);
                    sortListBtn.setEnabled(true);
                    operationRecordView.setEnabled(true);
                    List<Object> rows = (List<Object>) result.fourth;
                    excludedPrizeIds = (List<String>) result.first;
                    orderRecords = (List<OrderRecord>) result.fifth;
                    sortRecordList = (List<SortRecordList>) result.sixth;
                    adapter.setItems(rows);

                    orderCountText.setText(String.valueOf(result.secondCount));
                    pieceCountText.setText(String.valueOf(result.thirdCount));
                    // Recomputes the ratio for the newly loaded sort records.
                    refreshUnreadCount();
                }, e -> {
                    // On failure only the spinner and a toast change. Rows, counts and cached
                    // fields keep their old values.
                    if (showRefreshing) refreshLayout.setRefreshing(false);
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Shows the spinner, or hides it when false, before loading. loadBillingData clears the
     * spinner again with the same flag.
     */
    private void refreshData(boolean showRefreshing) {
        refreshLayout.setRefreshing(showRefreshing);
        loadBillingData(showRefreshing);
    }

    /**
     * Builds the sort list export. Setting defaults: one sheet, only ordering clients, and client
     * name, route and goods note all shown.
     */
    private void exportSortList(View view) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        //获取导出拣货单设置
        String exportAction = PageName.SortExportSetting.name();
        PageSomeThing thing = DaoHelper.getInstance().findPageSomeThing(aid, exportAction);
        //设置表格类型，true:单表格导出，false:多表格导出
        boolean singleTable = PageSomeThing.isSingleTableChecked(thing, true);
        //记录默认导出全部客户
        boolean allClient = PageSomeThing.isAllClientChecked(thing, false);
        //记录默认导出客户名称
        boolean noKindClient = PageSomeThing.isClientNameChecked(thing, true);
        //记录默认导出客户所在线路
        boolean isRouteDisplay = PageSomeThing.isRouteDisplayChecked(thing, true);
        //记录默认导出商品备注
        boolean isGoodsNoteDisplay = PageSomeThing.isGoodsNoteDisplayChecked(thing, true);
        // The card's unit name, passed to the sheet builder as its label.
        String excelName = UnitUtils.getBriefUnit(activityBrief);
        addDisposable(
                ApiCompose.create(() -> {
                            List<OrderDetailPair> detailsList = new ArrayList<>();
                            //获取当前导出日期范围内的所有客户id
                            List<String> pidList = new ArrayList<>();
                            // Distinct non-empty pids of the cached orders.
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    if (!TextUtils.isEmpty(orderRecord.getPid()) && !pidList.contains(orderRecord.getPid())) {
                                        pidList.add(orderRecord.getPid());
                                    }
                                }
                            }
                            List<WhereCondition> conditionList = new ArrayList<>();
                            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                            conditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                            // With all clients, every effective client of mode 0 or 1 is loaded.
                            // Otherwise only the clients of the ordering pids are loaded.
                            List<ConsumptionDetail> allClientList = allClient ? DaoHelper.getInstance().findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]))
                                    : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                            ArrayMap<String, ConsumptionDetail> allClientMap = new ArrayMap<>();
                            for (ConsumptionDetail detail : allClientList) {
                                allClientMap.put(detail.getPrizeId(), detail);
                            }
                            // Ordering clients are added as well, so orders whose client is
                            // outside the effective set still resolve.
                            if (allClient) {
                                for (ConsumptionDetail detail : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList)) {
                                    allClientMap.put(detail.getPrizeId(), detail);
                                }
                            }
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    //获取消费者
                                    ConsumptionDetail consumptionDetail = allClientMap.get(orderRecord.pid);
                                    // Any order whose client cannot be found aborts the whole
                                    // export with IllegalException, which reaches the error toast.
                                    if (consumptionDetail == null) {
                                        throw new IllegalException("数据异常,请先同步数据后再试");
                                    }
                                    List<GoodsSort> goodsSorts = orderRecord.getSortedList();
                                    List<GoodsSort> goodsSortList = new ArrayList<>();
                                    if (goodsSorts != null) {
                                        for (GoodsSort goodsSort : goodsSorts) {
                                            //忽略取消分拣的商品
                                            if (goodsSort.getCancelStatusX()) {
                                                continue;
                                            }
                                            goodsSortList.add(goodsSort);
                                        }
                                    }
                                    //按下单(货)时间排序
                                    goodsSortList.sort(new GoodsSort.OnlyOrderTimeComparator());
                                    // Changes go onto a clone whose sortedList is replaced, so the
                                    // cached orderRecords keep their full line lists.
                                    OrderRecord or = orderRecord.clone();
                                    or.sortedList = goodsSortList;
                                    detailsList.add(new OrderDetailPair(or, consumptionDetail));
                                }
                            }
                            if (allClient) {
                                //如果导出全部客户，则把从数据库里获取的当前列表中没有开单的客户也汇总进来
                                allClientMap.removeAll(pidList);
                                for (ConsumptionDetail detail : allClientMap.values()) {
                                    detailsList.add(new OrderDetailPair(null, detail));
                                }
                            }
                            return detailsList;
                        }).flatMap(list -> ConsumptionKeyBuilder
                                .queryItemInfos(aid, Integer.valueOf(ItemInfo.LabelType.RouteManage.getValue()))
                                .map(routes -> {
                                    list.sort(new OrderDetailPair.MchAuthComparator(routes));
                                    return list;
                                })
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pairs -> {
                            // The settings read at the start are copied onto the table parameter,
                            // then the file is written.
                            SortTableParam sortParam = new SortTableParam(LabelPairChecked.OutputFormat.excel, pairs);
                            sortParam.singleTable = singleTable;
                            sortParam.clientName = noKindClient;
                            sortParam.routeDisplay = isRouteDisplay;
                            sortParam.goodsNoteDisplay = isGoodsNoteDisplay;
                            exportSortTable(this, sortParam, excelName, view);
                        }, e -> {
                            ToastUtils.showError(this, e);
                        })
        );
    }

    /**
     * Exports the rows currently in the adapter, headers included. When there are no rows it shows
     * a toast and writes no file.
     */
    private void exportBillingSta(View view) {
        List<Object> rows = adapter.getItems();
        if (rows == null || rows.isEmpty()) {
            ToastUtils.show("无开单数据");
            return;
        }
        String aid = activityBrief.getAid();
        //获取开单统计导出设置
        String exportAction = PageName.BillingStaExportSetting.name();
        PageSomeThing thing = DaoHelper.getInstance().findPageSomeThing(aid, exportAction);
        //是否展示分类统计(默认展示)
        boolean kindStaAndDisplay = PageSomeThing.isKindStaAndDisplayChecked(thing, true);
        BillingStaTableParam param = new BillingStaTableParam(LabelPairChecked.OutputFormat.excel, rows);
        param.kindStaAndDisplay = kindStaAndDisplay;
        // The column label pairs for this module depend on the card's aid, activity mode and the
        // output format.
        exportBillingTable(this, param, ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat), view);
    }

    @Override
    public void onClick(View v) {
        // While the menu container has a height, any click toggles it first, so using a menu entry
        // also closes the menu.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.order_number_btn:
                // Does nothing until a load has filled excludedPrizeIds. The screen then lists the
                // clients whose pid is among the ordering pids.
                if (label != null && excludedPrizeIds != null) {
                    List<WhereCondition> conditionList = new ArrayList<>();
                    conditionList.add(ConsumptionDetailDao.Properties.PrizeId.in(excludedPrizeIds));
                    ClientConditionActivity.start(this, getString(R.string.today_order), conditionList);
                }
                break;
            case R.id.operation_record_view: {
                SortOperationRecordListPP sortOperationRecordListPP = new SortOperationRecordListPP();
                sortOperationRecordListPP.title = getString(R.string.today_operation_record);
                // Passes the same list whose read flags refreshUnreadCount writes.
                sortOperationRecordListPP.records = sortRecordList;
                SortOperationRecordListActivity.start(this, sortOperationRecordListPP);
                break;
            }
            case R.id.filter_btn:
                // Unlocks the drawer and refreshes the fragment's labels. Choosing a label locks
                // the drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.refreshLabels();
                break;
            case R.id.select_details_share_excel_setting:
                BillingStaDetailExportSettingActivity.start(this, new BillingStaDetailTableParam(LabelPairChecked.OutputFormat.excel, null));
                break;
            case R.id.billing_number_btn:
                //导出开单导出表
                PermissionHelper.requestStoragePermission(self(), () -> exportBillingDetail(v));
                break;
            case R.id.kind_sta_btn:
                //导出分类统计
                PermissionHelper.requestStoragePermission(self(), () -> exportKindSta(v));
                break;
            case R.id.sort_list_btn:
                //导出拣货单
                PermissionHelper.requestStoragePermission(self(), () -> exportSortList(v));
                break;
            case R.id.billing_summary_btn:
                //导出开单统计
                PermissionHelper.requestStoragePermission(self(), () -> exportBillingSta(v));
                break;
            case R.id.select_kind_share_excel_setting:
                KindExportSettingActivity.start(this);
                break;
            case R.id.select_sort_share_excel_setting:
                SortExportSettingActivity.start(this);
                break;
            case R.id.billing_share_excel_setting:
                BillingStaExportSettingActivity.start(this, new BillingStaTableParam(LabelPairChecked.OutputFormat.excel, null));
                break;
            case R.id.select:
                // The goods-row binder puts the row's BillingStaItem in the tag. Its goods lines
                // open in the sort list screen.
                BillingStaItem item = (BillingStaItem) v.getTag();
                BillingSortListActivity.start(this, item);
                break;
            case R.id.more_btn:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.not_order_btn:
                // Lists the effective clients that match the label's route, area and seller filter
                // and are not among the ordering pids.
                if (label != null && excludedPrizeIds != null) {
                    addDisposable(ApiCompose.create(() -> {
                        Long mch_id = subShopInfo.mch_id;
                        List<WhereCondition> conditions = new ArrayList<>();
                        List<WhereCondition> conditionList = new ArrayList<>();
                        //线路
                        if (label.routeList != null && label.routeList.size() > 0) {
                            conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.routeList));
                        }
                        //配送区域
                        if (!TextUtils.isEmpty(label.area) && !OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                            conditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                        }
                        //配送商家
                        if (!TextUtils.isEmpty(label.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(label.seller)) {
                            conditionList.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
                        }
                        if (conditionList.size() > 0) {
                            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                            List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]));
                            List<String> fullConsumptionPids = new ArrayList<>();
                            for (ConsumptionDetail detail : details) {
                                fullConsumptionPids.add(detail.getPrizeId());
                            }
                            conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(fullConsumptionPids));
                        } else {
                            conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                        }
                        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                        conditions.add(ConsumptionDetailDao.Properties.PrizeId.notIn(excludedPrizeIds));
                        return conditions;
                    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(conditionList -> {
                        ClientConditionActivity.start(this, getString(R.string.no_order_today), conditionList);
                    }, e -> {
                        // Empty and illegal exceptions show just their message. Other errors go
                        // through showError.
                        if (e instanceof EmptyException || e instanceof IllegalException) {
                            ToastUtils.show(e.getMessage());
                        } else {
                            ToastUtils.showError(this, e);
                        }
                    }));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card, shop and label must be set before initViews, because the list binder and the
        // filter fragment read them. Events are registered before the first load.
        setContentView(R.layout.activity_billing_sta);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = BillingStaLabel.getDefault();
        initViews();
        registerEvents();
        loadData();
    }

    //按分类分组商品统计，分类行后紧跟其商品行
    static ComposeResult groupByKind(Long mchId, ComposeResult result) throws Exception {
        List<BillingStaItem> items = (List<BillingStaItem>) result.third;
        List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mchId);
        ArrayMap<Object, BillingKindStaItem> kindMap = new ArrayMap<>();
        ArrayMap<BillingKindStaItem, List<BillingStaItem>> kindItemsMap = new ArrayMap<>();
        for (MchKindItem mchKindItem : mchKindItems) {
            // Lookups below build new pairs, so they match only if pairs compare by their two
            // values.
            kindMap.put(new LocalPair<>(mchKindItem.mid, 0L), new BillingKindStaItem(mchKindItem, null));
            List<MchKindItem.MchSubKindItem> subKinds = mchKindItem.sub_kind;
            if (subKinds != null) {
                for (MchKindItem.MchSubKindItem subKind : subKinds) {
                    Long mid = subKind.mid;
                    if (mid != null && mid > 0L) {
                        kindMap.put(new LocalPair<>(mchKindItem.mid, subKind.mid),
                                new BillingKindStaItem(mchKindItem, subKind));
                    }
                }
            }
        }
        List<BillingKindStaItem> kinds = new ArrayList<>();
        for (BillingStaItem item : items) {
            GoodsItem goodsItem = item.goodsItem;
            if (goodsItem != null) {
                // The main header is listed even with no direct rows. computeIfAbsent gives it an
                // empty list that later stays empty.
                BillingKindStaItem mainKind = kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(), 0L));
                if (mainKind != null) {
                    if (!kinds.contains(mainKind)) {
                        kinds.add(mainKind);
                    }
                    kindItemsMap.computeIfAbsent(mainKind, key -> new ArrayList<>());
                }
                BillingKindStaItem subKind = kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(), goodsItem.getSubKindMidX()));
                if (subKind != null) {
                    if (!kinds.contains(subKind)) {
                        kinds.add(subKind);
                    }
                    // Example: goods with main kind 5 and sub kind 7 goes under header (5, 7).
                    // Headers (5, 0) and (5, 7) both appear in the rows.
                    kindItemsMap.computeIfAbsent(subKind, key -> new ArrayList<>()).add(item);
                }
            }
        }
        // Headers are sorted by main then sub kind. Rows within a header are sorted by the
        // count-and-name comparator.
        kinds.sort(new BillingKindStaItem.MainKindSubKindComparator());
        List<Object> rows = new ArrayList<>();
        for (BillingKindStaItem kind : kinds) {
            rows.add(kind);
            List<BillingStaItem> kindItems = kindItemsMap.get(kind);
            if (kindItems != null) {
                kindItems.sort(new BillingStaItem.GoodsCountAndNameComparator());
                for (int i = 0; i < kindItems.size(); i++) {
                    BillingStaItem kindItem = kindItems.get(i);
                    // The back-link to the header is what filterKindItems uses to total the
                    // headers.
                    kindItem.kindStaItem = kind;
                    rows.add(kindItem);
                }
            }
        }
        result.fourth = rows;
        return result;
    }

    //导出分类统计
    private void exportKindSta(View view) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        String excelName = UnitUtils.getBriefUnit(activityBrief);

        // Columns configured for the kind table. computeKindColumns and the sheet builder both use
        // them.
        List<ColumnPairChecked> lists = ConsumptionKeyBuilder.getColumnPairs(aid, activityBrief.getActivityMode(), LabelPairChecked.ModuleType.KindStaTable);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String formatString = label.getOrderTimeText(simpleDateFormat);
        // The sheet title is the billing share text followed by the label's order time, formatted
        // with Chinese year, month and day markers.
        String excelLabel = getString(R.string.billing_share_excel) + formatString;

        //获取导出分类统计设置
        String exportAction = PageName.KindExportSetting.name();
        PageSomeThing thing = DaoHelper.getInstance().findPageSomeThing(aid, exportAction);
        boolean singleTable = PageSomeThing.isSingleTableChecked(thing, true);
        //记录默认导出全部客户
        boolean allClient = PageSomeThing.isAllClientChecked(thing, true);

        addDisposable(
                ApiCompose.create(() -> {
                            //获取当前导出日期范围内的所有客户id
                            List<String> pidList = new ArrayList<>();
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    if (!TextUtils.isEmpty(orderRecord.getPid()) && !pidList.contains(orderRecord.getPid())) {
                                        pidList.add(orderRecord.getPid());
                                    }
                                }
                            }
                            List<WhereCondition> conditionList = new ArrayList<>();
                            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                            conditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                            List<ConsumptionDetail> allClientList = allClient ? DaoHelper.getInstance().findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]))
                                    : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                            ArrayMap<String, ConsumptionDetail> allClientMap = new ArrayMap<>();
                            // One bundle per pid, keyed by pid so that orders of the same client
                            // share a bundle.
                            ArrayMap<String, OrderBundle> detailsList = new ArrayMap<>();
                            for (ConsumptionDetail detail : allClientList) {
                                allClientMap.put(detail.getPrizeId(), detail);
                            }
                            if (allClient) {
                                for (ConsumptionDetail detail : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList)) {
                                    allClientMap.put(detail.getPrizeId(), detail);
                                }
                            }
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    String prizeId = orderRecord.getPid();//客户pid
                                    //获取消费者
                                    ConsumptionDetail consumptionDetail = allClientMap.get(prizeId);
                                    if (consumptionDetail == null) {
                                        throw new IllegalException("数据异常,请先同步数据后再试");
                                    }
                                    OrderBundle bundle = detailsList.get(prizeId);
                                    if (bundle == null) {
                                        // The bundle starts with the client and the client's
                                        // route, which the route sort and sheet grouping use.
                                        bundle = new OrderBundle(consumptionDetail, consumptionDetail.getMch_auth());
                                        bundle.orders = new ArrayList<>();
                                        bundle.columns = new ArrayList<>();
                                        bundle.names = new ArrayList<>();
                                        detailsList.put(prizeId, bundle);
                                    }
                                    // The whole order is added, cancelled lines included.
                                    // computeKindColumns skips those lines.
                                    bundle.orders.add(orderRecord);
                                }
                            }
                            if (allClient) {
                                //如果导出全部客户，则把从数据库里获取的当前列表中没有开单的客户也汇总进来
                                allClientMap.removeAll(pidList);
                                // Clients without orders get empty bundles, so they appear with
                                // blank columns.
                                for (ConsumptionDetail detail : allClientMap.values()) {
                                    String prizeId = detail.getPrizeId();
                                    OrderBundle bundle = detailsList.get(prizeId);
                                    if (bundle == null) {
                                        bundle = new OrderBundle(detail, detail.getMch_auth());
                                        bundle.orders = new ArrayList<>();
                                        bundle.columns = new ArrayList<>();
                                        bundle.names = new ArrayList<>();
                                        detailsList.put(prizeId, bundle);
                                    }
                                }
                            }
                            return new ArrayList<>(detailsList.values());
                        })
                        .map(bundles -> computeKindColumns(lists, excelName, bundles))
                        .flatMap(data -> ConsumptionKeyBuilder
                                .queryItemInfos(aid, Integer.valueOf(ItemInfo.LabelType.RouteManage.getValue()))
                                .map(routes -> {
                                    data.sort(new OrderBundle.MchAuthComparator(routes));
                                    return data;
                                })
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pairs -> {
                            KindStaTableParam kindParam = new KindStaTableParam(LabelPairChecked.OutputFormat.excel, pairs);
                            kindParam.singleTable = singleTable;
                            kindParam.isAllClient = allClient;
                            exportKindTable(this, kindParam, lists, excelLabel, excelName, view);
                        }, e -> {
                            ToastUtils.showError(this, e);
                        })
        );

    }

    //导出开单导出表
    private void exportBillingDetail(View view) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        String exportAction = PageName.BillingStaDetailExportSetting.name();
        PageSomeThing thing = DaoHelper.getInstance().findPageSomeThing(aid, exportAction);
        //设置表格类型，true:单表格导出，false:多表格导出
        boolean singleTable = PageSomeThing.isSingleTableChecked(thing, true);
        //记录默认导出全部客户
        boolean allClient = PageSomeThing.isAllClientChecked(thing, false);
        //记录默认是否合并一行显示
        boolean isMergeIntoOneLine = PageSomeThing.isMergeIntoOneLineChecked(thing, true);

        String exportUnit = PageSomeThing.getExportUnit(thing, UnitUtils.getBriefUnit(activityBrief));

        addDisposable(
                ApiCompose.create(() -> {
                            List<OrderDetailPair> detailsList = new ArrayList<>();
                            //获取当前导出日期范围内的所有客户id
                            List<String> pidList = new ArrayList<>();
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    if (!TextUtils.isEmpty(orderRecord.getPid()) && !pidList.contains(orderRecord.getPid())) {
                                        pidList.add(orderRecord.getPid());
                                    }
                                }
                            }
                            List<WhereCondition> conditionList = new ArrayList<>();
                            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                            conditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                            List<ConsumptionDetail> allClientList = allClient ? DaoHelper.getInstance().findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[0]))
                                    : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                            ArrayMap<String, ConsumptionDetail> allClientMap = new ArrayMap<>();
                            for (ConsumptionDetail detail : allClientList) {
                                allClientMap.put(detail.getPrizeId(), detail);
                            }
                            if (allClient) {
                                for (ConsumptionDetail detail : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList)) {
                                    allClientMap.put(detail.getPrizeId(), detail);
                                }
                            }
                            if (orderRecords != null) {
                                for (OrderRecord orderRecord : orderRecords) {
                                    //获取消费者
                                    ConsumptionDetail consumptionDetail = allClientMap.get(orderRecord.pid);
                                    if (consumptionDetail == null) {
                                        throw new IllegalException("数据异常,请先同步数据后再试");
                                    }
                                    List<GoodsSort> goodsSorts = orderRecord.getSortedList();
                                    List<GoodsSort> goodsSortList = new ArrayList<>();
                                    if (goodsSorts != null) {
                                        for (GoodsSort goodsSort : goodsSorts) {
                                            //忽略取消分拣的商品
                                            if (goodsSort.getCancelStatusX()) {
                                                continue;
                                            }
                                            goodsSortList.add(goodsSort);
                                        }
                                    }
                                    //按下单(货)时间排序
                                    goodsSortList.sort(new GoodsSort.OnlyOrderTimeComparator());
                                    // After cancelled lines are dropped and the rest sorted by
                                    // time, lines are grouped by gid before being put on the
                                    // clone.
                                    List<GoodsSort> mergedGoodsSortList = GoodsSortUtils.groupByGid(goodsSortList);
                                    OrderRecord or = orderRecord.clone();
                                    or.sortedList = mergedGoodsSortList;
                                    detailsList.add(new OrderDetailPair(or, consumptionDetail));
                                }
                            }
                            if (allClient) {
                                //如果导出全部客户，则把从数据库里获取的当前列表中没有开单的客户也汇总进来
                                allClientMap.removeAll(pidList);
                                for (ConsumptionDetail detail : allClientMap.values()) {
                                    detailsList.add(new OrderDetailPair(null, detail));
                                }
                            }
                            return detailsList;
                        }).flatMap(list -> ConsumptionKeyBuilder
                                .queryItemInfos(aid, Integer.valueOf(ItemInfo.LabelType.RouteManage.getValue()))
                                .map(routes -> {
                                    list.sort(new OrderDetailPair.MchAuthComparator(routes));
                                    return list;
                                }))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pairs -> {
                            BillingStaDetailTableParam billingParam = new BillingStaDetailTableParam(LabelPairChecked.OutputFormat.excel, pairs);
                            billingParam.singleTable = singleTable;
                            billingParam.isMergeIntoOneLine = isMergeIntoOneLine;

                            // Label pairs are looked up in the subscriber, after the pairs are
                            // built.
                            List<LabelPairChecked> lists = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), billingParam.moduleType, billingParam.outputFormat);

                            exportDetailTable(this, billingParam, lists, exportUnit, view);
                        }, e -> {
                            ToastUtils.showError(this, e);
                        })
        );
    }


    //通过分类标签过滤单品统计
    private List<BillingStaItem> filterKindItems(BillingKindStaItem kind, List<BillingStaItem> items) {
        List<BillingStaItem> filteredItems = new ArrayList<>();
        for (BillingStaItem item : items) {
            if (kind.mchSubKindItem == null) {
                //无子分类
                if (kind.mchKindItem == item.kindStaItem.mchKindItem) {
                    filteredItems.add(item);
                }
            } else {
                //包含子分类
                if (kind == item.kindStaItem) {
                    filteredItems.add(item);
                }
            }
        }
        return filteredItems;
    }

    //根据分类计算统计
    private void computeKindTotals(BillingKindStaItem kind, List<BillingStaItem> items) {
        // An empty header gets zero totals and null text.
        if (items == null || items.isEmpty()) {
            kind.billingNumber = 0;
            kind.billingZhiNumber = 0;
            kind.billingNumberTextAndUnit = null;
            return;
        }
        String excelName = UnitUtils.getBriefUnit(activityBrief);
        int obtainNumber = 0;
        long obtainZhiNumber = 0;
        // Example: number-unit rows with billingNumber 3 and 4, and piece counts 2 and 0, give
        // billingNumber 7 and billingZhiNumber 2. The numbers and the unit name are then formatted
        // together.
        for (BillingStaItem item : items) {
            if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                obtainNumber += item.getBillingNumber();
            }
            obtainZhiNumber += item.getBillingZhiNumber();
        }
        kind.billingNumber = obtainNumber;
        kind.billingZhiNumber = obtainZhiNumber;
        kind.billingNumberTextAndUnit = SortOrderUtil.formatWeightWithZhi(kind.billingNumber, kind.billingZhiNumber, excelName);
    }

    //按导出列设置统计每个客户的分类数量，未计入任何列的商品汇总为名称列表
    static List<OrderBundle> computeKindColumns(List<ColumnPairChecked> columns, String unit, List<OrderBundle> bundles) throws Exception {
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        List<Integer> gidList = new ArrayList<>();
        for (OrderBundle bundle : bundles) {
            for (OrderRecord record : bundle.orders) {
                List<GoodsSort> sortedList = record.getSortedList();
                if (sortedList != null) {
                    for (GoodsSort sort : sortedList) {
                        Integer gid = sort.gid;
                        if (gid != null && !gidList.contains(gid)) {
                            gidList.add(sort.gid);
                        }
                    }
                }
            }
        }
        if (columns != null) {
            for (ColumnPairChecked checked : columns) {
                if (checked.checked) {
                    ColumnPairChecked.KindColumnSetting columnSetting = checked.columnSetting;
                    if (columnSetting != null) {
                        // A Goods column with goods content skips the Alias check through
                        // continue.
                        if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Goods.getValue()) {
                            ColumnPairChecked.GidSubContent gidSubContent = columnSetting.gidSubContent;
                            if (gidSubContent != null) {
                                GoodsItem goodsItem = gidSubContent.goodsItem;
                                if (goodsItem != null && !gidList.contains(goodsItem.getMid())) {
                                    gidList.add(goodsItem.getMid());
                                }
                                continue;
                            }
                        }
                        if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Alias.getValue()) {
                            ColumnPairChecked.AliasSubContent aliasSubContent = columnSetting.aliasSubContent;
                            if (aliasSubContent != null) {
                                GoodsItem goodsItem = aliasSubContent.goodsItem;
                                if (goodsItem != null && !gidList.contains(goodsItem.getMid())) {
                                    gidList.add(goodsItem.getMid());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Goods missing from this result make every column comparison for their lines fail, so
        // those lines end up among the names.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
        if (goodsItems != null) {
            for (GoodsItem goodsItem : goodsItems) {
                goodsMap.put(goodsItem.getMid(), goodsItem);
            }
        }
        for (OrderBundle bundle : bundles) {
            List<String> extraNames = new ArrayList<>();
            //尚未计入任何列的分拣记录
            List<Object> remainingMids = new ArrayList<>();
            for (OrderRecord record : bundle.orders) {
                List<GoodsSort> sortedList = record.getSortedList();
                if (sortedList != null) {
                    for (GoodsSort sort : sortedList) {
                        if (!sort.getCancelStatusX()) {
                            remainingMids.add(sort.getMid());
                        }
                    }
                }
            }
            if (columns != null) {
                for (ColumnPairChecked checked : columns) {
                    if (checked.checked) {
                        // Reset for every checked column of every client.
                        int total = 0;
                        ColumnPairChecked.KindColumnSetting columnSetting = checked.columnSetting;
                        String value;
                        if (columnSetting != null) {
                            // The column's own unit, falling back to the card's unit name. Net
                            // totals are rounded down for this unit.
                            String columnUnit = columnSetting.getColumnUnit(unit);
                            if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Goods.getValue()
                                    && columnSetting.gidSubContent != null) {
                                //按商品统计
                                GoodsItem goodsItem = columnSetting.gidSubContent.goodsItem;
                                GoodsItem target = goodsItem != null ? goodsMap.get(goodsItem.getMid()) : null;
                                for (OrderRecord record : bundle.orders) {
                                    List<GoodsSort> sortedList = record.getSortedList();
                                    if (sortedList != null) {
                                        for (GoodsSort sort : sortedList) {
                                            if (!sort.getCancelStatusX()) {
                                                GoodsItem sortGoods = goodsMap.get(sort.getGid());
                                                // Goods column: the line's goods must be the
                                                // configured goods, and only positive net counts.
                                                if (sortGoods != null && target != null
                                                        && target.getMid().equals(sortGoods.getMid())
                                                        && sort.getOrderNetX() > 0) {
                                                    total += sort.getOrderNetX();
                                                    remainingMids.remove(sort.getMid());
                                                }
                                            }
                                        }
                                    }
                                }
                                // A zero total gives a null value, which leaves the cell blank.
                                // The raw total is still stored in the column.
                                value = total > 0 ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(columnUnit, total)) : null;
                            } else if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Kind.getValue()
                                    && columnSetting.kindSubContent != null) {
                                //按分类统计称重商品
                                ColumnPairChecked.KindSubContent kindSubContent = columnSetting.kindSubContent;
                                for (OrderRecord record : bundle.orders) {
                                    List<GoodsSort> sortedList = record.getSortedList();
                                    if (sortedList != null) {
                                        for (GoodsSort sort : sortedList) {
                                            if (!sort.getCancelStatusX()) {
                                                GoodsItem sortGoods = goodsMap.get(sort.getGid());
                                                if (sortGoods != null) {
                                                    MchKindItem mchKindItem = kindSubContent.mchKindItem;
                                                    // Kind column: counts only weighing goods whose main
                                                    // kind is the configured kind.
                                                    if (mchKindItem != null && mchKindItem.getMid().equals(sortGoods.getMainKindMid())
                                                            && sortGoods.isWeighingGoods() && sort.getOrderNetX() > 0) {
                                                        total += sort.getOrderNetX();
                                                        remainingMids.remove(sort.getMid());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                value = total > 0 ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(columnUnit, total)) : null;
                            } else if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Alias.getValue()
                                    && columnSetting.aliasSubContent != null) {
                                //按商品别名统计
                                GoodsItem goodsItem = columnSetting.aliasSubContent.goodsItem;
                                GoodsItem target = goodsItem != null ? goodsMap.get(goodsItem.getMid()) : null;
                                // Alias column: counts lines whose goods share the configured
                                // goods' agent number. An empty agent number matches nothing.
                                String agentNo = target != null ? target.getAgentNo() : null;
                                for (OrderRecord record : bundle.orders) {
                                    List<GoodsSort> sortedList = record.getSortedList();
                                    if (sortedList != null) {
                                        for (GoodsSort sort : sortedList) {
                                            if (!sort.getCancelStatusX()) {
                                                GoodsItem sortGoods = goodsMap.get(sort.getGid());
                                                if (sortGoods != null && !TextUtils.isEmpty(agentNo)
                                                        && agentNo.equals(sortGoods.getAgentNo())
                                                        && sort.getOrderNetX() > 0) {
                                                    total += sort.getOrderNetX();
                                                    remainingMids.remove(sort.getMid());
                                                }
                                            }
                                        }
                                    }
                                }
                                value = total > 0 ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(columnUnit, total)) : null;
                            } else if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Note.getValue()) {
                                //按备注统计称重商品
                                ColumnPairChecked.BaseSubContent noteSubContent = columnSetting.noteSubContent;
                                if (noteSubContent != null) {
                                    for (OrderRecord record : bundle.orders) {
                                        List<GoodsSort> sortedList = record.getSortedList();
                                        if (sortedList != null) {
                                            for (GoodsSort sort : sortedList) {
                                                if (!sort.getCancelStatusX()) {
                                                    // Note column: counts weighing goods lines whose
                                                    // note contains the column's name as a substring.
                                                    String note = sort.getNumberUnitAndNote().second;
                                                    GoodsItem sortGoods = goodsMap.get(sort.getGid());
                                                    if (sortGoods != null && note != null
                                                            && note.contains(noteSubContent.getName())
                                                            && sortGoods.isWeighingGoods() && sort.getOrderNetX() > 0) {
                                                        total += sort.getOrderNetX();
                                                        remainingMids.remove(sort.getMid());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    value = total > 0 ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(columnUnit, total)) : null;
                                } else {
                                    value = null;
                                }
                            } else {
                                value = null;
                            }
                        } else {
                            value = null;
                        }
                        // Exactly one entry is added per checked column, even when its value is
                        // null, so columns stay aligned with the header.
                        bundle.columns.add(new OrderBundle.CheckedColumn(total, value, checked));
                    }
                }
            }
            List<String> unmatchedNames = new ArrayList<>();
            for (OrderRecord record : bundle.orders) {
                List<GoodsSort> sortedList = record.getSortedList();
                if (sortedList != null) {
                    for (GoodsSort sort : sortedList) {
                        // Name entries join the goods name, the formatted quantity and the note
                        // with no separator. Lines whose quantity formats to null are left out.
                        if (!sort.getCancelStatusX() && remainingMids.contains(sort.getMid())) {
                            String weight = SortOrderUtil.formatSortQuantity(sort, unit);
                            if (weight != null) {
                                String note = sort.getNumberUnitAndNote().second;
                                if (note == null) {
                                    note = "";
                                }
                                unmatchedNames.add(sort.getName() + weight + note);
                            }
                        }
                    }
                }
            }
            bundle.names.addAll(extraNames);
            bundle.names.addAll(unmatchedNames);
        }
        return bundles;
    }

    /**
     * Writes the detail report. Sheet choice, unit and merge mode come from the parameter. The
     * same shape is used by exportSortTable and exportKindTable.
     */
    private void exportDetailTable(Context context, BillingStaDetailTableParam sta, List<LabelPairChecked> lists, String exportUnit, View shareExcelBtn) {
        Long mch_id = subShopInfo.mch_id;

        //创建excel存放目录
        String rootDir = AppConstants.APP_ROOT_DIR;
        // Makes sure the app's root directory exists before the file is created there.
        FileUtils.ensureDirectory(rootDir);
        String label = sta.moduleType.getExcelName();

        // The wait message and the disabled button last until one of the subscriber branches ends
        // them.
        showEmptyMessage(getString(R.string.please_wait));
        shareExcelBtn.setEnabled(false);

        addDisposable(
                ApiCompose.create(() -> {
                            //根据当前日期生成导出文件名
                            String formatDateTime = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                            // File name: the module's excel name, an underscore, eight date digits
                            // followed by four random digits, and .xlsx. The random part keeps
                            // repeated exports on the same day from sharing a name.
                            String fileName = String.format("%s_%s.xlsx", label, formatDateTime + MathUtils.randomNumericString(4));
                            File saveExcel = new File(rootDir, fileName);
                            boolean isMergeIntoOneLine = sta.isMergeIntoOneLine;
                            if (sta.singleTable) {
                                // All pairs go onto one sheet, named sheet1. Every builder in this
                                // file is called in the same order: footer, records, extra rows,
                                // subtotal recalculation, export.
                                ExportDataBuilder<OrderDetailPair> builder = new OrderListReport(context, "sheet1", false, activityBrief, lists, exportUnit, isMergeIntoOneLine, mch_id);
                                builder.appendFooter();
                                builder.addRecords(sta.dataList);
                                builder.addExtraRows();
                                builder.recalcSubtotal();
                                builder.export(saveExcel);
                            } else {
                                // Splits the pairs by route in first-seen order. Because the input
                                // is sorted by route, the sheets follow the route order. Pairs
                                // with no route go to a final fixed-name group.
                                List<OrderDetailPair> orderList = sta.dataList;
                                ArrayMap<String, List<OrderDetailPair>> routeMap = new ArrayMap<>();
                                List<OrderDetailPair> undefinedList = new ArrayList<>();
                                List<String> auths = new ArrayList<>();
                                for (OrderDetailPair orderRecord : orderList) {
                                    String auth = orderRecord.detail.getMch_auth();
                                    if (!TextUtils.isEmpty(auth)) {
                                        if (!auths.contains(auth)) {
                                            auths.add(auth);
                                        }
                                        List<OrderDetailPair> items = routeMap.computeIfAbsent(auth, key -> new ArrayList<>());
                                        items.add(orderRecord);
                                    } else {
                                        undefinedList.add(orderRecord);
                                    }
                                }
                                List<OrderDetailPair.PairGroup> pairGroups = new ArrayList<>();
                                for (String s : auths) {
                                    List<OrderDetailPair> l = routeMap.get(s);
                                    OrderDetailPair.PairGroup pairGroup = new OrderDetailPair.PairGroup();
                                    pairGroup.items = l;
                                    pairGroup.key = s;
                                    pairGroups.add(pairGroup);
                                }
                                if (undefinedList.size() > 0) {
                                    OrderDetailPair.PairGroup pairGroup = new OrderDetailPair.PairGroup();
                                    pairGroup.items = undefinedList;
                                    pairGroup.key = "其他线路";
                                    pairGroups.add(pairGroup);
                                }
                                if (sta.dataList != null) {
                                    for (int i = 0; i < pairGroups.size(); i++) {
                                        OrderDetailPair.PairGroup group = pairGroups.get(i);
                                        // Each group becomes a sheet named by its route. The flag
                                        // is false only for the first group, and every group
                                        // targets the same file.
                                        ExportDataBuilder<OrderDetailPair> builder = new OrderListReport(context, group.key, i != 0, activityBrief, lists, exportUnit, isMergeIntoOneLine, mch_id);
                                        builder.appendFooter();
                                        builder.addRecords(group.items);
                                        builder.addExtraRows();
                                        builder.recalcSubtotal();
                                        builder.export(saveExcel);
                                    }
                                }
                            }
                            return saveExcel;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(file -> {
                            // Success ends the wait state, re-enables the button and shares the
                            // file with a title made from the module name.
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(this, file, "分享" + label);
                        }, e -> {
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            if (e instanceof IllegalException || e instanceof EmptyException) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.showError(self(), e);
                                e.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Writes the sort list file. Its structure matches exportDetailTable, using SortTableSheet
     * sheets that receive the whole parameter and the unit name label.
     */
    private void exportSortTable(Context context, SortTableParam sta, String excelLabel, View shareExcelBtn) {
        Long mch_id = subShopInfo.mch_id;

        //创建excel存放目录
        String rootDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(rootDir);

        String label = sta.moduleType.getExcelName();

        showEmptyMessage(getString(R.string.please_wait));
        shareExcelBtn.setEnabled(false);

        addDisposable(
                ApiCompose.create(() -> {
                            //根据当前日期生成导出文件名
                            String formatDateTime = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                            String fileName = String.format("%s_%s.xlsx", label, formatDateTime + MathUtils.randomNumericString(4));
                            File saveExcel = new File(rootDir, fileName);
                            // One sheet named sheet1 holds every pair, including clients without
                            // orders when all clients were chosen.
                            if (sta.singleTable) {
                                ExportDataBuilder<OrderDetailPair> builder = new SortTableSheet(context, "sheet1", false, sta, activityBrief, excelLabel, mch_id);
                                builder.appendFooter();
                                builder.addRecords(sta.dataList);
                                builder.addExtraRows();
                                builder.recalcSubtotal();
                                builder.export(saveExcel);
                            } else {
                                List<OrderDetailPair> orderList = sta.dataList;
                                ArrayMap<String, List<OrderDetailPair>> routeMap = new ArrayMap<>();
                                List<OrderDetailPair> undefinedList = new ArrayList<>();
                                List<String> auths = new ArrayList<>();
                                // The same route grouping as the detail report. Clients without a
                                // route go to the fixed trailing group.
                                for (OrderDetailPair orderRecord : orderList) {
                                    String auth = orderRecord.detail.getMch_auth();
                                    if (!TextUtils.isEmpty(auth)) {
                                        if (!auths.contains(auth)) {
                                            auths.add(auth);
                                        }
                                        List<OrderDetailPair> items = routeMap.computeIfAbsent(auth, key -> new ArrayList<>());
                                        items.add(orderRecord);
                                    } else {
                                        undefinedList.add(orderRecord);
                                    }
                                }
                                List<OrderDetailPair.PairGroup> pairGroups = new ArrayList<>();
                                for (String s : auths) {
                                    List<OrderDetailPair> l = routeMap.get(s);
                                    OrderDetailPair.PairGroup pairGroup = new OrderDetailPair.PairGroup();
                                    pairGroup.items = l;
                                    pairGroup.key = s;
                                    pairGroups.add(pairGroup);
                                }
                                if (undefinedList.size() > 0) {
                                    OrderDetailPair.PairGroup pairGroup = new OrderDetailPair.PairGroup();
                                    pairGroup.items = undefinedList;
                                    pairGroup.key = "其他线路";
                                    pairGroups.add(pairGroup);
                                }
                                if (sta.dataList != null) {
                                    for (int i = 0; i < pairGroups.size(); i++) {
                                        OrderDetailPair.PairGroup group = pairGroups.get(i);
                                        // Later groups pass true for the flag and write into the
                                        // same file as the first sheet.
                                        ExportDataBuilder<OrderDetailPair> builder = new SortTableSheet(context, group.key, i != 0, sta, activityBrief, excelLabel, mch_id);
                                        builder.appendFooter();
                                        builder.addRecords(group.items);
                                        builder.addExtraRows();
                                        builder.recalcSubtotal();
                                        builder.export(saveExcel);
                                    }
                                }
                            }
                            return saveExcel;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(file -> {
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(this, file, "分享" + label);
                        }, e -> {
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            if (e instanceof IllegalException || e instanceof EmptyException) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.showError(self(), e);
                                e.printStackTrace();
                            }
                        })
        );
    }


    /**
     * Writes the billing summary as a single sheet from the adapter's rows. There is no route
     * split here.
     */
    private void exportBillingTable(Context context, BillingStaTableParam sta, List<LabelPairChecked> lists, View shareExcelBtn) {
        Long mch_id = subShopInfo.mch_id;

        //创建excel存放目录
        String rootDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(rootDir);

        String excelLabel = sta.moduleType.getExcelName();

        showEmptyMessage(getString(R.string.please_wait));
        shareExcelBtn.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                    //根据当前日期生成导出文件名
                    String formatDateTime = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                    String fileName = String.format("%s_%s.xlsx", excelLabel, formatDateTime + MathUtils.randomNumericString(4));
                    File saveExcel = new File(rootDir, fileName);
                    // The summary builder receives the label pairs and whether kind statistics are
                    // shown.
                    ExportDataBuilder<Object> builder = new BillingSummaryReport(context, "sheet1", false, activityBrief, lists, sta.kindStaAndDisplay);
                    builder.appendFooter();
                    builder.addRecords(sta.dataList);
                    builder.addExtraRows();
                    builder.recalcSubtotal();
                    builder.export(saveExcel);
                    return saveExcel;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    shareExcelBtn.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + excelLabel);
                }, e -> {
                    dismissPauseDialog();
                    shareExcelBtn.setEnabled(true);
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(self(), e);
                        e.printStackTrace();
                    }
                }));
    }


    /**
     * Writes the kind statistics file from client bundles. The single-table path passes a null
     * group name. The split path passes each route name both as the sheet name and as a title
     * argument.
     */
    private void exportKindTable(Context context, KindStaTableParam sta, List<ColumnPairChecked> lists, String excelTitle, String briefUnit, View shareExcelBtn) {
        Long mch_id = subShopInfo.mch_id;

        //创建excel存放目录
        String rootDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(rootDir);

        String excelLabel = sta.moduleType.getExcelName();

        showEmptyMessage(getString(R.string.please_wait));
        shareExcelBtn.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                            //根据当前日期生成导出文件名
                            String fileDateTime = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                            String fileName = String.format("%s_%s.xlsx", excelLabel, fileDateTime + MathUtils.randomNumericString(4));
                            File saveExcel = new File(rootDir, fileName);
                            if (sta.singleTable) {
                                ExportDataBuilder<OrderBundle> builder = new ConsumptionSummaryTable(context, "sheet1", false, activityBrief, lists, excelTitle, null, briefUnit);
                                builder.appendFooter();
                                builder.addRecords(sta.dataList);
                                builder.addExtraRows();
                                builder.recalcSubtotal();
                                builder.export(saveExcel);
                            } else {
                                List<OrderBundle> orderList = sta.dataList;
                                ArrayMap<String, List<OrderBundle>> routeMap = new ArrayMap<>();
                                List<OrderBundle> undefinedList = new ArrayList<>();
                                List<String> auths = new ArrayList<>();
                                for (OrderBundle orderRecord : orderList) {
                                    // Bundles are grouped by their client's route. Bundles whose
                                    // route is empty go to the fixed trailing group.
                                    String auth = orderRecord.detail.getMch_auth();
                                    if (!TextUtils.isEmpty(auth)) {
                                        if (!auths.contains(auth)) {
                                            auths.add(auth);
                                        }
                                        List<OrderBundle> items = routeMap.computeIfAbsent(auth, key -> new ArrayList<>());
                                        items.add(orderRecord);
                                    } else {
                                        undefinedList.add(orderRecord);
                                    }
                                }
                                List<OrderBundle.OrderGroup> pairGroups = new ArrayList<>();
                                for (String s : auths) {
                                    List<OrderBundle> l = routeMap.get(s);
                                    OrderBundle.OrderGroup pairGroup = new OrderBundle.OrderGroup();
                                    pairGroup.orderList = l;
                                    pairGroup.groupName = s;
                                    pairGroups.add(pairGroup);
                                }
                                if (undefinedList.size() > 0) {
                                    OrderBundle.OrderGroup pairGroup = new OrderBundle.OrderGroup();
                                    pairGroup.orderList = undefinedList;
                                    pairGroup.groupName = "其他线路";
                                    pairGroups.add(pairGroup);
                                }
                                if (sta.dataList != null) {
                                    for (int i = 0; i < pairGroups.size(); i++) {
                                        OrderBundle.OrderGroup group = pairGroups.get(i);
                                        String displayGroupName = group.groupName;
                                        // The group name is used twice: as the sheet name and as
                                        // the extra title argument.
                                        ExportDataBuilder<OrderBundle> builder = new ConsumptionSummaryTable(context, displayGroupName, i != 0, activityBrief, lists, excelTitle, displayGroupName, briefUnit);
                                        builder.appendFooter();
                                        builder.addRecords(group.orderList);
                                        builder.addExtraRows();
                                        builder.recalcSubtotal();
                                        builder.export(saveExcel);
                                    }
                                }
                            }
                            return saveExcel;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(file -> {
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(this, file, "分享" + excelLabel);
                        }, e -> {
                            dismissPauseDialog();
                            shareExcelBtn.setEnabled(true);
                            if (e instanceof IllegalException || e instanceof EmptyException) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.showError(self(), e);
                                e.printStackTrace();
                            }
                        })
        );
    }

    //导出开单统计表
    private void exportOpenBill(Context context, ActivityBrief brief, List<Object> billingStaSortList, String rootDir, View view) {
        showEmptyMessage(getString(R.string.please_wait));
        view.setEnabled(false);

        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.buildBillingSummaryForm(context, brief, billingStaSortList, true).readExcelList)
                .flatMap(list -> {
                    String fileName = String.format("开单统计表_%s.xlsx", DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
                    File file = new File(rootDir, fileName);
                    try {
                        ExcelWriter.exportToFile(list, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((File file) -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享开单统计表");
                }, (Throwable e) -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(self(), e);
                        e.printStackTrace();
                    }
                })
        );
    }

}
