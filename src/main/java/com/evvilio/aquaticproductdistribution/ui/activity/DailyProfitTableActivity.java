/*
 * Shows a paged list of valid daily sales gross-profit report orders for the member card and
 * sub-shop stored in PlatformPreference, queried through DaoHelper with greenDAO conditions.
 * onCreate reads the card and shop, builds the views and registers bus listeners. A refresh runs
 * SyncHelper's sync and then reloads page zero. Pages of ten records are turned into display rows
 * by OrderDisplayHelper. The shared pageIndex field is used by both the load-more callback and
 * queryOrders, and it moves forward only after a full page. Row clicks open a detail screen, and
 * the filter item opens a settings screen.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.adapter.OrderRecordDelegate;
import com.evvilio.zennedor.common.base.ListDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DailyProfitTableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of records per query; a page shorter than this marks the list as finished.
     */
    private static final int PAGE_SIZE = 10;
    private ActivityBrief activityBrief;
    private ViewGroup filterContainer;
    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout refreshLayout;
    private View searchLayout;
    private TextView titleView;
    /**
     * Page that the load-more callback requests next. queryOrders sets it to the page being loaded
     * and increments it only after a full page, so loading ten rows on page 0 leaves it at 1.
     */
    private int pageIndex = 0;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();

        // The delegate sends row clicks to onClick, which reads the clicked record from the view's
        // tag.
        adapter.register(SimpleOrderInfo.class, new OrderRecordDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        // refreshLayout must already be assigned here, which holds because initViews looks it up
        // before calling this method.
        refreshLayout.setOnRefreshListener(this::refreshData);
        // Loads the next page when the list reaches its end
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex, null)));
        // The first load goes through the sync path, not a plain local query.
        refreshData();
    }

    private void initViews() {
        searchLayout = findViewById(R.id.search_layout);
        titleView = findViewById(R.id.btn_title);

        refreshLayout = findViewById(R.id.refresh_layout);

        filterContainer = findViewById(R.id.container_filter);

        // The single pair's id becomes the inflated view's id, so onClick's switch can tell the
        // item apart.
        List<TextAndId> filterItems = new ArrayList<>();
        filterItems.add(new TextAndId(R.string.on_setting, R.id.btn_modify));
        for (TextAndId pair : filterItems) {
            TextView filterItem = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_search_action, filterContainer, false);
            filterItem.setText(pair.text);
            filterItem.setId(pair.id);
            filterContainer.addView(filterItem);
        }

        initRecyclerView();
    }

    private void refreshData() {
        loadSummary();
    }

    /**
     * All four subscriptions end at DESTROY. A created order triggers a full sync and reload,
     * while invalidated, modified or note-edited orders only re-query page 0 from the local
     * database.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> refreshData())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> loadPage(0, null))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> loadPage(0, null))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> loadPage(0, null))
                .build();
    }

    private void loadSummary() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The spinner stays on until the sync progress callback first fires or the page query
        // completes.
        refreshLayout.setRefreshing(true);
        // Syncs first, then loads the first page whether or not the sync succeeded
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                integer -> runOnUiThread(() -> {
                    // On the first progress report, the swipe spinner gives way to a progress
                    // dialog showing the reported value.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(integer);
                }), (success, e) -> {
                    // A null result counts as failure too. In every case the local page 0 is still
                    // loaded afterwards.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.load_order_failed), e);
                    }
                    loadPage(0, null);
                });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DailyProfitTableActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any click while the filter panel has a nonzero height toggles the panel before the click
        // is dispatched.
        if (filterContainer.getHeight() > 0) {
            toggleViewVisibility(filterContainer);
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_modify:
               DailyProfitTablePreActivity.start(this);
                break;
            case R.id.btn_more:
                toggleViewVisibility(filterContainer);
                break;
            case R.id.get_tag_07c4: // the row that OrderRecordDelegate tags
                // The cast assumes the delegate stored an OrderRecord as the clicked view's tag.
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                DailyProfitTableOrderDetailActivity.start(this, new PageParam(orderRecord));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither value is null-checked here or later; loadSummary and queryOrders dereference
        // both.
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_sales_report);
        initViews();
        registerEvents();
    }

    public void loadPage(int pageIndex, String searchStr) {
        // Page 0 replaces the list; every other page is appended.
        queryOrders(pageIndex == 0, pageIndex, searchStr);
    }

    private void queryOrders(final boolean isFirstPage, int pageIndex, String searchStr) {
        // Set before querying, so if the query fails, the next load-more asks for this same page
        // again.
        this.pageIndex = pageIndex;
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        List<WhereCondition> conditionList = new ArrayList<>();
        // Keeps only the gross-profit report order type with Valid status. An optional name filter
        // uses SQL LIKE, and because searchStr is inserted unescaped, any % or _ in it act as
        // wildcards.
        conditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.DailySalesGrossProfitReportOrder.getValue()));
        conditionList.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()
        ));
        if (!TextUtils.isEmpty(searchStr)) {
            conditionList.add(OrderRecordDao.Properties.Name.like("%" + searchStr + "%"));
        }
        WhereCondition[] conditions = conditionList.toArray(new WhereCondition[0]);

        addDisposable(DaoHelper.getInstance().fetchOrderRecords(aid, mchId, pageIndex, PAGE_SIZE, conditions)
                .map(orderRecords -> {
                    // Time tags already shown, so later pages don't repeat them
                    List<String> doneFlags = new ArrayList<>();
                    if (isFirstPage == false) {
                        // The unchecked cast relies on the adapter holding only SimpleOrderInfo
                        // rows, the only type registered with it.
                        for (SimpleOrderInfo oneInfo : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
                            if (TextUtils.isEmpty(oneInfo.timeTag) == false) {
                                doneFlags.add(oneInfo.timeTag);
                            }
                        }
                    }
                    // For page 0 the tag list stays empty, because the new rows replace everything
                    // shown.
                    return OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, doneFlags);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(records -> {
                    if (isFirstPage) {
                        adapter.setItems(records);
                    } else {
                        adapter.addItems(records);
                    }
                    refreshLayout.setRefreshing(false);
                    // An empty first page leaves the no-more-data flag as it was. Otherwise, ten
                    // rows clear the flag and move pageIndex from 0 to 1, while four rows set the
                    // flag and leave pageIndex unchanged.
                    if (records.size() == 0 && isFirstPage) {
                        return;
                    } else if (records.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        this.pageIndex++;
                    }
                }, error -> {
                    // On failure the list keeps its current rows, and only the spinner is cleared.
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }
}
