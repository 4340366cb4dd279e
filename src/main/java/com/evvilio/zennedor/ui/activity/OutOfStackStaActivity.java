/*
 * Shows the goods that were marked out of stock in sort orders for one delivery period, with a
 * keyword search and a delivery-time filter drawer. onCreate reads the member card and sub-shop
 * from preferences and builds the views, and setupRecyclerView starts a sync whose completion
 * calls loadOutOfStackItems. That method reads local sort orders for the label's period, flattens
 * their sort lines and fills goods names. It then groups the lines by name, keeps the out-of-stock
 * groups, caches them in outOfStackItems and filters them by the search text. showItems sorts the
 * result with a comparator built from merchant kinds and goods, then hands it to the adapter.
 * search refilters only the cached list, while bus events either reload the local data or sync
 * again.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import org.greenrobot.greendao.query.WhereCondition;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OutOfStackStaItem;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.ui.adapter.OutOfStackStaAdapter;
import com.evvilio.zennedor.ui.fragment.DeliveryTimeFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.MchKindRepository;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OutOfStackStaActivity extends BaseActivity implements View.OnClickListener {

    private TextView summaryView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private EditText searchBar;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    /**
     * Used only to build the detail-page title, where March 5 comes out as 03月05日.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * The current filter, whose period drives the query and whose text goes into the detail title.
     * It must be non-null before loadOutOfStackItems runs, so it is set to the default both in
     * onCreate and after a rebuild.
     */
    private DeliveryTimeLabel deliveryTimeLabel;
    private View placeholderView;
    /**
     * The most recent keyword filter, passed to removeDisposable before the next one starts, so
     * only the latest filter is tracked.
     */
    private Disposable searchDisposable;
    /**
     * Unfiltered out-of-stock groups from the last load, which search filters again. Until the
     * first load finishes it is null, and filterByKeyword then returns an empty list.
     */
    private List<OutOfStackStaItem> outOfStackItems;

    /**
     * swipeRefreshLayout must already be assigned, which initViews does before calling here. Row
     * clicks go to onClick through this::onClick.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(OutOfStackStaItem.class, new OutOfStackStaAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh passes true so the recent-sync throttle applies, while the first load
        // passes false and always syncs.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshIfStale(true));
        refreshIfStale(false);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.label_out_of_stock_sta);
        placeholderView = findViewById(R.id.placeholder);
        summaryView = findViewById(R.id.summary_text);
        swipeRefreshLayout = findViewById(R.id.pull_to_refresh_layout);
        drawerLayout = findViewById(R.id.drawerLayout);
        // Locked closed so the right drawer can't be swiped open. It opens only through
        // openDrawer, and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View view = drawerLayout.getChildAt(0);
                // Only the drawer tagged "right" moves the content. A 300-pixel drawer at offset
                // 0.5 shifts child 0 by -150, so the content slides left with it.
                if (drawerView.getTag().equals("right")) {
                    float xvalue = -(drawerView.getMeasuredWidth() * slideOffset);
                    view.setTranslationX(xvalue);
                    view.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
        searchBar = findViewById(R.id.search_bar);
        // Returns true for every action, so the IME never handles it. Because afterTextChanged
        // also searches on each edit, the search key mostly repeats the same filter.
        searchBar.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(view.getText().toString());
            }
            return true;
        });
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        DeliveryTimeFilterFragment fragment = new DeliveryTimeFilterFragment();
        // replace rather than add, so rebuilding the views after a configuration change swaps the
        // fragment instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, fragment).commit();
        setupRecyclerView();
    }

    /**
     * Both subscriptions end at DESTROY. This runs only from onCreate, not from
     * onConfigurationChanged, so rebuilding the views does not duplicate them.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DELIVERY_TIME_LABEL)
                .setOnNext(event -> {
                    // A new label closes the drawer and reloads from the local database without
                    // syncing. Passing false shows the spinner while it loads.
                    lockDrawer();
                    deliveryTimeLabel = (DeliveryTimeLabel) event.getPayload();
                    loadOutOfStackItems(false);
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORTED_UPDATE)
                .setOnNext(event -> {
                    // A sorted-goods update syncs again with flag value 25 and then reloads.
                    requestSortedGoods();
                })
                .build();
    }

    /**
     * 同步数据后重新加载列表
     */
    private void requestRemoteData() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The spinner stays on until the first progress callback, which turns it off and shows the
        // progress dialog instead. runOnUiThread keeps those view changes on the main thread.
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31, progress -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(progress);
            });
        }, (last, error) -> {
            // A missing final result or an error only shows a toast. The reload still runs, so
            // whatever is in the local database is shown even after a failed sync.
            if (last == null || error != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.error_sync_command_failed), error);
            }
            loadOutOfStackItems(true);
        });
    }


    /**
     * 同步数据后重新加载列表
     */
    private void requestSortedGoods() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        // Same flow as requestRemoteData; only the flags value passed to the sync differs.
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25, progress -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(progress);
            });
        }, (last, error) -> {
            if (last == null || error != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.error_sync_command_failed), error);
            }
            loadOutOfStackItems(true);
        });
    }


    private void refreshIfStale(boolean forceSyncCommand) {
        if (forceSyncCommand) {
            String aid = activityBrief.getAid();
            Long mch_id = subShopInfo.mch_id;
            SomeCache cache = DaoHelper.getInstance().findSomeCache(aid, mch_id);
            // With no cache the query time is 0, so the difference is the full current time and
            // the sync always proceeds.
            long queryTime = cache == null ? 0L : cache.orderRecordQueryTime;
            // Skips a forced sync if the last query is at most 180 units old. A query time of 1000
            // at now 1150 gives 150, which skips; at now 1200 it gives 200, which syncs.
            if ((DateUtils.getCurrentTime() - queryTime) <= 180) {
                ToastUtils.showResource(R.string.toast_do_not_repeat_some_below);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        requestRemoteData();
    }

    private void loadOutOfStackItems(boolean refresh) {
        // When refresh is true the sync path is already managing the spinner, so it isn't turned
        // on again. Either way the subscribe callbacks turn it off.
        if (!refresh) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> orderWheres = new ArrayList<>();
        // Only sort orders whose status is TakeEffect or Checked are read. goodsSortWheres is
        // passed empty.
        orderWheres.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderWheres.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue())
        );
        List<WhereCondition> goodsSortWheres = new ArrayList<>();
        PeriodTime periodTime = deliveryTimeLabel.getPeriodTime();
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, orderWheres, goodsSortWheres)
                .flatMap(orderRecords -> {
                    // Flattens every record's sort lines, skipping records with no list and lines
                    // whose mid is null.
                    List<GoodsSort> goodsSortList = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        if (orderRecord.getSortedList() != null) {
                            for (GoodsSort goodsSort : orderRecord.getSortedList()) {
                                if (goodsSort.mid != null) {
                                    goodsSortList.add(goodsSort);
                                }
                            }
                        }
                    }
                    return Flowable.just(goodsSortList)
                            .flatMap(sortList -> {
                                // Distinct goods ids in first-seen order, with null gids skipped.
                                // The fetched goods then overwrite the lines' name and unit
                                // through fillGoodsNames.
                                List<Integer> idList = new ArrayList<>();
                                for (GoodsSort it : sortList) {
                                    if (it.getGid() != null && !idList.contains(it.getGid())) {
                                        idList.add(it.getGid());
                                    }
                                }
                                return SyncHelper.queryGoodsByIds(aid, mch_id, idList)
                                        .map(goodsItems -> fillGoodsNames(sortList, goodsItems));
                            });
                })
                .map(goodsSortList -> {
                    // Groups the lines by goods name, not by gid, so different gids that share a
                    // name end up in one item.
                    ArrayMap<String, OutOfStackStaItem> goodsStaItemMap = new ArrayMap<>();
                    if (goodsSortList != null) {
                        for (GoodsSort goodsSort : goodsSortList) {
                            // Initials are kept so the search can match on them as well as on the
                            // full name.
                            goodsSort.nameFL = StringUtils.getInitials(goodsSort.name);
                            goodsSort.pidNameFL = StringUtils.getInitials(goodsSort.pidName);
                            OutOfStackStaItem item = goodsStaItemMap.get(goodsSort.name);
                            if (item == null) {
                                item = new OutOfStackStaItem();
                                // completed starts true and is ANDed with each line's Sorted
                                // status, so a single non-sorted line makes the whole group
                                // Unsorted.
                                item.completed = true;
                                item.goodsName = goodsSort.name;
                                item.goodsNameFL = StringUtils.getInitials(item.goodsName);
                                item.gid = goodsSort.gid;
                                item.unit = goodsSort.unit;
                                item.goodsSortList = new ArrayList<>();
                                goodsStaItemMap.put(goodsSort.name, item);
                            }
                            // One OutStockMark line is enough to flag the group, and only flagged
                            // groups are kept at the end.
                            if (goodsSort.status == GoodsSort.SortStatus.OutStockMark.getValue()) {
                                item.outOfStack = true;
                            }
                            item.goodsSortList.add(goodsSort);
                            item.completed = item.completed && (goodsSort.status == GoodsSort.SortStatus.Sorted.getValue());
                            item.actualNet += goodsSort.getActualNetX();
                            item.orderNet += goodsSort.getOrderNetX();
                            if (goodsSort.status == GoodsSort.SortStatus.Unsorted.getValue()
                                    || goodsSort.status == GoodsSort.SortStatus.OutStockMark.getValue()) {
                                // Adds up the order quantity of the lines that are still Unsorted
                                // or marked out of stock.
                                item.unsortedNumber += goodsSort.getOrderNetX();
                            }
                            // Recomputed after each line, so it ends on the group totals, e.g.
                            // actualNet 3 and orderNet 4 give 75. When orderNet is 0 the division
                            // is skipped and the progress is left unchanged.
                            if (item.orderNet != 0) {
                                item.sortProgress = (item.actualNet * 100) / item.orderNet;
                            }
                            if (item.completed) {
                                item.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                            } else {
                                item.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                            }
                        }
                    }
                    // ArrayMap doesn't keep insertion order, so this order is arbitrary until
                    // showItems sorts the list.
                    Collection<OutOfStackStaItem> items = goodsStaItemMap.values();
                    List<OutOfStackStaItem> outOfStackList = new ArrayList<>();
                    for (OutOfStackStaItem item : items) {
                        if (item.outOfStack) {
                            outOfStackList.add(item);
                        }
                    }
                    return outOfStackList;
                })
                .map(staItems -> {
                    // Caches the unfiltered groups before applying the current search text, so
                    // later searches can refilter them without a reload.
                    outOfStackItems = staItems;
                    return filterByKeyword(searchBar.getText().toString(), staItems);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((staItems) -> {
                    showItems(staItems);
                    // The spinner stops here, while showItems is still sorting asynchronously.
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }


    public void lockDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }


    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked while open so the user can swipe it closed; onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }


    @Override
    public void onClick(View view) {
        // Handles the toolbar buttons and row clicks from the adapter. For clickable_head the item
        // is expected in the view's tag.
        switch (view.getId()) {
            case R.id.more_filter:
                openDrawer();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clickable_head:
                OutOfStackStaItem goodsStaItem = (OutOfStackStaItem) view.getTag();
                OutOfStackDetailActivity.start(this, goodsStaItem, getString(R.string.out_of_stock_detail_title,
                        deliveryTimeLabel.getDeliveryTimeText(dateFormat)));
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A rotation re-inflates the layout, and initViews then starts a fresh sync through
            // setupRecyclerView. The filter goes back to the default label, while outOfStackItems
            // and the bus subscriptions are kept.
            setContentView(R.layout.activity_out_of_stack_sta);
            initViews();
            deliveryTimeLabel = DeliveryTimeLabel.getDefault();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every load and sync dereferences both of these, so preferences must return them
        // non-null.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Set before initViews because initViews starts the sync, and its completion queries by
        // this label's period.
        deliveryTimeLabel = DeliveryTimeLabel.getDefault();
        setContentView(R.layout.activity_out_of_stack_sta);
        initViews();
        registerEvents();
    }

    /**
     * No extras are needed; the screen reads everything from preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OutOfStackStaActivity.class);
        context.startActivity(starter);
    }

    /**
     * Goods are keyed by mid and looked up by each line's gid; a duplicate mid keeps the last
     * item. Lines without a match keep their own name and unit, and a null list on either side
     * returns the input unchanged.
     */
    private List<GoodsSort> fillGoodsNames(List<GoodsSort> goodsSortList, List<GoodsItem> goodsItems) {
        if (goodsSortList != null && goodsItems != null) {
            ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
            for (GoodsItem it : goodsItems) {
                goodsItemMap.put(it.mid, it);
            }
            for (GoodsSort goodsSort : goodsSortList) {
                GoodsItem goodsItem = goodsItemMap.get(goodsSort.gid);
                if (goodsItem != null) {
                    goodsSort.unit = goodsItem.unit;
                    goodsSort.name = goodsItem.name;
                }
            }
        }
        return goodsSortList;
    }

    /**
     * Runs on every keystroke, so the previous filter is removed before a new one is tracked.
     */
    private void search(final String keyword) {
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> filterByKeyword(keyword, outOfStackItems)).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(this::showItems, throwable -> ToastUtils.showError(self(), throwable));
        addDisposable(searchDisposable);
    }

    /**
     * An empty keyword keeps every item. Otherwise an item matches if its name or initials contain
     * the keyword exactly as typed, so "ab" matches initials "abc". A null list gives an empty
     * result.
     */
    private List<OutOfStackStaItem> filterByKeyword(String keyword, List<OutOfStackStaItem> orderList) {
        List<OutOfStackStaItem> staItems = new ArrayList<>();
        if(orderList != null) {
            for (OutOfStackStaItem it : orderList) {
                if (TextUtils.isEmpty(keyword) || ((!TextUtils.isEmpty(it.goodsName) && it.goodsName.contains(keyword))
                        || (!TextUtils.isEmpty(it.goodsNameFL) && it.goodsNameFL.contains(keyword)))) {
                    staItems.add(it);
                }
            }
        }
        return staItems;
    }


    /**
     * Zips merchant kinds and goods queried with mode 1 into a comparator, then sorts in place the
     * list it is given. Both callers pass a fresh list from filterByKeyword, so outOfStackItems
     * keeps its order. setNoMoreData(true) marks the list as complete, with no paging.
     */
    private void showItems(List<OutOfStackStaItem> items) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        addDisposable(Flowable.zip(
                MchKindRepository.getMchKinds(mch_id),
                SyncHelper.queryGoodsByAdMode(aid, mch_id, 1),
                OutOfStackStaItem.SortStatusAndKindAndCountComparator::new
        )
                .map(comparator -> {
                    Collections.sort(items, comparator);
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsStaItems -> {
                    adapter.setItems(goodsStaItems);
                    adapter.setNoMoreData(true);
                }, throwable -> ToastUtils.showError(self(), throwable)));
    }

}
