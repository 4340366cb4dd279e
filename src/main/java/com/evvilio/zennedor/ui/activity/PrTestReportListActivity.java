/*
 * Lists the valid test-report orders from the local database page by page, after a server sync
 * brings the database up to date. loadFromServer syncs and then calls loadPage(0), while the
 * adapter's load-more hook calls loadPage(currentPage). fetchPage queries PAGE_SIZE records
 * filtered by order type and valid status, turns them into SimpleOrderInfo rows and replaces or
 * extends the list. currentPage is shared by fetchPage and the load-more hook, and layoutId,
 * orderType and openOrder are the points a subclass overrides.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleOrderInfoAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import com.evvilio.zennedor.common.base.ListDataAdapter;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PrTestReportListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Records per query, and also the threshold for deciding that no more data remains.
     */
    private static final int PAGE_SIZE = 10;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;


    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Page value the load-more hook asks for next; fetchPage sets it to the value it loads and
     * adds one after a full page.
     */
    private int currentPage = 0;

    private SwipeRefreshLayout refreshLayout;


    private View placeholderView;
    private TextView titleView;

    /**
     * The adapter must exist before refresh runs, because the first load fills it.
     */
    private void setupList() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(SimpleOrderInfo.class, new SimpleOrderInfoAdapter2(this::onClick));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::refresh);
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(currentPage)));
        refresh();
    }

    private void initViews() {
        placeholderView = findViewById(R.id.header_panel);
        titleView = findViewById(R.id.title_text);
        refreshLayout = findViewById(R.id.swipe_refresh);
        setupList();
    }


    private void refresh() {
        loadFromServer();
    }

    /**
     * Invalid and modify events reload the first page from the local database only, while a
     * created order triggers a full server sync.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> loadPage(0))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> {
                    loadFromServer();
                })
                .build();
    }

    /**
     * The spinner turns on as the sync starts; the first progress value turns it off and the
     * progress dialog takes over. Success and failure both end in loadPage(0), failure showing an
     * error toast first, so local data is still listed.
     */
    private void loadFromServer() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                25,
                integer -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(integer);
                }),
                (aBoolean, throwable) -> {
                    if (null != aBoolean && aBoolean) {
                        loadPage(0);
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.tag_sync_error), throwable);
                        loadPage(0);
                    }
                }
        );
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrTestReportListActivity.class));
    }

    /** The layout, the order type listed and the row action; the quotation list gives its own. */
    protected int layoutId() {
        return R.layout.activity_pr_test_report_list;
    }

    /**
     * Order type used to filter the database query in fetchPage.
     */
    protected int orderType() {
        return CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue();
    }

    protected void openOrder(OrderRecord item) {
        PrTestReportDetailActivity.startWithRecord(this, item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            // The row's tag holds its OrderRecord.
            case R.id.order_item_panel:
                openOrder((OrderRecord) v.getTag());
                break;
            case R.id.add_order:
                // A null record opens the entry screen for a new report.
                PrEnterReportActivity.start(this, null);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(layoutId());
        initViews();
        registerEvents();
    }

    /**
     * Sets currentPage first, so a load-more that fires during the query asks for the same page
     * again.
     */
    private void fetchPage(boolean first, int offset) {
        currentPage = offset;

        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecords(aid, mch_id, offset, PAGE_SIZE,
                        new WhereCondition[]{
                                OrderRecordDao.Properties.OrderType
                                        .eq(orderType()),
                                OrderRecordDao.Properties.OrderStatus
                                        .eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue())}
                )
                .map(orderRecords -> {
                    // When appending, the non-empty time tags already in the list go to
                    // buildSimpleOrderInfos along with the new records; on the first page none are
                    // passed.
                    List<String> currentTimeTags = new ArrayList<>();
                    if (!first) {
                        // All adapter items are treated as SimpleOrderInfo through an unchecked
                        // cast.
                        for (SimpleOrderInfo orderInfo : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
                            if (!TextUtils.isEmpty(orderInfo.timeTag)) {
                                currentTimeTags.add(orderInfo.timeTag);
                            }
                        }
                    }
                    return OrderDisplayHelper.buildSimpleOrderInfos(PrTestReportListActivity.this, orderRecords, currentTimeTags);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderInfos -> {
                    if (first) {
                        adapter.setItems(orderInfos);
                    } else {
                        adapter.addItems(orderInfos);
                    }
                    refreshLayout.setRefreshing(false);
                    // An empty first page returns early and leaves the no-more-data flag as it
                    // was.
                    if (orderInfos.size() == 0 && first) {
                        return;
                    }
                    // With PAGE_SIZE 10, a page of 10 rows moves currentPage from 0 to 1 for the
                    // next load-more, while a page of 7 marks the end and leaves currentPage at 0.
                    if (orderInfos.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);//no more
                    } else {
                        adapter.setNoMoreData(false);
                        // offset ++
                        currentPage++;
                    }
                }, e -> {
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Page 0 replaces the list; any other page is appended.
     */
    public void loadPage(int page) {
        fetchPage(page == 0, page);
    }
}
