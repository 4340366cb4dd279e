/*
 * Lists sales orders that have not yet been sorted for the current member card and sub-shop,
 * filtered by a selectable sales label. Loading has two stages: refresh first runs a flag sync
 * with a progress dialog, then reload queries the local records using the label's not-sorted
 * conditions and delivery period. The records are turned into display items, and orders holding a
 * sorted item are dropped. A filter fragment in a drawer lets the user choose a label, which
 * arrives as an RxBus event, replaces salesLabel and triggers a reload. Order and sort change
 * events trigger either a full refresh or just a reload, and card taps open the detail screen that
 * matches the order type.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.SalesHistoricalFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.SalesHistoricalFilterFPP;
import com.evvilio.common.order.SalesHistoricalParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.poultry.ui.activity.InAndOutStockOrderDetailActivity;

import recycler.adapter.MultiTypeAdapter;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class NotSortSalesActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View emptyView;
    private MultiTypeAdapter adapter;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    /**
     * Starts as the default label for this class and is replaced by label events; it drives the
     * query conditions and the period, and is passed to the batch screens.
     */
    private SalesHistoricalLabel salesLabel;
    private ImageView filterIcon;
    private DrawerLayoutX drawerLayout;
    private SalesHistoricalFilterFragment filterFragment;
    private ViewGroup filterContainer;

    private void loadOrders() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The long value is narrowed to int for both label calls below.
        long bptmValue = activityBrief.getBptmX();

        List<WhereCondition> conditions = new ArrayList<>();
        // Not-sorted conditions come from the label for this sub-shop, and the delivery period is
        // passed separately to the DAO call.
        conditions.addAll(salesLabel.getNotSortCondition(mchId, (int) bptmValue));
        PeriodTime periodTime = salesLabel.getDeliveryTimePeriodTime((int) bptmValue);
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(activityBrief.getAid(),
                subShopInfo.mch_id,
                periodTime,
                conditions.toArray(new WhereCondition[0]))
                .map(orderRecords -> {
                    return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, orderRecords, null, activityBrief, mchId);
                })
                .map(orders -> removeSortedOrders(orders)) // 未分拣的订单, 不能包含已分拣的item
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orders -> {
                    adapter.setItems(orders);
                    adapter.notifyDataChanged(true);
                    // The swipe spinner is stopped on both success and error, so it never stays
                    // spinning after a load.
                    refreshLayout.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Removes entries through the iterator, which avoids a ConcurrentModificationException, and
     * returns the same list; for example [A pending, B with a Sorted item] becomes [A].
     */
    static List<SimpleOrderInfo> removeSortedOrders(List<SimpleOrderInfo> orders) throws Exception {
        Iterator<SimpleOrderInfo> iterator = orders.iterator();
        while (iterator.hasNext()) {
            SimpleOrderInfo pendingOrder = iterator.next();
            if (pendingOrder.containOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe())) {
                iterator.remove();
            }
        }
        return orders;
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh takes the full path, a sync followed by a reload.
        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        // Runs every time initViews runs, including after a configuration change, so every rebuild
        // loads fresh data.
        refresh();
    }

    private void initViews() {
        filterIcon = findViewById(R.id.iv_filter);
        filterContainer = findViewById(R.id.ll_filter);
        emptyView = findViewById(R.id.empty_root_view);
        titleText = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        SalesHistoricalFilterFPP fpp = new SalesHistoricalFilterFPP();
        fpp.label = salesLabel;
        // The class name is the same key that onCreate uses to pick the default label, which links
        // the fragment to this screen.
        fpp.keyword = getClassName();
        fpp.includeRefund = false;
        fpp.onlyToday = false;
        fpp.onlyMonth = false;
        fpp.showChart = false;
        fpp.showTotal = false;
        filterFragment = SalesHistoricalFilterFragment.newInstance(fpp);
        // Uses replace, so rebuilding the views after a configuration change swaps the fragment
        // instead of adding a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_fragment, filterFragment).commit();
        // The filter icon is hidden; the drawer is opened through the fl_filter_container tap.
        filterIcon.setVisibility(View.GONE);
        initRecyclerView();
    }

    private void refresh() {
        fetchOrders();
    }

    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SALES_HISTORICAL_SELECT_LABEL)
                .setOnNext(event -> {
                    // The drawer is locked once a label is picked, and only the local query is
                    // rerun, without a sync.
                    drawerLayout.lockDrawer();
                    this.salesLabel = (SalesHistoricalLabel) event.getPayload();
                    reload();
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> refresh())
                .build();
        // 修改订单成功
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> refresh())
                .build();
        // 复核成功
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BATCH_REVIEW_SUCCESS)
                .setOnNext(event -> refresh())
                .build();
        // 批量作废成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_BATCH_INVALID_SUCCESS).setOnNext(event -> refresh()).build();
        // 单个订单作废
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS).setOnNext(event -> refresh()).build();
        // 恢复作废订单
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS).setOnNext(event -> refresh()).build();
        // 收款成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS).setOnNext(event -> refresh()).build();
        // 修改了Item的备注
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).setOnNext(event -> reload()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS).setOnNext(event -> reload()).build();
        // 更新了分拣单
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS).setOnNext(event -> reload()).build();
        // 取消分拣
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS).setOnNext(event -> reload()).build();
        // 恢复分拣
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS).setOnNext(event -> reload()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS).setOnNext(event -> reload()).build();
        // 调整货物价格
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS).setOnNext(event -> reload()).build();
    }

    private void fetchOrders() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Progress callbacks are posted to the UI thread; the swipe spinner is hidden there so
        // that only the progress dialog shows.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25, flag -> {
            runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(flag);
            });
        }, (success, tr) -> {
            // A null or false result counts as a failure; the error is shown, but local data is
            // still reloaded.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.error_sync_flag_on_started), tr);
            }
            reload();
        });
    }

    public static void launch(Context context) {
        context.startActivity(new LocalIntent(context, NotSortSalesActivity.class));
    }

    /**
     * Unlike refresh, reloads only local records and does not sync first.
     */
    public void reload() {
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                PendingSalesSearchActivity.start(this, null);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_filter_container:
                // Unlocks the drawer and has the fragment reload before it is used.
                drawerLayout.unlockDrawer();
                filterFragment.reload();
                break;
            case R.id.tv_batch_order_review:
                SalesHistoricalParam reviewParam = new SalesHistoricalParam();
                reviewParam.label = salesLabel;
                BatchReviewActivity.start(this, reviewParam);
                break;
            case R.id.tv_revoke_order_orders: // 批量作废
                SalesHistoricalParam invalidParam = new SalesHistoricalParam();
                invalidParam.label = salesLabel;
                BatchInvalidActivity.start(this, invalidParam);
                break;
            case R.id.card_view:
                OrderRecord record = (OrderRecord) v.getTag();
                // Sort orders open the sales detail and out-stock orders open the stock detail;
                // other order types do nothing.
                if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    SalesOrderDetailActivity.launch(this, record);
                } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    InAndOutStockOrderDetailActivity.start(this, record, getString(R.string.out_stock_order));
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For orientation changes the layout is inflated again and every view field, the adapter
        // and the filter fragment are rebuilt, which also triggers a refresh; salesLabel and the
        // event subscriptions from onCreate are kept.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_not_sort_sales);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The default label must be set before initViews, because the filter parameters and the
        // first load read it.
        salesLabel = SalesHistoricalLabel.getDefault(getClassName());
        setContentView(R.layout.activity_not_sort_sales);
        initViews();
        registerEvents();
    }
}
