/*
 * Searches the locally stored order records of three order types for a keyword, matching it
 * against either the order number or the name, and lists the merged hits. onCreate takes the
 * keyword from the launch intent and reads the current member card and sub-shop from preferences.
 * onResume reruns the search for the stored keyword, so the list is refreshed each time the screen
 * comes back. Each search cancels the previous one, runs two filtered queries, zips their results,
 * keeps one record per order id, sorts them and hands display items to the adapter. Tapping a card
 * opens the detail screen for those same order types.
 */
package com.evvilio.zennedor.ui.activity;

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

import recycler.adapter.MultiTypeAdapter;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class NetworkOrderSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra holding the initial keyword; when it is absent the keyword stays null and nothing is
     * searched until the user submits text.
     */
    public static final String EXTRA_SEARCH_KEY = "key_serarch_key";
    private static final int PAGE_SIZE = 25;
    private RecyclerView recyclerView;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private Disposable searchSubscription;
    private MultiTypeAdapter adapter;
    /**
     * Last non-empty keyword, kept so that onResume can repeat the same search.
     */
    private String keyword;
    private int page = 1;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Item clicks go to onClick, which expects the card view's tag to be an OrderRecord.
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initSearchBar() {
        EditText searchBar = findViewById(R.id.search_bar);
        // The listener returns true in both branches, so every editor action is consumed, but only
        // the search action starts a search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                // Empty input keeps the previous keyword and only shows the hint.
                if (!TextUtils.isEmpty(keyword)) {
                    this.keyword = keyword;
                    searchWithKeyword();
                } else {
                    ToastUtils.showResource(R.string.network_search_hint);
                }
                return true;
            }
            return true;
        });
        initRecyclerView();
        afterInitViews();
    }

    private void searchWithKeyword() {
        // Skips the search while no keyword is known, as happens on the first resume after a
        // launch without the extra.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, NetworkOrderSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY, keyword);
        context.startActivity(intent);
    }

    private void search(String orderKeyword) {
        // Cancels the previous query so that its results cannot replace the list for the new
        // keyword.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
        // Base condition shared by both queries: the order type must be one of the three values
        // added below.
        List<WhereCondition> conditions = new ArrayList<>();
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue());
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        // Each branch gets its own copy of the base conditions, so the conditions one branch adds
        // never leak into the other.
        Flowable<List<OrderRecord>> orderNoMatches = Flowable.just(new ArrayList<>(conditions))
                .flatMap(wheres -> {
                    wheres.add(OrderRecordDao.Properties.OrderNo.isNotNull());
                    // The keyword is wrapped for a substring LIKE match; for example "123" becomes
                    // "%123%" and matches order number "A1234".
                    wheres.add(OrderRecordDao.Properties.OrderNo.like("%" + orderKeyword + "%"));
                    return DaoHelper.getInstance().observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id, wheres.toArray(new WhereCondition[0]));
                });
        Flowable<List<OrderRecord>> nameMatches = Flowable.just(new ArrayList<>(conditions))
                .flatMap(wheres -> {
                    wheres.add(OrderRecordDao.Properties.Name.like("%" + orderKeyword + "%"));
                    return DaoHelper.getInstance().observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id, wheres.toArray(new WhereCondition[0]));
                });
        // Merge the order-number and name matches, one entry per order id
        searchSubscription = Flowable.zip(orderNoMatches, nameMatches, (orderNoList, nameList) -> {
            ArrayMap<String, OrderRecord> recordMap = new ArrayMap<>();
            for (OrderRecord record : orderNoList) {
                recordMap.put(record.getOrderId(), record);
            }
            for (OrderRecord record : nameList) {
                // Name matches go in second, so when the same order id is in both lists only one
                // entry is kept, and it is the name-list record.
                recordMap.put(record.getOrderId(), record);
            }
            List<OrderRecord> mergedRecords = new ArrayList<>(recordMap.values());
            Collections.sort(mergedRecords, new OrderRecord.FinishTimeComparator());
            return mergedRecords;
        }).map(orderRecords -> OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orders -> {
                    adapter.setItems(orders);
                    adapter.notifyDataChanged(true);
                }, error -> {
                    ToastUtils.showError(this, error);
                });
        // Registers the subscription with the BaseActivity's tracked disposables.
        addDisposable(searchSubscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.card_view:
                OrderRecord record = (OrderRecord) v.getTag();
                // Only the same three order types the search filters on open the detail screen;
                // any other card does nothing.
                if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() || record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() || record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                    NetworkOrderDetailActivity.launch(this, record);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_list_search);
        // Member card and sub-shop are read once here and supply the aid and mch_id for every
        // query.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        initSearchBar();
    }

    private void afterInitViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate as well, so the keyword from the intent is
        // searched here rather than in onCreate.
        searchWithKeyword();
    }
}
