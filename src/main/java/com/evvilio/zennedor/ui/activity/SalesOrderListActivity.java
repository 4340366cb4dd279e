/*
 * Shows a paged list of orders for one period and a set of extra query conditions, along with a
 * count and total amount for the same filter. launch passes the PeriodTime and the WhereCondition
 * list through LocalIntent, and onCreate reads them back before loading page 0. fetchOrders
 * queries one page at a time on the IO scheduler; the adapter's load-more hook calls loadPage with
 * the shared pageIndex, which only advances after a full page. The summary is reloaded only for
 * the first page. Tapping a row opens the detail screen that matches its order type.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import app.common.ComposeResult;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesOrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A page with fewer rows than this ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private DrawerLayoutX drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView countText;
    private TextView amountText;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter orderAdapter;
    /**
     * The next page to request. fetchOrders sets it to the requested page and adds one only when a
     * full page arrives.
     */
    private int pageIndex = 0;
    private TextView errorView;
    private ViewGroup filterContainer;
    private PeriodTime periodTime;
    /**
     * Extra filters for both the list query and the summary. They are read from the intent without
     * a null check and turned into an array on every fetch.
     */
    private List<WhereCondition> conditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        periodTime = (PeriodTime) localIntent.getLocal("key_delivery_time_period_time");
        // An unchecked cast of the list put in by launch under the same key.
        this.conditions = (List<WhereCondition>) localIntent.getLocal("key_cond_list");

        setContentView(R.layout.activity_sales_order_list);
        initViews();
        initListeners();
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadPage(0);
    }

    /**
     * The adapter renders SimpleOrderInfo rows, with row clicks routed to onClick. The NoopAdapter
     * footer asks for pageIndex, which is the page after the last full one.
     */
    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orderAdapter = new MultiTypeAdapter();
        orderAdapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(orderAdapter);
        // Pull-to-refresh is turned off, and the refreshing spinner is used only as the first-page
        // loading indicator.
        refreshLayout.setEnabled(false);
        NoopAdapter noopAdapter = new NoopAdapter(() -> {
            loadPage(pageIndex);
        });
        orderAdapter.setLoadMore(noopAdapter);
    }

    /**
     * Page 0 replaces the list and reloads the summary; any other page is appended.
     */
    public void loadPage(int index) {
        final boolean firstPage = index == 0;
        fetchOrders(firstPage, index);
    }

    public static void launch(Context context, PeriodTime periodTime, List<WhereCondition> condList) {
        final LocalIntent localIntent = new LocalIntent(context, SalesOrderListActivity.class);
        localIntent.putLocal("key_delivery_time_period_time", periodTime);
        localIntent.putLocal("key_cond_list", condList);
        context.startActivity(localIntent);
    }

    private void initViews() {
        emptyView = findViewById(R.id.layoutRoot);
        errorView = findViewById(R.id.ivError);
        filterContainer = findViewById(R.id.filterContainer);
        refreshLayout = findViewById(R.id.refreshLayout);
        drawerLayout = findViewById(R.id.drawerLayout);
        countText = findViewById(R.id.countText);
        amountText = findViewById(R.id.amountText);
        initRecycler();
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.card_view) {
            final OrderRecord orderRecord = (OrderRecord) v.getTag();
            // Goods-in and goods-in-return orders, together with their voided kinds, each open
            // their own detail screen, as do debt-forward and return orders. Every other type
            // falls back to the sales order detail.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                GoodsInOrderDetailActivity.start(this, orderRecord);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                GoodsInReturnOrderDetailActivity.start(this, orderRecord);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                DebtForwardOrderDetaillActivity.start(this, orderRecord);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                ReturnOrderDetailActivity.start(this, orderRecord);
            } else {
                SalesOrderDetailActivity.launch(this, orderRecord);
            }
        }
    }

    /**
     * Loads one page and binds it. The adapter is replaced for page 0 and extended otherwise.
     * After a full page of 10, pageIndex moves forward and more data stays allowed. A short page
     * marks the end: for example, getting 4 rows on page 1 leaves pageIndex at 1 and sets
     * no-more-data.
     */
    private void fetchOrders(boolean firstPage, int page) {
        pageIndex = page;
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (firstPage) {
            refreshLayout.setRefreshing(true);
        }
        final WhereCondition[] condArray = conditions.toArray(new WhereCondition[0]);

        // The summary depends only on the filters, not the page, so it is loaded once per
        // first-page fetch.
        if (firstPage) {
            loadSummary(aid, mchId, periodTime, condArray);
        }

        addDisposable(DaoHelper.getInstance().observeOrdersByPeriodRange(aid, mchId, periodTime, page, PAGE_SIZE, condArray)
                .map(orders -> {
                    final List<String> rowIdList = new ArrayList<>();
                    // For later pages, the time tags of rows already shown are passed to
                    // buildSimpleOrderInfos together with the new orders. Rows without a tag are
                    // skipped.
                    if (!firstPage) {
                        final List<SimpleOrderInfo> shownOrders = (List<SimpleOrderInfo>) (List) orderAdapter.getItems();
                        for (SimpleOrderInfo orderInfo : shownOrders) {
                            if (!TextUtils.isEmpty(orderInfo.timeTag)) {
                                rowIdList.add(orderInfo.timeTag);
                            }
                        }
                    }
                    return OrderDisplayHelper.buildSimpleOrderInfos(this, orders, rowIdList);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(modelList -> {
                    if (firstPage) {
                        orderAdapter.setItems(modelList);
                    } else {
                        orderAdapter.addItems(modelList);
                    }

                    refreshLayout.setRefreshing(false);

                    // An empty first page returns before the no-more-data flag is touched, so it
                    // keeps its earlier value.
                    if (modelList.size() == 0 && firstPage) {
                        return;
                    }

                    if (modelList.size() < PAGE_SIZE) {
                        orderAdapter.setNoMoreData(true);
                    } else {
                        orderAdapter.setNoMoreData(false);
                        pageIndex++;
                    }
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Counts and sums orders for the same period and conditions on the IO scheduler and shows
     * both. A null period is passed on as a null list rather than an empty one.
     */
    private void loadSummary(String aid, Long mchId, PeriodTime periodTime, WhereCondition... condArray) {
        addDisposable(ApiCompose.create(() -> {
            List<PeriodTime> periodList;
            if (periodTime != null) {
                periodList = new ArrayList<>();
                periodList.add(periodTime);
            } else {
                periodList = null;
            }
            final int orderCount = (int) DaoHelper.getInstance().countFinishedOrdersByDeliveryTime2(aid, mchId, periodList, condArray);
            final double totalAmount = DaoHelper.getInstance().sumOrderPricesByPeriods(aid, mchId, periodList, condArray);
            ComposeResult<Integer, Double> result = new ComposeResult<>();
            result.first = orderCount;
            result.second = totalAmount;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            countText.setText(String.valueOf(result.first));
            amountText.setText(NumberFormatUtils.formatGroupedPercent(result.second));
        }, error -> {
            // IllegalException and EmptyException messages are shown as they are; other errors go
            // through the generic error toast.
            if (error instanceof IllegalException || error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(this, error);
            }
        }));
    }
}
