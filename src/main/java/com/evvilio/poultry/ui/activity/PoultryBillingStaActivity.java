/*
 * Builds an on-screen billing summary of the locally stored order records for the current shop and
 * filter, grouped per goods and then under main-kind and sub-kind header rows. It can also export
 * that summary, per-client detail rows or per-client kind columns as Excel files, which are then
 * shared. Opening or pulling to refresh first runs a cloud sync, and its completion calls
 * setLoading, which runs loadStatistics. loadStatistics takes the cached query from
 * buildQueryParam and stores the matched order records and the ids of ordering clients in fields.
 * The export and client-list branches of onClick read those fields later. A filter event from the
 * bus clears the cached conditions so the next load rebuilds them, while an export-settings event
 * only reloads.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import shared.holder.DetailHolder;
import shared.app.common.helper.GoodsListProvider;
import shared.app.common.helper.QuantityTextFormatter;
import shared.app.common.helper.VoteDeadlineChecker;
import shared.app.common.core.config.MediaDirectories;
import shared.app.common.core.excel.BillingStaDetailExcelWriter;
import shared.app.common.core.excel.BillingStaExcelWriter;
import shared.app.common.core.excel.KindStaExcelWriter;
import shared.app.common.core.data.BillingStaExcelBuilder;
import shared.app.common.core.data.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import shared.app.common.core.util.ApiHelper;
import shared.app.common.core.util.DecimalUtils;
import shared.app.common.core.util.ExcelFileWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import shared.app.common.core.util.ShareUtils;
import app.util.ToastUtils;
import shared.app.common.core.util.UnitConverter;
import shared.app.feature.list.binder.BillingKindStaBinder;
import shared.app.feature.list.binder.BillingStaItemBinder;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.BillingStaLabel;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.BillingStaDetailTableParam;
import com.evvilio.zennedor.model.exportmodule.BillingStaTableParam;
import com.evvilio.zennedor.model.exportmodule.KindStaTableParam;
import com.evvilio.zennedor.ui.activity.BillingStaDetailExportSettingActivity;
import com.evvilio.zennedor.ui.activity.BillingStaExportSettingActivity;
import com.evvilio.zennedor.ui.activity.ClientConditionActivity;
import com.evvilio.zennedor.ui.fragment.BillingStaLabelFragment;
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
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.BillingStaDetailRow;
import com.evvilio.poultry.model.KindStaClient;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 开单统计
 */
public class PoultryBillingStaActivity extends BaseActivity implements View.OnClickListener {

    private TextView countText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private c.i.a.e.a_2 adapter;
    /**
     * Menu entry for the per-client detail export, kept while the menu is inflated. loadStatistics
     * disables it when a load starts and enables it after a successful load, so this entry cannot
     * start a detail export while orderRecords is being replaced.
     */
    private TextView exportDetailButton;

    /**
     * Filter drawer. The filter entry in onClick unlocks it, and the filter-selection event locks
     * it again when a new label arrives.
     */
    private DrawerLayoutX drawerLayout;
    /**
     * Filter panel created with the starting label. Its selection is sent back through the bus
     * event handled in subscribeEvents.
     */
    private BillingStaLabelFragment filterFragment;

    /**
     * Holds the export and setting entries inflated in initViews. A positive height is treated as
     * open, and onClick collapses it before handling any click.
     */
    private ViewGroup menuContainer;


    /**
     * Read once from preferences in onCreate. Supplies the aid, the activity mode for binders and
     * columns, the default unit and the bptm value used to compute the delivery period.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter. It starts as the default label, is replaced by each selection event, and
     * feeds the order query, the kind and goods filters, the route, area and seller client
     * filters, and the time fields copied into the per-goods client breakdown.
     */
    private BillingStaLabel billingStaLabel;

    /**
     * 送货时间范围
     */
    private PeriodTime periodTime;
    /**
     * 查询订单的条件
     */
    private List<WhereCondition> conditions;
    /**
     * 下单客户的id，用于查询下单和未下单的客户
     */
    private List<String> prizeIds;
    /**
     * 统计出来的订单记录，用于导出报表
     */
    private List<OrderRecord> orderRecords;

    /**
     * After a successful load, orderCountText shows the number of distinct ordering clients (not
     * the record count), sellerCountText the number of matching clients without orders, and
     * totalZhiText the summed zhi count.
     */
    private TextView orderCountText, sellerCountText, totalZhiText;

    private int unused = 0;

    /**
     * 合计枝数和件数
     */
    private long zhiTotal = 0, pieceTotal = 0;

    private View contentView;

    /**
     * Launches this screen with a plain intent and no extras, because everything it needs is read
     * from preferences in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PoultryBillingStaActivity.class));
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // The preference values and the default label are set before initViews, because initViews
        // hands billingStaLabel to the filter fragment and activityBrief's mode to the goods row
        // binder. Reversing the order would pass nulls to them.
        super.onCreate(savedInstanceState);
        setContentView(2131493175);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingStaLabel = BillingStaLabel.getDefault();

        initViews();
        subscribeEvents();
        initData();
    }

    /**
     * Initial load goes through loadData, so the first statistics are computed only after a sync
     * attempt has finished.
     */
    private void initData() {
        loadData();
    }

    private void initViews() {
        contentView = findViewById(2131296749);
        countText = findViewById(2131298302);
        menuContainer = findViewById(2131297759);

        drawerLayout = findViewById(2131297326);
        // 初始化筛选栏
        filterFragment = BillingStaLabelFragment.newInstance(billingStaLabel, true, true, true);
        // The fragment is built from the same label instance the activity starts with, so the
        // panel and the first query agree until a selection event replaces the label.
        getSupportFragmentManager().beginTransaction().replace(2131297057, filterFragment).commit();

        orderCountText = findViewById(2131296527);
        sellerCountText = findViewById(2131299008);
        totalZhiText = findViewById(2131296550);

        swipeRefreshLayout = findViewById(2131298788);

        // Each pair holds a label string and the view id that onClick switches on. The entry whose
        // id matches the per-client detail export case is kept as exportDetailButton, so loading
        // can toggle it.
        List<TextAndId> shareMenu = new ArrayList<>();
        shareMenu.add(new TextAndId(2131756553, 2131297339));
        shareMenu.add(new TextAndId(2131756574, 2131297352));
        shareMenu.add(new TextAndId(2131756558, 2131297342));
        shareMenu.add(new TextAndId(2131755873, 2131297325));
        shareMenu.add(new TextAndId(2131758615, 2131297458));
        shareMenu.add(new TextAndId(2131756958, 2131297393));
        for (TextAndId item : shareMenu) {
            // Inflated with attachToRoot false so the view can be given its text and id before it
            // is added to the container.
            TextView view = (TextView) LayoutInflater.from(this).inflate(2131493625, menuContainer, false);
            view.setText(item.text);
            view.setId(item.id);
            if (item.id == 2131297339) {
                exportDetailButton = view;
            }
            menuContainer.addView(view);
        }

        initRecyclerView();
    }

    /**
     * Registers one binder per row class, because buildKindGroups mixes kind header rows and goods
     * rows in one list. The goods binder receives this::onClick, so taps on goods rows reach the
     * same switch, where the client breakdown case reads the row from the view tag.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(2131298298);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new c.i.a.e.a_2();
        adapter.a(BillingStaItem.BillingKindStaItem.class, new BillingKindStaBinder());
        adapter.a(BillingStaItem.class, new BillingStaItemBinder(activityBrief.getActivityMode(), this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull to refresh reruns the whole sync-then-count cycle rather than only recounting local
        // data.
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
    }


    /**
     * Both subscriptions end at DESTROY, so bus events never reach a destroyed activity's views.
     */
    private void subscribeEvents() {
        // 点击筛选后更新统计
        RxBus.with(this).untilEvent(ActivityEvent.DESTROY).setEvent(EventId.MSG_ID_BILLING_STA_SELECT_LABEL)
                .onNext(event -> {
                    // Locks the drawer, adopts the new label and nulls conditions so
                    // buildQueryParam rebuilds both the conditions and the period from it. Without
                    // this reset the cached query of the previous filter would still be used.
                    drawerLayout.lockDrawer();
                    billingStaLabel = (BillingStaLabel) event.getPayload();
                    conditions = null;
                    setLoading(true);
                }).create();

        // 修改设置后更新统计
        RxBus.with(this).untilEvent(ActivityEvent.DESTROY).setEvent(EventId.MSG_ID_BILLING_STA_EXPORT_SETTING_CHANGED)
                .onNext(voidRxEvent -> setLoading(true))
                .create();
    }

    /**
     * Starts a sync for this aid and shop and shows the spinner. The progress callback switches to
     * the UI thread, stops the pull-to-refresh spinner once progress arrives and shows the
     * progress value. The completion callback always calls setLoading(true), so local data is
     * counted even when the sync fails. A null or false result first shows a failure toast with
     * the returned message.
     */
    private void loadData() {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        CloudSyncService.sync(this, aid, mchId, 31, integer -> runOnUiThread(() -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showSyncProgress(integer.intValue());
        }), (aBoolean, msg) -> {
            if (aBoolean != null && aBoolean) {
                setLoading(true);
            } else {
                ToastUtils.showFailure(this, getString(2131758834), msg);
                setLoading(true);
            }
        });
    }

    /**
     * Synchronized so two overlapping loads cannot interleave the cache check with the cache
     * write. The conditions and the delivery period are cached together and reused until one of
     * them is nulled.
     */
    private synchronized DetailHolder buildQueryParam() {
        // Rebuilds only when either cached part is missing, and then replaces both. For example,
        // after a filter event nulls conditions, the period is also recomputed from the new label
        // even though it was still set.
        if (conditions == null || periodTime == null) {
            final Long mchId = subShopInfo.mch_id;
            final long bptm = activityBrief.getBptmX();
            final List<WhereCondition> conditions = new ArrayList<>();
            // Base order conditions from the label: order time or custom date, the chosen card and
            // the routes.
            conditions.addAll(billingStaLabel.getOrderCondition(activityBrief, mchId, billingStaLabel.orderTimeCustomDate, billingStaLabel.cardInfo, billingStaLabel.routeList));
            // A null biller list or data-source list adds no restriction. Non-null lists restrict
            // Note2 or Content to the listed values.
            if (billingStaLabel.billerList != null) {
                conditions.add(OrderRecordDao.Properties.Note2.in(billingStaLabel.billerList));
            }

            if (billingStaLabel.dataSourceList != null) {
                conditions.add(OrderRecordDao.Properties.Content.in(billingStaLabel.dataSourceList));
            }

            // The delivery period depends on bptm, narrowed from long to int here.
            final PeriodTime periodTime = billingStaLabel.getDeliveryTimePeriodTime((int) bptm);


            this.conditions = conditions;
            this.periodTime = periodTime;
        }

        // A new holder is built on every call, but it carries the cached list instance itself
        // rather than a copy.
        DetailHolder holder = new DetailHolder();
        holder.periodOrPids = this.periodTime;
        holder.conditions = conditions;
        return holder;
    }

    /**
     * One handler for the toolbar, the inflated menu entries and goods-row taps, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        // Any click first collapses an open menu, so choosing a menu entry also closes the menu.
        if (menuContainer.getHeight() > 0) {
            toggleViewVisibility(menuContainer);
        }
        switch (v.getId()) {
            case 2131296500:
                finish();
                break;
            case 2131296526:
                // 查看下单的客户
                if (billingStaLabel != null && prizeIds != null) {
                    final List<WhereCondition> conditions = new ArrayList<>();
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(prizeIds));
                    ClientConditionActivity.start(this, getString(2131755219), conditions);
                }
                break;
            case 2131297030:
                // Unlocks the drawer and asks the filter fragment to refresh. The lock is applied
                // again when the fragment's selection event arrives.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case 2131297325:
                // Opens the detail export settings with no data. Saved settings are read back by
                // the detail export case through the page record.
                BillingStaDetailExportSettingActivity.start(this, new BillingStaDetailTableParam(LabelPairChecked.OutputFormat.excel, null));
                break;
            // Per-client detail export. It reads the saved page settings, with defaults of one
            // sheet, only ordering clients, and merge into one line, and falls back to the shop's
            // default unit.
            case 2131297339: {
                String aid = activityBrief.getAid();
                Long mchId = subShopInfo.mch_id;
                String pageName = PageName.BillingStaDetailExportSetting.name();
                PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
                boolean singleTable = PageSomeThing.isSingleTableChecked(pageSomeThing, true);
                boolean isAllClient = PageSomeThing.isAllClientChecked(pageSomeThing, false);
                boolean mergeIntoOneLine = PageSomeThing.isMergeIntoOneLineChecked(pageSomeThing, true);
                String exportUnit = PageSomeThing.getExportUnit(pageSomeThing, UnitConverter.getDefaultUnit(activityBrief));
                // Runs on the IO scheduler applied below. It reads orderRecords from the last
                // successful load, and a null value yields no ordered rows.
                addDisposable(ApiCompose.create(() -> {
                    List<BillingStaDetailRow> dataList = new ArrayList<>();
                    List<String> rvNoIds = new ArrayList<>();
                    List<OrderRecord> records = orderRecords;
                    if (records != null) {
                        for (OrderRecord item : records) {
                            // Collects distinct non-empty client ids in first-seen order. Each
                            // check is a linear contains, so the cost grows with the square of the
                            // record count.
                            if (!TextUtils.isEmpty(item.getPid()) && !rvNoIds.contains(item.getPid())) {
                                rvNoIds.add(item.getPid());
                            }
                        }
                    }

                    // Effective-card clients with mode 0 or 1. This set is queried only when every
                    // client is requested; otherwise only the ordering clients are loaded by id.
                    List<WhereCondition> cardConditions = new ArrayList<>();
                    cardConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                    cardConditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                    List<ConsumptionDetail> consumptionDetailList = isAllClient
                            ? DaoHelper.getInstance().findConsumptionDetails(mchId, cardConditions.toArray(new WhereCondition[0]))
                            : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(rvNoIds);

                    ArrayMap<String, ConsumptionDetail> cdMap = new ArrayMap<>();
                    for (ConsumptionDetail item : consumptionDetailList) {
                        cdMap.put(item.getPrizeId(), item);
                    }
                    // When every client is requested, the ordering clients are also loaded by id
                    // and put over the effective set. A client who has orders in range but is not
                    // in that set still resolves in the loop below.
                    if (isAllClient) {
                        for (ConsumptionDetail item : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(rvNoIds)) {
                            cdMap.put(item.getPrizeId(), item);
                        }
                    }

                    List<OrderRecord> orderedRecords = orderRecords;
                    if (orderedRecords != null) {
                        for (OrderRecord item : orderedRecords) {
                            ConsumptionDetail consumptionDetail = cdMap.get(item.pid);
                            // Every record must resolve to a client. A missing one aborts the
                            // whole export with a message asking the user to sync first.
                            if (consumptionDetail == null) {
                                throw new IllegalException("数据异常,请先同步数据后再试");
                            }

                            // Cancelled lines are dropped, the rest are ordered by order time only
                            // and then passed through padSortList. The result is set on a clone,
                            // so the records kept in orderRecords and shown on screen are not
                            // changed.
                            List<GoodsSort> goodsSorts = item.getSortedList();
                            List<GoodsSort> autoSortedList = new ArrayList<>();
                            if (goodsSorts != null) {
                                // 要过滤掉撤单的
                                for (GoodsSort sort : goodsSorts) {
                                    if (sort.getCancelStatusX()) {
                                        continue;
                                    }
                                    autoSortedList.add(sort);
                                }
                            }
                            autoSortedList.sort(new GoodsSort.OnlyOrderTimeComparator());
                            List<GoodsSort> templateSortedList = GoodsListProvider.padSortList(autoSortedList);
                            OrderRecord copy = item.clone();
                            copy.sortedList = templateSortedList;
                            dataList.add(new BillingStaDetailRow(copy, consumptionDetail));
                        }
                    }

                    // 全部客户时，补上没有下单的客户
                    if (isAllClient) {
                        cdMap.removeAll(rvNoIds);
                        for (ConsumptionDetail item : cdMap.values()) {
                            dataList.add(new BillingStaDetailRow(null, item));
                        }
                    }
                    return dataList;
                }).flatMap(dataList -> VoteDeadlineChecker.loadLabelItems(aid, ItemInfo.LabelType.RouteManage.getValue())
                        .map(itemInfos -> sortDetailRowsByRoute(dataList, itemInfos)))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List>) dataList -> {
                                    // Columns come from the saved label columns for this activity
                                    // mode, module type and output format, which the
                                    // export-setting screen edits.
                                    BillingStaDetailTableParam param = new BillingStaDetailTableParam(LabelPairChecked.OutputFormat.excel, dataList);
                                    param.singleTable = singleTable;
                                    param.isMergeIntoOneLine = mergeIntoOneLine;

                                    List<LabelPairChecked> conditions =
                                            VoteDeadlineChecker.getLabelColumns(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                                    exportBillingStaDetail(this, param, conditions, exportUnit, v);
                                },
                                (Consumer<Throwable>) throwable -> ToastUtils.showError(this, throwable)));
                break;
            }
            // Per-client kind export. Its columns come from the saved kind columns, and its title
            // is a fixed string plus the order-time text formatted as a Chinese date.
            case 2131297342: {
                String aid = activityBrief.getAid();
                Long mchId = subShopInfo.mch_id;
                String defaultUnit = UnitConverter.getDefaultUnit(activityBrief);
                List conditions =
                        VoteDeadlineChecker.getKindColumns(aid, activityBrief.getActivityMode(), LabelPairChecked.ModuleType.KindStaTable);
                String orderTime = billingStaLabel.getOrderTimeText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
                String title = getString(2131757497) + orderTime;

                String pageName = PageName.KindExportSetting.name();
                PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
                boolean singleTable = PageSomeThing.isSingleTableChecked(pageSomeThing, true);

                // The default here is every client, unlike the detail export whose default is only
                // ordering clients.
                boolean isAllClient = PageSomeThing.isAllClientChecked(pageSomeThing, true);

                // Builds one KindStaClient per client and keeps the first-seen order. The client
                // lookup and all-client merge work the same way as in the detail export.
                addDisposable(ApiCompose.create(() -> {
                    List<String> rvNoIds = new ArrayList<>();
                    List<OrderRecord> records = orderRecords;
                    if (records != null) {
                        for (OrderRecord item : records) {
                            if (!TextUtils.isEmpty(item.getPid()) && !rvNoIds.contains(item.getPid())) {
                                rvNoIds.add(item.getPid());
                            }
                        }
                    }

                    List<WhereCondition> cardConditions = new ArrayList<>();
                    cardConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                    cardConditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                    List<ConsumptionDetail> consumptionDetailList = isAllClient
                            ? DaoHelper.getInstance().findConsumptionDetails(mchId, cardConditions.toArray(new WhereCondition[0]))
                            : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(rvNoIds);

                    ArrayMap<String, ConsumptionDetail> cdMap = new ArrayMap<>();
                    ArrayMap<String, KindStaClient> dataMap = new ArrayMap<>();
                    for (ConsumptionDetail item : consumptionDetailList) {
                        cdMap.put(item.getPrizeId(), item);
                    }
                    if (isAllClient) {
                        for (ConsumptionDetail item : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(rvNoIds)) {
                            cdMap.put(item.getPrizeId(), item);
                        }
                    }

                    List<OrderRecord> orderedRecords = orderRecords;
                    if (orderedRecords != null) {
                        for (OrderRecord item : orderedRecords) {
                            String prizeId = item.getPid();
                            ConsumptionDetail consumptionDetail = cdMap.get(prizeId);
                            if (consumptionDetail == null) {
                                throw new IllegalException("数据异常,请先同步数据后再试");
                            }
                            // The first record of a client creates its entry with empty column,
                            // note and record lists. Later records of that client are only
                            // appended, so each client appears once however many orders it has.
                            KindStaClient client = dataMap.get(prizeId);
                            if (client == null) {
                                client = new KindStaClient(consumptionDetail, consumptionDetail.getMch_auth());
                                client.orderRecords = new ArrayList<>();
                                client.columnValues = new ArrayList<>();
                                client.notes = new ArrayList<>();
                                dataMap.put(prizeId, client);
                            }
                            client.orderRecords.add(item);
                        }
                    }

                    // 全部客户时，补上没有下单的客户
                    if (isAllClient) {
                        // After ordering ids are removed, each remaining client gets an entry with
                        // no records. buildKindStaRows then leaves its column values empty,
                        // because there are no sort lines to add up.
                        cdMap.removeAll(rvNoIds);
                        for (ConsumptionDetail item : cdMap.values()) {
                            String prizeId = item.getPrizeId();
                            if (dataMap.get(prizeId) == null) {
                                KindStaClient client = new KindStaClient(item, item.getMch_auth());
                                client.orderRecords = new ArrayList<>();
                                client.columnValues = new ArrayList<>();
                                client.notes = new ArrayList<>();
                                dataMap.put(prizeId, client);
                            }
                        }
                    }

                    return new ArrayList<>(dataMap.values());
                }).map(dataList -> buildKindStaRows(conditions, defaultUnit, dataList))
                        .flatMap(dataList -> VoteDeadlineChecker.loadLabelItems(aid, ItemInfo.LabelType.RouteManage.getValue())
                                .o(itemInfos -> sortKindRowsByRoute(dataList, itemInfos)))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List>) dataList -> {
                                    KindStaTableParam param = new KindStaTableParam(LabelPairChecked.OutputFormat.excel, dataList);
                                    param.singleTable = singleTable;
                                    // isAllClient is passed to the table as well as used for the
                                    // selection above.
                                    param.isAllClient = isAllClient;

                                    exportKindSta(this, param, conditions, title, defaultUnit, v);
                                },
                                (Consumer<Throwable>) throwable -> ToastUtils.showError(this, throwable)));
                break;
            }
            case 2131297352: {
                // Exports exactly the rows currently in the list, header rows included. An empty
                // or missing list shows a no-data toast and writes nothing.
                List<Object> items = adapter.i();
                if (items == null || items.isEmpty()) {
                    ToastUtils.show("无开单数据");
                    break;
                }
                String aid = activityBrief.getAid();
                String pageName = PageName.BillingStaExportSetting.name();
                // Whether kind totals are also included in the sheet. The default is true when
                // nothing is saved.
                boolean isKindStaAndDisplay = PageSomeThing.isKindStaAndDisplayChecked(DaoHelper.getInstance().findPageSomeThing(aid, pageName), true);

                BillingStaTableParam param = new BillingStaTableParam(LabelPairChecked.OutputFormat.excel, items);
                param.kindStaAndDisplay = isKindStaAndDisplay;
                List<LabelPairChecked> conditions =
                        VoteDeadlineChecker.getLabelColumns(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                exportBillingSta(this, param, conditions, v);
            }
            break;
            case 2131297393:
                KindExportSettingActivity.start(this);
                break;
            case 2131297458:
                // Opens the billing export settings with no data. Saving there fires the
                // settings-changed event, which reloads the statistics.
                BillingStaExportSettingActivity.start(this, new BillingStaTableParam(LabelPairChecked.OutputFormat.excel, null));
                break;
            case 2131297547: {
                // 按客户查看该商品的分拣情况
                BillingStaItem tag = (BillingStaItem) v.getTag();
                PoultryClientSortLabel label = PoultryClientSortLabel.getDefault();
                BillingStaLabel staLabel = billingStaLabel;
                label.orderTime = staLabel.orderTime;
                label.orderTimeCustomDate = staLabel.orderTimeCustomDate;
                label.deliveryTime = staLabel.deliveryTime;
                label.customDeliveryTime = staLabel.customDeliveryTime;
                showLoadingDialog();
                // Splits the row's sort lines into per-client items, honouring the label's
                // consolidate-order flag, and orders them by client serial number.
                addDisposable(ApiCompose.create(() -> tag.sortList)
                        .map(sortList -> ClientSortStaItem.getClientSortStaItemList(sortList, label.consolidateOrder))
                        .map(clientItems -> sortByMchSn(clientItems))
                        .map(clientItems -> {
                            // Each count and weight below is the sum over all clients. For
                            // example, clients with sorted weights 3000 and 1500 give a sortWeight
                            // of 4500, and all their goods lines are concatenated.
                            RouteSummaryStaItem summaryItem = new RouteSummaryStaItem();
                            summaryItem.name = tag.name;
                            summaryItem.goodsSortList = new ArrayList<>();
                            summaryItem.clientSortStaItems = new ArrayList<>();
                            for (ClientSortStaItem clientItem : (List<ClientSortStaItem>) clientItems) {
                                summaryItem.orderNet += clientItem.getOrderNet();
                                summaryItem.billingZhiNumber += clientItem.getBillingZhiNumber();
                                summaryItem.billingPieceNumber += clientItem.getBillingPieceNumber();
                                summaryItem.canceledZhiNumber += clientItem.getCanceledZhiNumber();
                                summaryItem.canceledPieceNumber += clientItem.getCanceledPieceNumber();
                                summaryItem.canceledWeightAfterSort += clientItem.getCanceledWeightAfterSort();
                                summaryItem.canceledZhiNumberAfterSort += clientItem.getCanceledZhiNumberAfterSort();
                                summaryItem.canceledPieceNumberAfterSort += clientItem.getCanceledPieceNumberAfterSort();
                                summaryItem.canceledZhiNumberBeforeSort += clientItem.getCanceledZhiNumberBeforeSort();
                                summaryItem.canceledPieceNumberBeforeSort += clientItem.getCanceledPieceNumberBeforeSort();
                                summaryItem.sortWeight += clientItem.getSortWeight();
                                summaryItem.sortZhiNumber += clientItem.getSortZhiNumber();
                                summaryItem.sortPieceNumber += clientItem.getSortPieceNumber();
                                summaryItem.unsortedZhiNumber += clientItem.getUnsortedZhiNumber();
                                summaryItem.unsortedPieceNumber += clientItem.getUnsortedPieceNumber();
                                summaryItem.transferWriteOffWeight += clientItem.getTransferWriteOffWeight();
                                summaryItem.transferWriteOffZhiNumber += clientItem.getTransferWriteOffZhiNumber();
                                summaryItem.transferWriteOffPieceNumber += clientItem.getTransferWriteOffPieceNumber();
                                summaryItem.goodsSortList.addAll(clientItem.getGoodsSortList());
                                summaryItem.clientSortStaItems.add(clientItem);
                            }
                            List<ClientSortStaItem> clientSortStaItems = summaryItem.clientSortStaItems;
                            // clientCount is the number of per-client items, and it is zero when
                            // none were produced.
                            summaryItem.clientCount = clientSortStaItems != null ? clientSortStaItems.size() : 0L;
                            return summaryItem;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<RouteSummaryStaItem>) item -> {
                                    dismissLoadingDialog();
                                    ClientSortPartListActivity.start(this, item, label, true, false);
                                },
                                (Consumer<Throwable>) throwable -> {
                                    ToastUtils.showError(this, throwable);
                                    dismissLoadingDialog();
                                }));
                break;
            }
            case 2131297758:
                toggleViewVisibility(menuContainer);
                break;
            // Lists effective clients that match the route, area and seller filter and are not
            // among the ordering clients from the last load. It does nothing before a load has set
            // prizeIds.
            case 2131299007:
                // 查看未下单的客户
                if (billingStaLabel != null && prizeIds != null) {
                    addDisposable(ApiCompose.create(() -> {
                                final Long mchId = subShopInfo.mch_id;
                                final List<WhereCondition> conditions = new ArrayList<>();
                                final List<WhereCondition> routeConditions = new ArrayList<>();
                                // An area or seller equal to the All description, or empty, adds
                                // no restriction.
                                if (billingStaLabel.routeList != null && billingStaLabel.routeList.size() > 0) {
                                    routeConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(billingStaLabel.routeList));
                                }
                                if (!TextUtils.isEmpty(billingStaLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(billingStaLabel.area)) {
                                    routeConditions.add(ConsumptionDetailDao.Properties.Address2.eq(billingStaLabel.area));
                                }
                                if (!TextUtils.isEmpty(billingStaLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(billingStaLabel.seller)) {
                                    routeConditions.add(ConsumptionDetailDao.Properties.MchName.eq(billingStaLabel.seller));
                                }
                                // When any client filter is present, the matching clients of mode
                                // 0 or 1 are resolved to ids first and the list is restricted by
                                // id. Otherwise the list is restricted by mode only.
                                if (routeConditions.size() > 0) {
                                    routeConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

                                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, routeConditions.toArray(new WhereCondition[0]));

                                    List<String> prizeIdList = new ArrayList<>();
                                    for (ConsumptionDetail item : consumptionDetailList) {
                                        prizeIdList.add(item.getPrizeId());
                                    }
                                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(prizeIdList));

                                } else {
                                    conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                                }

                                conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                                // Excluding the ordering ids turns the effective-client set into
                                // the not-ordered set.
                                conditions.add(ConsumptionDetailDao.Properties.PrizeId.notIn(prizeIds));
                                return conditions;
                            }).compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe((Consumer<List>) conditions -> {
                                        ClientConditionActivity.start(this, getString(2131759045), conditions);
                                    },
                                    (Consumer<Throwable>) throwable -> {
                                        // EmptyException and IllegalException carry user-facing
                                        // messages and are shown as plain toasts. Other errors go
                                        // through showError.
                                        if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                                            ToastUtils.show(throwable.getMessage());
                                        } else {
                                            ToastUtils.showError(this, throwable);
                                        }
                                    }));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the goods rows that belong under one header and counts only goods sold by whole zhi. A
     * sub-kind header matches rows whose kindStaItem is that same header object. A main-kind
     * header matches rows whose header points to the same main kind object. This relies on
     * buildKindGroups having set kindStaItem on every goods row in the list.
     */
    private List<BillingStaItem> filterKindItems(BillingStaItem.BillingKindStaItem item, List<BillingStaItem> billingStaItems) {
        List<BillingStaItem> kindItems = new ArrayList<>();

        for (BillingStaItem staItem : billingStaItems) {
            if (item.mchSubKindItem != null) {
                if (item == staItem.kindStaItem && staItem.isEntireZhi) {
                    kindItems.add(staItem);
                }
            } else {
                if (item.mchKindItem == staItem.kindStaItem.mchKindItem && staItem.isEntireZhi) {
                    kindItems.add(staItem);
                }
            }
        }
        return kindItems;
    }

    /**
     * The loading flag both starts or stops the spinner and tells loadStatistics whether to stop
     * it again when the load ends.
     */
    private void setLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
        loadStatistics(loading);
    }

    /**
     * Counts the orders matching the cached query. The records are grouped per goods, filtered by
     * kind and goods, turned into display text, grouped under kind headers and given kind totals.
     * The results are stored in fields and shown on the UI thread.
     */
    private void loadStatistics(final boolean needClearRefreshing) {
        final Long mchId = subShopInfo.mch_id;

        // 总枝数重置一下
        zhiTotal = 0;
        // Both totals are reset before the pipeline starts, because the display step below adds to
        // them for each row.
        pieceTotal = 0;
        DetailHolder holder = buildQueryParam();
        PeriodTime periodTime = (PeriodTime) holder.periodOrPids;

        // The query takes its conditions as an array, so the cached list is copied into one.
        WhereCondition[] conditions = (WhereCondition[]) ((List) holder.conditions).toArray(new WhereCondition[0]);


        // Disabled until a load succeeds. An error leaves it disabled.
        exportDetailButton.setEnabled(false);
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), mchId, periodTime, conditions)
                .i(records -> {
                    // The map keys on goods id, whether the line was ordered by zhi, and the
                    // specification note. One goods can therefore appear as several rows.
                    ArrayMap<LocalTreble<Integer, Boolean, String>, BillingStaItem> groupMap = new ArrayMap<>();

                    String aid = activityBrief.getAid();
                    String pageName = PageName.BillingStaExportSetting.name();
                    // The saved export unit replaces number-type units in row units. Weight units
                    // and other units are kept as given on the line.
                    String exportUnit = PageSomeThing.getExportUnit(DaoHelper.getInstance().findPageSomeThing(aid, pageName), UnitConverter.getDefaultUnit(activityBrief));
                    for (OrderRecord item : records) {
                        List<GoodsSort> sortedList = item.getSortedList();
                        if (sortedList == null) {
                            continue;
                        }
                        for (GoodsSort goodsSort : sortedList) {
                            // Lines without a goods id and cancelled lines are left out of every
                            // count.
                            if (goodsSort.gid == null || goodsSort.getCancelStatusX()) {
                                continue;
                            }
                            // A missing note becomes an empty string, so lines with no note and
                            // lines with an empty note share one group.
                            String numberUnitAndNote = (String) goodsSort.getNumberUnitAndNote().second;
                            if (numberUnitAndNote == null) {
                                numberUnitAndNote = "";
                            }
                            // 按商品、是否按枝下单、规格备注分组统计
                            final LocalTreble<Integer, Boolean, String> key = new LocalTreble<>(goodsSort.gid, GoodsSort.CoTypeField.isEntireZhi(goodsSort.getCoType()) && goodsSort.getNumX() > 0, numberUnitAndNote);

                            // For example, goods 7 ordered as 3 zhi with note A and goods 7
                            // ordered by weight make two rows. A second 3-zhi line of goods 7 with
                            // note A joins the first row and raises its zhi count to 6.
                            BillingStaItem billingStaItem = groupMap.get(key);
                            if (billingStaItem == null) {
                                billingStaItem = new BillingStaItem();
                                billingStaItem.sortList = new ArrayList<>();
                                billingStaItem.name = goodsSort.name;
                                billingStaItem.gid = key.first;
                                billingStaItem.orderUnitIsZhi = key.second;
                                billingStaItem.specificationNote = key.third;
                                // The name and unit come from the first line that created the
                                // group.
                                billingStaItem.unit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit()) ? exportUnit : goodsSort.getUnit();
                                groupMap.put(key, billingStaItem);
                            }
                            billingStaItem.sortList.add(goodsSort);
                            // Zhi are counted only for zhi-ordered groups. In all groups the order
                            // net is summed and the line count goes up by one per line.
                            if (billingStaItem.orderUnitIsZhi) {
                                billingStaItem.billingZhiNumber += goodsSort.getNumX();
                            }


                            billingStaItem.billingNumber += goodsSort.getOrderNetX();
                            billingStaItem.billingPieceNumber += 1;
                        }
                    }

                    // Distinct client ids in first-seen order. They become prizeIds after a
                    // successful load and give the ordering-client count.
                    List<String> prizeIds = new ArrayList<>();
                    for (OrderRecord record : records) {
                        if (!prizeIds.contains(record.getPid())) {
                            prizeIds.add(record.getPid());
                        }
                    }

                    // The holder is reused as a summary, and periodOrPids now carries the client
                    // id list instead of a period.
                    DetailHolder summary = new DetailHolder();
                    summary.orderCount = records.size();
                    summary.sellerCount = prizeIds.size();
                    summary.periodOrPids = prizeIds;
                    summary.items = new ArrayList<>(groupMap.values());
                    summary.orderRecords = records;
                    return Observable.just(summary);
                })
                .i(summary -> {
                    // Goods ids of all groups. A goods split into several groups appears several
                    // times in this list.
                    List<BillingStaItem> billingStaItems = (List<BillingStaItem>) summary.items;
                    List<Integer> gidList = new ArrayList<>();
                    for (BillingStaItem staItem : billingStaItems) {
                        gidList.add(staItem.gid);
                    }


                    // Combines the shop's kinds with the goods records of these ids, so each row
                    // can get its goods, its main and sub kind names, and its entire-zhi flag.
                    return Observable.zip(DaoHelper.getInstance().observeKinds(mchId), DaoHelper.getInstance().observeGoods(gidList), (mchKindItemList, goodsItemList) -> {
                        ArrayMap goodsMap = new ArrayMap<>();
                        ArrayMap goodsToMainKindMap = new ArrayMap<>();
                        for (GoodsItem item : goodsItemList) {
                            goodsToMainKindMap.put(item.mid, item.mainKindMid);
                        }

                        for (GoodsItem item : goodsItemList) {
                            goodsMap.put(item.mid, item);
                        }


                        ArrayMap kindNames = new ArrayMap<>();
                        ArrayMap subKindNames = new ArrayMap<>();
                        for (MchKindItem kindItem : mchKindItemList) {
                            kindNames.put(kindItem.mid, kindItem.getName());
                            if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                                for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                    subKindNames.put(subKindItem.mid, subKindItem.getName());
                                }
                            }
                        }


                        // 同时满足大类筛选和商品筛选
                        Set<BillingStaItem> kindItemsSet = new HashSet<>();
                        Set<BillingStaItem> goodsItemsSet = new HashSet<>();

                        // A null or empty kind list means no kind restriction. Otherwise a row
                        // passes only if its goods' main kind id is among the chosen kinds.
                        if (billingStaLabel.kindList != null && billingStaLabel.kindList.size() > 0) {
                            // 选择了大类
                            List mKids = new ArrayList<>();
                            for (MchKindItem item : billingStaLabel.kindList) {
                                mKids.add(item.mid);
                            }
                            for (BillingStaItem staItem : billingStaItems) {
                                Long mainKindMid = (Long) goodsToMainKindMap.get(staItem.gid);
                                if (mainKindMid != null && mKids.contains(mainKindMid)) {
                                    kindItemsSet.add(staItem);
                                }
                            }
                        } else {
                            kindItemsSet.addAll(billingStaItems);
                        }
                        // The goods filter works the same way: no selection passes every row.
                        if (billingStaLabel.goodsList != null && billingStaLabel.goodsList.size() > 0) {
                            List gids = new ArrayList<>();
                            for (GoodsItem item : billingStaLabel.goodsList) {
                                gids.add(item.mid);
                            }
                            for (BillingStaItem staItem : billingStaItems) {
                                if (gids.contains(staItem.gid)) {
                                    goodsItemsSet.add(staItem);
                                }
                            }
                        } else {
                            goodsItemsSet.addAll(billingStaItems);
                        }

                        // Intersecting the two sets keeps rows that pass both filters. For
                        // example, kind A with goods X and Y, and a goods filter of Y and Z,
                        // leaves only rows of Y.
                        kindItemsSet.retainAll(goodsItemsSet);
                        List<BillingStaItem> tempItems = new ArrayList<>(kindItemsSet);

                        for (BillingStaItem staItem : tempItems) {
                            final GoodsItem goodsItem = (GoodsItem) goodsMap.get(staItem.gid);
                            staItem.goodsItem = goodsItem;
                            // Rows whose goods record is missing get empty kind names here and are
                            // removed just below.
                            staItem.isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                            String mainKindName = goodsItem != null && kindNames.get(goodsItem.getMainKindMid()) != null ? (String) kindNames.get(goodsItem.getMainKindMid()) : "";
                            String subKindName = goodsItem != null && subKindNames.get(goodsItem.getSubKindMid()) != null ? (String) subKindNames.get(goodsItem.getSubKindMid()) : "";
                            staItem.mainKindName = mainKindName;
                            staItem.subKindName = subKindName;
                        }

                        // Dropping rows without a goods record keeps them out of the kind
                        // grouping, which needs the goods' kind ids.
                        tempItems.removeIf((Predicate<BillingStaItem>) staItem -> staItem.goodsItem == null);
                        summary.items = tempItems;
                        return summary;
                    });
                }).o(summary -> {
                    // The zhi total and the line-count total cover every remaining row. A
                    // zhi-ordered row with 12 zhi shows 12 followed by the zhi unit; any other row
                    // shows its order net converted into the row unit and formatted.
                    for (BillingStaItem item : (List<BillingStaItem>) summary.items) {
                        String zhiUnit = GoodsItem.WeightUnit.ZHI.getValue();
                        zhiTotal += item.billingZhiNumber;
                        pieceTotal += item.billingPieceNumber;
                        // 显示与item.orderUnitIsZhi保持相同
                        if (item.orderUnitIsZhi) {
                            item.billingUnit = zhiUnit;
                            item.billingNumberText = String.valueOf(item.billingZhiNumber);
                        } else {
                            item.billingUnit = item.unit;
                            item.billingNumberText = NumberFormatUtils.format(ApiHelper.convert(item.billingUnit, item.billingNumber));
                        }
                        item.billingNumberTextAndUnit = item.billingNumberText + item.billingUnit;
                    }
                    // The client filter here repeats the one used by the not-ordered list in
                    // onClick, so the count shown matches the number of clients that list would
                    // show.
                    List<WhereCondition> rvNoConditions = new ArrayList<>();

                    List<WhereCondition> clientConditions = new ArrayList<>();
                    if (billingStaLabel.routeList != null && billingStaLabel.routeList.size() > 0) {
                        clientConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(billingStaLabel.routeList));
                    }
                    if (!TextUtils.isEmpty(billingStaLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(billingStaLabel.area)) {
                        clientConditions.add(ConsumptionDetailDao.Properties.Address2.eq(billingStaLabel.area));
                    }
                    if (!TextUtils.isEmpty(billingStaLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(billingStaLabel.seller)) {
                        clientConditions.add(ConsumptionDetailDao.Properties.MchName.eq(billingStaLabel.seller));
                    }
                    if (clientConditions.size() > 0) {
                        clientConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

                        List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, clientConditions.toArray(new WhereCondition[0]));

                        List<String> prizeIdList = new ArrayList<>();
                        for (ConsumptionDetail item : consumptionDetailList) {
                            prizeIdList.add(item.getPrizeId());
                        }

                        rvNoConditions.add(ConsumptionDetailDao.Properties.PrizeId.in(prizeIdList));
                    } else {
                        rvNoConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                    }
                    // The count below is the number of matching effective clients minus the
                    // ordering clients. For example, 50 matching clients and 30 ordering ones show
                    // 20.
                    rvNoConditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

                    // 未下单的客户数
                    summary.cardCount = (int) DaoHelper.getInstance().countConsumptionDetails(mchId, (List) null, rvNoConditions.toArray(new WhereCondition[0])) - summary.sellerCount;
                    return summary;
                })
                .o(summary -> buildKindGroups(mchId, summary))
                .o(summary -> {
                    // Splits the display list back into header rows and goods rows, so each
                    // header's totals can be filled from its goods rows.
                    List<Object> objects = (List) summary.kindItems;
                    // 筛选出分大类的
                    List<BillingStaItem.BillingKindStaItem> kindItems = new ArrayList<>();
                    List<BillingStaItem> billingStaItems = new ArrayList<>();
                    if (objects != null) {
                        for (Object o : objects) {
                            if (o instanceof BillingStaItem.BillingKindStaItem) {
                                kindItems.add(((BillingStaItem.BillingKindStaItem) o));
                            } else if (o instanceof BillingStaItem) {
                                billingStaItems.add(((BillingStaItem) o));
                            }
                        }
                    }

                    for (BillingStaItem.BillingKindStaItem item : kindItems) {
                        List<BillingStaItem> kindItems1 = filterKindItems(item, billingStaItems);
                        fillKindTotals(item, kindItems1);
                    }

                    return summary;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<DetailHolder>) summary -> {
                    // The spinner is stopped only if this load started it, and the results are
                    // published in one step.
                    if (needClearRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    exportDetailButton.setEnabled(true);
                    List dataList = (List) summary.kindItems;
                    // These two fields are what the exports and client lists in onClick read. They
                    // change only here, after a successful load.
                    orderRecords = (List) summary.orderRecords;
                    this.prizeIds = (List) summary.periodOrPids;
                    // The display list mixes header rows and goods rows in the order set by
                    // buildKindGroups.
                    adapter.c(dataList);
                    orderCountText.setText(String.valueOf(summary.sellerCount));
                    sellerCountText.setText(String.valueOf(summary.cardCount));
                    totalZhiText.setText(String.valueOf(zhiTotal));
                }, (Consumer<Throwable>) throwable -> {
                    // On failure the previous list, counts, records and client ids stay as they
                    // were.
                    if (needClearRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showError(this, throwable);
                }));

    }

    /**
     * 按大类、小类分组，每组后面跟着该组的商品统计
     */
    static DetailHolder buildKindGroups(Long mchId, DetailHolder holder) throws Exception {
        // Header keys pair a main kind id with 0 for the main kind itself, or with a sub kind id
        // for a sub kind. Each goods row is looked up by its goods' main kind and sub kind.
        List items = (List) holder.items;
        List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mchId);
        ArrayMap kindMap = new ArrayMap<>();
        ArrayMap groupMap = new ArrayMap<>();
        for (MchKindItem kindItem : kindList) {
            kindMap.put(new LocalPair<>(kindItem.mid, 0L), new BillingStaItem.BillingKindStaItem(kindItem, null));
            List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
            if (subKinds != null) {
                for (MchKindItem.MchSubKindItem subKindItem : subKinds) {
                    Long mid = subKindItem.mid;
                    // Sub kinds with a null or non-positive id get no header.
                    if (mid != null && mid > 0L) {
                        kindMap.put(new LocalPair<>(kindItem.mid, subKindItem.mid),
                                new BillingStaItem.BillingKindStaItem(kindItem, subKindItem));
                    }
                }
            }
        }
        List kindItems = new ArrayList<>();
        for (BillingStaItem item : (List<BillingStaItem>) items) {
            GoodsItem goodsItem = item.goodsItem;
            if (goodsItem != null) {
                // The main kind header is added once and given a group entry, but goods rows are
                // added only under the sub kind lookup below.
                BillingStaItem.BillingKindStaItem mainKindItem = (BillingStaItem.BillingKindStaItem) kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(), 0L));
                if (mainKindItem != null) {
                    if (!kindItems.contains(mainKindItem)) {
                        kindItems.add(mainKindItem);
                    }
                    groupMap.computeIfAbsent(mainKindItem,
                            (Function<BillingStaItem.BillingKindStaItem, List>) key -> new ArrayList<>());
                }
                // When the goods' kind pair has no header, the row is not placed in any group and
                // does not appear in the display list.
                BillingStaItem.BillingKindStaItem subKindItem = (BillingStaItem.BillingKindStaItem) kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(),
                        goodsItem.getSubKindMidX()));
                if (subKindItem != null) {
                    if (!kindItems.contains(subKindItem)) {
                        kindItems.add(subKindItem);
                    }
                    ((List) groupMap.computeIfAbsent(subKindItem,
                            (Function<BillingStaItem.BillingKindStaItem, List>) key -> new ArrayList<>())).add(item);
                }
            }
        }
        // Headers are ordered by main kind then sub kind. Each header is followed by its goods
        // rows, which are sorted by count and name.
        Collections.sort(kindItems, new BillingStaItem.BillingKindStaItem.MainKindSubKindComparator());
        List displayItems = new ArrayList<>();
        for (BillingStaItem.BillingKindStaItem kindItem : (List<BillingStaItem.BillingKindStaItem>) kindItems) {
            displayItems.add(kindItem);
            List groupItems = (List) groupMap.get(kindItem);
            if (groupItems != null) {
                Collections.sort(groupItems, new BillingStaItem.GoodsCountAndNameComparator());
                for (int i = 0; i < groupItems.size(); i++) {
                    BillingStaItem staItem = (BillingStaItem) groupItems.get(i);
                    // Each goods row records the header it was placed under. filterKindItems later
                    // matches rows to headers through this reference.
                    staItem.kindStaItem = kindItem;
                    displayItems.add(staItem);
                }
            }
        }
        holder.kindItems = displayItems;
        return holder;
    }

    /**
     * Sorts in place and returns the same list, so it can be used as a mapping step.
     */
    static List sortByMchSn(List list) throws Exception {
        Collections.sort(list, new ClientSortStaItem.MchSnComparator());
        return list;
    }

    /**
     * Sorts the detail rows in place using the route label items as the ordering reference.
     */
    static List sortDetailRowsByRoute(List list, List routeItems) throws Exception {
        list.sort(new BillingStaDetailRow.RouteComparator(routeItems));
        return list;
    }

    /**
     * Same in-place route ordering for kind export clients.
     */
    static List sortKindRowsByRoute(List list, List routeItems) throws Exception {
        list.sort(new KindStaClient.ClientRouteComparator(routeItems));
        return list;
    }

    /**
     * An empty or missing list resets the header to zero with no text. Otherwise the order net is
     * summed only for rows with a number unit, while zhi are summed for all rows.
     */
    private void fillKindTotals(BillingStaItem.BillingKindStaItem kindItem, List<BillingStaItem> items) {
        int totalNumber = 0;
        long totalZhi = 0;
        if (items == null || items.isEmpty()) {
            kindItem.billingNumber = 0;
            kindItem.billingZhiNumber = 0;
            kindItem.billingNumberTextAndUnit = null;
            return;
        }
        String defaultUnit = UnitConverter.getDefaultUnit(activityBrief);
        for (BillingStaItem item : items) {
            if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                totalNumber += item.getBillingNumber();
            }
            totalZhi += item.getBillingZhiNumber();
        }

        kindItem.billingNumber = totalNumber;
        kindItem.billingZhiNumber = totalZhi;
        // For example, two number-unit rows of 4 and 6 and zhi counts of 10 and 5 give a number of
        // 10 and 15 zhi, formatted in the default unit.
        kindItem.billingNumberTextAndUnit = QuantityTextFormatter.formatNumberAndZhi(kindItem.billingNumber, kindItem.billingZhiNumber, defaultUnit);
    }

    /**
     * 按列设置统计每个客户的各列数值，并汇总没有计入任何列的商品作为备注
     */
    static List buildKindStaRows(List columns, String unit, List clients) throws Exception {
        // For each client and each checked column, this computes a column value from non-cancelled
        // sort lines. Lines not used by any column are collected as notes. A line can add to more
        // than one column.
        ArrayMap goodsMap = new ArrayMap<>();
        List<Integer> gidList = new ArrayList<>();
        Iterator iterator = clients.iterator();
        while (iterator.hasNext()) {
            // Goods ids from every sort line of every client, including cancelled lines, so the
            // goods map below covers all lines.
            for (OrderRecord record : ((KindStaClient) iterator.next()).orderRecords) {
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
        // Goods named by goods columns and miscellaneous columns are added, so the column's own
        // goods can be looked up even if no client ordered it.
        if (columns != null) {
            for (ColumnPairChecked checked : (List<ColumnPairChecked>) columns) {
                if (checked.checked) {
                    ColumnPairChecked.KindColumnSetting columnSetting = checked.columnSetting;
                    if (columnSetting != null) {
                        if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Goods.getValue()) {
                            ColumnPairChecked.GidSubContent gidSubContent = columnSetting.gidSubContent;
                            if (gidSubContent != null) {
                                GoodsItem goodsItem = gidSubContent.goodsItem;
                                if (goodsItem != null && !gidList.contains(goodsItem.getMid())) {
                                    gidList.add(goodsItem.getMid());
                                }
                                // A goods column with sub content does not need the miscellaneous
                                // check that follows.
                                continue;
                            }
                        }
                        if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Miscellaneous.getValue()) {
                            ColumnPairChecked.MiscellaneousSubContent miscellaneousSubContent = columnSetting.miscellaneousSubContent;
                            if (miscellaneousSubContent != null) {
                                GoodsItem goodsItem = miscellaneousSubContent.goodsItem;
                                if (goodsItem != null && !gidList.contains(goodsItem.getMid())) {
                                    gidList.add(goodsItem.getMid());
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null result leaves the goods map empty, and then every column value comes out empty.
        List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
        if (goodsList != null) {
            for (GoodsItem item : goodsList) {
                goodsMap.put(item.getMid(), item);
            }
        }
        for (KindStaClient client : (List<KindStaClient>) clients) {
            List notes = new ArrayList<>();
            // 还没有计入任何列的商品
            List remainingMids = new ArrayList<>();
            // Starts with every non-cancelled line's mid. Each line used by a column is removed,
            // and what is left becomes notes.
            for (OrderRecord record : client.orderRecords) {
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
                for (ColumnPairChecked checked : (List<ColumnPairChecked>) columns) {
                    if (checked.checked) {
                        ColumnPairChecked.KindColumnSetting columnSetting = checked.columnSetting;
                        String valueText;
                        int zhiNumber;
                        int weight;
                        if (columnSetting != null) {
                            // The column unit is derived from the column setting, with the shared
                            // unit as fallback input.
                            String columnUnit = columnSetting.getColumnUnit(unit);
                            ColumnPairChecked.GidSubContent gidSubContent;
                            // Goods column: adds the zhi of whole-zhi lines whose goods share the
                            // column goods' non-null agent number. A line of another goods adds
                            // its name and zhi as a note. For example, column goods A with a line
                            // of B at 5 zhi counts 5 and adds the note B 5 zhi.
                            if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Goods.getValue()
                                    && (gidSubContent = columnSetting.gidSubContent) != null) {
                                GoodsItem goodsItem = gidSubContent.goodsItem;
                                GoodsItem columnGoods;
                                if (goodsItem != null) {
                                    columnGoods = (GoodsItem) goodsMap.get(goodsItem.getMid());
                                } else {
                                    columnGoods = null;
                                }
                                zhiNumber = 0;
                                for (OrderRecord record : client.orderRecords) {
                                    List<GoodsSort> sortedList = record.getSortedList();
                                    if (sortedList != null) {
                                        for (GoodsSort sort : sortedList) {
                                            if (!sort.getCancelStatusX()) {
                                                GoodsItem sortGoods = (GoodsItem) goodsMap.get(sort.getGid());
                                                if (sortGoods != null && columnGoods != null && columnGoods.getAgentNo() != null
                                                        && columnGoods.getAgentNo().equals(sortGoods.getAgentNo())
                                                        && GoodsSort.CoTypeField.isEntireZhi(sort.getCoType())
                                                        && sort.getNumX() > 0) {
                                                    zhiNumber += sort.getNumX();
                                                    String note = (String) sort.getNumberUnitAndNote().second;
                                                    if (sortGoods.getName() != null
                                                            && !Objects.equals(columnGoods.getName(), sortGoods.getName())) {
                                                        String zhiText = sort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue();
                                                        notes.add(sortGoods.getName() + zhiText);
                                                    }
                                                    if (!TextUtils.isEmpty(note)) {
                                                        notes.add(note);
                                                    }
                                                    remainingMids.remove(sort.getMid());
                                                }
                                            }
                                        }
                                    }
                                }
                                // Zero becomes no text, so empty cells stay blank rather than
                                // showing 0.
                                valueText = zhiNumber > 0 ? String.valueOf(zhiNumber) : null;
                                weight = 0;
                            } else {
                                ColumnPairChecked.KindSubContent kindSubContent;
                                // Kind column: adds the zhi of whole-zhi lines whose goods' main
                                // kind equals the column's kind. Every matched line adds its name
                                // and zhi as a note, even when the names match.
                                if (columnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Kind.getValue()
                                        && (kindSubContent = columnSetting.kindSubContent) != null) {
                                    zhiNumber = 0;
                                    for (OrderRecord record : client.orderRecords) {
                                        List<GoodsSort> sortedList = record.getSortedList();
                                        if (sortedList != null) {
                                            for (GoodsSort sort : sortedList) {
                                                if (!sort.getCancelStatusX()) {
                                                    GoodsItem sortGoods = (GoodsItem) goodsMap.get(sort.getGid());
                                                    if (sortGoods != null) {
                                                        MchKindItem mchKindItem = kindSubContent.mchKindItem;
                                                        if (mchKindItem != null
                                                                && mchKindItem.getMid().equals(sortGoods.getMainKindMid())
                                                                && GoodsSort.CoTypeField.isEntireZhi(sort.getCoType())
                                                                && sort.getNumX() > 0) {
                                                            zhiNumber += sort.getNumX();
                                                            String note = (String) sort.getNumberUnitAndNote().second;
                                                            if (sortGoods.getName() != null) {
                                                                String zhiText = sort.getNumX()
                                                                        + GoodsItem.WeightUnit.ZHI.getValue();
                                                                notes.add(sortGoods.getName() + zhiText);
                                                            }
                                                            if (!TextUtils.isEmpty(note)) {
                                                                notes.add(note);
                                                            }
                                                            remainingMids.remove(sort.getMid());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    valueText = zhiNumber > 0 ? String.valueOf(zhiNumber) : null;
                                    weight = 0;
                                } else {
                                    ColumnPairChecked.MiscellaneousSubContent miscellaneousSubContent;
                                    // Miscellaneous column: adds the order net of lines whose
                                    // goods have the same distribution value as the column goods
                                    // and a unit of the same type. Without the column goods
                                    // nothing matches, because the distribution is null.
                                    if (columnSetting.kindStaContent
                                            == ColumnPairChecked.KindStaContent.Miscellaneous.getValue()
                                            && (miscellaneousSubContent = columnSetting.miscellaneousSubContent) != null) {
                                        GoodsItem goodsItem = miscellaneousSubContent.goodsItem;
                                        GoodsItem columnGoods;
                                        if (goodsItem != null) {
                                            columnGoods = (GoodsItem) goodsMap.get(goodsItem.getMid());
                                        } else {
                                            columnGoods = null;
                                        }
                                        String goodsUnit;
                                        if (columnGoods != null) {
                                            goodsUnit = columnGoods.getUnit();
                                        } else {
                                            goodsUnit = null;
                                        }
                                        PoultryGoodsDistribution distribution;
                                        if (columnGoods != null) {
                                            distribution = PoultryGoodsDistribution.getEnum(columnGoods.getDistributionX()
                                                    .intValue());
                                        } else {
                                            distribution = null;
                                        }
                                        weight = 0;
                                        for (OrderRecord record : client.orderRecords) {
                                            List<GoodsSort> sortedList = record.getSortedList();
                                            if (sortedList != null) {
                                                for (GoodsSort sort : sortedList) {
                                                    if (!sort.getCancelStatusX()) {
                                                        GoodsItem sortGoods = (GoodsItem) goodsMap.get(sort.getGid());
                                                        if (sortGoods != null && distribution != null) {
                                                            boolean unitTypeTheSame;
                                                            if (columnGoods != null) {
                                                                unitTypeTheSame = GoodsItem.NumberUnit.isUnitTypeTheSame(goodsUnit,
                                                                        sort.getUnit());
                                                            } else {
                                                                unitTypeTheSame = false;
                                                            }
                                                            if (distribution.getValue().equals(sortGoods.getDistributionX())
                                                                    && unitTypeTheSame && sort.getOrderNetX() > 0) {
                                                                weight += sort.getOrderNetX();
                                                                String note = (String) sort.getNumberUnitAndNote().second;
                                                                if (sortGoods.getName() != null
                                                                        && !Objects.equals(columnGoods.getName(),
                                                                        sortGoods.getName())) {
                                                                    // A line of another goods adds its name and its
                                                                    // weight in the column unit as a note.
                                                                    String weightText = NumberFormatUtils.format(ApiHelper.convert(columnUnit,
                                                                            sort.getOrderNetX())) + columnUnit;
                                                                    notes.add(sortGoods.getName() + weightText);
                                                                }
                                                                if (!TextUtils.isEmpty(note)) {
                                                                    notes.add(note);
                                                                }
                                                                remainingMids.remove(sort.getMid());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The weight is shown converted into the column unit, and
                                        // a zero weight leaves the cell empty.
                                        if (weight > 0) {
                                            valueText = NumberFormatUtils.format(ApiHelper.convert(columnUnit, weight));
                                            zhiNumber = 0;
                                        } else {
                                            zhiNumber = 0;
                                            valueText = null;
                                        }
                                    } else {
                                        zhiNumber = 0;
                                        valueText = null;
                                        weight = 0;
                                    }
                                }
                            }
                        } else {
                            // A checked column without a setting still adds an empty value, so
                            // each client gets one value per checked column in column order.
                            zhiNumber = 0;
                            valueText = null;
                            weight = 0;
                        }
                        KindStaClient.ColumnValue columnValue = new KindStaClient.ColumnValue(zhiNumber, weight, valueText, checked);
                        client.columnValues.add(columnValue);
                    }
                }
            }
            // Unused lines are formatted in the shared unit and suffixed with their note. Lines
            // that formatSort returns null for are skipped.
            List sortNotes = new ArrayList<>();
            for (OrderRecord record : client.orderRecords) {
                List<GoodsSort> sortedList = record.getSortedList();
                if (sortedList != null) {
                    for (GoodsSort sort : sortedList) {
                        if (!sort.getCancelStatusX() && remainingMids.contains(sort.getMid())) {
                            String sortText = QuantityTextFormatter.formatSort(sort, unit);
                            if (sortText != null) {
                                String note = (String) sort.getNumberUnitAndNote().second;
                                if (note == null) {
                                    note = "";
                                }
                                sortNotes.add(sort.getName() + sortText + note);
                            }
                        }
                    }
                }
            }
            // Column-match notes come first and then the notes of unused lines.
            client.notes.addAll(notes);
            client.notes.addAll(sortNotes);
        }
        return clients;
    }

    /**
     * Writes the kind table into the export directory on the IO scheduler and then shares the
     * file. The clicked entry stays disabled until the write succeeds or fails.
     */
    private void exportKindSta(Context context, KindStaTableParam param, List<ColumnPairChecked> checkedList, String title, String unit, View shareButton) {
        final Long mchId = subShopInfo.mch_id;
        final String parentDir = MediaDirectories.EXPORT_DIR;
        FileUtils.ensureDirectory(parentDir);

        final String tipText = param.moduleType.getExcelName();
        showWaitDialogWithTitle((CharSequence) getString(2131756581));

        shareButton.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
                    final String dateStr = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                    final String randStr = DecimalUtils.randomNumber(4);
                    // The name is the module's Excel name, an underscore, an eight-digit date and
                    // four random digits, so repeated exports on one day usually get different
                    // files.
                    final String fileName = String.format("%s_%s.xlsx", tipText, dateStr + randStr);

                    final File targetFile = new File(parentDir, fileName);

                    // In one-sheet mode all clients go to a sheet named sheet1, with no route name
                    // passed to the writer.
                    if (param.singleTable) {
                        KindStaExcelWriter writer = new KindStaExcelWriter(context, "sheet1", false, activityBrief, checkedList, title, null, unit);
                        writer.prepare();
                        writer.addRows(param.dataList);
                        writer.afterRows();
                        writer.finish();
                        writer.writeTo(targetFile);
                    } else {
                        // 按线路分成多个表
                        List<KindStaClient> dataList = param.dataList;
                        ArrayMap<String, List<KindStaClient>> groupIdAndBillingStaOfXMap = new ArrayMap<>();
                        List<KindStaClient> unClassifiedBillingStaOfXList = new ArrayList<>();
                        List<String> distinctRouteName = new ArrayList<>();
                        for (KindStaClient item : dataList) {
                            String routeName = item.consumptionDetail.getMch_auth();
                            if (!TextUtils.isEmpty(routeName)) {
                                if (!distinctRouteName.contains(routeName)) {
                                    distinctRouteName.add(routeName);
                                }
                                List<KindStaClient> itemList = groupIdAndBillingStaOfXMap.computeIfAbsent(routeName, new Function<String, List<KindStaClient>>() {
                                    @Override
                                    public List<KindStaClient> apply(String s) {
                                        return new ArrayList<>();
                                    }
                                });
                                itemList.add(item);
                            } else {
                                unClassifiedBillingStaOfXList.add(item);
                            }
                        }

                        List<KindStaClient.RouteClients> routeSaleSumStatisticsList = new ArrayList<>();
                        for (String item : distinctRouteName) {
                            List<KindStaClient> itemList = groupIdAndBillingStaOfXMap.get(item);
                            KindStaClient.RouteClients groupItem = new KindStaClient.RouteClients();
                            groupItem.clients = itemList;
                            groupItem.routeName = item;
                            routeSaleSumStatisticsList.add(groupItem);
                        }
                        if (unClassifiedBillingStaOfXList.size() > 0) {
                            KindStaClient.RouteClients unClassifiedBillingStaOfX = new KindStaClient.RouteClients();
                            unClassifiedBillingStaOfX.clients = unClassifiedBillingStaOfXList;
                            unClassifiedBillingStaOfX.routeName = "其他线路";
                            routeSaleSumStatisticsList.add(unClassifiedBillingStaOfX);
                        }

                        if (param.dataList != null) {
                            for (int i = 0; i < routeSaleSumStatisticsList.size(); i++) {
                                final KindStaClient.RouteClients groupItem = routeSaleSumStatisticsList.get(i);
                                final String routeName = groupItem.routeName;
                                // Every route gets its own writer and sheet named after the route,
                                // all written to the same file. The third argument is false only
                                // for the first sheet.
                                KindStaExcelWriter writer = new KindStaExcelWriter(context, routeName, i != 0, activityBrief, checkedList, title, routeName, unit);
                                writer.prepare();
                                writer.addRows(groupItem.clients);
                                writer.afterRows();
                                writer.finish();
                                writer.writeTo(targetFile);
                            }
                        }
                    }
                    return targetFile;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) uri -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            ShareUtils.shareFile(this, uri, "分享" + tipText);
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            // Known user-facing exceptions show only their message. Others show an
                            // error and print the stack trace.
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        }));
    }

    /**
     * Same file naming, route split and sharing as the kind export. It also passes the
     * merge-into-one-line flag and the shop id to each writer. Rows without a route, including the
     * empty rows for clients without orders, land in the other-routes sheet.
     */
    private void exportBillingStaDetail(Context context, BillingStaDetailTableParam param, List<LabelPairChecked> checkedList, String unit, View shareButton) {
        final Long mchId = subShopInfo.mch_id;
        final String parentDir = MediaDirectories.EXPORT_DIR;
        FileUtils.ensureDirectory(parentDir);

        final String tipText = param.moduleType.getExcelName();
        showWaitDialogWithTitle((CharSequence) getString(2131756581));

        shareButton.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
                    final String dateStr = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                    final String randStr = DecimalUtils.randomNumber(4);
                    final String fileName = String.format("%s_%s.xlsx", tipText, dateStr + randStr);

                    final File targetFile = new File(parentDir, fileName);
                    final boolean isMergeIntoOneLine = param.isMergeIntoOneLine;

                    if (param.singleTable) {
                        BillingStaDetailExcelWriter writer = new BillingStaDetailExcelWriter(context, "sheet1", false, activityBrief, checkedList, unit, isMergeIntoOneLine, mchId);
                        writer.prepare();
                        writer.addRows(param.dataList);
                        writer.afterRows();
                        writer.finish();
                        writer.writeTo(targetFile);
                    } else {
                        // 按线路分成多个表
                        List<BillingStaDetailRow> dataList = param.dataList;
                        ArrayMap<String, List<BillingStaDetailRow>> groupIdAndBillSaleSumStatisticsMap = new ArrayMap<>();
                        List<BillingStaDetailRow> unClassifiedBillSaleSumStatisticsList = new ArrayList<>();
                        List<String> distinctRouteName = new ArrayList<>();
                        for (BillingStaDetailRow item : dataList) {
                            String routeName = item.consumptionDetail.getMch_auth();
                            if (!TextUtils.isEmpty(routeName)) {
                                if (!distinctRouteName.contains(routeName)) {
                                    distinctRouteName.add(routeName);
                                }
                                List<BillingStaDetailRow> itemList = groupIdAndBillSaleSumStatisticsMap.computeIfAbsent(routeName, new Function<String, List<BillingStaDetailRow>>() {
                                    @Override
                                    public List<BillingStaDetailRow> apply(String s) {
                                        return new ArrayList<>();
                                    }
                                });
                                itemList.add(item);
                            } else {
                                unClassifiedBillSaleSumStatisticsList.add(item);
                            }
                        }

                        List<BillingStaDetailRow.RouteRows> routeSaleSumStatisticsList = new ArrayList<>();
                        for (String item : distinctRouteName) {
                            List<BillingStaDetailRow> itemList = groupIdAndBillSaleSumStatisticsMap.get(item);
                            BillingStaDetailRow.RouteRows groupItem = new BillingStaDetailRow.RouteRows();
                            groupItem.rows = itemList;
                            groupItem.routeName = item;
                            routeSaleSumStatisticsList.add(groupItem);
                        }
                        if (unClassifiedBillSaleSumStatisticsList.size() > 0) {
                            BillingStaDetailRow.RouteRows unClassifiedBillSaleSumStatistics = new BillingStaDetailRow.RouteRows();
                            unClassifiedBillSaleSumStatistics.rows = unClassifiedBillSaleSumStatisticsList;
                            unClassifiedBillSaleSumStatistics.routeName = "其他线路";
                            routeSaleSumStatisticsList.add(unClassifiedBillSaleSumStatistics);
                        }

                        if (param.dataList != null) {
                            for (int i = 0; i < routeSaleSumStatisticsList.size(); i++) {
                                final BillingStaDetailRow.RouteRows groupItem = routeSaleSumStatisticsList.get(i);
                                BillingStaDetailExcelWriter writer = new BillingStaDetailExcelWriter(context, groupItem.routeName, i != 0, activityBrief, checkedList, unit, isMergeIntoOneLine, mchId);
                                writer.prepare();
                                writer.addRows(groupItem.rows);
                                writer.afterRows();
                                writer.finish();
                                writer.writeTo(targetFile);
                            }
                        }
                    }
                    return targetFile;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) uri -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            ShareUtils.shareFile(this, uri, "分享" + tipText);
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        }));
    }

    /**
     * Writes the on-screen statistics to a single sheet. Whether kind totals are included follows
     * the saved setting.
     */
    private void exportBillingSta(Context context, BillingStaTableParam param, List<LabelPairChecked> checkedList, View shareButton) {
        final Long mchId = subShopInfo.mch_id;
        final String parentDir = MediaDirectories.EXPORT_DIR;
        FileUtils.ensureDirectory(parentDir);

        final String tipText = param.moduleType.getExcelName();
        showWaitDialogWithTitle((CharSequence) getString(2131756581));

        shareButton.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
                    final String dateStr = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
                    final String randStr = DecimalUtils.randomNumber(4);
                    final String fileName = String.format("%s_%s.xlsx", tipText, dateStr + randStr);

                    final File targetFile = new File(parentDir, fileName);

                    BillingStaExcelWriter writer = new BillingStaExcelWriter(context, "sheet1", false, activityBrief, checkedList, param.kindStaAndDisplay);
                    writer.prepare();
                    writer.addRows(param.dataList);
                    writer.afterRows();
                    writer.finish();
                    writer.writeTo(targetFile);

                    return targetFile;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) uri -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            ShareUtils.shareFile(this, uri, "分享" + tipText);
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        }));
    }

    /**
     * Builds the sheet content from the display items and writes it with a date-only file name. A
     * write failure is printed and then passed on as an Observable error, so the error handler
     * still resets the dialog and the button.
     */
    private void exportBillingStaSheet(Context context, ActivityBrief activityBrief, List<Object> items, String parentDir, View shareButton) {
        final String tipText = "开单统计表";
        showWaitDialogWithTitle((CharSequence) getString(2131756581));

        shareButton.setEnabled(false);
        addDisposable(ApiCompose.create(() -> BillingStaExcelBuilder.build(context, activityBrief, items, true).readExcelList)
                .flatMap(readExcelList -> {
                    final String dateStr = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime());
                    final String fileName = String.format("开单统计表_%s.xlsx", dateStr);

                    final File targetFile = new File(parentDir, fileName);
                    try {
                        ExcelFileWriter.write(readExcelList, targetFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                    return Observable.just(targetFile);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) uri -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            ShareUtils.shareFile(this, uri, "分享" + tipText);
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissWaitDialog();
                            shareButton.setEnabled(true);
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        }));
    }

}
