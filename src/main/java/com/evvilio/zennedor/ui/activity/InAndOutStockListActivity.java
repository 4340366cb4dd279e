/*
 * Shows a date-grouped list of stock-in and stock-out order records read from the local database,
 * 10 per page, with a right-hand drawer that filters them by warehouse. On create it reads the
 * member card and sub-shop from PlatformPreference, builds the drawer and list, and subscribes to
 * warehouse-label events. It then runs a sync whose completion callback loads page 0. fetchOrders
 * queries DaoHelper with order-type, status and optional warehouse conditions, groups the rows by
 * finish date through groupByDate, and either replaces or appends the adapter items. The pageIndex
 * field is shared by fetchOrders and the adapter's load-more callback.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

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
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.WareHouseFilterPP;
import com.evvilio.poultry.ui.activity.InAndOutStockStaActivity;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import app.ui.stockquery.adapter.OrderDetailDelegate;
import app.ui.stockquery.WareHouseFilterFragment;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class InAndOutStockListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows requested per query; a page that returns fewer rows than this marks the list as fully
     * loaded.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request: fetchOrders sets it to the requested index and advances it by one
     * after each full page, and the load-more callback reads it.
     */
    private int pageIndex;
    private DrawerLayout drawerLayout;
    private WareHouseFilterFragment filterFragment;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    /**
     * Current warehouse filter; a null wareHouse or an empty prize id means no warehouse condition
     * is added to the query.
     */
    private WareHouseLabel wareHouseLabel;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * Called from initDrawer; the list's rows are OrderAddressHolder items drawn by
     * OrderDetailDelegate.
     */
    private void initRecyclerView() {
        this.refreshLayout = findViewById(R.id.swifeRefreshLayout);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new ListDataAdapter();
        this.adapter.register(OrderAddressHolder.class, new OrderDetailDelegate(this, false));
        this.recyclerView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(this::refreshList);
        // Load-more asks for the stored pageIndex, so it appends once at least one full page has
        // loaded; while pageIndex is still 0 it triggers another replace-style load instead.
        this.adapter.setLoadMore(new NoopAdapter(() -> loadPage(InAndOutStockListActivity.this.pageIndex)));
    }

    /**
     * The right drawer (gravity 5 is Gravity.RIGHT) is locked closed (mode 1 is
     * LOCK_MODE_LOCKED_CLOSED), so it cannot be swiped open and only openFilterDrawer opens it.
     */
    private void initDrawer() {
        this.drawerLayout = this.findViewById(R.id.drawerLayout);
        this.drawerLayout.setDrawerLockMode(1, 5);
        this.drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slides the main content left in step with the right drawer, e.g. a 300 px drawer
                // at offset 0.5 moves it by -150 px; the drawer view's tag must be set, because
                // equals is called on it.
                View container = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    container.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    container.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after closing, because openFilterDrawer unlocks the drawer while it is
                // open.
                drawerLayout.setDrawerLockMode(1, 5);
            }
        });
        // The filter fragment is seeded with the label current at creation time, which is
        // WareHouseLabel.getDefault() when called from onCreate.
        WareHouseFilterPP pp = new WareHouseFilterPP();
        pp.warehouse = wareHouseLabel;
        this.filterFragment = WareHouseFilterFragment.newInstance(pp);
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, this.filterFragment).commit();
        this.initRecyclerView();
    }

    /**
     * Pull-to-refresh and onCreate both go through the sync first, and the list reload happens in
     * the sync's completion callback.
     */
    private void refreshList() {
        this.loadPendingCount();
    }

    /**
     * The subscription is bound to ActivityEvent.DESTROY, so it ends with the activity; the
     * payload is cast directly to WareHouseLabel.
     */
    private void observeLabelSelect() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL)
                .setOnNext(event -> {
                    this.resetDrawerLock();
                    this.wareHouseLabel = (WareHouseLabel) event.getPayload();
                    // Page 0 means replace, so a new filter discards the rows loaded so far.
                    loadPage(0);
                }).build();
    }

    /**
     * Shows the spinner, then runs SyncHelper for this account and merchant; the first callback
     * receives a fetch count and the second the outcome.
     */
    private void loadPendingCount() {
        final String aid = this.memberCard.getAid();
        final Long mchId = this.subShopInfo.mch_id;
        this.refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, (fetchCount) -> {
            // Swaps the swipe spinner for the progress dialog on the main thread once the count of
            // items to fetch is known.
            this.runOnUiThread(() -> {
                if (this.refreshLayout.isRefreshing()) {
                    this.refreshLayout.setRefreshing(false);
                }
                this.showProgressDialog(fetchCount);
            });
        }, (result, error) -> {
            // A null or false result is reported as a load failure, but page 0 is still loaded so
            // whatever is already stored locally gets shown.
            if (result == null || !result) {
                ToastUtils.showErrorWithTag(this, this.getString(R.string.fail_to_load_data), error);
            }
            this.loadPage(0);
        });
    }

    public void resetDrawerLock() {
        this.drawerLayout.closeDrawer(5);
        this.drawerLayout.setDrawerLockMode(1, 5);
    }

    /**
     * Unlocks (mode 0 is LOCK_MODE_UNLOCKED) while open so the user can swipe it shut, and asks
     * the fragment to refresh its choices.
     */
    public void openFilterDrawer() {
        this.drawerLayout.openDrawer(5);
        this.drawerLayout.setDrawerLockMode(0, 5);
        this.filterFragment.refresh();
    }

    public void loadPage(int pageIndex) {
        boolean refresh = pageIndex == 0;
        this.fetchOrders(refresh, pageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.open_filter:
                openFilterDrawer();
                break;
            case R.id.begin_sta:
                InAndOutStockStaActivity.start(this);
                break;
            case R.id.record_header:
                // Relies on the clicked header view's tag holding the OrderRecord it displays.
                OrderRecord item = (OrderRecord) view.getTag();
                if (item.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue())
                    this.getString(R.string.sale_out_detail);
                else if (item.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue())
                    this.getString(R.string.replenishment_detail);
                InAndOutStockOrderDetailActivity.startWithParam(this, new PageParam(item));
                break;
            default:
                break;
        }
    }

    /**
     * Preferences are read before initDrawer, which uses wareHouseLabel, and before refreshList,
     * which uses memberCard and subShopInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_store_list);
        new LocalIntent(this.getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.wareHouseLabel = WareHouseLabel.getDefault();
        this.initDrawer();
        this.observeLabelSelect();
        this.refreshList();
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, InAndOutStockListActivity.class);
        context.startActivity(intent);
    }

    /**
     * pageIndex is stored before the query starts, so a load-more during the query repeats the
     * same page number.
     */
    private void fetchOrders(boolean refresh, int pageIndex) {
        this.pageIndex = pageIndex;
        List<WhereCondition> conds = new ArrayList<>();
        Long mchId = subShopInfo.mch_id;
        final String aid = memberCard.getAid();

        // Only stock-out and stock-in orders are listed, in both unchecked and checked states;
        // together with the optional warehouse match these conditions are applied jointly.
        List<Integer> orderType = new ArrayList<>();
        orderType.add(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue());
        orderType.add(CreateOrderMinusMchParam.OrderType.InStockOrder.getValue());

        List<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());

        conds.add(OrderRecordDao.Properties.OrderType.in(orderType));
        conds.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

        ConsumptionDetail warehouse = wareHouseLabel.wareHouse;
        if (warehouse != null && !TextUtils.isEmpty(warehouse.getPrizeId())) {
            conds.add(OrderRecordDao.Properties.Pid.eq(wareHouseLabel.wareHouse.getPrizeId()));
        }

        WhereCondition[] whereCondition = conds.toArray(new WhereCondition[0]);
        final int pSize = PAGE_SIZE;
        // The map step turns records into holders. When appending, it first gathers the dates
        // already shown as group headers, so a date that spans two pages gets only one header.
        this.addDisposable(DaoHelper.getInstance().fetchOrderRecords(aid, mchId, pageIndex, pSize, whereCondition)
                .map(items -> {
                    List<String> dates = new ArrayList<>();
                    if (!refresh) {
                        // 拿到现在列表中所有分组的日期
                        List<OrderAddressHolder> exists = (List<OrderAddressHolder>) (List) adapter.getItems();
                        for (OrderAddressHolder holder : exists) {
                            if (!TextUtils.isEmpty(holder.orderNo)) {
                                dates.add(holder.orderNo);
                            }
                        }
                    }
                    return groupByDate(items, dates);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(results -> {
                    if (refresh) {
                        this.adapter.setItems(results);
                    } else {
                        this.adapter.addItems(results);
                    }
                    this.refreshLayout.setRefreshing(false);
                    // On an empty refresh pageIndex stays at 0 and the load-finished flag keeps
                    // its previous value.
                    if (results.size() == 0 && refresh) {
                        // 刷新时没有数据，不更新翻页状态
                        return;
                    }
                    // groupByDate yields one holder per record, so this compares rows fetched: 10
                    // rows leave loading open and move pageIndex from, say, 2 to 3, while 7 rows
                    // mark the end.
                    if (results.size() < pSize) {
                        this.adapter.setLoadFinished(true);
                    } else {
                        this.adapter.setLoadFinished(false);
                        this.pageIndex += 1;
                    }
                }, error -> {
                    // On failure pageIndex remains the requested page, so the next load-more
                    // retries it.
                    ToastUtils.showError(this, error);
                    this.refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Groups orders by their finish date formatted as yyyy-MM-dd, keeping dates in first-seen
     * order. The first holder of each new date carries that date in orderNo as its header unless
     * exists already contains the date; exists may be null. Example: dates A, B, A give A:[o1,
     * o3], B:[o2] and output o1(A), o3, o2(B).
     */
    public static List<OrderAddressHolder> groupByDate(List<OrderRecord> orders, List<String> exists) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> dates = new ArrayList<>();
        List<OrderAddressHolder> datas = new ArrayList<>();
        Map<String, List<OrderAddressHolder>> group = new ArrayMap<>();
        // 先按日期分组
        for (OrderRecord rawOrder : orders) {
            String date = DateUtils.format(fmt, rawOrder.finishTime);
            List<OrderAddressHolder> dGroup = group.get(date);
            OrderAddressHolder item = new OrderAddressHolder(rawOrder);
            if (dGroup == null) {
                // 添加新分组
                dGroup = new ArrayList<>();
                group.put(date, dGroup);
                // 列表中已有该日期时，不再显示分组日期
                if (exists == null || !exists.contains(date)) {
                    item.orderNo = date;
                }
                // ArrayMap does not iterate in insertion order, so this list records the order in
                // which dates first appear for the output loop below.
                dates.add(date);
            }
            dGroup.add(item);
        }
        // Each date is added once, so each group is appended exactly once.
        for (String date : dates) {
            List<OrderAddressHolder> dGroup = group.get(date);
            datas.addAll(dGroup);
        }
        return datas;
    }


}
