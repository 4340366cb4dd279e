/*
 * Builds a per-goods inventory count report from locally stored inventory-count orders for the
 * selected warehouse and period, then lets the user narrow it by kind, sub kind and keyword, see a
 * quantity total and export it to Excel. After a data sync, loadInventoryOrders queries the order
 * records, merges their item notes into one summary per goods id, fills in kind names and sorts
 * the rows; loadKinds then builds the kind and sub-kind bars from the kinds that actually occur.
 * countItems holds the full sorted result, while selectedKind and selectedSubKind hold the current
 * filter; filterGoods, refreshTotals and the export all read these fields. initViews must run
 * before any load, because loading enables or disables exportView and fills the adapters that it
 * creates.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.InventoryStaAdapter;
import app.config.AppConstants;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.ui.stockquery.WareHouseXFilterFragment;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.WareHouseXLabel;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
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
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.InventoryCountGidStaItem;
import com.evvilio.poultry.model.params.WareHouseFilterXPP;
import com.evvilio.pork.model.pp.PorkConsumptionBundle;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 仓库-库存清单统计表
 */
public class InventoryCountStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member card read at creation; supplies the aid for every query and the brief unit name.
     */
    private ActivityBrief activityBrief;
    /**
     * Supplies mch_id, which scopes every DAO query and kind lookup.
     */
    private SubShopInfo subShopInfo;
    /**
     * Current warehouse and period; its warehouse and time range become query conditions, and it
     * is replaced whenever a warehouse-select event arrives.
     */
    private WareHouseXLabel warehouseLabel;

    private View headerView;
    private TextView summaryView;
    private EditText searchBarView;
    private TextView totalInfoView;
    /**
     * Not looked up by id: it is the menu entry inflated in initViews, kept so loading can disable
     * it and re-enable it only when rows exist.
     */
    private TextView exportView;
    private ImageView downView;
    /**
     * Pop-down menu holding the inflated action entries, shown and hidden by toggleViewVisibility.
     */
    private LinearLayout statusLayout;
    private DrawerLayoutX drawerLayoutX;
    private WareHouseXFilterFragment warehouseFragment;

    private ListDataAdapter mchKindAdapter;
    private ListDataAdapter subKindAdapter;
    private ListDataAdapter goodsAdapter;

    private List<ItemNote> itemNotes;
    /**
     * Full sorted summary list from the last successful load, or null before one; filtering,
     * totals and export all read it and never modify it.
     */
    private List<InventoryCountGidStaItem> countItems;
    private PorkConsumptionBundle porkPreference;

    /**
     * Kind chosen in the kind bar; null or an "all" item means no kind filter in matchesKind.
     */
    private MchKindItem selectedKind;
    /**
     * Sub kind chosen in the sub-kind bar; null or an "all" item means no sub-kind filter.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    /**
     * Brief unit taken from the member card; it replaces number-unit codes on rows and is appended
     * to the displayed total.
     */
    private String unitName;

    /**
     * Order matters: warehouseLabel must exist before initViews passes it to the filter fragment,
     * and the views must exist before onInit starts a load that touches exportView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inventory_count_sta);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        warehouseLabel = WareHouseXLabel.getDefault();
        unitName = UnitUtils.getBriefUnit(activityBrief);

        initViews();
        registerWarehouseEvent();
        onInit();
    }

    /**
     * Shared click handler for the menu entries, the header buttons and the goods rows, since
     * InventoryStaAdapter is given this::onClick.
     */
    @Override
    public void onClick(View v) {
        // A click first collapses the status menu when it currently has a height, so choosing a
        // menu entry also closes the menu.
        if (statusLayout.getHeight() > 0) {
            toggleViewVisibility(statusLayout);
        }

        switch (v.getId()) {
            case R.id.exportView: {
                // The export body runs only after storage permission is granted. It takes a
                // snapshot of countItems and does nothing if no load has completed yet.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    List<InventoryCountGidStaItem> items = countItems;
                    if (items == null) return;

                    String outputDirectory = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(outputDirectory);
                    // The clicked view is passed along as the export button, so it stays disabled
                    // until writing the file succeeds or fails.
                    exportExcel(this, warehouseLabel.getHumanReadableTime(this, "yyyy\u5e74MM\u6708dd\u65e5"),
                            items, outputDirectory, this.unitName, v);
                });
                break;
            }
            case R.id.downView: {
                toggleViewVisibility(statusLayout);
                break;
            }
            case R.id.warehouse_filter_view: {
                // The drawer is unlocked only while the user picks a warehouse; the selection
                // event handler locks it again.
                drawerLayoutX.unlockDrawer();
                warehouseFragment.refresh();
                break;
            }

            case R.id.back_view: {
                finish();
                break;
            }

            case R.id.quantityView: {
                InventoryCountGidStaItem itemView = (InventoryCountGidStaItem) v.getTag();
                break;
            }
        }
    }

    protected void onInit() {
        loadData();
    }

    /**
     * Syncing first means the local DAO queries in loadInventoryOrders see the latest records.
     */
    private void loadData() {
        syncThenRun(this::loadInventoryOrders);
    }

    private void initViews() {
        headerView = findViewById(R.id.header_view);
        summaryView = findViewById(R.id.summaryView);
        // The search bar id comes from the spinner library's R class, not from the app's own R
        // class.
        searchBarView = findViewById(org.angmarch.views.R.id.search_bar);
        totalInfoView = findViewById(R.id.totalInfoView);
        downView = findViewById(R.id.downView);
        statusLayout = findViewById(R.id.statusLayout);

        // The menu is built from text/id pairs. Each pair becomes one inflated row, and the pair's
        // id becomes the view id that onClick switches on.
        List<TextAndId> items = new ArrayList<>();
        items.add(new TextAndId(R.string.text_export_excel, R.id.exportView));

        for (TextAndId item : items) {
            TextView statusItemView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_common_item_38dp,
                    statusLayout, false);
            statusItemView.setText(item.text);
            statusItemView.setId(item.id);
            statusLayout.addView(statusItemView);

            // Keeps a reference to the export row so loadInventoryOrders and exportExcel can
            // change whether it is enabled.
            if (R.id.exportView == item.id) {
                exportView = statusItemView;
            }
        }

        // Text changes are debounced by 300 ms and the initial value is skipped, so setting up the
        // field does not trigger a filter. Results are handled on the main thread because they
        // touch the adapters.
        addDisposable(RxTextView.textChangeEvents(searchBarView).skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        // A keyword search always spans every kind. Switching to the "all" kind
                        // also resets the sub kind through applySelectedKind.
                        if (selectedKind != null && !selectedKind.isAll()) {
                            selectEntireKind();
                        }

                        CharSequence sequence = textChangeEvent.text();

                        filterGoods(sequence.toString());
                    }
                }));

        // The IME search action filters at once instead of waiting for the debounce. It returns
        // true for every action, so the editor never falls back to its default handling.
        searchBarView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (selectedKind != null && !selectedKind.isAll()) {
                    selectEntireKind();
                }

                filterGoods(v.getText().toString());
            }
            return true;
        });

        // Stays disabled until the first load has built the kind bars (see the loadKinds
        // callback).
        searchBarView.setEnabled(false);

        drawerLayoutX = findViewById(R.id.drawer_layout);

        // Filter parameters for the warehouse drawer: it starts from the current label, is
        // enabled, and is limited to the finished-product warehouse level.
        WareHouseFilterXPP pp = new WareHouseFilterXPP();
        pp.warehouse = warehouseLabel;
        pp.enabled = true;
        pp.name = CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue();
        warehouseFragment = WareHouseXFilterFragment.newInstance(pp);

        getSupportFragmentManager().beginTransaction().replace(R.id.warehouse_view, warehouseFragment).commit();
        initGoodsList();
        initKindList();
        initSubKindList();
    }

    private void initGoodsList() {
        RecyclerView goodsListView = findViewById(R.id.goods_list_view);

        goodsListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        goodsAdapter = new ListDataAdapter();
        // Registers InventoryStaAdapter as the delegate for summary rows; the row clicks come back
        // into this activity's onClick.
        goodsAdapter.replaceExistingItem(InventoryCountGidStaItem.class,
                new InventoryStaAdapter(this::onClick));
        goodsListView.setAdapter(goodsAdapter);
    }

    private void initKindList() {
        RecyclerView mchKindView = findViewById(R.id.mch_kind_view);

        mchKindView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Horizontal kind bar with 10 dp of left spacing between chips.
        mchKindView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));

        mchKindAdapter = new ListDataAdapter();
        mchKindAdapter.replaceExistingItem(MchKindItem.class,
                new MchKindAdapter7(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MchKindItem item = (MchKindItem) v.getTag();
                        // selectKind returns false when the tapped kind is already selected, which
                        // avoids a needless re-filter.
                        if (selectKind(item)) {
                            CharSequence sequence = searchBarView.getText();
                            filterGoods(sequence.toString());
                        }
                    }
                }));
        mchKindView.setAdapter(mchKindAdapter);
    }

    private void initSubKindList() {
        RecyclerView subKindView = findViewById(R.id.sub_kind_view);

        subKindView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        subKindView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));

        subKindAdapter = new ListDataAdapter();
        subKindAdapter.replaceExistingItem(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MchKindItem.MchSubKindItem item = (MchKindItem.MchSubKindItem) v.getTag();
                        // As with kinds, the list is re-filtered only when the selection actually
                        // changes.
                        if (selectSubKind(item)) {
                            CharSequence sequence = searchBarView.getText();
                            filterGoods(sequence.toString());
                        }
                    }
                }));
        subKindView.setAdapter(subKindAdapter);
    }

    /**
     * 注册仓库选择事件
     */
    private void registerWarehouseEvent() {
        //仓库选择
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    // The subscription is bound to the DESTROY event. Each selection locks the
                    // drawer, stores the label and reloads without syncing again.
                    drawerLayoutX.lockDrawer();
                    WareHouseXLabel label = (WareHouseXLabel) rxEvent.getPayload();
                    warehouseLabel = label;
                    loadInventoryOrders();
                })
                .build();
    }

    /**
     * Finds the first "all" entry in the kind adapter and selects it. The cast assumes the adapter
     * holds only MchKindItem objects; if there is no "all" entry, the selection is left as it is.
     */
    private void selectEntireKind() {
        List<Object> kindItems = mchKindAdapter.getItems();
        MchKindItem all = null;
        if (kindItems != null) {
            for (Object object : kindItems) {
                MchKindItem item = (MchKindItem) object;
                if (!item.isAll()) continue;
                all = item;
                break;
            }
        }

        if (all != null) {
            selectKind(all);
        }
    }

    /**
     * Builds DAO conditions from the warehouse label, loads the matching orders and turns their
     * item notes into sorted summaries. It then publishes them to countItems and rebuilds the kind
     * bars and totals.
     */
    private void loadInventoryOrders() {
        String aid = this.activityBrief.getAid();
        Long mchId = this.subShopInfo.mch_id;

        showLoadingDialog();
        // Time range of the current label, with both offsets set to zero; it bounds FinishTime
        // below.
        PeriodTime periodTime = this.warehouseLabel.getOrderTimePeriodTime(0, 0);
        List<WhereCondition> conditions = new ArrayList<>();
        // Only inventory-count orders are read, and only those in the unchecked or checked status.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InventoryCountOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(),
                CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        ConsumptionDetail warehouse = warehouseLabel.wareHouse;

        // The warehouse condition is added only when the label has a warehouse with a non-empty
        // prize id; otherwise orders from all warehouses in the period are counted.
        if (warehouse != null && !TextUtils.isEmpty(warehouse.getPrizeId())) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(warehouseLabel.wareHouse.getPrizeId()));
        }
        conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        // Export stays disabled during loading and after a failed load; the success handler
        // re-enables it only for a non-empty result.
        exportView.setEnabled(false);

        addDisposable(DaoHelper.getInstance().observeOrderRecords(aid, mchId,
                conditions.toArray(new WhereCondition[0]))
                .flatMap(orderRecords -> {
                    List<ItemNote> noteList = new ArrayList<>();
                    for (OrderRecord record : orderRecords) {
                        List<ItemNote> itemNotes = record.getItemNote();
                        if (itemNotes != null) {
                            noteList.addAll(itemNotes);
                        }
                    }
                    return Flowable.just(noteList);
                })
                .map(orderItemNotes -> {
                    // Looks up each distinct gid once, then indexes the goods by mid so each note
                    // can find its goods without another query.
                    List<Integer> gidList = orderItemNotes.stream()
                            .map(ItemNote::getGid).distinct().collect(Collectors.toList());
                    List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                    androidx.collection.SimpleArrayMap<Object, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem goods : goodsList) {
                        goodsMap.put(goods.getMid(), goods);
                    }

                    // One summary per gid. The first note seen for a gid fixes batchNo, code and
                    // goods; later notes only add to the counts and the notes list.
                    androidx.collection.ArrayMap<Integer, InventoryCountGidStaItem> inventoryMap = new androidx.collection.ArrayMap<>();

                    for (ItemNote note : orderItemNotes) {
                        InventoryCountGidStaItem summary = inventoryMap.get(note.gid);

                        if (summary == null) {
                            summary = new InventoryCountGidStaItem();
                            summary.goodsMid = note.gid;
                            summary.batchNo = note.name;
                            // Number-unit notes show the card's unit name when it is non-empty;
                            // any other unit is kept as written on the note.
                            summary.code = GoodsItem.NumberUnit.isNumberUnit(note.unit)
                                    && !TextUtils.isEmpty(unitName)? unitName: note.unit;
                            summary.goods = goodsMap.get(note.gid);
                            summary.notes = new ArrayList<>();
                            inventoryMap.put(note.gid, summary);
                        }

                        // Each note's net value is truncated to an int before it is added. For
                        // example, nets of 2.6 and 3.4 for the same gid give 2 + 3 = 5, not 6.
                        summary.quantity += note.getNetX().intValue();
                        summary.zhiCount += note.getZhiNumber();
                        summary.jianCount += note.getBoxNumber();
                        summary.notes.add(note);
                    }

                    // The order of the map's values carries no meaning; fillKindNames sorts the
                    // list afterwards.
                    return new ArrayList<>(inventoryMap.values());
                })
                .flatMap(summaries -> {
                    // Collects the distinct goodsMid values of the summaries and loads their goods
                    // items for the comparator.
                    List<Integer> kindIdList = new ArrayList<>();
                    for (InventoryCountGidStaItem item : summaries) {
                        if (!kindIdList.contains(item.goodsMid)) {
                            kindIdList.add(item.goodsMid);
                        }
                    }
                    // zip waits for both the merchant kind list and the goods list, then passes
                    // both to fillKindNames for naming and sorting.
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(kindIdList),
                            (kindItems, goodsItems) -> fillKindNames(summaries, kindItems, goodsItems));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((summaries) -> {
                    // Replaces the whole result set. Filters and totals always recompute from this
                    // field rather than from what the adapter shows.
                    countItems = summaries;
                    exportView.setEnabled(summaries != null && !summaries.isEmpty());
                    dismissLoadingDialog();

                    // The kind bars are rebuilt from the new summaries. The callback copies the
                    // selection flags set by selectEntireItems into selectedKind and
                    // selectedSubKind, then enables search and re-applies the current keyword.
                    loadKinds(summaries, kindItems -> {
                        this.mchKindAdapter.refreshItem(kindItems);

                        for (MchKindItem kindItem : kindItems) {
                            if (kindItem.isSelected()) {
                                this.selectedKind = kindItem;

                                if (kindItem.sub_kind != null) {
                                    for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                        if (subKindItem.isSelected()) {
                                            this.selectedSubKind = subKindItem;
                                            break;
                                        }
                                    }

                                }

                                this.subKindAdapter.refreshItem(kindItem.sub_kind);
                            }
                        }

                        searchBarView.setEnabled(true);

                        CharSequence keyword = searchBarView.getText();
                        filterGoods(keyword.toString());
                    });
                    // Runs without waiting for loadKinds, because totals depend only on countItems
                    // and ignore the kind filter.
                    refreshTotals();
                }, e-> {
                    // On failure, countItems and the export row keep their earlier state.
                    dismissLoadingDialog();
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Fills in the kind and sub kind names of each summary and sorts the summaries.
     */
    static List<InventoryCountGidStaItem> fillKindNames(List<InventoryCountGidStaItem> summaries,
                                                        List<MchKindItem> kindItems,
                                                        List goodsItems) throws Exception {
        // Kind and sub-kind names indexed by mid. Summaries whose goods are null keep their
        // existing names; missing names become empty strings.
        ArrayMap<Object, String> kindNames = new ArrayMap<>();
        ArrayMap<Object, String> subKindNames = new ArrayMap<>();
        for (MchKindItem kindItem : kindItems) {
            kindNames.put(kindItem.mid, kindItem.getName());
            List<MchKindItem.MchSubKindItem> sub_kind = kindItem.sub_kind;
            if (sub_kind != null && !sub_kind.isEmpty()) {
                for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                    subKindNames.put(subKindItem.mid, subKindItem.getName());
                }
            }
        }

        for (InventoryCountGidStaItem summary : summaries) {
            GoodsItem goodsItem = summary.goods;
            if (goodsItem != null) {
                String kindName = kindNames.get(goodsItem.getMainKindMid()) != null
                        ? kindNames.get(goodsItem.getMainKindMid()) : "";
                String subKindName = "";
                if (subKindNames.get(goodsItem.getSubKindMid()) != null) {
                    subKindName = subKindNames.get(goodsItem.getSubKindMid());
                }
                summary.kindName = kindName;
                summary.subKindName = subKindName;
            }
        }
        // Sorts the given list in place and returns that same list, ordered by ItemOrderComparator
        // using the kind and goods lists.
        summaries.sort(new InventoryCountGidStaItem.ItemOrderComparator(kindItems, goodsItems));
        return summaries;
    }

    /**
     * Builds the kind bar from the kinds actually used by the summaries, on a background chain,
     * and delivers the result to onItemsLoaded.
     */
    private void loadKinds(List<InventoryCountGidStaItem> summaries,
                           Consumer<List<MchKindItem>> onItemsLoaded) {
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false)
                .map(kindItems -> {
                    // Keeps only kinds that some summary's goods belong to, with each kind added
                    // once. For example, goods in kinds 3, 5 and 3 give kinds 3 and 5, which are
                    // then sorted, with the "all" item placed in front.
                    ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                    for (MchKindItem item : kindItems) {
                        kindMap.put(item.mid, item);
                    }

                    List<MchKindItem> sortedItems = new ArrayList<>();

                    for (InventoryCountGidStaItem summary : summaries) {
                        GoodsItem goodsItem = summary.goods;
                        if (goodsItem == null) continue;

                        MchKindItem kindItem = kindMap.get(goodsItem.mainKindMid);
                        if (kindItem == null) continue;
                        if (sortedItems.contains(kindItem)) continue;
                        sortedItems.add(kindItem);
                    }
                    sortedItems.sort(new MchKindItem.MchKindComparator());
                    sortedItems.add(0, MchKindItem.getEntireItem());

                    return sortedItems;
                })
                .map(kindItems -> filterSubKinds(summaries, kindItems))
                .map(InventoryCountStaActivity::selectEntireItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    if (onItemsLoaded != null) {
                        onItemsLoaded.accept(data);
                    }
                }, e-> {
                    // Even on failure the callback receives an empty list, so the search bar is
                    // still enabled.
                    ToastUtils.showError(self(), e);
                    if (onItemsLoaded != null) {
                        onItemsLoaded.accept(new ArrayList<>());
                    }
                }));
    }

    /**
     * Keeps only the sub kinds that have goods in the summaries and puts the entire item first.
     */
    static List<MchKindItem> filterSubKinds(List<InventoryCountGidStaItem> summaries,
                                            List<MchKindItem> kindItems) throws Exception {
        // Groups the summaries' goods by a (main kind, sub kind) pair; later lookups depend on
        // LocalPair treating equal mids as the same key.
        ArrayMap<LocalPair, List<GoodsItem>> goodsByKind = new ArrayMap<>();
        for (InventoryCountGidStaItem summary : summaries) {
            GoodsItem goodsItem = summary.goods;
            if (goodsItem != null) {
                goodsByKind.computeIfAbsent(new LocalPair<>(goodsItem.mainKindMid, goodsItem.subKindMid),
                        pair -> new ArrayList<>()).add(summary.goods);
            }
        }

        // Changes every kind in place. Sub kinds with no goods under that kind are removed, the
        // rest are sorted, and each kind, including the "all" kind, ends up with a list that
        // starts with an "all" sub kind.
        for (MchKindItem kindItem : kindItems) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> sub_kind = kindItem.sub_kind;
            if (sub_kind != null && sub_kind.size() > 0) {
                kindItem.sub_kind.removeIf(subKindItem -> {
                    LocalPair key = new LocalPair<>(kindItem.mid, subKindItem.mid);
                    List<GoodsItem> goodsItems = goodsByKind.get(key);
                    return goodsItems == null || goodsItems.isEmpty();
                });
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = subKinds;
        }
        return kindItems;
    }

    /**
     * Selects the entire kind item and its entire sub kind item.
     */
    static List<MchKindItem> selectEntireItems(List<MchKindItem> kindItems) throws Exception {
        // Marks only the first "all" kind and its first "all" sub kind as selected. Other flags
        // are left unchanged, and the loop stops after the first "all" kind.
        for (MchKindItem kindItem : kindItems) {
            if (!kindItem.isAll()) {
                continue;
            }
            kindItem.selected = true;
            List<MchKindItem.MchSubKindItem> sub_kind = kindItem.sub_kind;
            if (sub_kind != null) {
                for (MchKindItem.MchSubKindItem subKindItem : sub_kind) {
                    if (subKindItem.isAll()) {
                        subKindItem.selected = true;
                        break;
                    }
                }
            }
            break;
        }
        return kindItems;
    }


    /**
     * Shows a loading dialog, syncs data and then runs the runnable. Progress callbacks post to
     * the UI thread and swap the loading dialog for a progress dialog showing the count.
     */
    private void syncThenRun(Runnable runnable) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                31,
                (Integer count) -> this.runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(count);
                }),
                (Boolean value, Throwable e) -> {
                    // A null or false result only shows an error toast. The runnable still runs,
                    // so the report is built from whatever local data exists.
                    if (value == null || !value) {
                        ToastUtils.showErrorWithTag(this, this.getString(R.string.fail_sync_data), e);
                    }
                    dismissLoadingDialog();
                    if (runnable != null) {
                        runnable.run();
                    }
                });
    }

    /**
     * Filters in two stages over a snapshot of countItems: first by kind and sub kind, then by
     * keyword. The adapter is refreshed with the result.
     */
    private void filterGoods(String keyword) {
        Long mchId = subShopInfo.mch_id;
        addDisposable(ApiCompose.create(() -> {
            List<InventoryCountGidStaItem> items = countItems;
            List<InventoryCountGidStaItem> filterStaItems = new ArrayList<>();
            if (items != null) {
                for (InventoryCountGidStaItem item : items) {
                    if (this.matchesFilter(item)) {
                        filterStaItems.add(item);
                    }
                }
            }
            return filterStaItems;
        }).map(data -> {
            List<InventoryCountGidStaItem> staItems = new ArrayList<>();

            for (InventoryCountGidStaItem item : data) {
                GoodsItem goodsItem = item.goods;
                // A row passes if the keyword is empty, or its batchNo contains the keyword, or
                // its goods' nameFirstLetter contains it. The check is case-sensitive, so "ab"
                // does not match "ABC", and a row without goods can pass only through batchNo.
                if (!TextUtils.isEmpty(keyword)
                        && !item.batchNo.contains(keyword)) {
                    if (goodsItem == null) continue;

                    String nameFirstLetter = goodsItem.nameFirstLetter;
                    if (nameFirstLetter == null || !nameFirstLetter.contains(keyword)) {
                        continue;
                    }
                }
                staItems.add(item);
            }
            return staItems;
        }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe((staItems) -> {
                    this.goodsAdapter.refreshItem(staItems);
                }, e -> ToastUtils.showError(self(), e)));
    }

    /**
     * Returns false without changing anything when the kind is already selected; otherwise it
     * reapplies the selection across the adapter's kinds.
     */
    private boolean selectKind(MchKindItem kindItem) {
        if (kindItem.isSelected()) {
            return false;
        }

        List<MchKindItem> kindItems = SortOrderUtil.getKindItems(mchKindAdapter);
        this.applySelectedKind(kindItems, kindItem);
        return true;
    }

    /**
     * Uses the current selectedKind's sub-kind list, so a sub kind can be selected only within the
     * kind already chosen.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKindItem) {
        if (subKindItem.isSelected()) {
            return false;
        }

        this.applySelectedSubKind(this.selectedKind, subKindItem);
        return true;
    }

    /**
     * With a null selectedItem, only index 0 is selected and all others are cleared. Otherwise an
     * item is selected if its mid equals the target's, or, for an "all" target, if its name
     * matches. selectedKind becomes the last item that was marked.
     */
    private void applySelectedKind(List<MchKindItem> kindItems, MchKindItem selectedItem) {
        MchKindItem selectedKind = null;
        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem kindItem = kindItems.get(i);

                // For example, a null selectedItem with [all, A, B] marks "all", clears A and B,
                // and leaves selectedKind = all.
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        kindItem.selected = false;
                        continue;
                    }

                    if (!(kindItem.mid != null && kindItem.mid.equals(selectedItem.mid))
                            && !(selectedItem.name.equals(kindItem.name) && selectedItem.isAll())) {
                        kindItem.selected = false;
                        continue;
                    }

                    kindItem.selected = true;
                } else {
                    kindItem.selected = true;
                }
                selectedKind = kindItem;
            }
        }

        this.setKindSelection(selectedKind, kindItems);
        // Passing null resets the sub-kind bar to its first entry, the "all" sub kind added by
        // filterSubKinds.
        this.applySelectedSubKind(selectedKind, (MchKindItem.MchSubKindItem) null);
    }

    private void applySelectedSubKind(MchKindItem kindItem, MchKindItem.MchSubKindItem selected) {
        // If no kind is selected, the sub-kind bar is refreshed with null and selectedSubKind
        // becomes null, which disables sub-kind filtering.
        List<MchKindItem.MchSubKindItem> items = kindItem != null ? kindItem.sub_kind : null;
        MchKindItem.MchSubKindItem selectedKind = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MchKindItem.MchSubKindItem subKindItem = items.get(i);

                if (selected != null || i != 0) {
                    if (selected == null) {
                        subKindItem.selected = false;
                        continue;
                    }

                    if (!(subKindItem.mid != null && subKindItem.mid.equals(selected.mid))
                            && !(selected.name.equals(subKindItem.name) && selected.isAll())) {
                        subKindItem.selected = false;
                        continue;
                    }

                    subKindItem.selected = true;
                } else {
                    subKindItem.selected = true;
                }
                selectedKind = subKindItem;
            }
        }

        this.setSubKindSelection(selectedKind, items);
    }

    /**
     * Stores the selection and redraws the kind bar so the chips show the new flags.
     */
    private void setKindSelection(MchKindItem selectedKind, List<MchKindItem> kindItems) {
        this.selectedKind = selectedKind;
        this.mchKindAdapter.refreshItem(kindItems);
    }

    private void setSubKindSelection(MchKindItem.MchSubKindItem selectedKind,
                                     List<MchKindItem.MchSubKindItem> kindItems) {
        this.selectedSubKind = selectedKind;
        this.subKindAdapter.refreshItem(kindItems);
    }


    /**
     * Builds the report rows in the background, writes them to an .xlsx file in outputDir and
     * shares the file. The button stays disabled for the whole run.
     */
    private void exportExcel(Context context, String exportDatetime,
                             List<InventoryCountGidStaItem> summaries, String outputDir,
                             String unitName, View exportButton) {
        showEmptyMessage(getString(R.string.text_excel_exporting));
        exportButton.setEnabled(false);

        addDisposable(ApiCompose.create(()-> {
            String aid = this.activityBrief.getAid();
            Long mchId = this.subShopInfo.mch_id;

            return ExcelFormBuilder.buildInventoryCountSummaryForm(context, "\u5e93\u5b58\u6e05\u5355\u7edf\u8ba1\u8868",
                    exportDatetime, summaries, unitName, true).getReadExcelListX();
        }).flatMap(excelRows -> {
            // Removes the characters 年, 月 and 日 from the date text, then adds a suffix from
            // randomNumericString(4) so repeated exports on the same day get different file names.
            String timeText = exportDatetime.replaceAll("年", "");
            timeText = timeText.replaceAll("月", "");
            timeText = timeText.replaceAll("日", "");
            String newFileName = timeText + MathUtils.randomNumericString(4);
            String outFileName = String.format("%s_%s.xlsx",
                    "\u5e93\u5b58\u6e05\u5355\u7edf\u8ba1\u8868",
                    newFileName);

            File file = new File(outputDir, outFileName);
            Uri uri = Uri.fromFile(file);
            // A write failure is turned into an error signal, so it reaches the error handler
            // below, which re-enables the button.
            try {
                ExcelWriter.exportToFile(excelRows, file);
                return Flowable.just(file);
            } catch (Exception ex) {
                ex.printStackTrace();
                return Flowable.error(ex);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((file)-> {
            dismissPauseDialog();
            exportButton.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, file, "\u5e93\u5b58\u6e05\u5355\u7edf\u8ba1\u8868");
        }, (e)-> {
            dismissPauseDialog();
            exportButton.setEnabled(true);

            // IllegalException and EmptyException messages are shown as they are; any other error
            // goes through showError.
            if (e instanceof IllegalException || e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(self(), e);
                e.printStackTrace();
            }
        }));
    }

    /**
     * A row must pass both the kind check and the sub-kind check.
     */
    private boolean matchesFilter(InventoryCountGidStaItem item) {
        return this.matchesKind(item) && this.matchesSubKind(item);
    }


    private boolean matchesKind(InventoryCountGidStaItem item) {
        if (this.selectedKind == null || this.selectedKind.isAll()) {
            return true;
        }

        // With a real kind selected, a row whose goods are unknown never matches, because its kind
        // cannot be determined.
        if (this.selectedKind == null || item.goods == null) {
            return false;
        }

        return this.selectedKind.mid.equals(item.goods.mainKindMid);
    }

    private boolean matchesSubKind(InventoryCountGidStaItem item) {
        // Same rule as matchesKind, but compared against the goods' subKindMid.
        if (this.selectedSubKind == null || this.selectedSubKind.isAll()) {
            return true;
        }

        return this.selectedSubKind != null && item.goods != null
                && this.selectedSubKind.mid.equals(item.goods.subKindMid);
    }

    /**
     * Adds up quantity only for rows whose code is a number unit, but adds zhi and jian counts for
     * every row. It always uses the full countItems, ignoring the kind, sub-kind and keyword
     * filters.
     */
    private void refreshTotals() {
        addDisposable(ApiCompose.create(() -> {
            int qtyCount = 0;
            int boxCount = 0;
            int zhiCount = 0;
            List<InventoryCountGidStaItem> items = this.countItems;
            if (items != null) {
                for (InventoryCountGidStaItem item : items) {
                    if (GoodsItem.NumberUnit.isNumberUnit(item.getCode())) {
                        qtyCount += item.getQuantity();
                    }
                    zhiCount += item.getZhiCount();
                    boxCount += item.getJianCount();
                }
            }

            // Formats the quantity total for the card's unit and appends the unit name.
            String goodsCountText = OrderDisplayHelper.formatGoodsNumber(unitName, (long) qtyCount) + unitName;
            String zhiCountText = zhiCount + GoodsItem.WeightUnit.ZHI.getValue();
            String jianCountText = boxCount + GoodsItem.WeightUnit.JIAN.getValue();
            return new LocalTreble(goodsCountText, zhiCountText, jianCountText);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((treble) -> {
                    String weightText = (String) treble.first;
                    String zhiCountText = (String) treble.getSecond();
                    String jianCountText = (String) treble.getThird();

                    int color = R.color.color_0DA812;
                    // Only the quantity text is shown in the total line, highlighted in the green
                    // color resource inside the order_number_pops string.
                    OrderDisplayHelper.highlightText(totalInfoView,
                            getString(R.string.order_number_pops, weightText), weightText, true, color);
                }, e -> e.printStackTrace()));
    }

    /**
     * Starts this screen through LocalIntent; no extras are needed, because everything is read
     * from preferences.
     */
    public static void start(Activity activity) {
        activity.startActivity(new LocalIntent(activity, InventoryCountStaActivity.class));
    }
}
