/*
 * Searches local payment orders whose order number or name contains a keyword and lists all
 * matches at once, without paging. The keyword comes from the start intent, which may carry null,
 * or from the search bar's search action. onResume re-runs the search each time the screen
 * resumes, and searchOrders disposes the previous search before starting a new one, so only the
 * latest results reach the adapter.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PaymentHistorySearchActivity extends BaseActivity implements View.OnClickListener {
    private static final int PAGE_SIZE = 25;

    /**
     * Intent extra that carries the initial keyword; start always puts it, even when the key is
     * null.
     */
    public static final String EXTRA_SEARCH_KEY = "key_serarch_key";

    // main content view
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private int pageIndex = 1;
    private Disposable searchDisposable;
    private String keyword; // 搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_history_search);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY);

        initViews();
    }

    /**
     * A null key opens the screen with an empty list until the user submits a keyword.
     */
    public static void start(Context context, String key) {
        Intent i = new Intent(context, PaymentHistorySearchActivity.class);
        i.putExtra(EXTRA_SEARCH_KEY, key);
        context.startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Searching on every resume means returning from a detail screen queries the database
        // again with the last keyword.
        submitSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view: {
                // 支付单详情
                PaymentOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;
            }
            case R.id.back:
                finish();
                break;
        }
    }

    private void initViews() {
        EditText searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action submits; an empty text shows a warning and keeps the
                // previous keyword, and the handler returns true for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = v.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        keyword = key;
                        submitSearch();
                    } else {
                        ToastUtils.showResource(R.string.warn_input_search_keyword);
                    }
                }
                return true;
            }
        });

        initRecyclerView();

        reset();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Row clicks come back to onClick, where the card_view case reads the OrderRecord from the
        // view's tag.
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));

        recyclerView.setAdapter(adapter);
    }

    private void reset() {
    }

    /**
     * 支付单流水搜索
     */
    private void submitSearch() {
        // A null or empty keyword, as on a start without a key, does nothing.
        if (!TextUtils.isEmpty(keyword)) {
            searchOrders(keyword);
        }
    }

    private void searchOrders(String search) {
        // Cancelling the old subscription keeps a slower earlier search from overwriting newer
        // results.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        Collection<Object> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue());
        List<WhereCondition> conds = new ArrayList<>();
        conds.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        // 关键字搜索
        conds.add(DaoHelper.combineConditions(
                DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                Arrays.asList(new WhereCondition[]{
                        OrderRecordDao.Properties.OrderNo.like("%" + search + "%"),
                        OrderRecordDao.Properties.Name.like("%" + search + "%")})
                ));
        WhereCondition[] conditions = conds.toArray(new WhereCondition[0]);
        searchDisposable = DaoHelper.getInstance()
                .observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id, conditions)
                .map(dataList -> OrderDisplayHelper.buildSimpleOrderInfos(this, dataList, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) infoList -> {
                    adapter.setItems(infoList);
                    adapter.setLoadComplete(true);
                }, (Consumer<Throwable>) e -> {
                    ToastUtils.showError(this, e);
                });
        // Also registered with the activity's disposables; searchDisposable is kept separately so
        // the next search can cancel this one.
        addDisposable(searchDisposable);
    }
}
