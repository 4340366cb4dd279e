/*
 * Shows a merchant's current stock as one list of kind header rows, each followed by its goods
 * rows, with summary counts above it. On creation it reads the member card and sub-shop from
 * preferences, syncs goods and merchant data, and loads the default-type kinds from the local
 * database. It then queries goods under the current StockLabel and builds the rows. In the same
 * pass it fills four counters that the subscriber writes into the summary views. A StockLabel
 * arriving on the RxBus replaces the filter and rebuilds the list, while the search bar only
 * filters the last built list in memory. The right-hand filter drawer stays locked closed except
 * between openDrawer and its next close.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import com.view.helper.ViewTranslator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.StockGoodsItem;
import com.evvilio.zennedor.model.StockKindItem;
import com.evvilio.zennedor.model.StockLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.StockGoodsDelegate;
import com.evvilio.zennedor.ui.adapter.StockKindAdapter;
import com.evvilio.zennedor.ui.fragment.StockFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Clicks on the back, settings, drawer trigger, empty view and filter tag ids are routed through
 * the single onClick below.
 */
public class ExistingStockActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private StockFilterFragment stockFilterFragment;
    private DrawerLayout drawerLayout;
    private View contentView;
    private TextView emptyView;
    private ImageView filterButton;
    private LinearLayout filterTagContainer;
    private TextView weightView;
    private TextView goodsCountView;
    private TextView negativeCountView;
    private TextView countGoodsView;

    /**
     * Current filter and sort settings; it is set to the default in onCreate before any query
     * runs, because refreshStock reads its fields without null checks.
     */
    private StockLabel stockLabel;
    /**
     * Full row list from the last completed refreshStock; searchGoods filters this list instead of
     * querying again, and an empty keyword restores it.
     */
    private List<Object> displayItems;
    /**
     * Kinds from the last successful load; refreshStock uses them to decide which goods groups get
     * a header row.
     */
    private List<MchKindItem> kindItems;
    /**
     * The four counters below are zeroed at the start of refreshStock, added to inside its map
     * step, and then shown by its subscriber.
     */
    private int totalWeight;
    private int goodsTotal;
    private int negativeStockCount;
    private int countGoodsCount;
    /**
     * Kept so the previous search subscription can be removed before a new one starts.
     */
    private Disposable searchDisposable;

    /**
     * 设置库存列表
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        // Two delegates let one flat list mix kind header rows and goods rows, dispatched by item
        // class.
        adapter.register(StockKindItem.class, new StockKindAdapter());
        adapter.register(StockGoodsItem.class, new StockGoodsDelegate());
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off; reloads come from the empty view or the show-all tag instead.
        swipeRefreshLayout.setEnabled(false);
        // This starts the first load, so it must run after every view is found, including
        // filterButton, contentView and emptyView used by loadKindItems.
        refresh();
    }

    private void initViews() {
        EditText searchBar = findViewById(R.id.search_bar);
        // Every edit triggers a search, so clearing the text restores the full list.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                searchGoods(keyWord);
            }
        });
        // The search key on an empty field shows a hint instead of searching; returning true
        // consumes every editor action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchWord = v.getText().toString();
                if (!TextUtils.isEmpty(searchWord)) {
                    searchGoods(searchWord);
                } else {
                    ToastUtils.showResource(R.string.goods_number_input_hint);
                }
            }
            return true;
        });

        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        filterButton = findViewById(R.id.iv_settings);
        filterTagContainer = findViewById(R.id.ll_stock_filter);
        weightView = findViewById(R.id.tv_weight);
        goodsCountView = findViewById(R.id.tv_goods_count);
        negativeCountView = findViewById(R.id.tv_negative_count);
        countGoodsView = findViewById(R.id.tv_count_goods_count);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        List<TextAndId> tags = new ArrayList<>();
        // Each entry is inflated as a tag and given the entry's id, so onClick can match it, for
        // example R.id.tv_show_all.
        tags.add(new TextAndId(R.string.stock_show_all, R.id.tv_show_all));

        for (TextAndId textAndId : tags) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_stock_existing_filter_tag,
                            filterTagContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            filterTagContainer.addView(textView);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so the filter drawer cannot be swiped open; openDrawer unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                // While the drawer tagged "right" slides, the main content shifts left by drawer
                // width times offset, so a 300px drawer at offset 0.5 moves it by -150px.
                if (drawerView.getTag().equals("right")) {
                    ViewTranslator.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, including a user swipe, undoing the unlock done by
                // openDrawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        setupRecyclerView();
    }

    /**
     * 加载商品种类列表
     */
    private void loadKindItems() {
        // The success path does not dismiss this dialog; refreshStock shows its own and dismisses
        // it when it finishes.
        showBlankDialog();
        String accountId = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        // Disabled until kinds arrive, because the filter fragment is created from them.
        filterButton.setEnabled(false);
        // Syncing runs first; only after it emits are the kinds read from the local database.
        addDisposable(SyncHelper.syncByFlags(accountId, mch_id, SyncHelper.FLAG_GOODS_AND_MCH, null)
                .flatMap(aBoolean -> DaoHelper.getInstance().loadKindItems(mch_id, MchKindItem.KindType.Default.getValue(), true))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    filterButton.setEnabled(true);
                    kindItems = mchKindItems;
                    // The fragment is created once with a copy of the first kind list, so later
                    // reloads do not give it new kinds.
                    if (stockFilterFragment == null) {
                        stockFilterFragment = StockFilterFragment.newInstance(new ArrayList<>(kindItems));
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_view, stockFilterFragment).commit();
                    }
                    // true makes refreshStock show the refresh toast.
                    refreshStock(true);
                }, throwable -> {
                    filterButton.setEnabled(false);
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();
                    // On failure the list is hidden and the empty view shown; clicking it calls
                    // refresh to retry.
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }));
    }

    private void refresh() {
        loadKindItems();
    }

    private void registerLabelEvent() {
        // Bound to DESTROY so the subscription ends with the activity.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_STOCK_LABEL)
                .setOnNext(rxEvent -> {
                    closeDrawer();
                    stockLabel = (StockLabel) rxEvent.getPayload();
                    // false suppresses the refresh toast for filter changes.
                    refreshStock(false);
                }).build();
    }

    private void refreshStock(boolean isReload) {
        // The map step adds to these fields, so they must be zeroed first or a second run would
        // double them.
        totalWeight = 0;
        goodsTotal = 0;
        negativeStockCount = 0;
        countGoodsCount = 0;
        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> whereConditions = new ArrayList<>();
        // A non-empty kind selection becomes an IN clause on MainKindMid; a null or empty list
        // leaves all kinds in.
        if (stockLabel.goodsKindList != null && stockLabel.goodsKindList.size() > 0) {
            List<Long> kindIds = new ArrayList<>();
            for (MchKindItem kindItem : stockLabel.goodsKindList) {
                kindIds.add(kindItem.mid);
            }
            whereConditions.add(GoodsItemDao.Properties.MainKindMid.in(kindIds));
        }
        // The stock filter is matched by its describe string; All, or any string matching none of
        // the three cases, adds no condition.
        if (!stockLabel.existingStock.equals(StockLabel.ExistingStock.All.getDescribe())) {
            WhereCondition whereCondition = null;
            if (stockLabel.existingStock.equals(StockLabel.ExistingStock.EqualZero.getDescribe())) {
                whereCondition = GoodsItemDao.Properties.NumTotal.eq(0);
            } else if (stockLabel.existingStock.equals(StockLabel.ExistingStock.GreaterThanZero.getDescribe())) {
                whereCondition = GoodsItemDao.Properties.NumTotal.gt(0);
            } else if (stockLabel.existingStock.equals(StockLabel.ExistingStock.LessThanZero.getDescribe())) {
                whereCondition = GoodsItemDao.Properties.NumTotal.lt(0);
            }
            if (whereCondition != null) {
                whereConditions.add(whereCondition);
            }
        }
        Flowable<List<GoodsItem>> flowable = DaoHelper.getInstance().loadGoodsItemsWhere(mch_id, 1, whereConditions.toArray(new WhereCondition[0]));

        showBlankDialog();
        addDisposable(flowable
                .map(goodsItems -> {
                    // The map step groups goods by main kind, builds one header per known kind,
                    // and flattens headers and their goods into display order.
                    Map<Long, StockKindItem> groupMap = new ArrayMap<>();
                    Map<Long, List<GoodsItem>> goodsGroupedMap = new ArrayMap<>();
                    Map<Long, MchKindItem> kindItemMap = new ArrayMap<>();
                    Map<Integer, GoodsItem> negativeGoodsMap = new ArrayMap<>(); // 统计负库存
                    // Distinct goods mids, so goodsTotal counts a repeated mid once.
                    List<Integer> goodsMids = new ArrayList<>();
                    for (MchKindItem mchKindItem : kindItems) {
                        kindItemMap.put(mchKindItem.mid, mchKindItem);
                    }
                    for (GoodsItem goodsItem : goodsItems) {
                        // Only positive stock of weighing goods counts toward total weight; for
                        // weighing goods at 500, -200 and 300 the total is 800.
                        if (goodsItem.getNumTotal() != null && goodsItem.getNumTotal() > 0 && GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
                            totalWeight += goodsItem.getNumTotal();
                        }
                        if (goodsItem.getNumTotal() != null && goodsItem.getNumTotal() < 0) {
                            // Keyed by mid, so a negative item repeated in the results still
                            // counts once.
                            negativeGoodsMap.put(goodsItem.getMid(), goodsItem);
                        }
                        if (GoodsItem.MeasurementType.Count.getValue().equals(goodsItem.type)) {
                            countGoodsCount++;
                        }
                        // A missing group list is created on first use and stored back under the
                        // same kind id.
                        List<GoodsItem> itemsList = goodsGroupedMap.get(goodsItem.getMainKindMid());
                        if (itemsList == null) {
                            itemsList = new ArrayList<>();
                        }
                        itemsList.add(goodsItem);
                        goodsGroupedMap.put(goodsItem.getMainKindMid(), itemsList);
                        if (!goodsMids.contains(goodsItem.getMid())) {
                            goodsMids.add(goodsItem.getMid());
                        }
                    }
                    negativeStockCount = negativeGoodsMap.size();
                    goodsTotal = goodsMids.size();
                    for (Map.Entry<Long, List<GoodsItem>> entry : goodsGroupedMap.entrySet()) {
                        // Goods whose main kind is not in kindItems get no header and are left out
                        // of the rows, though they still count in the summary figures.
                        MchKindItem kindItem = kindItemMap.get(entry.getKey());
                        List<GoodsItem> kindGoodsItems = entry.getValue();
                        if (kindItem != null) {
                            StockKindItem stockKindItem = new StockKindItem();
                            stockKindItem.kindItem = kindItem;
                            // The kind total follows the same rule as totalWeight: positive
                            // weighing stock only.
                            int total = 0;
                            if (kindGoodsItems != null) {
                                for (GoodsItem goodsItem : kindGoodsItems) {
                                    if (goodsItem.getNumTotal() != null && goodsItem.getNumTotal() > 0 && GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
                                        total += goodsItem.getNumTotal();
                                    }
                                }
                            }
                            stockKindItem.totalStock = total;
                            String unit = stockLabel.measurementUnit;
                            // The kind total is formatted in the label's measurement unit and
                            // placed into the stock_total_stock_of_kind string.
                            stockKindItem.formatTotalStock = getString(R.string.stock_total_stock_of_kind, OrderDisplayHelper.formatGoodsNumber(unit, stockKindItem.totalStock) + unit);
                            groupMap.put(entry.getKey(), stockKindItem);
                        }
                    }
                    List<StockKindItem> stockKindItems = new ArrayList<>(groupMap.values());
                    List<Object> items = new ArrayList<>();
                    // Headers are ordered by KindComparator; each header is followed directly by
                    // its own goods.
                    Collections.sort(stockKindItems, new StockKindItem.KindComparator());
                    for (StockKindItem stockKindItem : stockKindItems) {
                        items.add(stockKindItem);
                        List<GoodsItem> kindGoodsItems = goodsGroupedMap.get(stockKindItem.kindItem.getMid());
                        if (kindGoodsItems != null) {
                            // The goods sort is chosen by the label's describe string; an
                            // unmatched value keeps the query order.
                            if (stockLabel.goodsSortType.equals(StockLabel.GoodsSortType.Default.getDescribe())) {
                                Collections.sort(kindGoodsItems, new GoodsItem.CountComparator());
                            } else if (stockLabel.goodsSortType.equals(StockLabel.GoodsSortType.Ascend.getDescribe())) {
                                Collections.sort(kindGoodsItems, new GoodsItem.NumTotalAscComparator());
                            } else if (stockLabel.goodsSortType.equals(StockLabel.GoodsSortType.Descend.getDescribe())) {
                                Collections.sort(kindGoodsItems, new GoodsItem.NumTotalDescComparator());
                            }
                            for (GoodsItem goodsItem : kindGoodsItems) {
                                StockGoodsItem stockGoodsItem = new StockGoodsItem();
                                stockGoodsItem.goodsItem = goodsItem;
                                String unit;
                                // Weighing goods use the label's unit, other goods their own unit;
                                // a null stock is shown as 0.
                                if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
                                    unit = stockLabel.measurementUnit;
                                } else {
                                    unit = goodsItem.unit;
                                }
                                stockGoodsItem.formatStock = OrderDisplayHelper.formatGoodsNumber(unit, goodsItem.getNumTotal() == null ? 0 : goodsItem.getNumTotal()) + unit;
                                items.add(stockGoodsItem);
                            }
                        }
                    }
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    // The toast appears only for full reloads, not filter changes.
                    if (isReload) {
                        ToastUtils.showResource(R.string.toast_order_refresh);
                    }
                    dismissPauseDialog();
                    this.displayItems = goodsItems;
                    adapter.setItems(goodsItems);
                    // Groups thousands, keeps at most two decimals and rounds down, so 1234.567
                    // formats as "1,234.56".
                    DecimalFormat formatter = new DecimalFormat("#,###.##");
                    formatter.setRoundingMode(RoundingMode.FLOOR);
                    String unit = stockLabel.measurementUnit;
                    weightView.setText(String.format("%s%s", formatter.format(OrderDisplayHelper.roundWeightDown(unit, totalWeight)), unit));
                    // The counts are shown as integers followed by the suffix "项".
                    goodsCountView.setText(String.format(Locale.CHINA, "%d项", goodsTotal));
                    negativeCountView.setText(String.format(Locale.CHINA, "%d项", negativeStockCount));
                    countGoodsView.setText(String.format(Locale.CHINA, "%d项", countGoodsCount));
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();
                }));
    }

    private void searchGoods(String s) {
        // Drops the previous search subscription before starting a new one.
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            // An empty keyword returns the full list, kind headers included.
            if (TextUtils.isEmpty(s)) {
                return displayItems;
            }
            List<Object> items = new ArrayList<>();
            // Only goods rows are kept, so search results show no kind headers.
            for (Object object : displayItems) {
                if (object instanceof StockGoodsItem) {
                    GoodsItem goodsItem = ((StockGoodsItem) object).goodsItem;
                    boolean valid = false;
                    // Matches a substring of the name first, then of nameFirstLetter; the valid
                    // flag stops an item that matches both from being added twice.
                    if (goodsItem.name != null && goodsItem.name.contains(s)) {
                        items.add(object);
                        valid = true;
                    }
                    if (!valid && goodsItem.nameFirstLetter != null && goodsItem.nameFirstLetter.contains(s)) {
                        items.add(object);
                    }
                }
            }
            return items;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> adapter.setItems(goodsItems), throwable -> ToastUtils.showError(this, throwable));
        addDisposable(searchDisposable);
    }

    /**
     * 关闭筛选抽屉
     */
    public void closeDrawer() {
        // Closing and relocking together keep the drawer from being swiped back open.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * 打开筛选抽屉
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked while open so the user can swipe it closed; onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Any click first toggles the filter tag container when it currently has a height, before
        // the click's own action runs.
        if (filterTagContainer.getHeight() > 0) {
            toggleViewVisibility(filterTagContainer);
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_settings:
                toggleViewVisibility(filterTagContainer);
                break;
            case R.id.fab_trigger_drawer:
                openDrawer();
                break;
            case R.id.empty_view:
                refresh();
                break;
            // Runs the same full reload as the empty view, keeping the current stockLabel.
            case R.id.tv_show_all:
                refresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be read before initViews, because the first load started there uses the
        // account id and mch_id.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Set before initViews, since the first refreshStock reads it.
        stockLabel = StockLabel.getDefault();
        setContentView(R.layout.activity_stock_existing);
        initViews();
        registerLabelEvent();
    }

    /**
     * Starts this activity with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExistingStockActivity.class);
        context.startActivity(intent);
    }
}
