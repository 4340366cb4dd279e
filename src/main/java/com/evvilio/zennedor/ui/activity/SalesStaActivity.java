/*
 * Shows order and sales statistics for the current shop. On start it syncs data, then reads the
 * order records that match the selected period and filters. It groups their item notes into one
 * row per goods id, or per name when a note has no id, and fills a list plus header totals. The
 * filter drawer sends a new SalesStaXLabel over RxBus, which clears the cached query and reruns
 * only the statistics load; pull-to-refresh reruns the sync first. Tabs and list rows share one
 * click handler that shares, prints or exports the rows and notes kept from the last completed
 * load.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GidItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.zennedor.model.SalesStaXLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.BaseExportParam;
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailParam;
import com.evvilio.zennedor.ui.adapter.SalesStaSpanAdapter;
import com.evvilio.zennedor.ui.fragment.SalesStaFilterFragment3;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ArrangementMode;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.export.report.ExportDataBuilder;
import app.export.report.GidItemLabel;
import app.export.report.MatrixItemLabel;
import app.util.WeChatShare;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.config.AppConstants;

import io.reactivex.Flowable;

import app.common.ComposeResult;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

//订货、销量统计
public class SalesStaActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayoutX drawerLayout;
    /**
     * Holds the action tabs that initViews inflates; onClick hides it whenever it has a height, so
     * it is treated as shown only when laid out with size.
     */
    private ViewGroup tabContainer; //页签(导出Excel、分享、打印)
    private View headerView; //顶部条
    private TextView summaryText; //顶部条合计

    private RecyclerView recyclerView; //订货列表
    /**
     * Filled only by loadStatistics, which puts SalesStaItem rows in it; buildDataItems reads them
     * back for sharing and printing.
     */
    private recycler.adapter.MultiTypeAdapter adapter; //订货列表

    /**
     * Visible only in standard mode, as set by updateView.
     */
    private View emptyTipView;
    private TextView clientNameText; //客户名称
    private TextView salesAmountText; //销额总计
    private TextView grossProfitText; //毛利合计
    private TextView paidAmountText; //收款合计
    private TextView debtAmountText; //欠款合计
    private TextView orderCountText; //订单数

    private TextView titleText;
    private View exportView;

    /**
     * Totals from the last completed load, in hundredths of a yuan; buildSalesStaAllData divides
     * them by 100 for display.
     */
    private int salesAmount = 0; //销额总计
    /**
     * Summed only from rows grouped by goods id, before kind and goods filters apply; rows grouped
     * by name add nothing here.
     */
    private int goodsInCost = 0; //进货成本总计
    private int grossProfit = 0; //毛利合计
    private int paidAmount = 0; //收款合计
    private int debtAmount = 0; //欠款合计
    /**
     * Every item note from the last load, with the customer name set on each; null until the first
     * load finishes, and the Excel export refuses to run while it is null or empty.
     */
    private List<ItemNote> itemNotes; //订单条目
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * The active filter, replaced wholesale by each drawer selection event; initViews hands the
     * drawer a clone so drawer edits do not touch this copy.
     */
    private SalesStaXLabel salesStaLabel;
    private SalesStaFilterFragment3 filterFragment;
    /**
     * True when the membership card is in none of the seven special modes tested in onCreate;
     * those modes also change which counts are gathered and shown.
     */
    private boolean isStandardMode;

    /**
     * Together with whereConditions this is a cache filled lazily by buildQuery; setting
     * whereConditions to null is enough to force both to be rebuilt.
     */
    private PeriodTime periodTime;
    private List<WhereCondition> whereConditions;

    /**
     * Builds the query once per filter and reuses it, so the statistics load and the order-record
     * screen work on the same period and conditions. Biller and data-source filters are added only
     * when their lists are non-null; an empty list still adds an in-condition. The result carries
     * the PeriodTime in first and the condition list in second, and callers cast them back. It is
     * synchronized because it is called from both the click handler and the load path.
     */
    private synchronized ComposeResult buildQuery() {
        if (whereConditions == null || periodTime == null) {
            Long mch_id = subShopInfo.mch_id;
            long appType = activityBrief.getBptmX();
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.addAll(salesStaLabel.getOrderCondition(activityBrief, mch_id, salesStaLabel.customOrderTimeStartDate, salesStaLabel.customOrderTimeEndDate, salesStaLabel.cardInfo));
            if (salesStaLabel.billerList != null) {
                conditions.add(OrderRecordDao.Properties.WxProfitsharingId.in(salesStaLabel.billerList));
            }
            if (salesStaLabel.dataSourceList != null) {
                conditions.add(OrderRecordDao.Properties.Content.in(salesStaLabel.dataSourceList));
            }
            // The delivery period depends on the card's app type, narrowed from long to int here.
            periodTime = salesStaLabel.getDeliveryTimePeriodTime((int) appType);
            whereConditions = conditions;
        }
        ComposeResult result = new ComposeResult();
        result.first = periodTime;
        result.second = whereConditions;
        return result;
    }

    /**************************************************************************
     ***   构造分享、打印所需数据
     **************************************************************************/
    private PmData.PmSalesStaAllData buildSalesStaAllData() {
        // Grouped with commas and at most two decimals, although the values passed below are
        // already whole yuan.
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        Long mch_id = subShopInfo.mch_id;
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.SalesStaAll.getValue();
        // Reads the list currently shown, so sharing or printing before the first load finishes
        // gives no rows.
        List<PmData.PmSalesStaAllData.DataItem> dataItems = buildDataItems();
        PmData.PmSalesStaAllData allData = new PmData.PmSalesStaAllData(mch_id, clerkId, moduleType, activityBrief, dataItems);
        allData.staDate = salesStaLabel.getHumanReadableTime("yyyy年MM月dd日", "yyyy年MM月dd日 HH时");
        allData.clientName = clientNameText.getText().toString();
        // Hundredths are divided by 100 and cut to an int, so 123456 becomes 1234.56, then 1234,
        // shown as "1,234元"; fractions of a yuan are dropped, not rounded.
        allData.salesAmount = formatter.format((int) (salesAmount / 100.00)) + "元";
        allData.goodsInCost = formatter.format((int) (goodsInCost / 100.00)) + "元";
        allData.salesGrossProfit = formatter.format((int) (grossProfit / 100.00)) + "元";
        // Left blank when sales are zero to avoid dividing by zero; otherwise the ratio from
        // MathUtils.divide2 is scaled by 100 and cut to an int, so a ratio of 0.25 prints as
        // "25%".
        allData.grossProfitRate = salesAmount == 0 ? "" : String.valueOf((int) MathUtils.multiply2(MathUtils.divide2(grossProfit, salesAmount), 100)) + "%";
        allData.paidAmount = formatter.format((int) (paidAmount / 100.00)) + "元";
        allData.debtAmount = formatter.format((int) (debtAmount / 100.00)) + "元";
        return allData;
    }

    /**
     * Copies each SalesStaItem in the adapter into a print or share row, in list order, skipping
     * any other item type. The texts it copies are filled by the formatting stage of
     * loadStatistics.
     */
    private List<PmData.PmSalesStaAllData.DataItem> buildDataItems() {
        String brief = UnitUtils.getBriefUnit(activityBrief);
        final List<PmData.PmSalesStaAllData.DataItem> items = new ArrayList<>();
        for (Object o : adapter.getItems()) {
            if (o instanceof SalesStaItem) {
                SalesStaItem item = (SalesStaItem) o;
                PmData.PmSalesStaAllData.DataItem subItem = new PmData.PmSalesStaAllData.DataItem();
                subItem.goodsName = item.name;
                // Goods counted in the generic number unit are shown with the card's brief unit
                // instead; other units are kept as they are.
                subItem.numberUnit = GoodsItem.NumberUnit.isNumberUnit(item.unit) ? brief : item.unit;
                subItem.number = item.salesVolumeText;
                subItem.goodsInAveragePrice = item.goodsInAveragePriceText;
                subItem.salesAveragePrice = item.salesAveragePriceText;
                subItem.zhiNumber = String.valueOf(item.zhiNumber);
                subItem.boxNumber = String.valueOf(item.pieceNumber);
                subItem.amount = item.amountText;
                subItem.cost = item.costText;
                subItem.grossProfit = item.grossProfitText;
                subItem.grossProfitRate = item.grossProfitRateText;
                items.add(subItem);
            }
        }
        return items;
    }

    /**
     * Sets the empty tip visibility once for the mode, then starts the sync and load.
     */
    private void updateView() {
        emptyTipView.setVisibility(isStandardMode ? View.VISIBLE : View.GONE);
        loadData();
    }

    /**
     * Must run after swipeRefreshLayout is found, because the refresh listener is attached here;
     * initViews calls it last for that reason.
     */
    private void initRecycler() {
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new recycler.adapter.MultiTypeAdapter();
        // Rows call back into onClick, where the item_view case reads the SalesStaItem from the
        // view's tag.
        adapter.register(SalesStaItem.class, new SalesStaSpanAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh goes through loadData, so it syncs before recomputing, unlike a filter
        // change.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData());
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        titleText = findViewById(R.id.title);
        tabContainer = findViewById(R.id.tabs_layout);
        summaryText = findViewById(R.id.summary_text);
        clientNameText = findViewById(R.id.client_name);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The flags passed here are forwarded unchanged. Replacing the fragment with commit()
        // makes it available asynchronously, so the drawer is only used after a later click.
        filterFragment = SalesStaFilterFragment3.newInstance(salesStaLabel.clone(), getClassName(), true, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_fragment, filterFragment).commit();
        emptyTipView = findViewById(R.id.empty_tip_info_layout);
        salesAmountText = findViewById(R.id.sales_amount);
        grossProfitText = findViewById(R.id.gross_profit_amount);
        paidAmountText = findViewById(R.id.paid_amount);
        debtAmountText = findViewById(R.id.debt_amount);
        orderCountText = findViewById(R.id.order_count);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        // Share and share-to-file tabs are always present; Excel export and its settings are added
        // only for the listed modes.
        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.share_data, R.id.share));
        textAndIds.add(new TextAndId(R.string.export_and_share_between_files, R.id.share_print));
        if (activityBrief.isPoultrySortMode()
                || activityBrief.isStoreMode()
                || activityBrief.isPorkWholesaleDistributionMode()
                || activityBrief.isAquaticProductDistributionMode()
                || activityBrief.isLiveChickenMode()
                || activityBrief.isDeliveryMode()) {
            textAndIds.add(new TextAndId(R.string.export_and_share_without_connect_sign, R.id.export_excel));
            textAndIds.add(new TextAndId(R.string.setting, R.id.export_settings));
        }
        for (TextAndId textAndId : textAndIds) {
            TextView tvTab = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_three_biz, tabContainer, false);
            tvTab.setText(textAndId.text);
            tvTab.setId(textAndId.id);
            tabContainer.addView(tvTab);
            // exportView stays null outside those modes, which is why loadStatistics checks it
            // before enabling or disabling it.
            if (R.id.export_excel == textAndId.id) {
                exportView = tvTab;
            }
        }
        initRecycler();
    }

    /**
     * Listens for filter selections until the activity is destroyed. Each selection locks the
     * drawer again, swaps in the new label, clears the cached query and recomputes from local
     * records without syncing.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SALES_STA_SELECT_LABEL).setOnNext(event -> {
            drawerLayout.lockDrawer();
            // 右侧边栏筛选条件改变
            salesStaLabel = (SalesStaXLabel) event.getPayload();
            whereConditions = null;
            loadStatistics(true);
        }).build();
    }

    /**
     * Shows the refresh spinner, then runs the sync. While progress arrives it swaps the spinner
     * for a progress dialog on the UI thread. When the sync ends it reloads the statistics
     * whatever the outcome, showing a slow-network toast first if the flag is null or false.
     */
    private void loadData() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The number 25 is passed through to SyncHelper as given.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25, (progress) -> runOnUiThread(() -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showProgressDialog(progress);
        }), (flag, e) -> {
            if (null == flag || !flag) {
                ToastUtils.showErrorWithTag(this, getString(R.string.network_slow_please_try_later), e);
            }
            loadStatistics(true);
        });
    }

    public static void start(Context context) {
        Intent intent = new LocalIntent(context, SalesStaActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the list and header totals in one Rx chain. The first stage groups notes and sums
     * record-level totals; the second joins kind and goods data to filter and sort; the third
     * formats each row; the fourth sums weight and counts; the subscriber writes everything to the
     * views. A fresh StaTotals is created per call and shared by all those lambdas, so totals from
     * one load never mix with another's. isShedLock decides whether the spinner is shown and then
     * hidden.
     */
    private void loadStatistics(boolean isShedLock) {
        Long mch_id = subShopInfo.mch_id;
        StaTotals composeResult = new StaTotals();
        swipeRefreshLayout.setRefreshing(isShedLock);
        // Uses the notes of the previous load, so export stays enabled or disabled as before until
        // the new result arrives.
        if (exportView != null) {
            exportView.setEnabled(!(itemNotes == null || itemNotes.isEmpty()));
        }
        if (salesStaLabel.cardInfo != null) {
            clientNameText.setText(salesStaLabel.cardInfo.getUsername());
        } else {
            clientNameText.setText(R.string.store_or_diner);
        }
        ComposeResult result = buildQuery();
        PeriodTime pt = (PeriodTime) result.first;
        List<WhereCondition> conditions = (List<WhereCondition>) result.second;
        // conditions is converted to an array each time, while the list itself stays the cached
        // one from buildQuery.
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecordsByPeriod(activityBrief.getAid(), mch_id, pt, conditions.toArray(new WhereCondition[0]))
                .flatMap(records -> {
                    List<ItemNote> notes = new ArrayList<>();
                    // 根据name分组的Map,用来存那些没有菜谱id的数据
                    Map<String, SalesStaItem> itemMap_name = new ArrayMap<>();
                    Map<Integer, SalesStaItem> itemMap_gid = new ArrayMap<>();//gid

                    for (OrderRecord rec : records) {
                        // Sales, gross margin, received and debt are summed from every record in
                        // the period, before any kind or goods filter, so header totals can cover
                        // more than the rows listed.
                        composeResult.totalPrice += rec.price;
                        if (rec.getItemSend() != null) {
                            for (ItemSend send : rec.getItemSend()) {
                                // Each record's send entries are matched by name; entries with
                                // other names are ignored.
                                if (ItemSend.grossMargin.equals(send.name)) {
                                    composeResult.grossMargin += send.price;
                                } else if (ItemSend.received.equals(send.name)) {
                                    composeResult.receivedAmount += send.price;
                                } else if (ItemSend.debt.equals(send.name)) {
                                    composeResult.debtAmount += send.price;
                                }
                            }
                        }
                        // A record without notes still counts toward the totals and record count
                        // above, but adds no rows.
                        if (rec.getItemNote() == null) {
                            continue;
                        }

                        for (ItemNote note : rec.getItemNote()) {
                            // Tags each note with its record's customer name so the Excel export
                            // can show it.
                            note.setTOName(rec.getName());
                            notes.add(note);
                            /**
                             * 分组的时候注意下gid是否为空,为空则按名称分组
                             */
                            SalesStaItem item;
                            // A gid of null or 0 means no goods id, so such notes are grouped by
                            // name. Only these rows get the initials in nameFL, which the name
                            // comparator sorts on later.
                            if (note.gid == null || note.gid == 0) {
                                item = itemMap_name.get(note.name);
                                if (item == null) {
                                    item = new SalesStaItem();
                                    item.subOrderItemList = new ArrayList<>();
                                    item.name = note.name;
                                    item.nameFL = StringUtils.getInitials(item.name);
                                    item.gid = note.gid;
                                    item.unit = note.unit;
                                    item.type = note.type;
                                    itemMap_name.put(note.name, item);
                                }
                            } else {
                                item = itemMap_gid.get(note.gid);
                                if (item == null) {
                                    item = new SalesStaItem();
                                    item.subOrderItemList = new ArrayList<>();
                                    item.name = note.name;
                                    item.gid = note.gid;
                                    item.unit = note.unit;
                                    item.type = note.type;
                                    itemMap_gid.put(note.gid, item);
                                }
                            }
                            if (item != null) {
                                item.net += note.net;
                                item.amount += note.price;

                                // The weight is rounded down by unit before it multiplies the unit
                                // cost, so the cost follows the displayed weight rather than the
                                // raw net.
                                double netX = OrderDisplayHelper.roundWeightDown(note.unit, note.getNetX().intValue());
                                double priceX = note.getUpriceX();
                                // A missing m_discount or p_discount counts as 0, so such notes
                                // add no profit or cost.
                                double grossProfit = note.getM_discount() == null ? 0 : note.getM_discount();
                                double goodsCost = (note.getP_discount() == null ? 0 : note.getP_discount()) * netX;
                                // Head and box counts are kept only for these modes; in other
                                // modes they stay 0, and the zhiNumberText below is then never
                                // set.
                                int zhiNum = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()
                                        || activityBrief.isPorkWholesaleDistributionMode() || activityBrief.isDeliveryMode() ? note.getZhiNumber() : 0;
                                int boxNum = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()
                                        || activityBrief.isPorkWholesaleDistributionMode() || activityBrief.isDeliveryMode() ? note.getBoxNumber() : 0;

                                item.cost += goodsCost;
                                item.grossProfit += grossProfit;
                                item.zhiNumber += zhiNum;
                                item.pieceNumber += boxNum;
                                /**
                                 * 子单数据
                                 */
                                SalesStaItem.OrderItem orderItem = new SalesStaItem.OrderItem();
                                orderItem.clientName = rec.getName();
                                orderItem.finishTime = rec.finishTime;
                                orderItem.uPrice = (int) priceX;
                                orderItem.number = note.net;
                                orderItem.zhiNumber = note.getZhiNumber();
                                orderItem.type = note.type;
                                orderItem.unit = note.unit;
                                orderItem.introduce = note.introduce;
                                orderItem.introduceNum = note.introduceNum;
                                // Cast to int drops any fraction of the discount for this entry,
                                // while the row total above keeps it as a double.
                                orderItem.grossProfit = (int) (note.getM_discount() == null ? 0 : note.getM_discount());
                                orderItem.amount = note.getPriceX().intValue();
                                item.subOrderItemList.add(orderItem);
                                // The first non-empty introduce text is kept for the row;
                                // introduceNum is summed only from notes that have both text and a
                                // number.
                                if (!TextUtils.isEmpty(note.introduce) && note.introduceNum != null) {
                                    if (TextUtils.isEmpty(item.introduce)) {
                                        item.introduce = note.introduce;
                                    }
                                    item.introduceNum += note.introduceNum;
                                }
                            }
                        }
                    }
                    List<SalesStaItem> itemList_id = new ArrayList<>(itemMap_gid.values());
                    List<SalesStaItem> itemList_name = new ArrayList<>(itemMap_name.values());
                    // Only goods-id rows add to the cost total, and they do so before kind and
                    // goods filtering.
                    for (SalesStaItem item : itemList_id) {
                        composeResult.totalCost += item.cost;
                    }

                    composeResult.recordCount = records.size();
                    // Notes and name-grouped rows travel in StaTotals, because only the goods-id
                    // rows move down the chain.
                    composeResult.first = notes;
                    composeResult.second = itemList_name;
                    return Flowable.just(itemList_id);
                })
                .flatMap(itemList_id -> {
                    // Goods ids are collected without duplicates to look up each goods item's main
                    // kind and sort order.
                    List<Integer> gids = new ArrayList<>();
                    for (SalesStaItem item : itemList_id) {
                        if (item.gid != null && !gids.contains(item.gid)) {
                            gids.add(item.gid);
                        }
                    }
                    // Waits for both the shop's kinds and the goods items, then builds the final
                    // row order.
                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(mch_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kindItems, goodsItems) -> {
                                // Maps goods id to main kind id; a row whose goods item is not
                                // found gets no kind and is dropped when a kind filter is set.
                                final ArrayMap<Integer /*gid*/, Long /*kindId*/> map = new ArrayMap<>();
                                for (GoodsItem item : goodsItems) {
                                    map.put(item.mid, item.mainKindMid);
                                }

                                Set<SalesStaItem> filteredKindItems = new HashSet<>();
                                Set<SalesStaItem> filteredGoodsItems = new HashSet<>();

                                // A null or empty kind list means no kind filter, so every
                                // goods-id row passes.
                                if (salesStaLabel.kindList == null || salesStaLabel.kindList.isEmpty()) {
                                    filteredKindItems.addAll(itemList_id);
                                } else {
                                    List<Long> kindIds = new ArrayList<>();
                                    for (MchKindItem item : salesStaLabel.kindList) {
                                        kindIds.add(item.mid);
                                    }
                                    for (SalesStaItem item : itemList_id) {
                                        Long kindId = map.get(item.gid);
                                        if (kindId == null || !kindIds.contains(kindId)) {
                                            continue;
                                        }
                                        filteredKindItems.add(item);
                                    }
                                }

                                // The goods filter works the same way: empty passes all, otherwise
                                // only rows whose gid is a selected goods id.
                                if (salesStaLabel.goodsList == null || salesStaLabel.goodsList.isEmpty()) {
                                    filteredGoodsItems.addAll(itemList_id);
                                } else {
                                    List<Integer> goodsIds = new ArrayList<>();
                                    for (GoodsItem item : salesStaLabel.goodsList) {
                                        goodsIds.add(item.mid);
                                    }

                                    for (SalesStaItem item : itemList_id) {
                                        if (!goodsIds.contains(item.gid)) {
                                            continue;
                                        }
                                        filteredGoodsItems.add(item);
                                    }
                                }

                                // Keeping the overlap of both sets applies the kind and goods
                                // filters together; the set order is lost, so the list is sorted
                                // by goods order next.
                                filteredKindItems.retainAll(filteredGoodsItems);
                                List<SalesStaItem> rawList = new ArrayList<>(filteredKindItems);
                                rawList.sort(new SalesStaItem.GoodsComparator(kindItems, goodsItems));
                                List<SalesStaItem> itemList_name = (List<SalesStaItem>) composeResult.second;
                                // Name-grouped rows skip both filters and are appended after the
                                // sorted goods rows, in initials order.
                                if (itemList_name != null && !itemList_name.isEmpty()) {
                                    itemList_name.sort(new SalesStaItem.NameFLComparator());
                                    rawList.addAll(itemList_name);
                                }
                                return rawList;
                            }
                    );
                })
                //更新毛利比例和销售均价
                .map(source -> {
                    for (SalesStaItem item : source) {
                        // The rounded weight is the base for volume and average prices; when it is
                        // 0 both average texts stay blank and salesAveragePrice is null.
                        double brief = OrderDisplayHelper.roundWeightDown(item.unit, item.net);
                        item.salesVolumeText = NumberFormatUtils.formatTwoDecimals(brief); //销售重量
                        //计算总进货均价
                        item.goodsInAveragePriceText = brief == 0 ? "" : NumberFormatUtils.formatGroupedPercent(item.cost / brief);
                        //计算总销售均价
                        item.salesAveragePrice = brief == 0 ? null : MathUtils.divide2(item.amount, brief);
                        item.salesAveragePriceText = item.salesAveragePrice == null ? "" : NumberFormatUtils.formatGroupedPercent(item.salesAveragePrice);
                        item.amountText = NumberFormatUtils.formatGroupedPercent(item.amount);
                        item.costText = NumberFormatUtils.formatGroupedPercent(item.cost);
                        item.grossProfitText = NumberFormatUtils.formatGroupedPercent(item.grossProfit);

                        //计算毛利比例
                        item.grossProfitRateText = item.amount == 0 ? "" : String.valueOf((int) MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.amount), 100));

                        //计算销售均价
                        item.formatSalesAveragePrice = item.salesAveragePrice == null ? "" : getString(R.string.text_yuan_x, NumberFormatUtils.formatGroupedPercent(item.amount / brief));
                        //计算销售金额
                        item.formatAmount = getString(R.string.text_yuan_x, NumberFormatUtils.formatGroupedPercent(item.amount));

                        //计算销售量
                        item.formatSalesVolume = NumberFormatUtils.formatTwoDecimals(brief) + item.unit;
                        // Adds the secondary quantity after a slash, divided by 1000 first, so
                        // 2500 becomes 2.5 before it is formatted.
                        if (!TextUtils.isEmpty(item.introduce)) {
                            item.formatSalesVolume = item.formatSalesVolume + "/" + NumberFormatUtils.formatTwoDecimals(item.introduceNum / 1000.0) + item.introduce;
                        }
                        if (item.zhiNumber > 0) {
                            item.zhiNumberText = item.zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                        }
                    }
                    return source;
                })
                //汇总总重量、只数、件数
                .map(list -> {
                    // Weight and counts are summed after filtering, so they match the listed rows
                    // rather than the record-level totals.
                    for (SalesStaItem item : list) {
                        composeResult.totalNet += item.net;
                        composeResult.totalZhiNumber += item.zhiNumber;
                        composeResult.totalPieceNumber += item.pieceNumber;
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(stas -> {
            if (isShedLock) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Rows are shown first, then the stored totals that sharing and printing read are
            // replaced with this load's values.
            adapter.setItems(stas);
            //刷新汇总数据
            itemNotes = (List<ItemNote>) composeResult.first;
            salesAmount = composeResult.totalPrice;
            grossProfit = composeResult.grossMargin;
            paidAmount = composeResult.receivedAmount;
            debtAmount = composeResult.debtAmount;
            goodsInCost = composeResult.totalCost;
            int netWeight = composeResult.totalNet;
            int recordCount = composeResult.recordCount;
            int zhiNum = composeResult.totalZhiNumber;
            int pieceNum = composeResult.totalPieceNumber;

            salesAmountText.setText(getString(R.string.text_yuan_x, NumberFormatUtils.formatGroupedPercent(salesAmount)));
            paidAmountText.setText(getString(R.string.text_yuan_x, NumberFormatUtils.formatGroupedPercent(paidAmount)));
            debtAmountText.setText(getString(R.string.text_yuan_x, NumberFormatUtils.formatGroupedPercent(debtAmount)));
            orderCountText.setText(recordCount + GoodsItem.WeightUnit.ZHANG.getValue());

            String unit = UnitUtils.getBriefUnit(activityBrief);
            String netStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, netWeight)) + unit;
            // These modes show weight, head count and piece count; all others show the weight
            // total only.
            if (activityBrief.isPoultrySortMode()
                    || activityBrief.isStoreMode()
                    || activityBrief.isAquaticProductDistributionMode()
                    || activityBrief.isLiveChickenMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isDeliveryMode()) {
                String zhiNumStr = zhiNum + GoodsItem.WeightUnit.ZHI.getValue();
                String pieceNumStr = pieceNum + GoodsItem.WeightUnit.JIAN.getValue();
                summaryText.setText(getString(R.string.fmt_20, netStr, zhiNumStr, pieceNumStr));
            } else {
                summaryText.setText(getString(R.string.total, netStr));
            }
            //毛利合计
            String percentText = NumberFormatUtils.formatGroupedPercent(grossProfit);
            // Non-negative profit gets an explicit plus sign and dark green, negative profit brick
            // red; the span is placed by finding the signed number inside the formatted string, so
            // only the number is coloured.
            String signedPercentText = String.format("%s%s", grossProfit >= 0 ? "+" : "", percentText);
            String grossProfitAmountText = getString(R.string.text_yuan_x, signedPercentText);
            SpannableString spannable = new SpannableString(grossProfitAmountText);
            final ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, grossProfit >= 0 ? R.color.theme_color_dark_green : R.color.theme_color_brick_red));
            int index = grossProfitAmountText.indexOf(signedPercentText);
            spannable.setSpan(span, index, index + signedPercentText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            grossProfitText.setText(spannable);
            if (exportView != null) {
                exportView.setEnabled(!(itemNotes == null || itemNotes.isEmpty()));
            }
        }, e -> {
            if (isShedLock) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Hides the tab strip first if it is showing, then handles the clicked id. Share, print and
     * file-share read the rows and totals already shown, and order records reuse the cached query
     * so they list the same orders counted here.
     */
    @Override
    public void onClick(View v) {
        //设置tab隐藏
        boolean isTabsShowing = tabContainer.getHeight() > 0;
        if (isTabsShowing) {
            toggleViewVisibility(tabContainer);
        }
        switch (v.getId()) {
            case R.id.filter:
                // Unlocks the drawer for editing; the selection event locks it again.
                drawerLayout.unlockDrawer();
                filterFragment.reloadOptions();
                break;
            case R.id.order_record:
                ComposeResult result = buildQuery();
                PeriodTime pt = (PeriodTime) result.first;
                List<WhereCondition> conditions = (List<WhereCondition>) result.second;
                SalesOrderListActivity.launch(this, pt, conditions);
                break;
            case R.id.exit_btn:
                this.finish();
                break;
            case R.id.share_print: {
                // Storage permission is requested before the app directory is created and the file
                // is written.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String dirPath = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(dirPath);
                    PmData.PmSalesStaAllData allData = buildSalesStaAllData();
                    addDisposable(ShareHelper2.getInstance().shareDataToFile(this, allData, dirPath, v));
                });
                break;
            }
            case R.id.print: {
                PmData.PmSalesStaAllData allData = buildSalesStaAllData();
                PrintOrderHelper.printOrder(this, allData);
            }
            break;
            case R.id.share: {
                PmData.PmSalesStaAllData allData = buildSalesStaAllData();
                addDisposable(ShareHelper2.getInstance().shareData(this, allData, v));
            }
            break;
            case R.id.tabs_cover: {
                toggleViewVisibility(tabContainer);
            }
            break;
            case R.id.export_excel: {
                List<ItemNote> notes = itemNotes;
                // Export needs notes from a completed load; without them the user is told to
                // calculate first.
                if (notes != null && !notes.isEmpty()) {
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        FileUtils.ensureDirectory(AppConstants.APP_ROOT_DIR);
                        String aid = activityBrief.getAid();
                        // The saved table setting for this page picks the layout, falling back to
                        // horizontal when none is stored.
                        String arrangement = PageSomeThing.getArrangementMode(DaoHelper.getInstance().findPageSomeThing(aid, PageName.SalesStaDetailTableSetting.name()), ArrangementMode.Horizontal.getDescribe());
                        ExportSalesOrderDetailParam param = new ExportSalesOrderDetailParam(LabelPairChecked.OutputFormat.excel, notes);
                        List<LabelPairChecked> labelPairs = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                        exportDetailTable(this, param, labelPairs, arrangement, v);
                    });

                } else {
                    ToastUtils.showResource(R.string.calc_first);
                }
                break;
            }
            case R.id.export_settings: {
                // Opens the column chooser for the same export type, requiring at least one column
                // to stay checked.
                BaseExportParam param = new ExportSalesOrderDetailParam(LabelPairChecked.OutputFormat.excel, true);
                param.atLeastCheckOne = true;
                SelectExportContentActivity.start(this, param);
                break;
            }
            case R.id.item_view: {
                SalesStaItem item = (SalesStaItem) v.getTag();
                // The item comes from the row's tag, set by the row adapter, and the readable
                // period text goes with it.
                GoodsInSalesStaItemDetailActivity.start(SalesStaActivity.this, item, salesStaLabel.getHumanReadableTime("yyyy年MM月dd日", "yyyy年MM月dd日 HH时"), isStandardMode);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before the view lookups in initViews, and the card, shop and
        // label must be loaded before initViews, which reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_sta3);
        {
            LocalIntent intent = new LocalIntent(getIntent());
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesStaLabel = SalesStaXLabel.getDefault(getClassName());
        isStandardMode = !activityBrief.isPoultrySortMode()
                && !activityBrief.isSupplyHkMode()
                && !activityBrief.isStoreMode()
                && !activityBrief.isAquaticProductDistributionMode()
                && !activityBrief.isLiveChickenMode()
                && !activityBrief.isPorkWholesaleDistributionMode()
                && !activityBrief.isDeliveryMode();

        initViews();
        registerRxBus();
        // Starts the first sync and load only after the bus listener is registered, so a filter
        // event cannot arrive before the views exist.
        updateView();
    }

    /**
     * Writes the notes to an .xlsx file off the main thread, then offers it for sharing. The file
     * name joins the module's Excel name, today's date as yyyyMMdd and four random digits. The
     * tapped view stays disabled and a wait dialog shows until the work succeeds or fails.
     */
    private void exportDetailTable(Context context, ExportSalesOrderDetailParam param, List<LabelPairChecked> labelPairs, String arrangement, View view) {
        Long mch_id = subShopInfo.mch_id;
        final String dirPath = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(dirPath);
        String title = param.moduleType.getExcelName();
        showWaitDialogWithTitle((CharSequence) getString(R.string.exporting_please_wait));
        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            String filename = String.format("%s_%s_%s.xlsx", title, DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()), MathUtils.randomNumericString(4));
            File excelFile = new File(dirPath, filename);

            // Only the columns the user left checked are written.
            List<LabelPairChecked> pairCheckedList = labelPairs.stream().filter(LabelPairChecked::getChecked).collect(Collectors.toList());

            List<ItemNote> data = param.dataList;
            //根据gid对条目分组
            Map<Integer, GidItem> groupBy = new ArrayMap<>();
            // One GidItem per goods id, named from the first note seen for it; it supplies the row
            // or column order for the sheet.
            for (ItemNote note : data) {
                GidItem record = groupBy.get(note.gid);
                if (record == null) {
                    record = new GidItem();
                    record.gid = note.gid;
                    record.name = note.getName();
                    groupBy.put(note.gid, record);
                }
            }
            //sort gid
            List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mch_id);
            List<Integer> gidList = new ArrayList(groupBy.keySet());
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
            List<GidItem> dataSortedByGid = new ArrayList(groupBy.values());
            // Goods are ordered by the shop's kinds and goods, the same kind of order the
            // statistics list uses.
            dataSortedByGid.sort(new GidItem.GoodsComparator(kindItems, goodsItems));

            // Horizontal arrangement builds a matrix sheet and any other value a per-goods sheet.
            // Both run the same steps in the same order: footer, records, extra rows, column
            // fitting, then writing the file.
            if (Objects.equals(ArrangementMode.Horizontal.getDescribe(), arrangement)) {
                ExportDataBuilder<ItemNote> excelBuilder = new MatrixItemLabel(context, "Sheet1", title, false, activityBrief, mch_id, pairCheckedList, dataSortedByGid);
                excelBuilder.appendFooter();
                excelBuilder.addRecords(data);
                excelBuilder.addExtraRows();
                excelBuilder.fitColumns();
                excelBuilder.export(excelFile);
            } else {
                ExportDataBuilder<ItemNote> excelBuilder = new GidItemLabel(context, "Sheet1", title, false, activityBrief, mch_id, pairCheckedList, dataSortedByGid);
                excelBuilder.appendFooter();
                excelBuilder.addRecords(data);
                excelBuilder.addExtraRows();
                excelBuilder.fitColumns();
                excelBuilder.export(excelFile);
            }
            return excelFile;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(excelFile -> {
            dismissPauseDialog();
            view.setEnabled(true);
            WeChatShare.shareExcelWithFileName(SalesStaActivity.this, excelFile, "分享" + title);
        }, throwable -> {
            dismissPauseDialog();
            view.setEnabled(true);
            // These two exception types carry messages meant for the user, so they are shown as
            // they are; anything else gets a generic error toast and a printed stack trace.
            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                ToastUtils.show(throwable.getMessage());
            } else {
                ToastUtils.showError(self(), throwable);
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * The totals that one statistics load adds up across the stages of its chain (hundredths of
     * a yuan, weights and counts); first and second carry the notes and the name-grouped rows.
     */
    private static class StaTotals extends ComposeResult {
        int totalPrice, grossMargin, receivedAmount, debtAmount, totalCost, recordCount;
        /**
         * These three are summed after kind and goods filtering, while the fields above come from
         * every record or from the unfiltered goods-id rows.
         */
        int totalNet, totalZhiNumber, totalPieceNumber;
    }
}
