/*
 * Shows the current shop's in-stock goods and exports them as spreadsheets or print data. On start
 * the activity syncs stock, then loadStockList queries local GoodsSort rows under the current
 * StockQueryLabel, groups them per goods into ShelfGoods and stores the result in stockList.
 * loadKinds then builds the kind and sub-kind chips from that result, and onKindLoaded calls
 * filterStock, which narrows stockList by the selected kind, sub-kind and search text and fills
 * the list and the totals. A label chosen in the filter drawer arrives over RxBus, replaces
 * queryLabel and triggers a reload. The export actions either read stockList or rerun the same
 * query with their own grouping, build the file off the main thread and share it.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PmStockQueryStaOrder;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.StockQueryLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.StockKindStaTableParam;
import com.evvilio.zennedor.model.pp.StockQueryFFP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.SyncParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsListItem;
import com.evvilio.poultry.model.ShelfGoods;
import com.evvilio.poultry.ui.activity.StockQueryKindStaExportSettingActivity;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SortOrderUtil;
import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.export.report.ExportDataBuilder;
import app.export.report.LabelTableTemplate;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.config.AppConstants;
import app.ui.stockquery.StockQueryFragment;
import app.common.listener.GoodsSimpleDelegate;
import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The activity is its own click listener: header buttons, the export entries and goods rows
 * (through the delegate built in initGoodsRecycler) all reach onClick.
 */
public class StockQueryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the two inflated label views. onClick toggles it first whenever it has a non-zero
     * height, so any handled click also collapses the open panel.
     */
    private ViewGroup labelContainer;
    /**
     * Enabled only while stockList holds at least one entry; this is set after every successful
     * load and again in refreshOnShow.
     */
    private TextView exportButton;
    private TextView shareButton;
    /**
     * Kept disabled until onKindLoaded has run, so that typing cannot call filterStock before
     * stockList and the kind selection exist.
     */
    private EditText searchEdit;
    /**
     * The item count, amount and value totals; only filterStock writes them.
     */
    private TextView countView;
    private TextView amountView;
    private TextView valueView;
    private View headerView;
    private TextView filterView;
    /**
     * Locked when a new label arrives over RxBus and unlocked again by the header_filter button.
     */
    private DrawerLayoutX drawerLayout;
    private TextView titleView;
    /**
     * Used only to show a spinner; its pull gesture is switched off in initViews.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Drawer content created from queryLabel; it is refreshed each time the drawer is unlocked.
     */
    private StockQueryFragment listFragment;
    /**
     * Replaced as a whole on each successful load. filterStock and the exports only read it, and
     * it stays null until the first load finishes.
     */
    private List<ShelfGoods> stockList;//查到的记录
    private ListDataAdapter kindAdapter;
    private ListDataAdapter subKindAdapter;
    /**
     * Null or the "all" entry both mean that matchKind applies no main-kind filter.
     */
    private MchKindItem selectedKind;
    /**
     * Null or the "all" entry both mean that matchSubKind applies no sub-kind filter.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    private ListDataAdapter goodsAdapter;
    /**
     * Brief unit taken from activityBrief in onCreate. The goods row delegate and the amount total
     * both use it, so it must be set before initViews.
     */
    private String unitName;
    private GoodsSimpleDelegate warehouseAdapter;
    private SubShopInfo subShopInfo;
    private TextView hintView;
    /**
     * Starts as the default label for this page. It is swapped by the RxBus event, and every query
     * in loadStockList and export_kind reads its fields at the moment it runs.
     */
    private StockQueryLabel queryLabel;
    private ActivityBrief activityBrief;

    /**
     * Builds the horizontal main-kind strip with 10dp of left spacing per item. A tap re-filters
     * with the current search text only when selectKind reports that the selection really changed.
     */
    private void initKindRecycler() {
        RecyclerView kindRecyclerView = findViewById(R.id.kind_hor_listView);//主分类
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false));
        kindRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));
        kindAdapter = new ListDataAdapter();
        MchKindAdapter7 delegate = new MchKindAdapter7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate stores the bound MchKindItem as the view tag, which is how the
                // tapped item is found.
                MchKindItem kindItem = (MchKindItem) v.getTag();
                if (selectKind(kindItem)) {
                    String keyword = searchEdit.getText().toString();
                    filterStock(keyword);
                }
            }
        });
        kindAdapter.register(MchKindItem.class, delegate);
        kindRecyclerView.setAdapter(kindAdapter);
    }

    /**
     * Rows are ShelfGoods drawn by GoodsSimpleDelegate. unitName is passed in when the delegate is
     * built, so it must already hold the brief unit.
     */
    private void initGoodsRecycler() {
        RecyclerView goodsRecyclerView = findViewById(R.id.goods_listView);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new ListDataAdapter();
        warehouseAdapter = new GoodsSimpleDelegate<>(this::onClick, unitName);
        goodsAdapter.register(ShelfGoods.class, warehouseAdapter);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    /**
     * Same as the main-kind strip but for sub kinds. selectSubKind resolves the tapped item
     * against the currently selected main kind.
     */
    private void initSubKindRecycler() {
        RecyclerView subKindRecyclerView = findViewById(R.id.sub_kind_hor_listView);//子分类
        subKindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false));
        subKindRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));
        subKindAdapter = new ListDataAdapter();
        MchSubKindDelegate delegate = new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem.MchSubKindItem kindItem = (MchKindItem.MchSubKindItem) v.getTag();
                if (selectSubKind(kindItem)) {
                    String keyword = searchEdit.getText().toString();
                    filterStock(keyword);
                }
            }
        });
        subKindAdapter.register(MchKindItem.MchSubKindItem.class, delegate);
        subKindRecyclerView.setAdapter(subKindAdapter);
    }

    /**
     * Binds the views, wires search, creates the drawer fragment and the two labels, and then sets
     * up the three recyclers. All of this reads activityBrief and queryLabel, so onCreate sets
     * those first.
     */
    private void initViews() {
        headerView = findViewById(R.id.weight_header);
        titleView = findViewById(R.id.ware_house_textView);
        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);
        countView = findViewById(R.id.count_value);
        amountView = findViewById(R.id.amount_value);
        valueView = findViewById(R.id.value_value);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The pull gesture is off; the layout only shows the spinner that loadStockList and
        // loadWarehouseData turn on and off.
        refreshLayout.setEnabled(false);

        // skipInitialValue keeps the text present at subscription from firing a filter.
        // debounce(300ms) collapses a burst of typing into one filterStock call, and the result is
        // delivered on the main thread, where the adapters are touched.
        addDisposable(
                RxTextView.textChangeEvents(searchEdit)
                        .skipInitialValue()
                        .debounce(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                            @Override
                            public void onNext(TextViewTextChangeEvent event) {
                                // A typed search always covers every kind. If a specific kind is
                                // selected, it is switched back to the "all" entry first, and
                                // through applyKindSelection that also resets the sub-kind to its
                                // first entry.
                                if (!(selectedKind == null || selectedKind.isAll())) {
                                    selectAllKind();
                                }

                                String keyWord = event.text().toString();
                                filterStock(keyWord);
                            }
                        }));
        // The keyboard search key does the same right away instead of waiting for the debounce.
        // Returning true consumes every editor action, not only search.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!(selectedKind == null || selectedKind.isAll())) {
                    selectAllKind();
                }
                filterStock(v.getText().toString());
            }
            return true;
        });
        // Turned back on in onKindLoaded.
        searchEdit.setEnabled(false);
        drawerLayout = findViewById(R.id.drawer);
        StockQueryFFP param = new StockQueryFFP();
        param.filterLabel = queryLabel;
        param.pageName = getClassName();
        // In poultry sort, supply HK, store and delivery modes, the drawer is limited to
        // finished-product warehouses. loadStockList applies the same card-level restriction when
        // "all warehouses" is chosen.
        if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() ||
                activityBrief.isStoreMode() || activityBrief.isDeliveryMode()) {
            param.warehouseCardLevelList =
                    Arrays.asList(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue());
        }
        listFragment = StockQueryFragment.newInstance(param);
        // replace swaps out any fragment already in the container, so the drawer always shows the
        // instance built from this param.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_fragment, listFragment).commit();

        //创建UI标签
        labelContainer = findViewById(R.id.label_container);
        // Each label gets the view id that onClick switches on. The export and share views are
        // kept so that later code can enable or disable them.
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.label_export_pdf, R.id.export_button));
        labels.add(new TextAndId(R.string.label_wechat_share, R.id.share_button));
        for (TextAndId labelAndId : labels) {
            TextView labelView =
                    (TextView) LayoutInflater.from(this).inflate(R.layout.item_party_label, labelContainer, false);
            labelView.setText(labelAndId.text);
            labelView.setId(labelAndId.id);
            if (labelAndId.id == R.id.export_button) {
                exportButton = labelView;
            } else if (labelAndId.id == R.id.share_button) {
                shareButton = labelView;
            }
            labelContainer.addView(labelView);
        }

        initGoodsRecycler();//列表
        initKindRecycler();//种类
        initSubKindRecycler();//子种类
    }

    //--选择主分类=所有
    private void selectAllKind() {
        // Takes the first entry whose isAll is true. If the adapter is empty (for example after a
        // failed kind load), the selection is left unchanged.
        List<Object> list = kindAdapter.getItems();
        MchKindItem entireItem = null;
        if (list != null) {
            for (Object obj : list) {
                MchKindItem item = (MchKindItem) obj;
                if (item.isAll()) {
                    entireItem = item;
                    break;
                }
            }
        }
        if (entireItem != null) {
            selectKind(entireItem);
        }
    }

    /**
     * Runs in four stages: query the GoodsSort rows with SQL conditions, filter them in memory by
     * kind, sub-kind and agent, group them per goods id into ShelfGoods, and attach goods details
     * and sort. On success it hands the result to loadKinds.
     */
    private void loadStockList() {// 加载数据
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        addDisposable(ApiCompose.create(() -> {
            List<WhereCondition> whereConditions = new ArrayList<>();
            QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            // Keeps rows of this shop as well as rows with no shop id.
            whereConditions.add(queryBuilder.or(
                    GoodsSortDao.Properties.MchId.eq(mchId),
                    GoodsSortDao.Properties.MchId.isNull()
            ));
            // A warehouse with a prize id limits the query to that warehouse. Otherwise, if its
            // username equals the "All" description of ClientFit, every matching warehouse card of
            // the shop is collected. A warehouse with neither adds no condition.
            if (queryLabel.wareHouse != null) {
                if (!TextUtils.isEmpty(queryLabel.wareHouse.getPrizeId())) {//--仓库标识
                    whereConditions.add(
                            GoodsSortDao.Properties.WhNo.eq(queryLabel.wareHouse.getPrizeId()));
                } else if (ConsumptionDetail.ClientFit.All.getDescribe().equals(queryLabel.wareHouse.getUsername())) {
                    //查询全部子仓库里的
                    List<WhereCondition> cardConditions = new ArrayList<>();
                    // Cards are kept when MchMode equals 3 and the card is not frozen. In the same
                    // four modes named in initViews, only finished-product level cards are kept.
                    cardConditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
                    cardConditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                    if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isDeliveryMode()) {
                        cardConditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                    }
                    List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId,
                            cardConditions.toArray(new WhereCondition[0]));
                    List<String> cardList = new ArrayList<>();
                    for (ConsumptionDetail detail : consumptionDetails) {
                        cardList.add(detail.getPrizeId());
                    }
                    whereConditions.add(GoodsSortDao.Properties.WhNo.in(cardList));
                }
            }

            // greenDAO's between maps to SQL BETWEEN, so rows with TStatus from labelDate to
            // labelDate + 86400 are kept, with both ends included.
            if (queryLabel.labelDate != null) {
                whereConditions.add(GoodsSortDao.Properties.TStatus.between(queryLabel.labelDate,
                        queryLabel.labelDate + 86400L));
            }

            // Empty or null lists add no condition, so the IN clause never receives an empty batch
            // list.
            if (queryLabel.batchNumberList != null && queryLabel.batchNumberList.size() > 0) {
                whereConditions.add(GoodsSortDao.Properties.Exp.in(queryLabel.batchNumberList));
            }
            // Only rows in the InStock state are listed, whatever the label says.
            whereConditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));//--入库状态
            if (queryLabel.clientList != null && queryLabel.clientList.size() > 0) {
                // Client filtering matches the row's Pid against the prize ids of the chosen
                // clients.
                List<String> paramList = new ArrayList<>();
                for (ConsumptionDetail item : queryLabel.clientList) {
                    paramList.add(item.getPrizeId());
                }
                whereConditions.add(GoodsSortDao.Properties.Pid.in(paramList));
            }

            if (queryLabel.goodsList != null && queryLabel.goodsList.size() > 0) {
                // The goods filter matches GoodsSort.gid against the chosen goods' mid values.
                List<Integer> gidList = new ArrayList<>();
                for (GoodsItem item : queryLabel.goodsList) {
                    gidList.add(item.mid);
                }
                whereConditions.add(GoodsSortDao.Properties.Gid.in(gidList));
            }
            // All collected conditions go to findGoodsSorts in one call.
            List<GoodsSort> sortList =
                    DaoHelper.getInstance().findGoodsSorts(whereConditions.toArray(new WhereCondition[0]));
            return sortList;
        }).flatMap(sortList -> {
            // Distinct goods ids, so that each GoodsItem is loaded once for the in-memory filters
            // below.
            List<Integer> gidList = new ArrayList<>();
            for (GoodsSort item : sortList) {
                if (!gidList.contains(item.gid)) {
                    gidList.add(item.gid);
                }
            }
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                    DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                    (items, goodsItems) -> {
                        // Lookup maps keyed by goods id. A sort whose goods id has no loaded
                        // GoodsItem gets null from every map.
                        ArrayMap<Integer, Long> mainKindMap = new ArrayMap<>();
                        ArrayMap<Integer, Long> subKindMap = new ArrayMap<>();
                        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

                        for (GoodsItem item : goodsItems) {
                            mainKindMap.put(item.mid, item.mainKindMid);
                            subKindMap.put(item.mid, item.subKindMid);
                        }
                        for (GoodsItem item : goodsItems) {
                            goodsMap.put(item.mid, item);
                        }
                        //根据分类选项进行筛选
                        Set<GoodsSort> sortSetByKind = new HashSet<>();
                        //查询主分类
                        if (queryLabel.kindList != null && queryLabel.kindList.size() > 0) {
                            List<Long> kindMidList = new ArrayList<>();
                            for (MchKindItem item : queryLabel.kindList) {
                                kindMidList.add(item.mid);
                            }
                            // While kindList is non-empty, a sort passes only if its goods has a
                            // main kind in that list. Sorts whose GoodsItem was not found are
                            // dropped here. With an empty kindList, every sort passes.
                            for (GoodsSort sort : sortList) {
                                Long kindMid = mainKindMap.get(sort.gid);
                                if (kindMid != null) {
                                    if (kindMidList.contains(kindMid)) {
                                        sortSetByKind.add(sort);
                                    }
                                }
                            }
                        } else {
                            sortSetByKind.addAll(sortList);
                        }
                        // Same rule as the main-kind filter, using subKindList and each goods'
                        // sub-kind id.
                        Set<GoodsSort> sortSetBySubKind = new HashSet<>();
                        //--查询子分类
                        if (queryLabel.subKindList != null && queryLabel.subKindList.size() > 0) {
                            List<Long> kindMidList = new ArrayList<>();
                            for (MchKindItem.MchSubKindItem item : queryLabel.subKindList) {
                                kindMidList.add(item.mid);
                            }
                            for (GoodsSort sort : sortList) {
                                Long kindMid = subKindMap.get(sort.gid);
                                if (kindMid != null) {
                                    if (kindMidList.contains(kindMid)) {
                                        sortSetBySubKind.add(sort);
                                    }
                                }
                            }
                        } else {
                            sortSetBySubKind.addAll(sortList);
                        }
                        // Agent filter: the goods' agent number must be in agentNoList. With no
                        // agents chosen, every sort passes.
                        Set<GoodsSort> sortSetByAgent = new HashSet<>();
                        if (queryLabel.agentNoList != null && queryLabel.agentNoList.size() > 0) {
                            for (GoodsSort sort : sortList) {
                                GoodsItem goodsItem = goodsMap.get(sort.gid);
                                if (goodsItem != null) {
                                    if (queryLabel.agentNoList.contains(goodsItem.getAgentNo())) {
                                        sortSetByAgent.add(sort);
                                    }
                                }
                            }
                        } else {
                            sortSetByAgent.addAll(sortList);
                        }

                        // A sort survives only if it is in all three sets. For example, a sort
                        // that matches the kind and sub-kind but has an agent outside agentNoList
                        // is dropped.
                        Set<GoodsSort>[] sets = new Set[] {sortSetByKind, sortSetBySubKind,
                                sortSetByAgent};
                        Set<GoodsSort> totalSet = MathUtils.intersectAll(sets);
                        return new ArrayList<>(totalSet);
                    });
        }).map(sortList -> {
            // Collects the distinct, non-null warehouse numbers so that warehouse cards can be
            // loaded in one call.
            List<String> pIdList = new ArrayList<>();
            for (GoodsSort sort : sortList) {
                if (sort.whNo != null && !pIdList.contains(sort.whNo)) {
                    pIdList.add(sort.whNo);
                }
            }
            List<ConsumptionDetail> cardList =
                    DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pIdList);

            ArrayMap<String, ConsumptionDetail> cardMap = new ArrayMap<>();
            for (ConsumptionDetail consumptionDetail : cardList) {
                cardMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
            // Groups the rows by goods id. Example: two rows for gid 7 with actual net 10 and 15,
            // zhi 1 and 2, box 3 and 4, and amount 100 and 50 give one ShelfGoods with sortNo 25,
            // maxCount 3, minCount 7 and totalCount 150.
            ArrayMap<Integer, ShelfGoods> shelfMap = new ArrayMap<>();
            for (GoodsSort goodsSort : sortList) {
                ShelfGoods warehouseGoods = shelfMap.get(goodsSort.getGid());
                // The first row seen for a goods id sets its name, kind name, specification and
                // barcode. Later rows for that id, even from other warehouses, only add to the
                // totals, so the barcode is the username of the first row's warehouse card.
                if (warehouseGoods == null) {
                    ConsumptionDetail detail = cardMap.get(goodsSort.whNo);
                    warehouseGoods = new ShelfGoods();
                    warehouseGoods.mid = goodsSort.getGid();
                    String unit = goodsSort.getUnit();
                    // Number-type units are replaced by the member's brief unit. Other units are
                    // kept as they are, in the name field.
                    if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                        unit = UnitUtils.getBriefUnit(activityBrief);
                    }
                    warehouseGoods.name = unit;
                    warehouseGoods.kindName = goodsSort.getName();
                    warehouseGoods.unitName = goodsSort.getSpecification();
                    warehouseGoods.barcode = detail != null ? detail.getUsername() : null;
                    warehouseGoods.sortList = new ArrayList<>();
                    shelfMap.put(goodsSort.getGid(), warehouseGoods);
                }
                warehouseGoods.sortList.add(goodsSort);
                warehouseGoods.sortNo += goodsSort.getActualNetX();
                warehouseGoods.maxCount += goodsSort.getZhiNumber();
                warehouseGoods.minCount += goodsSort.getBoxNumber();
                warehouseGoods.totalCount += goodsSort.getAmountX();
            }
            return new ArrayList<>(shelfMap.values());
        }).flatMap(warehouseGoodsList -> {
            // Distinct goods ids of the grouped rows, used to reload kinds and goods for
            // bindGoodsInfo.
            List<Integer> gidList = new ArrayList<>();
            for (ShelfGoods goods : warehouseGoodsList) {
                if (!gidList.contains(goods.mid)) {
                    gidList.add(goods.mid);
                }
            }
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                    DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                    (kindItems, goodsItems) -> bindGoodsInfo(warehouseGoodsList, kindItems, goodsItems));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            refreshLayout.setRefreshing(false);
            stockList = result;
            exportButton.setEnabled(stockList != null && stockList.size() > 0);

            loadKinds(stockList, this::onKindLoaded);
        }, error -> {
            refreshLayout.setRefreshing(false);
            ToastUtils.showError(this, error);
        }));
    }

    /**
     * Receives the kind list from loadKinds, which markAllSelected has already flagged.
     */
    private void onKindLoaded(List<MchKindItem> mchKindItems) {
        kindAdapter.setItems(mchKindItems);

        // The loop does not break. If more than one kind carries the selected flag, the last one
        // sets selectedKind and the sub-kind strip. With the list from loadKinds, that is the
        // "all" entry.
        for (MchKindItem item : mchKindItems) {
            if (item.isSelected()) {
                selectedKind = item;
                if (item.sub_kind != null) {
                    for (MchKindItem.MchSubKindItem subItem : item.sub_kind) {
                        if (subItem.isSelected()) {
                            selectedSubKind = subItem;
                            break;
                        }
                    }
                }
                //刷新子选项
                subKindAdapter.setItems(item.sub_kind);
            }
        }

        // Enables search now that kinds exist, then applies the current text at once so the list
        // reflects the new stockList.
        searchEdit.setEnabled(true);
        String keyword = searchEdit.getText().toString();
        filterStock(keyword);
    }

    /**
     * A full refresh: sync first, then reload local data.
     */
    private void refreshData() {
        loadWarehouseData();
    }

    /**
     * The subscription ends with the activity's DESTROY event. Each label event replaces
     * queryLabel wholesale and reloads with no new sync.
     */
    private void registerLabelBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_STOCK_QUERY_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.lockDrawer();
                    queryLabel = (StockQueryLabel) event.getPayload();
                    loadStockList();
                }).build();
    }

    /**
     * Sync flag 31 is passed as is. Each progress tick swaps the swipe spinner for the progress
     * dialog. The completion callback always calls loadStockList, so local data is shown even when
     * the sync fails.
     */
    private void loadWarehouseData() {//同步并加载
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        //进度监听
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, percent -> runOnUiThread(() -> {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            showProgressDialog(percent);
        }), (success, error) -> {
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_stock_failed), error);
            }
            //加载数据
            loadStockList();
        });
    }

    /**
     * A narrower sync than loadWarehouseData: one SyncParam with flag 64 and the InStock status.
     * It starts from the share_button confirmation.
     */
    private void syncStock() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showBlankDialog();
        List<SyncParam> syncParamList = new ArrayList<>();
        syncParamList.add(new SyncParam(aid, mchId, 64, GoodsSort.SortStatus.InStock.getValue()));
        addDisposable(SyncHelper.syncAllParams(syncParamList, percent -> {
            // self() can return null once the activity is gone; progress is skipped in that case.
            Activity activity = self();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    dismissPauseDialog();
                    showProgressDialog(percent);
                });
            }
        }).compose(ApiComposeSingle.rxIoSchedulerHelper())
                .subscribe(success -> {
                    // After a successful sync the dialog is closed and the list is reloaded. On
                    // failure nothing is reloaded.
                    ToastUtils.showResource(R.string.sync_stock_success);
                    dismissPauseDialog();
                    loadStockList();
                }, error -> {
                    ToastUtils.showErrorWithTag(self(), getString(R.string.sync_stock_failed), error);
                    dismissPauseDialog();
                })
        );
    }

    //合并分类名称和货物信息，并排序
    static List bindListItemInfo(List listItems, List kindItems, List goodsItems) throws Exception {
        // Builds id-to-name maps for main kinds and for every sub kind nested under them, so that
        // each list item needs only map lookups.
        ArrayMap<Long, String> kindNameMap = new ArrayMap<>();
        ArrayMap<Long, String> subKindNameMap = new ArrayMap<>();
        for (MchKindItem item : (List<MchKindItem>) kindItems) {
            kindNameMap.put(item.mid, item.getName());
            if (item.sub_kind != null && item.sub_kind.size() > 0) {
                for (MchKindItem.MchSubKindItem subItem : item.sub_kind) {
                    subKindNameMap.put(subItem.mid, subItem.getName());
                }
            }
        }
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        for (GoodsItem item : (List<GoodsItem>) goodsItems) {
            goodsMap.put(item.mid, item);
        }
        for (GoodsListItem listItem : (List<GoodsListItem>) listItems) {
            GoodsItem item = goodsMap.get(listItem.goodsMid);
            String subKindName = "";
            // Each item gets its GoodsItem, its main-kind name in shortName and its sub-kind name
            // in remark. Missing goods or kinds give "" instead of null.
            String kindName = item != null && kindNameMap.get(item.getMainKindMid()) != null
                    ? kindNameMap.get(item.getMainKindMid()) : "";
            if (item != null && subKindNameMap.get(item.getSubKindMid()) != null) {
                subKindName = subKindNameMap.get(item.getSubKindMid());
            }
            listItem.goods = item;
            listItem.shortName = kindName;
            listItem.remark = subKindName;
            // selected and enabled are false whenever the GoodsItem is missing.
            listItem.selected = item != null && item.isEntireZhi();
            listItem.enabled = item != null && item.isStandardEntireZhi();
        }
        // Rows are sorted with the comparator built from the same kind and goods lists, and then
        // each row's own sorts are ordered by finish time, earliest first.
        listItems.sort(new GoodsListItem.GoodsItemComparator(kindItems, goodsItems));
        for (GoodsListItem listItem : (List<GoodsListItem>) listItems) {
            listItem.sorts.sort(new GoodsSort.FinishTimeAscComparator());
        }
        return listItems;
    }

    //默认选中"全部"主分类及其"全部"子分类
    static List markAllSelected(List list) throws Exception {
        // Only the first isAll kind and the first isAll sub kind under it are flagged. Other flags
        // are left untouched, and the same list object is returned so it can sit in an Rx map.
        for (Object o : list) {
            MchKindItem item = (MchKindItem) o;
            if (item.isAll()) {
                item.selected = true;
                if (item.sub_kind != null) {
                    for (MchKindItem.MchSubKindItem sub : item.sub_kind) {
                        if (sub.isAll()) {
                            sub.selected = true;
                            break;
                        }
                    }
                }
                break;
            }
        }
        return list;
    }

    /**
     * The export button is disabled while stockList is still null, and then the sync-and-load
     * chain starts.
     */
    protected void refreshOnShow() {
        exportButton.setEnabled(stockList != null && stockList.size() > 0);
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // This runs before the switch, so the label panel collapses on any click while it has
        // height.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_set:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.export_button: {
                // Storage permission is requested first. The print data is built lazily as a
                // Flowable and passed to ShareHelper2, which writes it into APP_ROOT_DIR.
                PermissionHelper.requestStoragePermission(self(), () -> {//--分享
                    String dirPath = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(dirPath);
                    Flowable<PmData> dataFlowable = buildPrintData(subShopInfo, stockList,
                            PmData.DataPurpose.EXCEL);
                    addDisposable(ShareHelper2.getInstance()
                            .shareDataToFileAsync(this, dataFlowable, dirPath, v, null));
                });
            }
            break;
            case R.id.filter_switch_button:
                // Opens the export settings page with the Excel format and no data list.
                StockQueryKindStaExportSettingActivity.start(this, new StockKindStaTableParam(
                        LabelPairChecked.OutputFormat.excel, null
                ));
                break;
            case R.id.share_button: {
                // Asks for confirmation before syncStock, because that sync reloads the list when
                // it finishes.
                ConfirmDialog dialog =
                        ConfirmDialog.newInstance(getString(R.string.import_learn_update));
                dialog.setResultCallback(isConfirm -> {
                    if (isConfirm) {
                        syncStock();
                    }
                });
                dialog.showInActivity(this);
            }
            break;
            case R.id.header_filter: {
                // Unlocks the drawer locked by the last label event and refreshes the fragment.
                drawerLayout.unlockDrawer();
                listFragment.refresh();
            }
            break;
            case R.id.export_header: {
                // Exports the ShelfGoods rows already in stockList; no new query is made.
                String dirPath = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(dirPath);
                String excelName = getString(R.string.stock_goods_query);
                shareFile(this, stockList, excelName, dirPath, v);
            }
            break;
            case R.id.export_kind: {//按主分类统计
                // Statistics by main kind. The export unit comes from the page settings saved for
                // the export setting page and falls back to the brief unit.
                String aid = activityBrief.getAid();
                Long mchId = subShopInfo.mch_id;
                String className = PageName.StockQueryKindStaExportSetting.name();
                PageSomeThing pageSomeThing =
                        DaoHelper.getInstance().findPageSomeThing(aid, className);
                String exportUnit = PageSomeThing.getExportUnit(pageSomeThing, UnitUtils.getBriefUnit(activityBrief));
                // Uses the same conditions as loadStockList, plus one more clause that keeps only
                // rows whose Amount is null or 0. The kind, sub-kind and agent set filters are the
                // same as well.
                addDisposable(ApiCompose.create(() -> {
                    List<WhereCondition> whereConditions = new ArrayList<>();
                    QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
                    whereConditions.add(queryBuilder.or(
                            GoodsSortDao.Properties.MchId.eq(mchId),
                            GoodsSortDao.Properties.MchId.isNull()
                    ));
                    if (queryLabel.wareHouse != null) {
                        if (!TextUtils.isEmpty(queryLabel.wareHouse.getPrizeId())) {//--仓库标识
                            whereConditions.add(
                                    GoodsSortDao.Properties.WhNo.eq(queryLabel.wareHouse.getPrizeId()));
                        } else if (ConsumptionDetail.ClientFit.All.getDescribe().equals(queryLabel.wareHouse.getUsername())) {
                            //查询全部子仓库里的
                            List<WhereCondition> cardConditions = new ArrayList<>();
                            cardConditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
                            cardConditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                            if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isDeliveryMode()) {
                                cardConditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                            }
                            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId,
                                    cardConditions.toArray(new WhereCondition[0]));
                            List<String> cardList = new ArrayList<>();
                            for (ConsumptionDetail detail : consumptionDetails) {
                                cardList.add(detail.getPrizeId());
                            }
                            whereConditions.add(GoodsSortDao.Properties.WhNo.in(cardList));
                        }
                    }

                    if (queryLabel.labelDate != null) {
                        whereConditions.add(GoodsSortDao.Properties.TStatus.between(queryLabel.labelDate,
                                queryLabel.labelDate + 86400L));
                    }

                    if (queryLabel.batchNumberList != null && queryLabel.batchNumberList.size() > 0) {
                        whereConditions.add(GoodsSortDao.Properties.Exp.in(queryLabel.batchNumberList));
                    }

                    //数量为空或为0
                    whereConditions.add(
                            queryBuilder.or(
                                    GoodsSortDao.Properties.Amount.isNull(),
                                    GoodsSortDao.Properties.Amount.eq(0)));

                    whereConditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));//--入库状态
                    if (queryLabel.clientList != null && queryLabel.clientList.size() > 0) {
                        List<String> paramList = new ArrayList<>();
                        for (ConsumptionDetail item : queryLabel.clientList) {
                            paramList.add(item.getPrizeId());
                        }
                        whereConditions.add(GoodsSortDao.Properties.Pid.in(paramList));
                    }

                    if (queryLabel.goodsList != null && queryLabel.goodsList.size() > 0) {
                        List<Integer> gidList = new ArrayList<>();
                        for (GoodsItem item : queryLabel.goodsList) {
                            gidList.add(item.mid);
                        }
                        whereConditions.add(GoodsSortDao.Properties.Gid.in(gidList));
                    }
                    List<GoodsSort> sortList =
                            DaoHelper.getInstance().findGoodsSorts(whereConditions.toArray(new WhereCondition[0]));
                    return sortList;
                }).flatMap(sortList -> {
                    List<Integer> gidList = new ArrayList<>();
                    for (GoodsSort item : sortList) {
                        if (!gidList.contains(item.gid)) {
                            gidList.add(item.gid);
                        }
                    }
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                            (items, goodsItems) -> {
                                ArrayMap<Integer, Long> mainKindMap = new ArrayMap<>();
                                ArrayMap<Integer, Long> subKindMap = new ArrayMap<>();
                                ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

                                for (GoodsItem item : goodsItems) {
                                    mainKindMap.put(item.mid, item.mainKindMid);
                                    subKindMap.put(item.mid, item.subKindMid);
                                }
                                for (GoodsItem item : goodsItems) {
                                    goodsMap.put(item.mid, item);
                                }
                                //根据分类选项进行筛选
                                Set<GoodsSort> sortSetByKind = new HashSet<>();
                                //查询主分类
                                if (queryLabel.kindList != null && queryLabel.kindList.size() > 0) {
                                    List<Long> kindMidList = new ArrayList<>();
                                    for (MchKindItem item : queryLabel.kindList) {
                                        kindMidList.add(item.mid);
                                    }
                                    for (GoodsSort sort : sortList) {
                                        Long kindMid = mainKindMap.get(sort.gid);
                                        if (kindMid != null) {
                                            if (kindMidList.contains(kindMid)) {
                                                sortSetByKind.add(sort);
                                            }
                                        }
                                    }
                                } else {
                                    sortSetByKind.addAll(sortList);
                                }
                                Set<GoodsSort> sortSetBySubKind = new HashSet<>();
                                //--查询子分类
                                if (queryLabel.subKindList != null && queryLabel.subKindList.size() > 0) {
                                    List<Long> kindMidList = new ArrayList<>();
                                    for (MchKindItem.MchSubKindItem item : queryLabel.subKindList) {
                                        kindMidList.add(item.mid);
                                    }
                                    for (GoodsSort sort : sortList) {
                                        Long kindMid = subKindMap.get(sort.gid);
                                        if (kindMid != null) {
                                            if (kindMidList.contains(kindMid)) {
                                                sortSetBySubKind.add(sort);
                                            }
                                        }
                                    }
                                } else {
                                    sortSetBySubKind.addAll(sortList);
                                }
                                Set<GoodsSort> sortSetByAgent = new HashSet<>();
                                if (queryLabel.agentNoList != null && queryLabel.agentNoList.size() > 0) {
                                    for (GoodsSort sort : sortList) {
                                        GoodsItem goodsItem = goodsMap.get(sort.gid);
                                        if (goodsItem != null) {
                                            if (queryLabel.agentNoList.contains(goodsItem.getAgentNo())) {
                                                sortSetByAgent.add(sort);
                                            }
                                        }
                                    }
                                } else {
                                    sortSetByAgent.addAll(sortList);
                                }

                                Set<GoodsSort>[] sets = new Set[] {sortSetByKind, sortSetBySubKind,
                                        sortSetByAgent};
                                Set<GoodsSort> totalSet = MathUtils.intersectAll(sets);
                                return new ArrayList<>(totalSet);
                            });
                }).map(sortList -> {
                    //用于数据统计
                    List<String> pIdList = new ArrayList<>();
                    // Also collects each row's contactUnit (null included) so that the matching
                    // client cards can be loaded in a second call.
                    List<String> whNoList = new ArrayList<>();
                    for (GoodsSort sort : sortList) {
                        if (!TextUtils.isEmpty(sort.whNo) && !pIdList.contains(sort.whNo)) {
                            pIdList.add(sort.whNo);
                        }
                        TextUtils.isEmpty(sort.contactUnit);
                        if (!whNoList.contains(sort.contactUnit)) {
                            whNoList.add(sort.contactUnit);
                        }
                    }
                    List<ConsumptionDetail> cardList =
                            DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pIdList);
                    List<ConsumptionDetail> clientList =
                            DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(whNoList);

                    ArrayMap<String, ConsumptionDetail> cardMap = new ArrayMap<>();
                    for (ConsumptionDetail consumptionDetail : cardList) {
                        cardMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
                    }
                    ArrayMap<String, ConsumptionDetail> clientMap = new ArrayMap<>();
                    for (ConsumptionDetail consumptionDetail : clientList) {
                        clientMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
                    }

                    // Unlike loadStockList, rows are grouped by goods id, warehouse number and
                    // contact unit together. Example: two rows (5, "A", "C1") and one row (5, "A",
                    // "C2") give two list items. Rows merge only when their LocalTreble keys
                    // compare equal.
                    ArrayMap<LocalTreble, GoodsListItem> shelfMap = new ArrayMap<>();
                    for (GoodsSort goodsSort : sortList) {
                        Integer gid = goodsSort.getGid();
                        // Null contact units and warehouse numbers become "", so they group with
                        // empty values and the map lookups never use null.
                        String wareHouseNo = goodsSort.getContactUnit() != null ?
                                goodsSort.getContactUnit() : "";
                        String wNo = goodsSort.getWhNo() != null ? goodsSort.getWhNo() : "";
                        LocalTreble toggle = new LocalTreble<>(gid, wNo, wareHouseNo);
                        GoodsListItem warehouseGoods = shelfMap.get(toggle);
                        if (warehouseGoods == null) {

                            ConsumptionDetail detail = cardMap.get(wNo);
                            ConsumptionDetail cardDetail = clientMap.get(wareHouseNo);
                            warehouseGoods = new GoodsListItem();
                            warehouseGoods.goodsMid = goodsSort.getGid();
                            // The warehouse number goes into label and the contact unit into
                            // pinyin. barcode and unit hold the usernames of the matching
                            // warehouse and client cards, or null.
                            warehouseGoods.label = wNo;
                            warehouseGoods.pinyin = wareHouseNo;
                            String unit = goodsSort.getUnit();
                            if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                                // Number-type units are replaced by the export unit from the page
                                // settings, not by the brief unit.
                                unit = exportUnit;
                            }

                            warehouseGoods.code = unit;
                            warehouseGoods.title = goodsSort.getName();
                            warehouseGoods.subtitle = goodsSort.getSpecification();
                            warehouseGoods.barcode = detail != null ? detail.getUsername() : null;
                            warehouseGoods.unit = cardDetail != null ? cardDetail.getUsername() : null;
                            warehouseGoods.sorts = new ArrayList<>();
                            shelfMap.put(toggle, warehouseGoods);
                        }

                        warehouseGoods.sorts.add(goodsSort);

                        // Sums the actual net, zhi count and box count per group. Amount is not
                        // summed here.
                        warehouseGoods.sortIndex += goodsSort.getActualNetX();
                        warehouseGoods.weightGrams += goodsSort.getZhiNumber();
                        warehouseGoods.pieceCount += goodsSort.getBoxNumber();
                    }
                    return new ArrayList<>(shelfMap.values());
                }).flatMap(warehouseGoodsList -> {
                    List<Integer> gidList = new ArrayList<>();
                    for (GoodsListItem goods : warehouseGoodsList) {
                        if (!gidList.contains(goods.goodsMid)) {
                            gidList.add(goods.goodsMid);
                        }
                    }
                    // Kinds and goods are reloaded for the grouped rows, and bindListItemInfo
                    // names and sorts them.
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                            (kindItems, goodsItems) -> bindListItemInfo(warehouseGoodsList, kindItems, goodsItems));
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(listItems -> {
                    // The column pairs are looked up from the activity mode, module type and Excel
                    // format before the file is built.
                    StockKindStaTableParam data = new StockKindStaTableParam(LabelPairChecked.OutputFormat.excel,
                            listItems);
                    List<LabelPairChecked> checkedList =
                            ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(),
                                    data.moduleType, data.outputFormat);
                    shareExcel(this, data, checkedList, v);
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
            }
            break;
            case R.id.label_goods: {
                ShelfGoods goods = (ShelfGoods) v.getTag();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_query);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        queryLabel = StockQueryLabel.getDefault(getClassName());

        unitName = UnitUtils.getBriefUnit(activityBrief);
        initViews();
        registerLabelBus();
        refreshOnShow();
    }

    /**
     * Opens this screen with no extras.
     */
    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, StockQueryActivity.class);
        context.startActivity(intent);
    }

    //---分类选择..
    private void filterStock(String keyword) {
        // Runs on the computation scheduler. The kind and sub-kind filters are applied first. The
        // keyword then narrows only the shown rows, while the three totals cover every row that
        // passed the kind filters.
        addDisposable(ApiCompose.create(() -> {
            List<ShelfGoods> tempStockList = new ArrayList<>();
            if (stockList != null) {
                for (int i = 0; i < stockList.size(); i++) {
                    ShelfGoods goods = stockList.get(i);
                    if (matchesFilter(goods)) {
                        tempStockList.add(goods);
                    }
                }
            }
            return tempStockList;
        }).map(tempStockList -> {
            List<Integer> kindList = new ArrayList<>();
            for (ShelfGoods goods : tempStockList) {
                if (!kindList.contains(goods.mid)) {
                    kindList.add(goods.mid);
                }
            }
            //查询数据
            List<ShelfGoods> result = new ArrayList<>();
            for (ShelfGoods shelfGoods : tempStockList) {
                GoodsItem goods = shelfGoods.goods;
                // An empty keyword keeps every row. Otherwise the row's kindName (the GoodsSort
                // name) or the goods' first-letter string must contain the keyword; both checks
                // are plain, case-sensitive contains calls.
                if (TextUtils.isEmpty(keyword) || shelfGoods.kindName.contains(keyword)) {
                    result.add(shelfGoods);
                } else if (goods != null && goods.nameFirstLetter != null && goods.nameFirstLetter.contains(keyword)) {
                    result.add(shelfGoods);
                }
            }
            //计算合计
            int totalCount = 0;
            int minCount = 0;
            // firstCount adds sortNo only for rows whose unit is a number unit. secondCount adds
            // every row's totalCount. thirdCount counts distinct goods ids. Example: rows with
            // sortNo 5 (number unit) and 8 (other unit), and totalCount 100 and 40, give 5 and
            // 140.
            for (ShelfGoods goods : tempStockList) {
                if (GoodsItem.NumberUnit.isNumberUnit(goods.getName())) {
                    totalCount += goods.getSortNo();
                }

                minCount += goods.getTotalCount();
            }
            ComposeResult composeResult = new ComposeResult();
            composeResult.first = result;
            composeResult.firstCount = totalCount;
            composeResult.secondCount = minCount;
            composeResult.thirdCount = kindList.size();
            return composeResult;
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe(param -> {
            List showGoods = (List) param.first;
            String briefUnit = unitName;
            // The count is shown with "项", the amount is rounded down for the unit and shown with
            // three decimals, and the value is formatted and shown with "元".
            String countText = param.thirdCount + "项";
            String amountText =
                    NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(briefUnit, param.firstCount)) + briefUnit;
            String valueText = NumberFormatUtils.formatPercent(param.secondCount) + "元";
            // The pattern matches each integer or decimal number in the text, and those numbers
            // are colored with the theme color.
            OrderDisplayHelper.setHighlightedText(countView, countText, "\\d+(?:\\.\\d+)?", true, R.color.clr_theme);
            OrderDisplayHelper.setHighlightedText(amountView, amountText, "\\d+(?:\\.\\d+)?", true, R.color.clr_theme);
            OrderDisplayHelper.setHighlightedText(valueView, valueText, "\\d+(?:\\.\\d+)?", true, R.color.clr_theme);
            goodsAdapter.setItems(showGoods);
        }, error -> {
            ToastUtils.showError(self(), error);
        }));
    }

    /**
     * Writes the kind statistics to "<excelName>_<yyyyMMddHHmmss>.xlsx" in APP_ROOT_DIR on an IO
     * thread, then shares it. The button stays disabled until either branch re-enables it.
     */
    private void shareExcel(Context view, StockKindStaTableParam data,
                            List<LabelPairChecked> pairList, View button) {
        Long mchId = subShopInfo.mch_id;
        String dirPath = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(dirPath);
        String excelName = data.moduleType.getExcelName();
        showEmptyMessage((CharSequence) getString(R.string.please_wait));
        button.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            String sharePrefix = excelName;
            String dateText = DateUtils.format("yyyyMMddHHmmss", DateUtils.getCurrentTime());
            String fileName = String.format("%s_%s.xlsx", sharePrefix, dateText);
            File shared = new File(dirPath, fileName);
            String sheetName = "sheet1";
            // The builder is fed in this order: footer, records, extra rows, subtotal
            // recalculation, and finally export to the file.
            ExportDataBuilder<GoodsListItem> builder = new LabelTableTemplate(view,
                    sheetName, excelName, false, activityBrief, pairList);
            builder.appendFooter();
            builder.addRecords(data.dataList);
            builder.addExtraRows();
            builder.recalcSubtotal();
            builder.export(shared);
            return shared;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(file -> {
            dismissPauseDialog();
            button.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, file, "分享" + excelName);
        }, error -> {
            dismissPauseDialog();
            button.setEnabled(true);
            // IllegalException and EmptyException show only their message. Any other error is
            // reported and its stack trace printed.
            if (error instanceof IllegalException || error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(self(), error);
                error.printStackTrace();
            }
        }));
    }

    /**
     * Builds the data in three stages. Goods are first grouped into main-kind and sub-kind headers
     * and flattened into one ordered list. Each header then gets its totals, and the list is
     * finally turned into PmData rows.
     */
    public Flowable<PmData> buildPrintData(SubShopInfo subShopInfo, List<ShelfGoods> dataList,
                                    PmData.DataPurpose purpose) {
        Long mchId = subShopInfo.mch_id;
        return ApiCompose.create(() -> {//整理主分类
            List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mchId);//--查询分类
            ArrayMap<LocalPair, ShelfGoods.MchKindPair> kindMap = new ArrayMap<>();//分类+子分类

            ArrayMap<ShelfGoods.MchKindPair, List<ShelfGoods>> dataMap = new ArrayMap<>();//存放分类对应的货物
            for (MchKindItem item : kindItems) {
                // Main kinds are keyed with sub id 0, and sub kinds only when their id is
                // positive, so the two kinds of key never collide.
                kindMap.put(new LocalPair<>(item.mid, 0L), new ShelfGoods.MchKindPair(item, null));
                if (item.sub_kind != null) {
                    for (MchKindItem.MchSubKindItem subItem : item.sub_kind) {
                        if (subItem.mid != null && subItem.mid > 0L) {
                            kindMap.put(new LocalPair<>(item.mid, subItem.mid),
                                    new ShelfGoods.MchKindPair(item, subItem));
                        }
                    }
                }
            }
            //划定主分类范围
            List<ShelfGoods.MchKindPair> mainKindPairList = new ArrayList<>();
            if (dataList != null) {
                for (ShelfGoods goods : dataList) {//每个货物
                    GoodsItem goodsItem = goods.goods;
                    if (goodsItem != null) {

                        // The main-kind header is listed even when no goods sits directly under
                        // it. computeIfAbsent gives it an empty goods list.
                        ShelfGoods.MchKindPair mchKindPair =
                                kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(),
                                        0L));//对应分类

                        if (mchKindPair != null) {//--添加主分类到列表
                            if (!mainKindPairList.contains(mchKindPair)) {
                                mainKindPairList.add(mchKindPair);
                            }
                            dataMap.computeIfAbsent(mchKindPair, ds -> new ArrayList<>());
                        }
                        //--区分子分类
                        ShelfGoods.MchKindPair mchSubKindPair =
                                kindMap.get(new LocalPair<>(goodsItem.getMainKindMid(),
                                        goodsItem.getSubKindMidX()));
                        // Goods are filed under the (main, sub) pair. If getSubKindMidX yields 0,
                        // the lookup hits the main-kind entry and the goods is listed directly
                        // under the main kind.
                        if (mchSubKindPair != null) {
                            if (!mainKindPairList.contains(mchSubKindPair)) {
                                mainKindPairList.add(mchSubKindPair);
                            }
                            List<ShelfGoods> tempSubGoodsList =
                                    dataMap.computeIfAbsent(mchSubKindPair,
                                            ds -> new ArrayList<>());   //列表货物
                            tempSubGoodsList.add(goods);
                        }
                    }
                }
            }
            // Example: kind K with subs S1 and S2, goods g1 in S1 and g2 in S2. The header list
            // holds K, K/S1 and K/S2 in comparator order, and the flat list becomes K, K/S1, g1,
            // K/S2, g2. Each goods row records the header it was placed under.
            mainKindPairList.sort(new ShelfGoods.MchKindPair.KindPairComparator());

            List<Object> sortedList = new ArrayList<>();//--排序好的数据
            for (ShelfGoods.MchKindPair kindPair : mainKindPairList) {
                sortedList.add(kindPair);//添加这个标题
                //添加下面的数据
                List<ShelfGoods> kindDataList = dataMap.get(kindPair);//分类的下级
                if (kindDataList != null) {
                    for (int i = 0; i < kindDataList.size(); i++) {
                        ShelfGoods goods = kindDataList.get(i);
                        goods.kindPair = kindPair;
                        sortedList.add(goods);
                    }
                }
            }
            return sortedList;
        }).map(sortedList -> {//统计数据
            // Headers and goods are split back out so that each header's totals come from
            // fillKindStats over the goods matched by filterGoodsByKind.
            List<ShelfGoods.MchKindPair> kindPairList = new ArrayList<>();
            List<ShelfGoods> goodsList = new ArrayList<>();
            if (sortedList != null) {
                for (Object o : sortedList) {
                    if (o instanceof ShelfGoods.MchKindPair) {
                        kindPairList.add((ShelfGoods.MchKindPair) o);
                    } else if (o instanceof ShelfGoods) {
                        goodsList.add((ShelfGoods) o);
                    }
                }
            }
            for (ShelfGoods.MchKindPair kindPair : kindPairList) {
                List<ShelfGoods> filterGoodsList = filterGoodsByKind(kindPair, goodsList);
                fillKindStats(kindPair, filterGoodsList);
            }
            return sortedList;
        }).map(sortedList -> {
            return buildStockQueryData(sortedList, purpose);
        });
    }

    /**
     * Turns the flat header-and-goods list into print rows. A single counter numbers header rows
     * and goods rows together, so in the example above K is row 1 and g2 is row 5.
     */
    private PmData.PmStockQueryStaData buildStockQueryData(List<Object> computedList, PmData.DataPurpose purpose) {
        Long mch_id = subShopInfo.mch_id;
        String user_id = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.StockQuerySta.getValue();
        String wareHouseName = "";
        String unit = UnitUtils.getBriefUnit(activityBrief);

        List<PmStockQueryStaOrder.DataBar> dataBarList = new ArrayList<>();
        if (computedList != null) {
            int index = 0;
            for (Object item : computedList) {
                if (item instanceof ShelfGoods.MchKindPair) {//主分类属性
                    ShelfGoods.MchKindPair mchKindPair = (ShelfGoods.MchKindPair) item;
                    PmStockQueryStaOrder.DataBar dataBar = new PmStockQueryStaOrder.DataBar();
                    dataBar.lineNumber = String.valueOf(++index);//序号
                    dataBar.goodsName = mchKindPair.label;
                    dataBar.goodsCode = "";
                    // Header rows get a fixed unit label and use the brief unit for rounding.
                    // Goods rows use their own unit string and show their zhi and box counts.
                    dataBar.unit = mchKindPair.subKind == null ? "主分类" : "主分类/子分类";
                    dataBar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit,
                            mchKindPair.getQuantity()));
                    dataBar.zhiNumberInStock = String.valueOf(mchKindPair.getOrder());
                    dataBar.pieceNumberInStock = String.valueOf(mchKindPair.getStock());
                    dataBarList.add(dataBar);
                } else if (item instanceof ShelfGoods) {
                    ShelfGoods goodsItem = (ShelfGoods) item;
                    String printUnit1 = goodsItem.getName();
                    PmStockQueryStaOrder.DataBar dataBar = new PmStockQueryStaOrder.DataBar();
                    dataBar.lineNumber = String.valueOf(++index);//序号
                    dataBar.goodsName = goodsItem.kindName;
                    dataBar.goodsCode = goodsItem.goods != null && goodsItem.goods.getHsCode() != null
                            ? goodsItem.goods.getHsCode() : "";
                    dataBar.unit = printUnit1;
                    dataBar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(printUnit1,
                            goodsItem.getSortNo()));
                    dataBar.zhiNumberInStock = String.valueOf(goodsItem.getMaxCount());
                    dataBar.pieceNumberInStock = String.valueOf(goodsItem.getMinCount());
                    dataBarList.add(dataBar);
                }
            }
        }

        // The warehouse name comes from the label and is "" when no warehouse is chosen.
        if (queryLabel.wareHouse != null) {
            wareHouseName = queryLabel.wareHouse.getUsername();
        }

        return new PmData.PmStockQueryStaData(mch_id, user_id, moduleType, wareHouseName, dataBarList,
                activityBrief, purpose);
    }

    //合并分类名称和货物信息，并排序
    static List bindGoodsInfo(List shelfGoodsList, List kindItems, List goodsItems) throws Exception {
        // Joins each ShelfGoods to its GoodsItem and main-kind name, sets its two flags and sorts
        // the list. It works in place and returns the same list.
        ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        for (MchKindItem item : (List<MchKindItem>) kindItems) {
            kindMap.put(item.mid, item);
        }
        for (GoodsItem item : (List<GoodsItem>) goodsItems) {
            goodsMap.put(item.mid, item);
        }
        for (ShelfGoods shelfGoods : (List<ShelfGoods>) shelfGoodsList) {
            GoodsItem item = goodsMap.get(shelfGoods.mid);
            if (item != null) {
                shelfGoods.goods = item;
                MchKindItem kindItem = kindMap.get(item.mainKindMid);
                if (kindItem != null) {
                    shelfGoods.shortName = kindItem.getName();
                }
            }
            // Goods with no GoodsItem keep a null goods, which later makes matchKind and
            // matchSubKind reject them whenever a specific kind is selected.
            shelfGoods.available = item != null && item.isEntireZhi();
            shelfGoods.checked = item != null && item.isStandardEntireZhi();
        }
        // The list is sorted with a comparator built from the kind and goods lists, and then each
        // entry's sorts are ordered by finish time, earliest first.
        shelfGoodsList.sort(new ShelfGoods.ShelfGoodsComparator(kindItems, goodsItems));
        for (ShelfGoods shelfGoods : (List<ShelfGoods>) shelfGoodsList) {
            shelfGoods.sortList.sort(new GoodsSort.FinishTimeAscComparator());
        }
        return shelfGoodsList;
    }

    /**
     * quantity adds sortNo only for number units. stock adds minCount and order adds maxCount. For
     * ZHI-unit goods that are checked, the rounded-down sortNo is added to order as well. Example:
     * maxCount 3, sortNo 4.0 and a checked ZHI goods give an order of 7.
     */
    private void fillKindStats(ShelfGoods.MchKindPair kindPair, List<ShelfGoods> filterGoodsList) {
        int quantity = 0;
        int stockCount = 0;
        int orderCount = 0;

        if (filterGoodsList != null) {
            UnitUtils.getBriefUnit(activityBrief);
            for (ShelfGoods item : filterGoodsList) {
                if (GoodsItem.NumberUnit.isNumberUnit(item.getName())) {
                    quantity += item.getSortNo();
                }

                stockCount += item.getMinCount();
                orderCount += item.getMaxCount();

                if (GoodsItem.WeightUnit.ZHI.getValue().equals(item.getName()) && item.isChecked()) {
                    orderCount += (int) OrderDisplayHelper.roundWeightDown(item.getName(), item.getSortNo());
                }
            }
        }
        kindPair.quantity = quantity;
        kindPair.stock = stockCount;
        kindPair.order = orderCount;
    }

    /**
     * With no sub-kind or the "all" sub-kind selected, everything passes. Otherwise the goods must
     * have a GoodsItem whose sub-kind id equals the selected one.
     */
    private boolean matchSubKind(ShelfGoods goods) {
        if (selectedSubKind == null || selectedSubKind.isAll()) {
            return true;
        }
        return selectedSubKind != null && goods.goods != null &&
                selectedSubKind.mid.equals(goods.goods.subKindMid);
    }

    /**
     * Builds the batch stock sheet from the given rows and writes it to
     * "<excelName>_<yyyyMMdd>.xlsx". Two exports on the same day therefore produce the same file
     * name.
     */
    private void shareFile(Context context, List<ShelfGoods> dataList, String excelName,
                           String dirPath, View button) {
        showEmptyMessage((CharSequence) getString(R.string.please_wait));
        button.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            Long mchId = subShopInfo.mch_id;
            //整理数据
            return ExcelFormBuilder.buildBatchStockForm(context, dataList, excelName, true).readExcelList;
        }).flatMap(readExcelList -> {//分享
            String sharePrefix = excelName;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String dateText = DateUtils.format(formatter, DateUtils.getCurrentTime());
            String fileName = String.format("%s_%s.xlsx", sharePrefix, dateText);
            File shared = new File(dirPath, fileName);
            // A write error becomes Flowable.error, so it reaches the error branch, which
            // re-enables the button.
            try {
                ExcelWriter.exportToFile(readExcelList, shared);
                return Flowable.just(shared);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(file -> {
            dismissPauseDialog();
            button.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, file, "分享" + excelName);
        }, error -> {
            dismissPauseDialog();
            button.setEnabled(true);
            if (error instanceof IllegalException || error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(self(), error);
                error.printStackTrace();
            }

        }));
    }

    /**
     * A main-kind header (no sub kind) collects every goods whose header has the same kind object,
     * which covers all of its sub-kinds. A sub-kind header collects only goods placed under that
     * exact header. Both checks compare references, which works because buildPrintData reuses one
     * MchKindItem per kind.
     */
    private List<ShelfGoods> filterGoodsByKind(ShelfGoods.MchKindPair kindPair,
                                               List<ShelfGoods> armyList) {
        List<ShelfGoods> list = new ArrayList<>();
        for (ShelfGoods shelfGoods : armyList) {
            if (kindPair.subKind == null) {
                if (kindPair.kind == shelfGoods.kindPair.kind) {
                    list.add(shelfGoods);
                }
            } else {
                if (kindPair == shelfGoods.kindPair) {
                    list.add(shelfGoods);
                }
            }
        }
        return list;
    }

    //只保留有货物的子分类，并在首位加上"全部"
    static List bindSubKinds(List shelfGoodsList, List mchKindItems) throws Exception {
        // Counts goods per (main kind, sub kind) pair. Each kind then keeps only the sub kinds
        // that have goods, sorted, behind a leading "all" entry.
        ArrayMap<LocalPair, List<GoodsItem>> subKindMap = new ArrayMap<>();
        for (Object o : shelfGoodsList) {
            ShelfGoods shelfGoods = (ShelfGoods) o;
            GoodsItem goodsItem = shelfGoods.goods;
            if (goodsItem != null) {
                LocalPair pair = new LocalPair<>(goodsItem.mainKindMid, goodsItem.subKindMid);
                List<GoodsItem> goodsItemList = subKindMap.computeIfAbsent(pair, k -> new ArrayList<>());
                goodsItemList.add(shelfGoods.goods);
            }
        }
        for (Object o : mchKindItems) {
            MchKindItem item = (MchKindItem) o;
            List<MchKindItem.MchSubKindItem> subKindList = new ArrayList<>();
            subKindList.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (item.sub_kind != null && item.sub_kind.size() > 0) {
                // removeIf changes the kind's existing sub_kind list before the new list with
                // "all" first replaces it.
                item.sub_kind.removeIf(subKind -> {
                    LocalPair pair = new LocalPair<>(item.mid, subKind.mid);
                    List<GoodsItem> goodsItemList = subKindMap.get(pair);
                    return goodsItemList == null || goodsItemList.isEmpty();
                });
                item.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindList.addAll(item.sub_kind);
            }
            item.sub_kind = subKindList;
        }
        return mchKindItems;
    }

    /**
     * With no kind or the "all" kind selected, everything passes. Otherwise the goods must have a
     * GoodsItem whose main-kind id equals the selected one.
     */
    private boolean matchKind(ShelfGoods goods) {
        if (selectedKind == null || selectedKind.isAll()) {
            return true;
        }
        return selectedKind != null && goods.goods != null &&
                selectedKind.mid.equals(goods.goods.mainKindMid);
    }

    /**
     * Keeps only the default-type main kinds that some loaded goods uses, sorts them, puts "all"
     * in front, and then prunes sub kinds and flags the "all" entries. On error the callback still
     * gets an empty list, so search is enabled anyway.
     */
    private void loadKinds(List<ShelfGoods> goodsList,
                           Consumer<List<MchKindItem>> onNext) {
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(mchId, MchKindItem.KindType.Default.getValue(),
                false)
                .map(mchKindItems -> {
                    ArrayMap<Long, MchKindItem> mchKindMap = new ArrayMap<>();
                    for (MchKindItem kindItem : mchKindItems) {
                        mchKindMap.put(kindItem.mid, kindItem);
                    }
                    List<MchKindItem> matchedKindItemList = new ArrayList<>();
                    for (int i = 0; i < goodsList.size(); i++) {
                        GoodsItem item = goodsList.get(i).goods;
                        if (item != null) {
                            MchKindItem matchedItem = mchKindMap.get(item.mainKindMid);
                            if (matchedItem != null) {
                                if (!matchedKindItemList.contains(matchedItem)) {
                                    matchedKindItemList.add(matchedItem);
                                }
                            }
                        }
                    }
                    // The "all" entry is inserted after sorting so that it always stays first.
                    matchedKindItemList.sort(new MchKindItem.MchKindComparator());

                    //--添加全部
                    matchedKindItemList.add(0, MchKindItem.getEntireItem());
                    return matchedKindItemList;
                }).map(kindItems -> bindSubKinds(goodsList, kindItems))
                .map(StockQueryActivity::markAllSelected)
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(kindItems -> {
                    if (onNext != null) {
                        onNext.accept(kindItems);
                    }
                }, error -> {
                    ToastUtils.showError(self(), error);
                    if (onNext != null) {
                        onNext.accept(new ArrayList<>());
                    }
                }));
    }

    /**
     * The keyword is not checked here; filterStock applies it afterwards.
     */
    private boolean matchesFilter(ShelfGoods shelfGoods) {
        return matchKind(shelfGoods) && matchSubKind(shelfGoods);
    }

    /**
     * Returns false when the tapped kind is already selected, so the caller skips a needless
     * re-filter.
     */
    private boolean selectKind(MchKindItem kindItem) {
        if (kindItem.isSelected()) {
            return false;
        } else {
            applyKindSelection(SortOrderUtil.getKindItems(kindAdapter), kindItem);
        }
        return true;
    }

    /**
     * Resolves the tapped sub kind against selectedKind, the parent whose strip is on screen.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKindItem) {
        if (subKindItem.isSelected()) {
            return false;
        } else {
            applySubKindSelection(selectedKind, subKindItem);
        }
        return true;
    }

    //keep为空时选中第一项
    private void applyKindSelection(List<MchKindItem> kinds, MchKindItem keep) {
        // Matches by id, or by name for an "all" entry. Example: tapping the kind with id 12
        // selects it, clears every other flag and then picks the first sub-kind of kind 12, which
        // bindSubKinds made "all".
        MchKindItem selected = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem item = kinds.get(i);
                if (keep == null && i == 0) {
                    item.selected = true;
                    selected = item;
                    continue;
                }

                if (keep == null) {
                    item.selected = false;
                } else if ((item.mid != null && item.mid.equals(keep.mid)) ||
                        (keep.name.equals(item.name) && keep.isAll())) {
                    item.selected = true;
                    selected = item;
                } else {
                    item.selected = false;
                }
            }
        }
        setKind(selected, kinds);
        // Any change of main kind resets the sub-kind to the first entry of the new kind.
        applySubKindSelection(selected, (MchKindItem.MchSubKindItem) null);
    }

    //keepSub为空时选中第一项
    private void applySubKindSelection(MchKindItem keep, MchKindItem.MchSubKindItem keepSub) {
        // With no parent kind, both the list and the selection are null, so the sub-kind strip is
        // emptied and matchSubKind lets everything through.
        List<MchKindItem.MchSubKindItem> subKindList = null;
        MchKindItem.MchSubKindItem selected = null;
        if (keep != null) {
            subKindList = keep.sub_kind;
            if (subKindList != null) {
                for (int i = 0; i < subKindList.size(); i++) {
                    MchKindItem.MchSubKindItem subKind = subKindList.get(i);
                    if (keepSub == null && i == 0) {
                        subKind.selected = true;
                        selected = subKind;
                        continue;
                    }

                    if (keepSub == null) {
                        subKind.selected = false;
                    } else if ((subKind.mid != null && subKind.mid.equals(keepSub.mid)) ||
                            (keepSub.name.equals(subKind.name) && keepSub.isAll())) {
                        subKind.selected = true;
                        selected = subKind;
                    } else {
                        subKind.selected = false;
                    }
                }
            }
        }
        setSubKind(selected, subKindList);
    }

    /**
     * Stores the selection and resets the adapter items so the strip redraws with the new flags.
     */
    private void setKind(MchKindItem keep, List<MchKindItem> kinds) {
        selectedKind = keep;
        kindAdapter.setItems(kinds);
    }

    /**
     * Same as setKind, for the sub-kind strip.
     */
    private void setSubKind(MchKindItem.MchSubKindItem keepSub,
                            List<MchKindItem.MchSubKindItem> subKindList) {
        selectedSubKind = keepSub;
        subKindAdapter.setItems(subKindList);
    }
}
