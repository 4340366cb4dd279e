/*
 * Shows a paged, date-grouped list of stock-in and stock-out order records read from the local
 * database, with a right-hand filter drawer that narrows the list by warehouse label. Opening the
 * screen first runs a sync for the current member card aid and sub-shop mch_id, then loads page 0;
 * swipe-to-refresh repeats that sync. Paging state lives in pageIndex and noMorePages: loadOrders
 * resets it on page 0 and advances it after each full page. A warehouse-label event from the bus
 * closes the drawer, stores the label and reloads from page 0.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.view.helper.ViewTranslator;

import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import app.util.ToastUtils;
import app.ui.stockquery.adapter.OrderDetailDelegate;
import app.ui.stockquery.WareHouseFilterFragment;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import recycler.adapter.MultiTypeAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.params.WareHouseFilterPP;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 出入库记录
 */
public class InAndOutStockListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows requested per database page. A page returning fewer holders than this marks the end,
     * and the count works because groupByDate yields exactly one holder per record.
     */
    private static final int PAGE_SIZE = 10;
    public static final String SORT_LIST_KEY = "key_sort_list";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;
    private WareHouseFilterFragment filterFragment;

    private WareHouseLabel wareHouseLabel;
    /**
     * Index of the next page to request. loadOrders sets it to the requested page and adds 1 after
     * a full page, so after page 0 returns 10 rows the load-more callback asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Set once a page comes back short; only a page 0 request clears it.
     */
    private boolean noMorePages = false;

    private void setupList() {

        refreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // Every row is an OrderAddressHolder, and loadOrders casts the adapter items to that type
        // when appending.
        adapter.register(OrderAddressHolder.class, new OrderDetailDelegate(this, false));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refreshData);
        // Load-more requests the stored pageIndex unless the last page was short. Any index other
        // than 0 makes loadOrders append instead of replace.
        adapter.setLoadMore(new NoopAdapter(() -> {
            if (!noMorePages) {
                requestPage(pageIndex);
            }
        }));

    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer);
        // The filter drawer stays locked closed so it cannot be swiped open; openFilter unlocks
        // it, and closing locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 is the main content. For the drawer tagged "right" it is slid left by
                // the drawer width times the slide offset, e.g. a 300px drawer at offset 0.5 moves
                // it -150px.
                View container = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    ViewTranslator.setTranslationX(container, -drawerView.getMeasuredWidth() * slideOffset);
                    container.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        // The fragment receives the current label, so wareHouseLabel must already be set when this
        // runs, as onCreate ensures.
        WareHouseFilterPP wareHouseFilterPP = new WareHouseFilterPP();
        wareHouseFilterPP.warehouse = this.wareHouseLabel;
        filterFragment = WareHouseFilterFragment.newInstance(wareHouseFilterPP);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.right_menu, filterFragment)
                .commit();

        // setupList runs here, so the refresh layout and adapter exist before onCreate calls
        // refreshData.
        setupList();
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The spinner shows during the sync. The progress callback hides it and shows a progress
        // dialog with the reported count instead.
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, count -> runOnUiThread(() -> {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            showProgressDialog(count.intValue());
        }), (success, e) -> {
            // A null or false result still falls through to requestPage(0), so local records are
            // listed even when the sync fails.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_failed), e);
            }
            requestPage(0);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_out_list);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The default label is set before setupDrawer, which hands it to the filter fragment, and
        // before the first loadOrders reads wareHouse from it.
        wareHouseLabel = WareHouseLabel.getDefault();
        setupDrawer();
        registerEvents();
        refreshData();
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, InAndOutStockListActivity.class);
        context.startActivity(intent);
    }

    private void registerEvents() {
        // The subscription is bound to the DESTROY activity event.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL)
                .onNext(rxEvent -> {
                    //关闭菜单
                    lockDrawer();
                    //应用数据
                    wareHouseLabel = (WareHouseLabel) rxEvent.getPayload();
                    requestPage(0);
                })
                .create();
    }

    /**
     * Queries one page of records and turns them into date-grouped holders. On a refresh (page 0)
     * it replaces the adapter items; otherwise it appends them.
     */
    private void loadOrders(boolean refresh, int pageIndex) {
        this.pageIndex = pageIndex;
        if (refresh) {
            noMorePages = false;
        }
        List<WhereCondition> conditions = new ArrayList<>();
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.InStockOrder.getValue());

        Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());

        // Only stock-out and stock-in orders in unchecked or checked status are listed.
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

        ConsumptionDetail goodsEntity = this.wareHouseLabel.wareHouse;
        // A warehouse with a non-empty prize id narrows the query to records whose Pid equals it;
        // otherwise records from every warehouse are included.
        if (goodsEntity != null && !TextUtils.isEmpty(goodsEntity.getPrizeId())) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(wareHouseLabel.wareHouse.getPrizeId()));
        }

        addDisposable(DaoHelper.getInstance().fetchOrderRecordsPaged(activityBrief.getAid(), subShopInfo.mch_id,
                pageIndex, PAGE_SIZE, conditions.toArray(new WhereCondition[]{}))
                .map(list -> {
                    List<String> isGroupTime = new ArrayList<>();
                    // When appending, the non-empty orderNo values already in the list are passed
                    // to groupByDate. A date that already carries a header therefore gets no
                    // second one on the next page.
                    if (!refresh) {
                        // The cast assumes every row in the adapter is an OrderAddressHolder.
                        List<OrderAddressHolder> items = (List<OrderAddressHolder>) (List) adapter.getItems();
                        for (OrderAddressHolder item : items) {
                            if (!TextUtils.isEmpty(item.orderNo))
                                isGroupTime.add(item.orderNo);
                        }
                    }
                    return groupByDate(list, isGroupTime);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    if (refresh) {
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                    refreshLayout.setRefreshing(false);
                    // An empty first page returns here, leaving noMorePages false and pageIndex at
                    // 0.
                    if (list.size() == 0 && refresh) {
                        return;
                    }

                    // Example: a page of 7 holders sets noMorePages, while a page of 10 advances
                    // pageIndex for the next load-more.
                    if (list.size() < PAGE_SIZE) {
                        noMorePages = true;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        this.pageIndex += 1;

                    }

                }, e -> {
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                }));
    }

    public void lockDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilter() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        filterFragment.refresh();

    }

    public void requestPage(int index) {
        loadOrders(index == 0, index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sta:
                InAndOutStockStaActivity.start(this);
                break;
            case R.id.close_img:
                finish();
                break;
            case R.id.filter_txt:
                openFilter();
                break;
            // Header rows carry their OrderRecord in the view tag. The title is out_stock or
            // in_stock depending on the order type, and stays null for any other type.
            case R.id.record_header:
                OrderRecord entity = (OrderRecord) v.getTag();
                String titleText = null;
                if (entity.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    titleText = getString(R.string.out_stock);
                } else if (entity.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                    titleText = getString(R.string.in_stock);
                }
                InAndOutStockOrderDetailActivity.start(this, entity, titleText);
                break;
        }
    }

    /**
     * Groups records by the yyyy-MM-dd day of finishTime. Days keep the order in which they are
     * first seen, and records keep input order within each day. The first record of each day gets
     * orderNo set to that date string, unless the date is in isGroupTime (which may be null).
     * Example: r1 on day A, r2 on B and r3 on A give r1, r3, r2, with r1.orderNo = A and
     * r2.orderNo = B.
     */
    public static List<OrderAddressHolder> groupByDate(List<OrderRecord> list, List<String> isGroupTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> listDate = new ArrayList<>();
        List<OrderAddressHolder> result = new ArrayList<>();

        ArrayMap<String, List<OrderAddressHolder>> map = new ArrayMap<>();
        for (OrderRecord model : list) {
            String dateTime = DateUtils.format(simpleDateFormat, model.finishTime);
            List<OrderAddressHolder> dateList = map.get(dateTime);
            OrderAddressHolder stockItem = new OrderAddressHolder(model);

            if (dateList == null) {
                dateList = new ArrayList<>();
                map.put(dateTime, dateList);
                if (isGroupTime == null || !isGroupTime.contains(dateTime)) {
                    stockItem.orderNo = dateTime;
                }
                // listDate keeps first-seen order, because ArrayMap does not iterate in insertion
                // order.
                listDate.add(dateTime);
            }
            dateList.add(stockItem);
        }

        for (String key : listDate) {
            List<OrderAddressHolder> value = map.get(key);
            result.addAll(value);
        }

        return result;
    }
}
