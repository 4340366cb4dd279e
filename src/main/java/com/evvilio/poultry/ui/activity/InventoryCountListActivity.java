/*
 * Lists inventory count orders for the current member card and sub-shop, read from the local
 * database ten at a time. initViews sets up the list, which starts a refresh at once: a data sync
 * whose completion loads page 0. Reaching the end of the list loads the next page through the
 * load-more footer. RxBus events reload the list: a created order runs a full sync, while an
 * invalidated, modified or note-edited order only reloads page 0. pageIndex holds the next page to
 * request and moves forward only when a full page arrives.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.poultry.R;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import com.evvilio.zennedor.ui.adapter.OrderItemDelegate;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 盘点列表界面
 */
public class InventoryCountListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A page with fewer rows than this ends load-more.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;
    /**
     * Set to the requested page on each load and incremented after a full page, so the load-more
     * callback asks for the page that follows.
     */
    private int pageIndex = 0;
    private SwipeRefreshLayout refreshLayout;

    private void initListeners() {
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Each row is a SimpleOrderInfo, and the delegate passes row clicks to onClick.
        adapter.register(SimpleOrderInfo.class, new OrderItemDelegate(this::onClick, false));

        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs a full sync before reloading, not just a page query.
        refreshLayout.setOnRefreshListener(this::refresh);
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex, null)));
        // Starts the first load here, so refreshLayout must already be assigned when this runs.
        refresh();
    }

    private View emptyView;
    private TextView titleView;

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.inverntory_count_title);
        emptyView = findViewById(R.id.empty_message);
        titleView = ((TextView) findViewById(R.id.title_view));

        // Assigned before initRecyclerView, which attaches the refresh listener to it and starts
        // the first refresh.
        refreshLayout = (SwipeRefreshLayout) (findViewById(R.id.swipe_refresh_root));
        initRecyclerView();

    }

    private void refresh() {
        loadData();
    }

    private void registerEvents() {
        // Each subscription is tied to the DESTROY event, so it ends with the activity.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext((e) -> {
                    refresh();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext((e) -> {
                    // Reloads page 0 from local data without running a sync.
                    loadPage(0, null);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext((e) -> {
                    loadPage(0, null);
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext((e) -> {
                    loadPage(0, null);
                }).build();
    }


    /**
     * Syncs the data, then loads the first page.
     */
    private void loadData() {
        // Shows the pull spinner while the sync runs. Each progress callback hides the spinner and
        // shows the progress dialog with the callback's value. When the sync completes, page 0 is
        // loaded whether it succeeded or not; a null or false result first shows a failure toast.
        String mch_aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, mch_aid, mch_id, 31, (callback) -> {
            runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(callback.intValue());
            });
        }, (result, t) -> {
            if (result == null || !result) {
                ToastUtils.showErrorWithTag(this, getString(R.string.tip_sync_data_failure_default), t);
            }
            loadPage(0, null);
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, InventoryCountListActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.label_item_note: {
                // The row's tag is expected to be its OrderRecord, which is wrapped in a PageParam
                // for the detail screen.
                OrderRecord record = (OrderRecord) v.getTag();
                InventoryCountDetailActivity.start(this, new PageParam(record));
                break;
            }
            case R.id.label_activity_sta:
                InventoryCountStaActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_accept_order_supply);
        initViews();
        registerEvents();
    }

    /**
     * Page 0 replaces the list; any other page appends to it.
     */
    public void loadPage(int page, String text) {
        loadOrders(page == 0, page, text);
    }

    private void loadOrders(boolean refresh, int pageIndex, String text) {
        this.pageIndex = pageIndex;
        String mch_aid = memberCard.getAid();
        Long selectedScope = subShopInfo.mch_id;
        List<WhereCondition> whereConditions = new ArrayList<>();
        // Filters to inventory count orders with status unchecked or checked, and adds a
        // name-contains match when search text is given.
        whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InventoryCountOrder.getValue()));
        whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(), CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        if (!TextUtils.isEmpty(text)) {
            whereConditions.add(OrderRecordDao.Properties.Name.like("%"+ text + "%"));
        }
        WhereCondition[] whereArray = whereConditions.toArray(new WhereCondition[0]);
        Flowable<List<OrderRecord>> queryFlowable = DaoHelper.getInstance().fetchOrderRecords(mch_aid, selectedScope,
                pageIndex, PAGE_SIZE, whereArray);
        addDisposable(queryFlowable.map((orders) -> {
            List<String> tags = new ArrayList<>();
            // When appending, the time tags already on screen are collected and handed to
            // buildSimpleOrderInfos with the new orders.
            if (!refresh) {
                List<SimpleOrderInfo> infos = (List<SimpleOrderInfo>) (List) adapter.getItems();
                for (SimpleOrderInfo orderInfo : infos) {
                    if (!TextUtils.isEmpty(orderInfo.timeTag)) {
                        tags.add(orderInfo.timeTag);
                    }
                }
            }
            return OrderDisplayHelper.buildSimpleOrderInfos(this, orders, tags);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((simpleOrderInfos) -> {
            if (refresh) {
                adapter.setItems(simpleOrderInfos);
            } else {
                adapter.addItems(simpleOrderInfos);
            }
            refreshLayout.setRefreshing(false);
            // An empty first page returns here and leaves the load-more state as it was.
            if (simpleOrderInfos.size() == 0 && refresh) {
                return;
            }
            // Example: a page of 10 rows advances pageIndex and keeps load-more open; a page of 7
            // rows ends it.
            if (simpleOrderInfos.size() < PAGE_SIZE) {
                adapter.setLoadMoreEnd(true);
            } else {
                adapter.setLoadMoreEnd(false);
                this.pageIndex++;
            }
        }, (t) -> {
            ToastUtils.showError(this, t);
            refreshLayout.setRefreshing(false);
        }));
    }

}
