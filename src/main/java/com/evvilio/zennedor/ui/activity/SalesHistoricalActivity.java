/*
 * Shows a paged list of past sales orders read from the local database and filtered by a label
 * that the filter drawer can replace. onCreate reads the member card and sub-shop from
 * preferences, then builds the views and filter fragment, and ends in reload, which runs a sync
 * and afterwards loads page 0 whether or not the sync succeeded. loadPage and queryOrders turn the
 * current label into database conditions, map the rows to list items, and either replace or append
 * them in the adapter, while pageIndex tracks the next page to fetch. Bus events for order changes
 * trigger either a full sync and reload or only a local requery of page 0.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.SalesHistoricalFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.SalesHistoricalFilterFPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;

import recycler.adapter.MultiTypeAdapter;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销售历史订单列表页面
 */

public class SalesHistoricalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows per page; a page returning fewer rows than this is treated as the last, so with 10, a
     * page of 7 rows turns load-more off.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private TextView titleView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Current filter; read by queryOrders and the search launcher, and replaced whenever the
     * label-select bus event arrives.
     */
    private SalesHistoricalLabel salesLabel; //标签
    /**
     * Set to the requested page when a query starts and advanced by one after a full page, so
     * load-more fetches the following page: loadPage(0) returning 10 rows leaves it at 1, and the
     * next load-more calls loadPage(1).
     */
    private int pageIndex = 0; // 分页页码

    /**
     * Read once in onCreate; loadSalesData and queryOrders dereference both this and memberCard
     * without null checks.
     */
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    private DrawerLayoutX drawerLayout;
    private SalesHistoricalFilterFragment filterFragment;

    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SalesHistoricalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the layout for either orientation and reruns initViews, which creates a new filter
     * fragment and adapter and calls reload, so the list is fetched again from page 0 rather than
     * kept. Bus subscriptions are not registered again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_sales_historical);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberCard, subShopInfo and salesLabel must be set before initViews, because initViews
        // hands salesLabel to the filter fragment and ends in reload, which reads all three.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesLabel = SalesHistoricalLabel.getDefault(getClassName());

        setContentView(R.layout.activity_sales_historical);
        initViews();
        // Registered after initViews because the label handler uses drawerLayout.
        registerRxBusEvents();
    }


    private void initViews() {
        emptyView = findViewById(R.id.v_empty);
        titleView = findViewById(R.id.tv_toolbar_title);
        swipeRefreshLayout = findViewById(R.id.srl_sales_historical_refresh);
        drawerLayout = findViewById(R.id.dl_sales_historical_root);

        // The fragment gets the same label object held in salesLabel, the class name as keyword,
        // and flags for refunds, period choices, chart and totals.
        SalesHistoricalFilterFPP filterFPP = new SalesHistoricalFilterFPP();
        filterFPP.label = salesLabel;
        filterFPP.keyword = getClassName();
        filterFPP.includeRefund = true;
        filterFPP.onlyToday = false;
        filterFPP.onlyWeek = true;
        filterFPP.onlyMonth = true;
        filterFPP.showChart = true;
        filterFPP.showTotal = true;
        filterFragment = SalesHistoricalFilterFragment.newInstance(filterFPP);

        // replace rather than add, so a rebuild from onConfigurationChanged swaps the new fragment
        // into the container instead of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_sales_historical_filter, filterFragment)
                .commit();

        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_sales_historical_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Item clicks go to this activity's onClick, where the card_view case opens the matching
        // detail screen.
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh takes the full sync path; load-more reads pageIndex when it fires, not
        // when registered, so it appends the page after the last full one.
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));

        reload();
    }

    private void reload() {
        loadSalesData();
    }

    /**
     * Each subscription ends on DESTROY. Label selection and item, sort, status, debt and price
     * edits only requery page 0 locally, while order create, modify, invalid, recover and payment
     * events go through reload and sync first.
     */
    private void registerRxBusEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SALES_HISTORICAL_SELECT_LABEL)
                .setOnNext(event -> {
                    // Pairs with unlockDrawer in the filter click; the new label is applied with a
                    // local requery of page 0, without syncing.
                    drawerLayout.lockDrawer();
                    salesLabel = (SalesHistoricalLabel) event.getPayload();
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> {
                    reload();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> {
                    reload();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> {
                    reload();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS)
                .setOnNext(event -> {
                    reload();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(event -> {
                    reload();
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                }).build();
    }

    /**
     * Shows the refresh spinner, then asks SyncHelper to sync for this member's aid and shop,
     * passing 25. The first callback gets a count, hides the spinner and shows a progress dialog
     * on the UI thread; the second gives the outcome. A null or false success counts as failure
     * and adds a toast, but both branches still load page 0, so local data is shown either way.
     */
    private void loadSalesData() {
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;

        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                localStockCount -> runOnUiThread(() -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(localStockCount);
                }),  (success, error) -> {
                    if (success != null && success) {
                        loadPage(0);
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_order_failed), error);
                        loadPage(0);
                    }
                });
    }


    /**
     * Page 0 means refresh and replaces the list; any other page appends, e.g. loadPage(2) becomes
     * queryOrders(false, 2).
     */
    public void loadPage(int page) {
        queryOrders(page == 0, page);
    }

    /**
     * Builds two condition lists: conditions filters order records directly, and baseConditions
     * filters consumption details, whose prize ids then restrict orders through a Pid IN
     * condition.
     */
    private void queryOrders(boolean refresh, int page) {
        pageIndex = page;
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        long bptm = memberCard.getBptmX();

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(salesLabel.getSalesOrderCondition());
        // Both periods come from the label using bptm cast to int; the delivery period goes to the
        // query as its own argument, while a non-null order-time period becomes a FinishTime range
        // condition.
        PeriodTime deliveryTimeCond = salesLabel.getDeliveryTimePeriodTime((int) bptm);
        PeriodTime orderTimeCond = salesLabel.getOrderTimePeriodTime((int) bptm);
        if (orderTimeCond != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderTimeCond.getStart(), orderTimeCond.getEnd()));
        }

        List<WhereCondition> baseConditions = new ArrayList<>();
        List<String> routeList = salesLabel.routeList;
        // A non-empty route list keeps only consumption details whose Mch_auth is in it.
        if (routeList != null && routeList.size() > 0) {
            baseConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(salesLabel.routeList));
        }

        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();

        // For an account with a non-empty task list, the All area expands to that account's area
        // list and any other area matches exactly; without tasks, All adds no area condition. An
        // empty area adds nothing in either case.
        if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
            if (!TextUtils.isEmpty(salesLabel.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(salesLabel.area)) {
                    List<String> areaList = accountLoginItem.getAreaList();
                    baseConditions.add(ConsumptionDetailDao.Properties.Address2.in(areaList));
                } else {
                    baseConditions.add(ConsumptionDetailDao.Properties.Address2.eq(salesLabel.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(salesLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(salesLabel.area)) {
                baseConditions.add(ConsumptionDetailDao.Properties.Address2.eq(salesLabel.area));
            }
        }
        // Seller works like area without tasks: empty or All adds no condition.
        if (!TextUtils.isEmpty(salesLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(salesLabel.seller)) {
            baseConditions.add(ConsumptionDetailDao.Properties.MchName.eq(salesLabel.seller));
        }

        // MchMode 0 or 1 is added only when a route, area or seller filter exists, so with none of
        // them the consumption detail lookup is skipped and orders are not limited by Pid.
        if (baseConditions.size() > 0) {
            baseConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mchId, baseConditions.toArray(new WhereCondition[0]));
            List<String> pids = new ArrayList<>();
            for (ConsumptionDetail detail : list) {
                pids.add(detail.getPrizeId());
            }

            conditions.add(OrderRecordDao.Properties.Pid.in(pids));

        }
        // A selected card adds an exact Pid match, which must hold together with any Pid IN from
        // above; the branch condition is added only when the card's branch id is positive.
        ConsumptionDetail cardInfo = salesLabel.cardInfo;
        if (cardInfo != null) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(cardInfo.getPrizeId()));
            if (salesLabel.cardInfo.getBranchIdX() > 0) {
                conditions.add(OrderRecordDao.Properties.BranchId.eq(salesLabel.cardInfo.getBranchIdX()));
            }
        }

        // In the map step for appends, the timeTag of every item already shown is collected and
        // passed to OrderDisplayHelper with the new rows; on refresh that list stays empty. The
        // cast relies on SimpleOrderInfo being the only type registered in initRecyclerView.
        addDisposable(DaoHelper.getInstance().observeOrdersByPeriodRange(memberCard.getAid(), subShopInfo.mch_id,
                deliveryTimeCond, page, PAGE_SIZE, conditions.toArray(new WhereCondition[0]))
                .map(orderLists -> {
                    List<String> logisticsOrderIds = new ArrayList<>();
                    if (!refresh) {
                        adapter.getItems().forEach(item -> {
                            SimpleOrderInfo simpleOrderInfo = (SimpleOrderInfo) item;
                            if (!TextUtils.isEmpty(simpleOrderInfo.timeTag)) {
                                logisticsOrderIds.add(simpleOrderInfo.timeTag);
                            }
                        });
                    }
                    return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, orderLists, logisticsOrderIds, memberCard, mchId);
                })

                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orders -> {
                    // Refresh replaces the adapter items; a later page is appended after them.
                    if (refresh) {
                        adapter.setItems(orders);
                    } else {
                        adapter.addItems(orders);
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    // An empty first page returns here, leaving the load-more flag and pageIndex
                    // unchanged.
                    if (orders.size() == 0 && refresh) {
                        return;
                    }
                    // Page 1 returning 10 rows keeps load-more on and sets pageIndex to 2;
                    // returning 4 rows turns load-more off and leaves pageIndex at 1.
                    if (orders.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        pageIndex++;
                    }
                }, error -> {
                    // On failure pageIndex stays at the requested page, so the next load-more asks
                    // for the same page again.
                    ToastUtils.showError(this, error);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen, the filter button unlocks the drawer and reloads the fragment's
        // data, and the search bar opens search with the current label.
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                onBackPressed();
                break;

            case R.id.ll_toolbar_filter:
                drawerLayout.unlockDrawer();
                filterFragment.reload();
                break;

            case R.id.search_bar:
                SalesOrderSearchActivity.start(this, salesLabel);
                break;

            case R.id.card_view:
                // The order card view must carry an OrderRecord as its tag. Each normal order type
                // and its invalid counterpart open the same detail screen. Any order type not
                // listed here opens the sales order detail.
                OrderRecord order = (OrderRecord) view.getTag();

                if (order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                        || order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, order);

                } else if (order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                        || order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, order);

                } else if (order.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, order);
                } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, order);
                } else {
                    SalesOrderDetailActivity.launch(this, order);
                }
                break;
        }
    }

}
