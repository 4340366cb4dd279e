/*
 * Searches locally stored goods-in and invalid goods-in order records for a key and lists them.
 * Tapping an entry opens a detail screen chosen by its order type. The key comes from the launch
 * extra or from the search bar's IME search action and is kept in searchKey. Each search starts
 * from onResume or from the search bar, and replaces the subscription held in searchDisposable.
 * Two database queries, one on order number and one on name, are zipped and merged by order id.
 * The result is sorted by finish time, turned into display items and handed to the adapter.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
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
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsInOrderSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra that start writes and onCreate reads to get the initial search key.
     */
    public static final String EXTRA_SEARCH_KEY = "key_serarch_key";
    private static final int PAGE_SIZE = 25;
    private int pageNo = 1;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Current search subscription, kept so that the next search can remove it before subscribing
     * again.
     */
    private Disposable searchDisposable;
    /**
     * Last key searched. While it is null or empty, searchIfNotEmpty does nothing.
     */
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_search);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // If the extra is absent, searchKey stays null and no search runs until the user submits
        // text.
        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        initViews();
    }

    private void initViews() {
        EditText searchView = findViewById(R.id.search_bar);
        searchView.setHint(R.string.search_goodsin_order_tip);
        // Only the IME search action triggers a search. The listener returns true for every
        // action, so it always consumes the event. Empty text shows a toast and leaves the
        // previous key in place.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = v.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    // Storing the key here means later onResume calls repeat this search rather
                    // than the launch key.
                    searchKey = searchText;
                    searchIfNotEmpty();
                } else {
                    ToastUtils.showResource(R.string.search_key_cannot_null);
                }
            }
            return true;
        });

        initRecyclerView();
        initSearchState();
    }

    private void initSearchState() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list reloads when
        // the user returns from a detail screen.
        searchIfNotEmpty();
    }

    private void searchIfNotEmpty() {
        if (!TextUtils.isEmpty(searchKey)) {
            search(searchKey);
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.goods_in_order_grid);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Card clicks come back to onClick, which reads the OrderRecord from the clicked view's
        // tag.
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    public static void start(Context context, String searchKey) {
        Intent local = new Intent(context, GoodsInOrderSearchActivity.class);
        local.putExtra(EXTRA_SEARCH_KEY, searchKey);
        context.startActivity(local);
    }

    private void search(String key) {
        // Drops the previous search before building a new one, so results from an older key cannot
        // overwrite newer ones.
        removeDisposable(searchDisposable);

        Collection<Integer> mIncludedOrderTypes = new ArrayList<>();
        mIncludedOrderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
        mIncludedOrderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue());
        List<WhereCondition> defaultFilters = new ArrayList<>();
        // Base filter shared by both queries. Each query wraps it in its own ArrayList copy, so
        // conditions added in one branch never leak into the other.
        defaultFilters.add(OrderRecordDao.Properties.OrderType.in(mIncludedOrderTypes));

        // Records matching by order number and by name, merged by order id and sorted by finish time
        Flowable<List<OrderRecord>> observableRecordWithLike = Flowable.zip(
                Flowable.just(new ArrayList<>(defaultFilters)).flatMap(filters -> {
                    filters.add(OrderRecordDao.Properties.OrderNo.isNotNull());
                    // Key is wrapped in % on both sides, so "12" matches any order number
                    // containing "12", such as "A1203".
                    filters.add(OrderRecordDao.Properties.OrderNo.like("%" + key + "%"));
                    return DaoHelper.getInstance().observeOrderRecordsFiltered(
                            activityBrief.getAid(),
                            subShopInfo.mch_id,
                            filters.toArray(new WhereCondition[]{}));
                }),

                Flowable.just(new ArrayList<>(defaultFilters)).flatMap(filters -> {
                    filters.add(OrderRecordDao.Properties.Name.like("%" + key + "%"));
                    return DaoHelper.getInstance().observeOrderRecordsFiltered(
                            activityBrief.getAid(),
                            subShopInfo.mch_id,
                            filters.toArray(new WhereCondition[]{}));
                }),

                (List<OrderRecord> numberMatches, List<OrderRecord> nameMatches) -> {
                    // Keyed by order id, so a record found by both queries appears once. For
                    // example, number matches {A,B} and name matches {B,C} give {A,B,C}, with B
                    // taken from the name list because it is put last.
                    ArrayMap<String, OrderRecord> recordIdMap = new ArrayMap<>();
                    for (OrderRecord numberMatch : numberMatches) {
                        recordIdMap.put(numberMatch.getOrderId(), numberMatch);
                    }
                    for (OrderRecord nameMatch : nameMatches) {
                        recordIdMap.put(nameMatch.getOrderId(), nameMatch);
                    }

                    ArrayList<OrderRecord> records = new ArrayList<>(recordIdMap.values());
                    Collections.sort(records, new OrderRecord.FinishTimeComparator());

                    return records;
                });
        // The merged records become SimpleOrderInfo items for the adapter, and the chain runs
        // through the shared scheduler composition.
        searchDisposable = observableRecordWithLike
                .map(recordIdsAll -> OrderDisplayHelper.buildSimpleOrderInfos(GoodsInOrderSearchActivity.this, recordIdsAll, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(simpleOrderInfos -> {
                    // Replaces the whole list on each emission instead of appending, so repeated
                    // searches never accumulate stale rows.
                    adapter.setItems(simpleOrderInfos);
                    adapter.refresh(true);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        // Also registered with the base activity's disposables.
        addDisposable(searchDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
            } break;
            case R.id.card_view: {
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                // Chooses the detail screen by order type. This search only loads the two goods-in
                // types, but the other branches still route any record tag; every unmatched type
                // opens the sales order detail.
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
                } else SalesOrderDetailActivity.launch(this, orderRecord);
            } break;
        }
    }
}
