/*
 * Searches the locally stored pending sales orders of the current member card and sub-shop for a
 * keyword, and lists the matches. The keyword comes from the start() extra or from the search
 * bar's search action, and onResume runs the search again each time the screen returns.
 * searchOrders builds three filtered queries that share the pending-order condition and zips them
 * into one deduplicated list sorted by finish time. That list is turned into display rows for the
 * adapter. A tapped row opens a detail screen chosen by its order type.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PendingSalesSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from PlatformPreference once in onCreate; its aid and subShopInfo.mch_id scope every
     * query in searchOrders.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Last keyword used; null or empty means searchIfKeywordSet does nothing.
     */
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_sales_search);
        LocalIntent startIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        searchKey = (String) startIntent.getLocal("key_serarch_key");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first search runs here rather than in onCreate, and it repeats on every return, so
        // the list reflects orders changed on a detail screen.
        searchIfKeywordSet();
    }

    private void initViews() {
        EditText etSearchBar = findViewById(org.angmarch.views.R.id.search_bar);
        etSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = v.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    searchKey = key;
                    searchIfKeywordSet();
                } else {
                    ToastUtils.showResource(R.string.tip_input_search_key);
                }
            }
            // Returns true for every editor action, not only search, so the event is always
            // reported as handled.
            return true;
        });
        initRecyclerView();
        initData();
    }

    private void searchIfKeywordSet() {
        if (!TextUtils.isEmpty(searchKey)) {
            searchOrders(searchKey);
        }
    }

    private void initData() {

    }

    /**
     * The extra key must match the one read in onCreate, or the screen opens with no search.
     */
    public static void start(Context context, String searchKey) {
        LocalIntent intent = new LocalIntent(context, PendingSalesSearchActivity.class);
        intent.putLocal("key_serarch_key", searchKey);
        context.startActivity(intent);
    }


    private Disposable searchDisposable;

    private void searchOrders(String searchKey) {
        // The previous search's subscription goes to removeDisposable before a new one is built;
        // on the first search it is still null.
        removeDisposable(searchDisposable);
        List<WhereCondition> notFinishedConditions = new ArrayList<>();
        notFinishedConditions.add(SalesHistoricalLabel.getPendingSalesOrderCondition());
        // Each branch wraps its own copy of the shared list, so conditions added inside one
        // flatMap never reach the other two queries.
        Flowable<List<OrderRecord>> searchOrderId = Flowable.just(new ArrayList<>(notFinishedConditions)).flatMap(conditions -> {
            conditions.add(OrderRecordDao.Properties.OrderId.like("%" + searchKey + "%"));
            return DaoHelper.getInstance().observeOrderRecordsFiltered(memberCard.getAid(),
                    subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]));
        });
        Flowable<List<OrderRecord>> searchOutStockNo = Flowable.just(new ArrayList<>(notFinishedConditions)).flatMap(conditions -> {
            // Rows with a null order number are excluded outright, not just left unmatched by the
            // like pattern.
            conditions.add(OrderRecordDao.Properties.OrderNo.isNotNull());
            conditions.add(OrderRecordDao.Properties.OrderNo.like("%" + searchKey + "%"));
            return DaoHelper.getInstance().observeOrderRecordsFiltered(
                    memberCard.getAid(), subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]));
        });
        Flowable<List<OrderRecord>> searchCusName = Flowable.just(new ArrayList<>(notFinishedConditions)).flatMap(conditions -> {
            conditions.add(OrderRecordDao.Properties.Name.like("%" + searchKey + "%"));
            return DaoHelper.getInstance().observeOrderRecordsFiltered(
                    memberCard.getAid(), subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]));
        });

        // 合并三路搜索结果：按订单ID去重，再按完成时间排序
        searchDisposable = Flowable.zip(
                searchOrderId, searchOutStockNo, searchCusName, (orderIdMatches, outStockNoMatches, nameMatches) -> {
                    // Keyed by order ID, so a record found by several branches appears once. A
                    // later list overwrites an earlier one: if ID 5 is in orderIdMatches and nameMatches, the nameMatches record
                    // is kept.
                    ArrayMap<Object, OrderRecord> keyValues = new ArrayMap<>();
                    for (Object item: orderIdMatches) {
                        OrderRecord record = (OrderRecord) item;
                        keyValues.put(record.getOrderId(), record);
                    }
                    for (Object item: outStockNoMatches) {
                        OrderRecord record = (OrderRecord) item;
                        keyValues.put(record.getOrderId(), record);
                    }
                    for (Object item: nameMatches) {
                        OrderRecord record = (OrderRecord) item;
                        keyValues.put(record.getOrderId(), record);
                    }

                    List<OrderRecord> mergedList = new ArrayList<>(keyValues.values());
                    // Because dedup goes through an ArrayMap, iteration order is not query order;
                    // this sort sets the final display order.
                    Collections.sort(mergedList, new OrderRecord.FinishTimeComparator());
                    return mergedList;
                }).map(orderRecords -> {
            List<SimpleOrderInfo> orderList = OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, null);
            return orderList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orders -> {
            adapter.setItems(orders);
            // The whole result arrives as one list, so the adapter is told there are no further
            // pages.
            adapter.setNoMoreData(true);
        }, throwable -> {
            // A failure in any of the three queries or in the merge ends the search with an error
            // toast and leaves the list as it was.
            ToastUtils.showError(this, throwable);
        });

        addDisposable(searchDisposable);

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.card_view:
                // The row's view tag must hold the OrderRecord; only sort orders and out-stock
                // orders open a screen, and other types are ignored.
                OrderRecord record = (OrderRecord) v.getTag();
                if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    SalesOrderDetailActivity.launch(this, record);
                } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    com.evvilio.poultry.ui.activity.InAndOutStockOrderDetailActivity.start(this, record,
                            getString(R.string.pan_order_out_stock));
                }
                break;
            default:
                break;
        }
    }
}
