/*
 * Lists the orders behind one daily gross profit entry and lets the user uncheck orders to drop
 * them from the shown count and amount. onCreate reads a PeriodBundle whose names hold order ids,
 * plus a period and an order type. initDateKey turns the period start into a yyyyMMdd key and
 * starts loadOrders only when both the ids and the period are present. loadOrders queries the
 * matching order records, restores each order's saved check state for that date, fills the adapter
 * and then calls loadSummary. Each toggle saves that order's state under the date key and
 * recomputes the summary.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.DailyGPT;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.SimpleOrderInfoAdapter3;
import com.evvilio.common.order.PeriodBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import androidx.collection.SimpleArrayMap;

import com.evvilio.zennedor.common.base.ListDataAdapter;
import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DailyGPTSalesOrderActivity extends BaseActivity implements View.OnClickListener {
    private PeriodBundle pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Taken from pageParam.names and used as the IN list of the order query.
     */
    private List<String> orderIds;
    private PeriodTime period;
    private ColumnPairChecked.DailyGrossProfitTableOrder orderType;
    /**
     * The period start formatted as yyyyMMdd, which keys the saved per-order check states. It is
     * null when there is no period, and loading is skipped in that case.
     */
    private String dateKey;

    private View emptyView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ListDataAdapter adapter;       // 订单列表

    private TextView titleView;
    private TextView summaryLabel;
    private TextView countView;
    private TextView amountView;

    public static void start(Context context, PeriodBundle pageParam) {
        LocalIntent intent = new LocalIntent(context, DailyGPTSalesOrderActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Recomputes the count and amount off the main thread, from a copy of the adapter's current
     * items taken on the main thread. A null list gives a count of 0.
     */
    private void loadSummary() {
        List<SimpleOrderInfo> list = SortOrderUtil.toList(adapter);
        addDisposable(ApiCompose.create(() -> {
            List<OrderRecord> checkedOrders = new ArrayList<>();
            if (list != null) {
                for (SimpleOrderInfo info : list) {
                    if (info.isChecked()) { // 未被勾选掉的加到序列中
                        checkedOrders.add(info.orderRecord);
                    }
                }
            }
            ComposeResult result = new ComposeResult();
            // first holds the number of checked orders, 0 when none is checked, and second holds
            // the amount that DailyGPT.getSumAmount sums over the same orders.
            result.first = checkedOrders.size();
            result.second = DailyGPT.getSumAmount(checkedOrders);
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((ComposeResult result) -> {
                    countView.setText(String.valueOf(result.first));
                    amountView.setText(NumberFormatUtils.formatGroupedPercent((long) result.second));
                }, throwable -> {
                    // Empty and illegal results show only their message; any other error goes
                    // through showError.
                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                })
        );
    }

    private void loadOrders() {
        String platformCode = memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        // 查询条件
        List<WhereCondition> extra = new ArrayList<>();
        // Only the bundle's order ids are queried, within the current platform code and sub shop
        // passed below.
        extra.add(OrderRecordDao.Properties.OrderId.in(orderIds));

        addDisposable(DaoHelper.getInstance().observeOrderRecords(platformCode, subShopId, extra.toArray(new WhereCondition[0]))
                .map(orderRecords -> OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, new ArrayList<>()))
                .map(orders -> {
                    // The saved states for this date are put in a map by order id, so each order
                    // needs one lookup instead of a scan of the whole list.
                    List<DailyOrderIdSomeThing> orderIdSomeThings = DaoHelper.getInstance().listDailyOrderIdsByDate(dateKey);
                    SimpleArrayMap<String, DailyOrderIdSomeThing> map = new androidx.collection.ArrayMap<>();
                    for (DailyOrderIdSomeThing something : orderIdSomeThings) {
                        map.put(something.getOrderId(), something);
                    }
                    for (SimpleOrderInfo simple : orders) {
                        DailyOrderIdSomeThing something = map.get(simple.orderRecord.getOrderId());
                        // An order is checked unless a saved entry holds dailyChecked false. A
                        // missing entry or a null flag counts as checked, so orders never toggled
                        // stay included.
                        simple.checked = (something == null || something.getDailyChecked() == null || something.getDailyChecked());
                    }
                    return orders;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<SimpleOrderInfo> orderInfos) -> {
                    // The adapter is refreshed before loadSummary, because loadSummary reads the
                    // adapter's current items.
                    adapter.refreshItem(orderInfos);
                    loadSummary();
                    refreshLayout.setRefreshing(false);
                    adapter.setLoadFinished(true);
                }, throwable -> {
                    // On error the adapter keeps its old items and is not marked as load-finished.
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (PeriodBundle) intent.getLocal("key_page_param");
        // The layout is set only after this check, so a missing bundle returns with no views
        // bound.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderIds = pageParam.names;
        period = pageParam.period;
        orderType = pageParam.order;

        setContentView(R.layout.activity_daily_grow_page_sales_order);
        // Views and the adapter must exist before initDateKey, since it may start a load that
        // writes into them.
        bindViews();
        onInitComplete();
        initDateKey();
    }

    private void onInitComplete() {
    }

    /**
     * Reruns the query; its result replaces the adapter's items and the summary.
     */
    public void reload() {
        loadOrders();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        emptyView = findViewById(R.id.empty_layout);
        summaryLabel = findViewById(R.id.summary_label);
        refreshLayout = findViewById(R.id.refresh_layout);
        countView = findViewById(R.id.count_tv);
        amountView = findViewById(R.id.amount_tv);
        // Order types other than these three leave the title as the layout sets it.
        if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsSalesOrder) {
            titleView.setText(R.string.daily_grow_page_goods_sales_order);
        } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsGoodsInOrder) {
            titleView.setText(R.string.daily_grow_page_hairy_bird_in_stock_order);
        } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdGoodsInOrder) {
            titleView.setText(R.string.daily_grow_page_hairy_bird_out_stock_order);
        }
        initList();
    }

    private void initDateKey() {
        dateKey = period == null ? null : DateUtils.format("yyyyMMdd", period.getStart());
        // Without order ids or a period, nothing is loaded and the list stays empty.
        if (orderIds != null && period != null) {
            reload();
        }
    }

    private void initList() {
        recyclerView = findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(SimpleOrderInfo.class, new SimpleOrderInfoAdapter3<SimpleOrderInfo>(null, (SimpleOrderInfo v) ->{
            // Each toggle stores that order's state under dateKey, where loadOrders reads it back
            // on the next visit, and then recomputes the totals from the adapter.
            ConsumptionKeyBuilder.saveDailyOrderCheck(v.orderRecord.getOrderId(),dateKey, v.isChecked());
            loadSummary();
        }));
        recyclerView.setAdapter(adapter);
        // Pull to refresh is turned off; the layout is only cleared with setRefreshing(false)
        // after each load.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
