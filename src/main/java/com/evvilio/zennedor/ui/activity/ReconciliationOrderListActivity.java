/*
 * Lists reconciliation stock records from the platform service page by page and opens the detail
 * screen for a tapped record. fetchStocks stores the requested page number, replaces the items for
 * page 1 and appends them for later pages. It advances page only when a result has at least 10
 * records, and the load-more footer then requests that page. refresh clears the list and reloads
 * page 1; it runs on create, on a new intent, and whenever the detail screen posts a state-change
 * or deletion event over RxBus.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.StocksRecordDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.util.DateUtils;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

public class ReconciliationOrderListActivity extends BaseActivity implements  View.OnClickListener {
    public static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request; set by fetchStocks and incremented after a result of 10 or more
     * records.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 25;
    private View rootView;
    private View emptyView;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private void initRecyclerView(){
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.apply_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        StocksRecordDelegate orderRecordDelegate = new StocksRecordDelegate(this::onClick);
        adapter.register(WechatStocksCreateParam.StocksData.class, orderRecordDelegate);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refresh);
        // The load-more footer requests whatever page currently holds.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(page)));
    }

    private void initViews(){
        emptyView = findViewById(R.id.empty_view);
        rootView = findViewById(R.id.coordinator_layout);

        initRecyclerView();
    }

    /**
     * Items are cleared before the request, so the list stays empty until page 1 arrives, and
     * stays empty if that request fails.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadPage(1);
    }

    /**
     * Both subscriptions end at DESTROY, so events posted by the detail screen refresh this list
     * while this activity is alive.
     */
    private void registerEventListeners(){
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECONCILIATION_ORDER_STATE_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refresh();
                    }
                }).build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECONCILIATION_ORDER_DEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refresh();
                    }
                }).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconciliation_order_list);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        registerEventListeners();
        // initViews must run before refresh, which uses refreshLayout and adapter.
        initViews();
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refresh();
    }

    /**
     * Every page uses the same time window, from DateUtils.getMonthTodayTime(-3) to the end of
     * today; page 1 means a replacing load.
     */
    public void loadPage(int pNo){
        Long yesterdayTime = DateUtils.getMonthTodayTime(-3);
        fetchStocks(pNo == 1, pNo, yesterdayTime, DateUtils.getTodayEndTime());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                finish();
                break;
            }

            case R.id.get_tag_0b04:{ // the row that StocksRecordDelegate tags
                WechatStocksCreateParam.StocksData stocksData = (WechatStocksCreateParam.StocksData) v.getTag();
                // Opened with fixed set to false, so delete and batch actions are available, and
                // with this class as the return target.
                ReconciliationOrderDetailActivity.start(this, stocksData, false, ReconciliationOrderListActivity.class);
                break;
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReconciliationOrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * For example, refresh requests page 1; if 25 records arrive, they replace the items and page
     * becomes 2, so load-more asks for page 2 and appends. A result with fewer than 10 records
     * marks no more data and leaves page unchanged.
     */
    private void fetchStocks(boolean forRefresh, int pNo, Long startDate, Long endDate){
        this.page = pNo;
        addDisposable(IApi.getPlatformService().cWechatStocksList(IApi.getSharedToken(), memberCard.getAid(), page,
                PAGE_SIZE, startDate, endDate, null)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        stockList -> {
                                    if (forRefresh) {
                                        adapter.setItems(stockList);
                                    } else {
                                        adapter.addItems(stockList);
                                    }

                            refreshLayout.setRefreshing(false);

                                    // An empty first page returns before the no-more flag is
                                    // touched.
                                    if (stockList.size() == 0 && forRefresh) {
                                        return;
                                    }

                                    if (stockList.size() < 10) {
                                        adapter.setNoMoreData(true);
                                    } else {
                                        adapter.setNoMoreData(false);
                                        page++;
                                    }
                                },
                        throwable -> {
                            // On error, the items and page stay as they were.
                            ToastUtils.showError(ReconciliationOrderListActivity.this, throwable);

                            refreshLayout.setRefreshing(false);
                        }));
    }
}
