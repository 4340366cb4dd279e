/*
 * Searches the shop's local orders by keyword, within the limits of a SalesHistoricalLabel handed
 * over through the intent. A search starts from the keyboard's search action and builds one shared
 * list of order conditions from the label: order time, route, area, seller and card. It then runs
 * two database queries on copies of that list: one matches the order id, the other the order
 * number or name. The two results are zipped, merged, deduplicated by order id, sorted by finish
 * time and shown as SimpleOrderInfo rows; tapping a row opens the detail screen for that order
 * type. An RxBus edit-note event re-runs the last search.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销售订单搜索
 */

public class SalesOrderSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 25;
    private int pageIndex = 1;

    private RecyclerView recyclerView;
    private recycler.adapter.MultiTypeAdapter recordAdapter;

    private SalesHistoricalLabel salesLabel;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * The last non-empty text submitted from the search bar. refreshSearchResults reuses it, and
     * it stays null until the first search, so the refresh does nothing before then.
     */
    private String keyword;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new recycler.adapter.MultiTypeAdapter();
        // Rows are SimpleOrderInfo items, and their clicks come back to onClick, which handles the
        // card_view id.
        recordAdapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(recordAdapter);
    }

    private void initViews() {
        EditText searchEditText = findViewById(org.angmarch.views.R.id.search_bar);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query, and empty text shows a hint instead.
                // Returning true consumes every editor action, including ones that are not
                // searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        keyword = text;
                        searchOrders(keyword);
                    } else {
                        ToastUtils.showResource(R.string.hint_search_empty);
                    }
                }
                return true;
            }
        });
        initRecyclerView();
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent() {
        // Tied to the activity's DESTROY event. When an item note is edited, the current results
        // are rebuilt so they show the change.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> refreshSearchResults()).build();
    }

    private void refreshSearchResults() {
        if (!TextUtils.isEmpty(keyword)) {
            searchOrders(keyword);
        }
    }

    /**
     * The label is passed under key_sales_order_label, and onCreate reads it back with
     * getLocalParcelable. Without it, salesLabel is null and searchOrders would fail.
     */
    public static void start(Context context, SalesHistoricalLabel historicalLabel) {
        LocalIntent intent = new LocalIntent(context, SalesOrderSearchActivity.class);
        intent.putLocal("key_sales_order_label", historicalLabel);
        context.startActivity(intent);
    }

    private Disposable searchDisposable;

    private void searchOrders(final String keyword) {
        // Drops the previous search first, so results from an older keyword cannot arrive later
        // and overwrite the new list.
        removeDisposable(searchDisposable);
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        long bptm = activityBrief.getBptmX();
        final List<WhereCondition> orderConditions = new ArrayList<>();
        orderConditions.add(salesLabel.getSalesOrderCondition());
        // The delivery-time period is not added as a condition here; it is passed separately to
        // both DaoHelper queries. The order-time period becomes a FinishTime range.
        PeriodTime deliveryTime = salesLabel.getDeliveryTimePeriodTime((int) bptm);
        PeriodTime createOrderTime = salesLabel.getOrderTimePeriodTime((int) bptm);
        if (createOrderTime != null) {
            orderConditions.add(OrderRecordDao.Properties.FinishTime.between(createOrderTime.getStart(), createOrderTime.getEnd()));
        }

        ArrayList<WhereCondition> routeWhereList = new ArrayList<>();
        if (salesLabel.routeList != null && salesLabel.routeList.size() > 0) {
            routeWhereList.add(ConsumptionDetailDao.Properties.Mch_auth.in(salesLabel.routeList));
        }
        // An area or seller equal to the Route.All description means no restriction, the same as
        // an empty value.
        if (!TextUtils.isEmpty(salesLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(salesLabel.area)) {
            routeWhereList.add(ConsumptionDetailDao.Properties.Address2.eq(salesLabel.area));
        }
        if (!TextUtils.isEmpty(salesLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(salesLabel.seller)) {
            routeWhereList.add(ConsumptionDetailDao.Properties.MchName.eq(salesLabel.seller));
        }
        // Route, area and seller are resolved through ConsumptionDetail rows with MchMode 0 or 1.
        // Their prize ids become a Pid "in" condition, so orders are matched only by the pids
        // those rows yield.
        if (routeWhereList.size() > 0) {
            routeWhereList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId, routeWhereList.toArray(new WhereCondition[routeWhereList.size()]));
            List<String> pids = new ArrayList<>();
            for (ConsumptionDetail detail : consumptionDetails) {
                pids.add(detail.getPrizeId());
            }
            orderConditions.add(OrderRecordDao.Properties.Pid.in(pids));
        }
        // A selected card narrows the orders to its prize id, and to its branch as well when the
        // branch id is positive.
        if (salesLabel.cardInfo != null) {
            orderConditions.add(OrderRecordDao.Properties.Pid.eq(salesLabel.cardInfo.getPrizeId()));
            if (salesLabel.cardInfo.getBranchIdX() > 0) {
                orderConditions.add(OrderRecordDao.Properties.BranchId.eq(salesLabel.cardInfo.getBranchIdX()));
            }
        }

        List<Flowable<List<OrderRecord>>> flowables = new ArrayList<>();
        // Each query works on its own copy of orderConditions, so the keyword condition added for
        // one query never leaks into the other.
        Flowable<List<OrderRecord>> flowableByNo = Flowable.just(new ArrayList<>(orderConditions))
                .flatMap(conditions -> {
                    // Matches the keyword anywhere in the order id. The keyword is inserted as is,
                    // so any % or _ it contains act as wildcards in the pattern.
                    conditions.add(OrderRecordDao.Properties.OrderId.like("%" + keyword + "%"));
                    return DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mchId, deliveryTime, conditions.toArray(new WhereCondition[conditions.size()]));
                });

        Flowable<List<OrderRecord>> flowableByName = Flowable.just(new ArrayList<>(orderConditions))
                .flatMap(conditions -> {
                    List<WhereCondition> conditionList = new ArrayList<>(conditions);
                    // The order-number and name patterns are merged into a single condition by
                    // DaoHelper.combineConditions before being appended to the shared label
                    // conditions.
                    WhereCondition whereCondition = DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                            Arrays.asList(
                                    OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%"),
                                    OrderRecordDao.Properties.Name.like("%" + keyword + "%")
                            ));
                    conditionList.add(whereCondition);
                    return DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(aid, mchId,
                            deliveryTime,
                            conditionList.toArray(new WhereCondition[conditionList.size()]));
                });
        flowables.add(flowableByNo);
        flowables.add(flowableByName);
        // zip pairs the two query results and concatenates them, id matches first and then number
        // or name matches.
        searchDisposable = Flowable.zip(flowables, objects -> {
            List<OrderRecord> orderRecords = new ArrayList<>();
            for (Object object : objects) {
                orderRecords.addAll((List<OrderRecord>) object);
            }
            return orderRecords;
        })
                .map(orderRecords -> {
                    // Drop duplicates found by both queries, keyed by order id
                    ArrayMap<String, OrderRecord> recordArrayMap = new ArrayMap<>();
                    for (OrderRecord record : orderRecords) {
                        // An order found by both queries keeps one entry; the later put wins, so
                        // the number-or-name result replaces the id-match result. The map does not
                        // keep order, so the sort that follows sets the final order.
                        recordArrayMap.put(record.getOrderId(), record);
                    }
                    ArrayList<OrderRecord> orderRecordList = new ArrayList<>(recordArrayMap.values());
                    Collections.sort(orderRecordList, new OrderRecord.FinishTimeComparator());
                    return orderRecordList;
                })
                .map(orderRecordList -> OrderDisplayHelper.buildSimpleOrderInfos(SalesOrderSearchActivity.this, orderRecordList, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<SimpleOrderInfo>>() {
                    @Override
                    public void accept(List<SimpleOrderInfo> simpleOrderInfoList) throws Exception {
                        recordAdapter.setItems(simpleOrderInfoList);
                        // All matches are shown in one page, and no further loading is offered.
                        recordAdapter.setNoMoreData(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(SalesOrderSearchActivity.this, throwable);
                    }
                });
        addDisposable(searchDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.card_view:
                // Expects the clicked card's tag to be an OrderRecord set by the row delegate.
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                // Purchase and purchase-invalid orders, purchase-return and its invalid form,
                // debt-forward and return-goods each open their own detail screen. Any other order
                // type falls through to the sales order detail.
                if ((orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue())
                        || (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue())) {
                    //进货单
                    GoodsInOrderDetailActivity.start(SalesOrderSearchActivity.this, orderRecord);
                } else if ((orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue())
                        || (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue())) {
                    //进货退货单
                    GoodsInReturnOrderDetailActivity.start(SalesOrderSearchActivity.this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(SalesOrderSearchActivity.this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(SalesOrderSearchActivity.this, orderRecord);
                } else {
                    //销售订单
                    SalesOrderDetailActivity.launch(SalesOrderSearchActivity.this, orderRecord);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_search);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Read after the shared preferences and before initViews, since the first search can only
        // happen after the views exist.
        salesLabel = (SalesHistoricalLabel) intent.getLocalParcelable("key_sales_order_label");
        initViews();
    }

}
