/*
 * Shows sales orders from the local database that match a typed keyword and a filter label passed
 * in through start. onCreate reads the member card, sub-shop info and label, then wires up the
 * search bar, the order list and a bus subscription. Nothing loads until a non-empty search is
 * submitted. Each search builds shared conditions from the label, runs two keyword queries, merges
 * them, removes duplicates by order id, sorts by finish time and shows the whole result as one
 * page. Tapping an order opens a detail screen chosen by its type, and an edit-note event reruns
 * the last search.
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
import com.evvilio.zennedor.model.OrderTimeLabel.Route;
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
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.PeriodTime;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesHistoricalOrderActivity extends BaseActivity implements View.OnClickListener {
    private static final int PAGE_SIZE = 25;
    /**
     * Each finished search replaces all rows and marks that no more data follows.
     */
    private recycler.adapter.MultiTypeAdapter adapter;
    /**
     * Read once in onCreate; every search takes its aid and bptm from it, so later preference
     * changes are not seen by this screen.
     */
    private ActivityBrief memberCard;
    /**
     * Handed to removeDisposable at the start of each search and then replaced by the new
     * subscription, so it always holds the most recent search.
     */
    private Disposable disposable;
    /**
     * Last non-empty search text. It stays null until the first search, so reloadOrders does
     * nothing before then.
     */
    private String keyword;
    /**
     * Filter set from start; searchOrders dereferences it on every run without a null check.
     */
    private SalesHistoricalLabel label;
    private RecyclerView recyclerView;
    /**
     * Its mch_id scopes both the consumption-detail lookup and the order queries.
     */
    private SubShopInfo subShopInfo;
    private int page = 1;

    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.rv_goods);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new recycler.adapter.MultiTypeAdapter();
        // OrderInfoDelegate gets this activity's onClick as its callback, so row taps arrive in
        // the card_view branch.
        this.adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initViews() {
        ((EditText) findViewById(org.angmarch.views.R.id.search_bar)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the IME search action
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = v.getText().toString();
                    // An empty submission only shows a toast; keyword and the list shown keep
                    // their previous values.
                    if (!TextUtils.isEmpty(content)) {
                        SalesHistoricalOrderActivity.this.keyword = content;
                        SalesHistoricalOrderActivity.this.searchOrders(SalesHistoricalOrderActivity.this.keyword);
                    } else {
                        ToastUtils.showResource(R.string.search_content_invalid);
                    }
                }
                // Returning true for every action, including non-search ones, marks the event as
                // handled.
                return true;
            }
        });
        initRecyclerView();
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent() {
        // Bound to this activity until DESTROY; each edit-note-success event reruns the current
        // keyword search.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> reloadOrders()).build();
    }

    private void reloadOrders() {
        // No-op until a keyword has been searched.
        if (!TextUtils.isEmpty(this.keyword)) {
            searchOrders(this.keyword);
        }
    }

    public static void start(Context context, SalesHistoricalLabel salesHistoricalLabel) {
        // The key must match the one onCreate reads with getLocalParcelable; changing one side
        // breaks the other.
        LocalIntent localIntent = new LocalIntent(context, SalesHistoricalOrderActivity.class);
        localIntent.putLocal("key_sales_order_label", salesHistoricalLabel);
        context.startActivity(localIntent);
    }

    /**
     * Builds shared order filters from the label, then runs two queries. One adds an OrderId LIKE
     * match of keyword, the other an OrderNo/Name LIKE match. Their results are merged.
     */
    private void searchOrders(String keyword) {
        // The previous search's subscription goes before a new chain is built.
        removeDisposable(this.disposable);
        final String aid = this.memberCard.getAid();
        final Long mch_id = this.subShopInfo.mch_id;
        final long bptm = memberCard.getBptmX();
        List conditions = new ArrayList();
        conditions.add(this.label.getSalesOrderCondition());
        // bptm is narrowed from long to int for both period lookups. The delivery period is not
        // added as a condition; it goes straight to observeOrderRecordsByPeriod. The order period
        // becomes a FinishTime range.
        PeriodTime deliveryTimePeriodTime = this.label.getDeliveryTimePeriodTime((int) bptm);
        PeriodTime orderTimePeriodTime = this.label.getOrderTimePeriodTime((int) bptm);
        // A null order period leaves finish time unbounded.
        if (orderTimePeriodTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(Long.valueOf(orderTimePeriodTime.getStart()), Long.valueOf(orderTimePeriodTime.getEnd())));
        }
        // Route, area and seller filters apply to consumption details, not orders; they are turned
        // into prize ids below.
        List routeConditions = new ArrayList();
        if (this.label.routeList != null && this.label.routeList.size() > 0) {
            routeConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(this.label.routeList));
        }
        // An empty value, or the All route description, means no area filter; the seller check
        // below uses the same rule.
        if (!(TextUtils.isEmpty(this.label.area) || Route.All.getDescribe().equals(this.label.area))) {
            routeConditions.add(ConsumptionDetailDao.Properties.Address2.eq(this.label.area));
        }
        if (!(TextUtils.isEmpty(this.label.seller) || Route.All.getDescribe().equals(this.label.seller))) {
            routeConditions.add(ConsumptionDetailDao.Properties.MchName.eq(this.label.seller));
        }
        // Runs only if some route filter was added. Example: routeList has one entry, area is All
        // and seller is empty, so two conditions are used (Mch_auth IN and MchMode 0 or 1). The
        // prize ids of the matching details then limit order Pid.
        if (routeConditions.size() > 0) {
            routeConditions.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mch_id, (WhereCondition[]) routeConditions.toArray(new WhereCondition[0]));
            List prizeIds = new ArrayList();
            for (ConsumptionDetail detail : consumptionDetails) {
                prizeIds.add(detail.getPrizeId());
            }
            conditions.add(OrderRecordDao.Properties.Pid.in(prizeIds));
        }
        // A selected card adds a Pid equality, and a BranchId equality only when its branch id is
        // above zero.
        if (this.label.cardInfo != null) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(this.label.cardInfo.getPrizeId()));
            if (this.label.cardInfo.getBranchIdX() > 0) {
                conditions.add(OrderRecordDao.Properties.BranchId.eq(Long.valueOf(this.label.cardInfo.getBranchIdX())));
            }
        }
        List queries = new ArrayList();
        // each query works on its own copy of the conditions
        Flowable periodQuery = Flowable.just(new ArrayList(conditions)).flatMap(conditionList -> {
            // First query: order id contains the keyword. The keyword sits in a LIKE pattern, so a
            // typed % or _ acts as a wildcard.
            conditionList.add(OrderRecordDao.Properties.OrderId.like("%" + keyword + "%"));
            return DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch_id, deliveryTimePeriodTime, (WhereCondition[]) conditionList.toArray(new WhereCondition[0]));
        });
        Flowable searchResultFlow = Flowable.just(new ArrayList(conditions)).flatMap(conditionList -> {
            // Second query: order number or name contains the keyword, joined by combineConditions
            // into one condition.
            conditionList.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(), Arrays.asList(new WhereCondition[]{OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%"), OrderRecordDao.Properties.Name.like("%" + keyword + "%")})));
            return DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch_id, deliveryTimePeriodTime, (WhereCondition[]) conditionList.toArray(new WhereCondition[0]));
        });
        queries.add(periodQuery);
        queries.add(searchResultFlow);
        // zip pairs one emission from each query and concatenates them in query order, so an order
        // found by both appears twice until the next step.
        this.disposable = Flowable.zip(queries, new Function<Object[], List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply(Object[] results) throws Exception {
                List searchResult = new ArrayList();
                for (Object o : results) {
                    searchResult.addAll((List) o);
                }
                return searchResult;
            }
        }).map(new Function<List<OrderRecord>, List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply(List<OrderRecord> list) throws Exception {
                // drop duplicates by order id, then sort by finish time
                ArrayMap<Object, OrderRecord> recordMap = new ArrayMap<>();
                for (OrderRecord record : list) {
                    // put replaces earlier entries with the same id, so a duplicate keeps the
                    // record from the second query.
                    recordMap.put(record.getOrderId(), record);
                }
                List<OrderRecord> result = new ArrayList<>(recordMap.values());
                Collections.sort(result, new OrderRecord.FinishTimeComparator());
                return result;
            }
        }).map(new Function<List<OrderRecord>, List>() {
            @Override
            public List apply(List<OrderRecord> orderRecords) throws Exception {
                return OrderDisplayHelper.buildSimpleOrderInfos(SalesHistoricalOrderActivity.this, orderRecords, null);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<List>() {
            @Override
            public void accept(List orders) throws Exception {
                // The whole list is replaced and paging is marked finished, so each search shows
                // one unpaged result.
                SalesHistoricalOrderActivity.this.adapter.setItems(orders);
                SalesHistoricalOrderActivity.this.adapter.setNoMoreData(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure only a toast appears; the previous rows stay.
                ToastUtils.showError(SalesHistoricalOrderActivity.this, throwable);
            }
        });
        // Registered with the base activity's tracking, the same place removeDisposable takes it
        // from on the next search.
        addDisposable(this.disposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                return;
            case R.id.card_view:
                // The tag holds the row's OrderRecord. The type tests below choose the detail
                // screen, and any type not listed falls through to the sales order detail.
                OrderRecord order = (OrderRecord) v.getTag();
                if (order.orderType == OrderType.GoodsInOrder.getValue() || order.orderType == OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, order);
                    return;
                } else if (order.orderType == OrderType.GoodsInReturnOrder.getValue() || order.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, order);
                    return;
                } else if (order.orderType == OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, order);
                    return;
                } else if (order.orderType == OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, order);
                    return;
                } else {
                    SalesOrderDetailActivity.launch(this, order);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_history_order);
        LocalIntent intent = new LocalIntent(getIntent());
        // Both values are read before initViews because the search handler uses them.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = (SalesHistoricalLabel) intent.getLocalParcelable("key_sales_order_label");
        // Runs last so a search submitted from the bar finds memberCard, subShopInfo and label
        // already set.
        initViews();
    }
}
