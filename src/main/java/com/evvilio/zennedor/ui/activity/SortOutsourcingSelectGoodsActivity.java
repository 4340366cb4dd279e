/*
 * Lets the user pick goods from sort orders finished in a chosen date period and hand that
 * selection on to the outsourcing list screen. On creation it reads the member card and sub-shop
 * from preferences and runs a sync. It then loads sort orders from the local database and groups
 * their sort records by goods name into checkable items. Those items are shown filtered by the
 * search text. allGoodsSortList holds every loaded item and is shared by the search filter and by
 * accept, which rebuilds selectedItems from it; confirming copies that selection into the
 * parameter taken from the intent. A date change posted on RxBus reloads from the database without
 * syncing, while a goods-sort update event syncs first.
 */
package com.evvilio.zennedor.ui.activity;

import org.greenrobot.greendao.query.WhereCondition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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
import com.evvilio.zennedor.model.CheckableGoodsSortStaItem;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.OrderDateLabel;
import com.evvilio.zennedor.model.SortOutsourcingParam;
import com.evvilio.zennedor.ui.adapter.CheckableGoodsSortStaAdapter;
import com.evvilio.zennedor.ui.fragment.OrderDateFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import app.util.callback.ValueCallback;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementing ValueCallback lets the item adapter report every check change straight to accept.
 */
public class SortOutsourcingSelectGoodsActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckableGoodsSortStaItem> {
    /**
     * Intent extra key shared by start, which writes the parameter, and onCreate, which reads it
     * back.
     */
    public static final String KEY_SORT_OUTSOURCING_PARAM = "key_sort_outsourcing_param";
    private ActivityBrief activityBrief;
    private DrawerLayout drawerLayout;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private OrderDateFilterFragment orderDateFilterFragment;
    private recycler.adapter.MultiTypeAdapter goodsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView titleText;
    private View headerView;
    private TextView summaryText;
    private Button confirmButton;
    private SubShopInfo subShopInfo;
    private OrderDateLabel orderDateLabel;
    private Disposable searchDisposable;
    /**
     * Full, unfiltered result of the last load; it is null until the first load finishes, and
     * filtering a null list yields an empty one.
     */
    private List<CheckableGoodsSortStaItem> allGoodsSortList;
    private SortOutsourcingParam sortOutsourcingParam;
    /**
     * The same list instance is handed to sortOutsourcingParam on confirm, so later check changes
     * also change what that parameter holds.
     */
    private ArrayList<CheckableGoodsSortStaItem> selectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The aid and mch_id from these two objects key every sync and database query made later.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortOutsourcingParam = getIntent().getParcelableExtra(KEY_SORT_OUTSOURCING_PARAM);
        // The default period applies until the filter fragment posts another label over RxBus.
        orderDateLabel = OrderDateLabel.getDefault();
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.sort_outsourcing_select_activity);
        initViews();
        subscribeEvents();
    }

    private void initViews() {
        titleText = findViewById(R.id.title);
        titleText.setText(R.string.sort_outsourcing_select_goods);

        headerView = findViewById(R.id.all_header);
        summaryText = findViewById(R.id.summary_text);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        confirmButton = findViewById(R.id.confirm_button);
        orderDateFilterFragment = (OrderDateFilterFragment) getSupportFragmentManager().findFragmentById(R.id.order_date_filter_fragment);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The right drawer is locked closed so an edge swipe cannot open it; only openDrawer
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.w("onDrawerSlide", "slideOffset=" + slideOffset);
                View contentView = drawerLayout.getChildAt(0);
                // Shift the content along with the right drawer
                if (drawerView.getTag().equals("right")) {
                    // The content slides left by the visible drawer width; for example, a 300px
                    // drawer at slideOffset 0.5 moves the content 150px.
                    float offset = drawerView.getMeasuredWidth() * slideOffset;
                    com.nineoldandroids.view.ViewHelper.setTranslationX(contentView, -offset);
                    contentView.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocking after any close, including a swipe close, keeps an edge swipe from
                // reopening the drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        searchEdit = findViewById(R.id.search_bar);
        // Returning true consumes every editor action, not only search, so the keyboard's default
        // handling never runs.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(v.getText().toString());
            }
            return true;
        });
        // Filtering also runs on each text change, so the search action mostly repeats the current
        // filter.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filterGoods(s.toString());
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.goods_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new recycler.adapter.MultiTypeAdapter();
        CheckableGoodsSortStaAdapter stockItemAdapter = new CheckableGoodsSortStaAdapter();
        stockItemAdapter.setCheckedListener(this);
        goodsAdapter.register(CheckableGoodsSortStaItem.class, stockItemAdapter);
        recyclerView.setAdapter(goodsAdapter);
        // The refresh layout serves only as a progress indicator; pull-to-refresh is turned off.
        swipeRefreshLayout.setEnabled(false);
        // The first load starts only after the adapter is registered, so its results always have
        // somewhere to go.
        loadSortedGoods();
    }

    private void subscribeEvents() {
        // Both subscriptions are tied to ActivityEvent.DESTROY.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_DATE_LABEL)
                .setOnNext(rxEvent -> {
                    closeDrawer();
                    orderDateLabel = (OrderDateLabel) rxEvent.getPayload();
                    // Passing false turns the spinner on here, because no sync runs to show
                    // progress.
                    loadGoodsSortData(false);
                })
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORTED_UPDATE)
                .setOnNext(event -> {
                    // A goods-sort update runs a full sync before reloading from the database.
                    reloadGoodsList();
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.action_filter_date:
                openDrawer();
                break;
            case R.id.confirm_button:
                // selectedItems stays null until the first load or check change.
                sortOutsourcingParam.dataList = selectedItems;
                SortOutsourcingListActivity.start(this, sortOutsourcingParam);
                break;
            case R.id.goods_item:
                // The clicked row's item is taken from the view's tag, and its detail screen opens
                // for the current order time.
                CheckableGoodsSortStaItem goodsSortSta = (CheckableGoodsSortStaItem) v.getTag();
                GoodsSortDetailActivity.start(this, goodsSortSta, orderDateLabel.getOrderTime());
                break;
        }
    }

    /**
     * 打开订单时间筛选窗口
     */
    public void openDrawer() {
        // The drawer is unlocked after opening so it can be swiped closed while it is open.
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * 关闭订单时间筛选窗口
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * 加载已分拣的商品
     */
    private void loadSortedGoods() {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The progress callback hides the spinner and shows the progress dialog with the count; it
        // posts to the UI thread because it touches views.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, count -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(count);
            });
        }, (response, t) -> {
            // A failed sync only shows a toast, and the local data is still loaded afterward, so
            // older data appears rather than an empty list.
            if (response == null || t != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.orders_sync_error), t);
            }
            // Passing true skips turning the spinner on again, since the progress dialog has taken
            // over.
            loadGoodsSortData(true);
        });
    }

    /**
     * Same flow as loadSortedGoods, but it passes a different flag value to the sync.
     */
    private void reloadGoodsList() {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, count -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(count);
            });
        }, (response, t) -> {
            if (response == null || t != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.orders_sync_error), t);
            }
            loadGoodsSortData(true);
        });
    }

    /**
     * The flow queries sort orders in the period, flattens their sort records, and fills in goods
     * names and units. It then groups the records per goods, stores the result, filters it by the
     * search text and shows it.
     */
    private void loadGoodsSortData(final boolean skipSync) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (!skipSync) {
            swipeRefreshLayout.setRefreshing(true);
        }

        PeriodTime timePeriod = orderDateLabel.getOrderTimePeriodTime();
        List<WhereCondition> conditions = new ArrayList<>();
        // Only sort-type orders whose status is TakeEffect or Checked are kept.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        List<WhereCondition> timeCondition = new ArrayList<>();
        Long startTime = timePeriod.getStart();
        Long endTime = timePeriod.getEnd();
        // greenDAO's between maps to SQL BETWEEN, so orders finishing exactly on either bound are
        // included.
        timeCondition.add(OrderRecordDao.Properties.FinishTime.between(startTime, endTime));
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, null, conditions, timeCondition)
                .flatMap(orders -> {
                    List<GoodsSort> goodsSortList = new ArrayList<>();
                    for (OrderRecord order : orders) {
                        // Orders without a sorted list are skipped, and sort records with a null
                        // mid are dropped.
                        if (order.getSortedList() == null) {
                            continue;
                        }
                        for (GoodsSort sort : order.getSortedList()) {
                            if (sort.mid != null) {
                                goodsSortList.add(sort);
                            }
                        }
                    }
                    // zip pairs the one collected list with the goods query result; fillGoodsInfo
                    // then overwrites name and unit, which the grouping below relies on.
                    return Flowable.zip(Flowable.just(goodsSortList),
                            SyncHelper.queryGoodsByAdMode(aid, mchId, 1),
                            this::fillGoodsInfo);
                }).map(allSortList -> {
                    ArrayMap<String, CheckableGoodsSortStaItem> completedList = new ArrayMap<>();
                    // Items are keyed by goods name, so sort records from different goods that
                    // share a name merge into one item.
                    ArrayMap<String, CheckableGoodsSortStaItem> needSortedList = new ArrayMap<>();
                    if (allSortList != null) {
                        // Group the sort records by goods name
                        for (GoodsSort sort : allSortList) {
                            sort.nameFL = StringUtils.getInitials(sort.name);
                            sort.pidNameFL = StringUtils.getInitials(sort.pidName);
                            CheckableGoodsSortStaItem item = needSortedList.get(sort.name);
                            if (item == null) {
                                item = new CheckableGoodsSortStaItem();
                                // completed starts true and is ANDed with each record, so an item
                                // counts as completed only when every one of its records is
                                // Sorted.
                                item.completed = true;
                                item.goodsName = sort.name;
                                item.goodsNameFL = StringUtils.getInitials(item.goodsName);
                                item.gid = sort.gid;
                                item.unit = sort.unit;
                                item.goodsSortList = new ArrayList<>();
                                needSortedList.put(sort.name, item);
                            }
                            item.goodsSortList.add(sort);
                            item.completed = item.completed && (sort.status == GoodsSort.SortStatus.Sorted.getValue());
                            item.actualNet += sort.getActualNetX();
                            item.billingOrderNet += (long) sort.getOrderNetX();
                            if (item.billingOrderNet != 0) {
                                // Progress is a percentage of the running totals, recomputed after
                                // each record; for example, 45 and 60 give 75. It is left
                                // unchanged while the billing total is zero.
                                item.sortProgress = (int) (item.actualNet * 100 / item.billingOrderNet);
                            }
                            item.sortStatus = item.completed ? GoodsSort.SortStatus.Sorted.getValue()
                                    : GoodsSort.SortStatus.Unsorted.getValue();
                        }
                    }
                    List<CheckableGoodsSortStaItem> result = new ArrayList<>();
                    result.addAll(completedList.values());
                    result.addAll(needSortedList.values());
                    return result;
                }).map(items -> {
                    // The unfiltered list is stored before filtering so later searches and accept
                    // see every item.
                    allGoodsSortList = items;
                    return filterGoodsSortList(searchEdit.getText().toString(), items);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(sortStaItems -> {
                    showGoodsSortList(sortStaItems);
                    // Passing null makes accept rebuild the selection from the new items and
                    // update the confirm button.
                    accept(null);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    private void filterGoods(String text) {
        // The previous search is disposed so an older filter result cannot overwrite a newer one.
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            return filterGoodsSortList(text, allGoodsSortList);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(needSortedList -> {
                    showGoodsSortList(needSortedList);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                });
        addDisposable(searchDisposable);
    }

    private void showGoodsSortList(List<CheckableGoodsSortStaItem> newSortList) {
        // The passed list is sorted in place by status, then by goods name.
        Collections.sort(newSortList, new GoodsSortStaItem.SortStatusAndGoodsNameComparator());
        goodsAdapter.setItems(newSortList);
        goodsAdapter.setNoMoreData(true);
    }

    private List<CheckableGoodsSortStaItem> filterGoodsSortList(String text, List<CheckableGoodsSortStaItem> items) {
        List<CheckableGoodsSortStaItem> filteredSortList = new ArrayList<>();
        if (items != null) {
            for (CheckableGoodsSortStaItem item : items) {
                // Empty text matches every item; otherwise it is a case-sensitive substring match
                // on the goods name or its initials.
                if (TextUtils.isEmpty(text)
                        || (!TextUtils.isEmpty(item.goodsName) && item.goodsName.contains(text))
                        || (!TextUtils.isEmpty(item.goodsNameFL) && item.goodsNameFL.contains(text))) {
                    filteredSortList.add(item);
                }
            }
        }
        return filteredSortList;
    }

    private List<GoodsSort> fillGoodsInfo(List<GoodsSort> goodsSortList, List<GoodsItem> goodsList) {
        // If either list is null, the sort list is returned unchanged.
        if (goodsSortList != null && goodsList != null) {
            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
            for (GoodsItem goods : goodsList) {
                // Goods are keyed by mid and looked up by each record's gid; when two goods share
                // a mid, the later one wins.
                goodsMap.put(goods.mid, goods);
            }
            for (GoodsSort sort : goodsSortList) {
                GoodsItem goods = goodsMap.get(sort.gid);
                // Records whose gid has no matching goods keep their existing name and unit.
                if (goods != null) {
                    sort.unit = goods.unit;
                    sort.name = goods.name;
                }
            }
        }
        return goodsSortList;
    }

    /**
     * Launch helper; onCreate reads the parameter back with the same key.
     */
    public static void start(Context context, SortOutsourcingParam sortOutsourcingParam) {
        Intent intent = new Intent(context, SortOutsourcingSelectGoodsActivity.class);
        intent.putExtra(KEY_SORT_OUTSOURCING_PARAM, sortOutsourcingParam);
        context.startActivity(intent);
    }

    /**
     * The selection is rebuilt from scratch on every check change, from all loaded items,
     * including those hidden by the search text. The confirm button is enabled only while at
     * least one item is checked.
     */
    @Override
    public void accept(CheckableGoodsSortStaItem value) {
        // The list is created on the first call and only cleared afterward, so its identity stays
        // stable across check changes.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        List<CheckableGoodsSortStaItem> goodsList = allGoodsSortList;
        for (int i = 0; i < goodsList.size(); i++) {
            CheckableGoodsSortStaItem item = goodsList.get(i);
            if (item.checked) {
                selectedItems.add(item);
            }
        }
        confirmButton.setEnabled(!selectedItems.isEmpty());
    }
}
