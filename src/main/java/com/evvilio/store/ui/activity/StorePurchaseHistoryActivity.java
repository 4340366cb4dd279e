/*
 * Shows batch purchase orders from the local OrderRecord table, filtered by a
 * StorePurchaseHistoryLabel chosen in a drawer fragment, either paged or by keyword. refresh syncs
 * order data through SyncHelper and then calls reload(0), which runs loadPage when the search bar
 * is empty and loadBySearch otherwise. The page field is shared state: loadPage sets it and
 * advances it after a full page, and the load-more footer calls reload(page). RxBus events from
 * other screens trigger refresh or reload(0) until the activity is destroyed.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.store.R;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.evvilio.zennedor.ui.activity.PurchaseOrderDetailActivity;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.GenerateStatus;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.store.ui.model.StorePurchaseHistoryLabel;

import app.stock.input.StorePurchaseHistoryFilterFragment;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class StorePurchaseHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A loaded page smaller than this ends paging; a full page advances page.
     */
    private static final int PAGE_SIZE = 10;

    private TextView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultiTypeAdapter adapter;
    private StorePurchaseHistoryFilterFragment filterFragment;
    private DrawerLayoutX drawerLayout;
    private StorePurchaseHistoryLabel label;
    private View emptyView;
    private SubShopInfo subShopInfo;
    private EditText searchBar;
    /**
     * Index of the next page to request; loadPage sets it, a full page increments it, and a
     * keyword search resets it to 0.
     */
    private int page = 0;

    private ActivityBrief memberCard;

    /**
     * Runs on create and again after each orientation change, rebuilding the filter fragment,
     * listeners and list, and ending with a full refresh.
     */
    private void initViews () {
        emptyView = findViewById(R.id.ll_empty);
        titleView = findViewById(R.id.tv_title_content);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        filterFragment = StorePurchaseHistoryFilterFragment.newInstance(label, getClassName());
        drawerLayout = findViewById(R.id.drawer_layout);
        // replace swaps out any fragment already in the drawer container, so a rebuild does not
        // stack filter fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_layout, filterFragment).commit();
        searchBar = findViewById(R.id.search_bar);
        // Search needs non-empty text; an empty search bar only shows a toast, and the paged list
        // comes back on the next refresh.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(v.getText().toString())) {
                    reload(0);
                } else {
                    ToastUtils.showResource(R.string.msg_search_content_not_null);
                }
            }
            return true;
        });
        initList();
    }

    private void initList () {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Load-more asks for page, which loadPage has already advanced: after page 0 returns 10
        // rows, page is 1, and the next call appends page 1.
        adapter.setLoadMore(new NoopAdapter(() -> reload(page)));
        refresh();
    }

    private void refresh () {
        // Refresh always syncs first through loadData; reload alone only re-queries the local
        // table.
        loadData();
    }

    private void registerEvents () {
        // Every subscription ends on DESTROY. The label event locks the drawer, stores the chosen
        // filter and reloads page 0.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_STORE_PURCHASE_HISTORY_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    drawerLayout.lockDrawer();
                    label = (StorePurchaseHistoryLabel) rxEvent.getPayload();
                    reload(0);
                }).build();
        // Order create, modify, invalidate, recover and payment events re-sync through refresh;
        // the remaining events below only reload page 0 from the local table.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(rxEvent -> refresh())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(rxEvent -> refresh())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(rxEvent -> refresh())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS)
                .setOnNext(rxEvent -> refresh())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(rxEvent -> refresh())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(rxEvent -> reload(0))
                .build();
    }

    private void loadData () {
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The progress callback switches to the UI thread, hides the pull spinner and shows a
        // progress dialog with the total.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25, (total) -> {
            runOnUiThread(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(total);
            });
        }, (success, error) -> {
            // A null or false result counts as failure and shows a toast; either way page 0 is
            // reloaded from whatever the local table holds.
            if (null != success && success) {
                reload(0);
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.msg_order_data_load_failed), error);
                reload(0);
            }
        });
    }

    public static void start (Context context) {
        context.startActivity(new Intent(context, StorePurchaseHistoryActivity.class));
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.image_left:
                finish();
                break;
            case R.id.iv_filter:
                // The filter drawer is unlocked here and locked again when a label is chosen.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case R.id.card_view:
                // Purchase orders open their detail with the record, batch purchase orders with a
                // PageParam; any other order type does nothing.
                OrderRecord order = (OrderRecord) v.getTag();
                PageParam pageParam = new PageParam(order);
                if (order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                    PurchaseOrderDetailActivity.start(this, order);
                } else if (order.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                    BatchPurchaseOrderDetailActivity.start(this, pageParam);
                }
                break;
            case R.id.iv_flash_order:
                StorePurchaseBillingActivity.launch(this);
                break;
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int ori = newConfig.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE || ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_store_purchase_history);
            initViews();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberCard and subShopInfo must be set before initViews, because initList ends in
        // loadData, which dereferences both; label is loaded first because the filter fragment is
        // built from it.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = StorePurchaseHistoryLabel.loadOrDefault(getClassName());
        setContentView(R.layout.activity_store_purchase_history);
        initViews();
        registerEvents();
    }

    /**
     * Unpaged keyword query with the same status, coupon and period filters as loadPage, plus a
     * match on order number or name; all hits replace the list and load-more is switched off.
     */
    private void loadBySearch (String keyword) {
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        final long period = memberCard.getBptmX();
        // 构建查询条件
        final Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue());
        final List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        // 优惠券相关逻辑
        if (GenerateStatus.AlreadyGenerated.getDescribe().equals(label.generateStatus)) {
            conditions.add(OrderRecordDao.Properties.WxCouponUse.eq(true));
        }
        // 追加最小和最大日期限制
        PeriodTime deliveryPeriod = label.getDeliveryPeriod((int) period);
        PeriodTime orderCustomPeriod = label.getOrderCustomPeriod((int) period);
        if (null != orderCustomPeriod) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderCustomPeriod.getStart(), orderCustomPeriod.getEnd()));
        }
        // 追加搜索条件限制到时间筛选条件（搜索）
        if (!TextUtils.isEmpty(keyword)) {
            conditions.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                    Arrays.asList(OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%"),
                            OrderRecordDao.Properties.Name.like("%" + keyword + "%"))));
        }
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(
                memberCard.getAid(), subShopInfo.mch_id, deliveryPeriod,
                conditions.toArray(new WhereCondition[0])
        ).map(records -> OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, records, new ArrayList<>(), memberCard, mch_id)
        ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orderRecordList -> {
            adapter.setItems(orderRecordList);
            adapter.setNoMoreData(true);
            swipeRefreshLayout.setRefreshing(false);
        }, error -> {
            ToastUtils.showError(this, error);
            swipeRefreshLayout.setRefreshing(false);
        }));
    }

    /**
     * With a keyword the page argument is ignored and a full search runs; without one, page 0
     * replaces the list and any other page appends.
     */
    public void reload (final int page) {
        final String keyword = searchBar.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            loadPage(page == 0, page);
        } else {
            this.page = 0;
            loadBySearch(keyword);
        }
    }

    private void loadPage (final boolean reload, final int page) {
        // Stored before the query; it moves on only once a full page arrives.
        this.page = page;
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        final long period = memberCard.getBptmX();
        // 构建基本过滤条件
        final Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
        orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue());
        final List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        // 是否含有优惠券
        if (GenerateStatus.AlreadyGenerated.getDescribe().equals(label.generateStatus)) {
            conditions.add(OrderRecordDao.Properties.WxCouponUse.eq(true));
        }
        // 追加最小和最大日期限制
        PeriodTime deliveryPeriod = label.getDeliveryPeriod((int) period);
        PeriodTime orderCustomPeriod = label.getOrderCustomPeriod((int) period);
        if (orderCustomPeriod != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderCustomPeriod.getStart(), orderCustomPeriod.getEnd()));
        }
        addDisposable(DaoHelper.getInstance().observeOrdersByPeriodRange(
                memberCard.getAid(), subShopInfo.mch_id, deliveryPeriod, page, PAGE_SIZE,
                conditions.toArray(new WhereCondition[0])
        ).map(records -> {
            List<String> datetimeList = new ArrayList<>();
            // When appending, the non-empty time tags of rows already shown are passed to the
            // builder; a reload passes none.
            if (!reload) {
                List<SimpleOrderInfo> existItems = (List<SimpleOrderInfo>) (List) adapter.getItems();
                for (SimpleOrderInfo item : existItems) {
                    if (!TextUtils.isEmpty(item.timeTag)) {
                        datetimeList.add(item.timeTag);
                    }
                }
            }
            return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, records, datetimeList, memberCard, mch_id);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orderRecordList -> {
            if (reload) {
                adapter.setItems(orderRecordList);
            } else {
                adapter.addItems(orderRecordList);
            }
            swipeRefreshLayout.setRefreshing(false);
            // Sizes count the built rows. An empty reload returns early and leaves the previous
            // no-more-data flag. Otherwise 7 rows mean the end, and exactly 10 open the next page,
            // which then ends paging if it returns none.
            if (orderRecordList.size() == 0 && reload) {
                return;
            } else if (orderRecordList.size() < PAGE_SIZE) {
                adapter.setNoMoreData(true);
            } else {
                adapter.setNoMoreData(false);
                this.page++;
            }
        }, error -> {
            ToastUtils.showError(this, error);
            swipeRefreshLayout.setRefreshing(false);
        }));
    }
}
