/*
 * Shows a list of sales order operation records (receivable and invalid order types only) for the
 * current shop, filtered by the current label, with quantity, money and count totals above the
 * list. onCreate reads the member card and sub-shop from PlatformPreference, then builds the views
 * and the filter drawer, subscribes to label events and starts a sync. refreshRecords runs
 * SyncHelper and then always calls loadRecords, which queries the local database, joins each
 * operation record to its order, sums the totals and fills the adapter. A new label from the
 * filter fragment arrives over RxBus, locks the drawer and reloads from the local database without
 * syncing.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SalesOrderOperationRecordItem;
import com.evvilio.zennedor.model.SalesOrderOperationRecordLabel;
import com.evvilio.zennedor.ui.adapter.OrderRecordAdapter2;
import com.evvilio.zennedor.ui.fragment.OperationRecordFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PeriodTime;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import app.common.ComposeResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 操作记录（按单）
 */

public class SalesOrderOperationRecordActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayoutX drawerLayout;
    private OperationRecordFilterFragment filterFragment;

    private RecyclerView recyclerView;
    private recycler.adapter.MultiTypeAdapter recordAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView amountText;
    private TextView moneyText;
    private TextView countText;
    private TextView summaryText;
    private TextView dateText;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Current filter. It starts as SalesOrderOperationRecordLabel.getDefault(), is replaced by
     * each label event and is read by loadRecords on every load.
     */
    private SalesOrderOperationRecordLabel recordLabel;
    private View emptyView;

    private void initData() {
        // The first load is a full sync followed by a local query, the same path as
        // pull-to-refresh.
        refreshRecords();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new recycler.adapter.MultiTypeAdapter();
        // The unit string is read once here, so activityBrief must already be set; onCreate
        // assigns it before initViews. Row clicks are routed to onClick, where only the back and
        // filter ids have any effect.
        recordAdapter.register(SalesOrderOperationRecordItem.class, new OrderRecordAdapter2(this::onClick, UnitUtils.getBriefUnit(activityBrief)));
        recyclerView.setAdapter(recordAdapter);
        // Pull-to-refresh syncs with the server first, not just a reload of the local tables.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshRecords();
        });
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        summaryText = findViewById(R.id.summary_text);
        dateText = findViewById(R.id.date_text);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The fragment is given the label as it is at creation time; the filter button later calls
        // refresh() on this same instance.
        filterFragment = OperationRecordFilterFragment.newInstance(recordLabel);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_view_container, filterFragment)
                .commit();
        amountText = findViewById(R.id.amount_text);
        moneyText = findViewById(R.id.money_text);
        countText = findViewById(R.id.count_text);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Must run after swipeRefreshLayout is found, because initRecyclerView attaches the
        // refresh listener to it.
        initRecyclerView();
    }

    private void subscribeRefreshEvent() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SALES_ORDER_OPERATION_RECORD_LABEL)
                .setOnNext(event -> {
                    // Locks the drawer, presumably closing the filter panel, that the filter
                    // button unlocked, then reloads with the new label from local data only.
                    drawerLayout.lockDrawer();
                    recordLabel = (SalesOrderOperationRecordLabel) event.getPayload();
                    loadRecords(true);
                }).build();
    }

    private void refreshRecords() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The progress callback may arrive off the UI thread, so it is posted with runOnUiThread.
        // Once progress is reported, the swipe spinner is swapped for the progress dialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, progress -> runOnUiThread(() -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showProgressDialog(progress);
        }), (success, throwable) -> {
            // A null or false result both count as failure, but the local records are still loaded
            // afterwards, so the list shows whatever is already stored.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(SalesOrderOperationRecordActivity.this, getString(R.string.hint_server_error), throwable);
            }
            loadRecords(true);
        });
    }


    public static void start(Context context) {
        Intent intent = new LocalIntent(context, SalesOrderOperationRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each call starts from fresh conditions and a fresh accumulator, so totals never carry over
     * between loads. Pass showLoadingView=true to have the spinner shown during the query and
     * cleared on success or error.
     */
    private void loadRecords(final boolean showLoadingView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The first field sums the quantity, the second sums the money and the third holds the row
        // count. The first two start at 0 so that the += in the totals step does not unbox null.
        final ComposeResult<Integer, Integer> result = new ComposeResult<>();
        result.first = 0;
        result.second = 0;
        swipeRefreshLayout.setRefreshing(showLoadingView);
        ArrayList<WhereCondition> recordConditions = new ArrayList<>();
        // A null period means the label's date range puts no time limit, so no Time condition is
        // added.
        PeriodTime dateRange = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(recordLabel.dateRange);
        if (dateRange != null) {
            recordConditions.add(OrderRecordDataDao.Properties.Time.between(dateRange.getStart(), dateRange.getEnd()));
        }
        List<Integer> operationTypeList = OrderModifyMchParam.RecordModifyType.getValueList(recordLabel.operationTypeList);
        // An empty list of operation types is treated like null: no Type filter is applied.
        if (operationTypeList != null && operationTypeList.size() > 0) {
            recordConditions.add(OrderRecordDataDao.Properties.Type.in(operationTypeList));
        }
        List<String> operatorList = recordLabel.operatorList;
        // Unlike the type list, any non-null operator list, even an empty one, adds a Note1 "in"
        // condition.
        if (operatorList != null) {
            recordConditions.add(OrderRecordDataDao.Properties.Note1.in(operatorList));
        }
        List<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
        // These conditions restrict the order side to the current aid, shop and the two order
        // types. They are passed alongside the record-data conditions to the DaoHelper fetch.
        final List<WhereCondition> orderConditions = new ArrayList<>();
        orderConditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        orderConditions.add(OrderRecordDao.Properties.MchId.eq(mchId));
        orderConditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));

        Disposable disposable = DaoHelper.getInstance().fetchOrderRecordDataList(recordConditions, orderConditions)
                .map(orderRecordData -> {
                    List<String> orderIds = new ArrayList<>();
                    // Collects each order id once, in first-seen order, so the order lookup gets
                    // no repeated keys.
                    for (OrderRecordData record : orderRecordData) {
                        if (!orderIds.contains(record.orderId)) {
                            orderIds.add(record.orderId);
                        }
                    }
                    List<OrderRecord> orderRecords = DaoHelper.getInstance().queryOrderRecordsByOrderIds(orderIds);
                    ArrayMap<String, OrderRecord> recordArrayMap = new ArrayMap<>();
                    for (OrderRecord record : orderRecords) {
                        recordArrayMap.put(record.getOrderId(), record);
                    }
                    ArrayList<SalesOrderOperationRecordItem> recordList = new ArrayList<>();
                    // One row is produced per operation record, not per order. If records
                    // reference orders A, A and B and only A is found, the result is two rows for
                    // A, and B's record is dropped.
                    for (OrderRecordData record : orderRecordData) {
                        OrderRecord order = recordArrayMap.get(record.getOrderId());
                        if (order != null) {
                            recordList.add(new SalesOrderOperationRecordItem(order, record));
                        }
                    }
                    return recordList;
                })
                .map(list -> {
                    // Totals of the loaded records for the summary line
                    for (SalesOrderOperationRecordItem item : list) {
                        OrderRecordData recordData = item.orderRecordData;
                        // Each record adds the sum of getNetX over its list_modify, or 0 when that
                        // list is null. It also adds the integer part of getAmount1X. For example,
                        // net values 3 and -1 plus an amount of 1500 add 2 to the quantity and
                        // 1500 to the money.
                        result.first += recordData.list_modify != null ? recordData.list_modify.stream().mapToInt(OrderModifyMchParam.ModifyItem::getNetX).sum() : 0;
                        result.second += item.orderRecordData.getAmount1X().intValue();
                    }
                    result.third = list.size();
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<SalesOrderOperationRecordItem>>() {
                    @Override
                    public void accept(List<SalesOrderOperationRecordItem> recordList) throws Exception {
                        if (showLoadingView) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        recordAdapter.setItems(recordList);
                        int quantity = result.first;
                        int money = result.second;
                        int count = (Integer) result.third;
                        String briefUnit = UnitUtils.getBriefUnit(activityBrief);
                        // The formatted quantity is followed by the same brief unit that the row
                        // adapter was given.
                        amountText.setText(OrderDisplayHelper.formatGoodsNumber(briefUnit, quantity) + briefUnit);
                        moneyText.setText(NumberFormatUtils.formatPercent(money) + "元");
                        countText.setText(count + "项");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (showLoadingView) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showError(SalesOrderOperationRecordActivity.this, throwable);
                    }
                });
        // Registered with the base activity so the query is disposed with it. A reload does not
        // cancel an earlier in-flight load.
        addDisposable(disposable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.filter_button:
                // Unlocks the drawer and asks the fragment to refresh before it is opened.
                // Applying a filter sends the label event, which locks the drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_operation);
        LocalIntent intent = new LocalIntent(getIntent());
        // Both values are read before initViews, because the adapter setup and every query depend
        // on them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        recordLabel = SalesOrderOperationRecordLabel.getDefault();
        initViews();
        // The label subscription is set up before the first load starts, so it is in place by the
        // time the filter drawer can be used.
        subscribeRefreshEvent();
        initData();
    }
}
