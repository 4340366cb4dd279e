/*
 * Shows a paged list of locally stored inventory orders for the current member card and sub-shop,
 * filtered by a date label picked in a right-hand drawer. onCreate reads the card and shop from
 * PlatformPreference, sets up the drawer, the filter fragment and the list, and the list setup
 * starts a refresh. A refresh first runs SyncHelper.runSyncFlagsWithCallback and only then loads
 * page 0. fetchOrders builds greenDAO conditions, turns the rows into SimpleOrderInfo items and
 * either replaces or appends them. pageIndex is shared state: load-more reads it, and fetchOrders
 * sets it and advances it after a full page. RxBus events reload the list until the activity is
 * destroyed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.InventoryLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleOrderInfoAdapter2;
import com.evvilio.zennedor.ui.fragment.InventoryDateFilterFragment;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class InventoryOrderListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A page shorter than this marks the end of the data, which stops load-more in fetchOrders.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Current date filter. onCreate sets it to InventoryLabel.getDefault() before the first load,
     * because fetchOrders dereferences dateRange. The label-selection event replaces it.
     */
    private InventoryLabel filterLabel;
    /**
     * Index of the next page to request. fetchOrders overwrites it with the requested index and
     * adds one after a full page, so the load-more footer asks for the following page.
     */
    private int pageIndex = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private View emptyView;
    private TextView tipText;
    private recycler.adapter.MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;


    /**
     * Order items route taps to onClick, pull-to-refresh runs the sync-then-load path, and the
     * load-more footer loads pageIndex. swipeRefreshLayout must already be assigned, which
     * initViews does before calling this. The method ends by starting the first refresh.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new recycler.adapter.MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class,new SimpleOrderInfoAdapter2(this::onClick));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshList();
        });
        adapter.setLoadMore(new NoopAdapter(() -> {
            loadPage(pageIndex);
        }));
        refreshList();
    }



    /**
     * A refresh always goes through the sync step in loadOrders rather than straight to page 0.
     */
    private void refreshList() {
        loadOrders();
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        tipText = findViewById(R.id.tip_text);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, the filter drawer cannot be swiped open; only openFilterDrawer unlocks
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shift the main content along with the right-hand drawer
                View mContent = drawerLayout.getChildAt(0);
                // Only the drawer tagged "right" moves the content, by minus drawer width times
                // offset. For example, a 300px drawer half open shifts the content by -150px.
                if (drawerView.getTag().equals("right")) {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, including a user swipe or an outside tap, so the drawer
                // cannot be swiped open again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
        InventoryDateFilterFragment filterFragment = new InventoryDateFilterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, filterFragment).commit();


        initRecyclerView();
    }

    /**
     * Every subscription ends on ActivityEvent.DESTROY. A label selection closes the drawer,
     * stores the label and reloads page 0 without syncing. Invalidated or modified orders also
     * reload page 0, while a new inventory order runs the full sync-then-load refresh.
     */
    private void registerEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVENTORY_STA_SELECT_LABEL).setOnNext(rxEvent -> {
            closeFilterDrawer();
            this.filterLabel = (InventoryLabel) rxEvent.getPayload();
            loadPage(0);
        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS).setOnNext(rxEvent -> {
            loadPage(0);
        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS).setOnNext(rxEvent -> {
            loadPage(0);
        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVENTORY_ORDER_SUCCESS).setOnNext(rxEvent -> {
            refreshList();
        }).build();
    }



    /**
     * The progress callback is moved onto the UI thread, where it swaps the swipe spinner for a
     * progress dialog showing the sync count. The completion callback warns on a null or false
     * result, but loads page 0 either way, so local data is still shown after a failed sync.
     */
    private void loadOrders() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, countSyncNum -> runOnUiThread(() -> {
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showProgressDialog(countSyncNum);
        }), (isSyncCompleted, message) -> {
            if(isSyncCompleted == null || !isSyncCompleted) {
                ToastUtils.showErrorWithTag(this, getString(R.string.hk_sync_warn), message);
            }
            loadPage(0);
        });
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * Index 0 counts as a refresh that replaces the items; any other index appends to them.
     */
    public void loadPage(int index) {
        fetchOrders(index == 0, index);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                ArrayList<String> tabList = new ArrayList<String>();
                tabList.add(getString(R.string.yk_wh_tab_enter));
                tabList.add(getString(R.string.yk_wh_tab_free));
                requestPermissionsDialog(getString(R.string.yk_wh_add_record), tabList, (position, item) -> {
                    return true;
                });
                break;
            case R.id.back:
                finish();
                break;
            case R.id.icon_filter:
                openFilterDrawer();
                break;
            case R.id.order_item_panel:
                // The item view's tag must hold the OrderRecord, which is wrapped in a PageParam
                // for the detail screen.
                OrderRecord item = (OrderRecord) view.getTag();
                InventoryOrderDetailActivity
                        .start(this, new PageParam(item));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card, shop and filter must be set before initViews, because initRecyclerView starts
        // a load that reads all three.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = InventoryLabel.getDefault();
        setContentView(R.layout.kind_production_order_list);
        initViews();
        registerEvents();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryOrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Custom ranges use the label's startDate and endDate, in seconds. They are scaled by 1000 in
     * long arithmetic and widened by DateUtils to the start and end of their days. Other ranges
     * come from getDateRangePeriodTime, and a null period adds no time condition.
     */
    private void fetchOrders(boolean isRefresh, int pageIndex) {
        this.pageIndex = pageIndex;
        PeriodTime period = null;
        if(this.filterLabel.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long startTime = DateUtils.getTimeStartTime((long)this.filterLabel.startDate * 1000L);
            long endTime = DateUtils.getTimeEndTime((long)this.filterLabel.endDate * 1000L);
            period = new PeriodTime(startTime, endTime);
        }
        else {
            period = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(this.filterLabel.dateRange);
        }
        List<WhereCondition> conditions = new ArrayList<>();
        // Only inventory-type orders with valid status are listed, optionally limited to a
        // finish-time range.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        if(period != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(),period.getEnd()));
        }
        WhereCondition[] cons = conditions.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance()
            .fetchOrderRecordsPaged(activityBrief.getAid(), subShopInfo.mch_id, pageIndex, PAGE_SIZE, cons)
            .map(listOrder -> {
                List<String> preTimeArr = new ArrayList<>();
                // When appending, the timeTags of items already shown go to buildSimpleOrderInfos
                // together with the new rows. The cast assumes every adapter item is a
                // SimpleOrderInfo.
                if(!isRefresh) {
                    for (SimpleOrderInfo simpleOrderInfo : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
                        if(!TextUtils.isEmpty(simpleOrderInfo.timeTag)) {
                            preTimeArr.add(simpleOrderInfo.timeTag);
                        }
                    }
                }
                return OrderDisplayHelper.buildSimpleOrderInfos(this, listOrder, preTimeArr);
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(list -> {
                if(isRefresh) {
                    adapter.setItems(list);
                }
                else {
                    adapter.addItems(list);
                }
                swipeRefreshLayout.setRefreshing(false);
                // An empty first page returns here and leaves the no-more-data flag as it was.
                if(list.size() == 0) {
                    if(isRefresh) return;
                }
                // For example, 10 rows on page 0 set pageIndex to 1 and keep load-more on. 7 rows
                // turn load-more off and leave pageIndex unchanged.
                if(list.size() < PAGE_SIZE) {
                    adapter.setNoMoreData(true);
                }
                else {
                    adapter.setNoMoreData(false);
                    ++this.pageIndex;
                }
            }, error -> {
                // pageIndex already holds the requested index, so a later load-more retries the
                // same page.
                ToastUtils.showError(this, error);
                swipeRefreshLayout.setRefreshing(false);
            }));
    }
}
