/*
 * Searches locally stored purchase-type order records whose order number contains a keyword, and
 * lists them as SimpleOrderInfo rows. The keyword comes either from the KEY_SEARCH_KEY extra or
 * from the search bar's IME search action. search() hands it to queryOrders, which builds greenDAO
 * conditions and observes matching records through DaoHelper, scoped to the saved member card's
 * aid and the sub-shop's mch_id. The records are mapped into display rows for the adapter.
 * onResume calls search() every time, so returning from the detail screen reruns the query, and
 * tapping a card routes through onClick to the detail screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 单据管理搜索页
 */
public class PurchaseOrderSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that start() writes and onCreate reads once as the initial keyword.
     */
    public static final String KEY_SEARCH_KEY = "key_serarch_key";

    private static final int PAGE_SIZE = 25;

    private int pageIndex = 1;

    private ActivityBrief memberCard;

    /**
     * Holds the live query subscription so the next query can remove it before subscribing again.
     */
    private Disposable queryDisposable;

    /**
     * Last non-empty keyword; while it is null or empty, search() does nothing.
     */
    private String keyword;

    private SubShopInfo subShopInfo;

    private MultiTypeAdapter adapter;

    private RecyclerView recyclerView;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        // Passing this::onClick sends taps on each row back to onClick, where the card_view case
        // opens the detail page.
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        EditText metSearch = findViewById(org.angmarch.views.R.id.search_bar);

        metSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchKey = v.getText().toString();
                // Empty input only shows a toast; the previous keyword and result list stay as
                // they were.
                if(!TextUtils.isEmpty(searchKey)) {
                    keyword = searchKey;
                    search();
                }else {
                    ToastUtils.showResource(R.string.search_key_is_null);
                }
            }
            // Returning true consumes every editor action, including actions other than search.
            return true;
        });

        initRecyclerView();

        initData();
    }



    private void search() {
        // Needed because onResume calls search() even when the activity was started without a
        // keyword.
        if (!TextUtils.isEmpty(keyword)) {
            queryOrders(keyword);
        }
    }

    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, PurchaseOrderSearchActivity.class);
        intent.putExtra(KEY_SEARCH_KEY, orderNo);
        context.startActivity(intent);
    }

    private void initData() {

    }

    private void queryOrders(String searchKey) {
        // Dropping the previous subscription first keeps results for an earlier keyword from
        // replacing newer ones.
        removeDisposable(queryDisposable);
        Collection<Object> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue());
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        conditions.add(OrderRecordDao.Properties.OrderNo.isNotNull());
        // Wrapping in % gives a substring match, e.g. keyword "123" matches "PO-0012345"; any % or
        // _ the user types keeps its LIKE meaning.
        conditions.add(OrderRecordDao.Properties.OrderNo.like("%" + searchKey + "%"));
        WhereCondition[] con = conditions.toArray(new WhereCondition[0]);
        // memberCard and subShopInfo must already be set by onCreate; each emitted record list is
        // turned into display rows by OrderDisplayHelper before it reaches the subscriber.
        queryDisposable = DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(), subShopInfo.mch_id, con)
                .map(orderRecords -> OrderDisplayHelper.buildSimpleOrderInfos(PurchaseOrderSearchActivity.this, orderRecords, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        simpleOrderInfos -> {
                            // Replaces the whole list on each emission, so no paging state is
                            // kept.
                            adapter.setItems(simpleOrderInfos);
                            adapter.setLoadFinished(true);
                        },
                        throwable -> {
                            // On failure only a toast is shown, and the previously listed items
                            // remain.
                            ToastUtils.showError(this, throwable);
                        }
                );
        addDisposable(queryDisposable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.card_view:
                // The card view's tag must hold an OrderRecord; any other tag makes this cast
                // throw.
                PurchaseOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_search);

        // Read before initView so the first query has the account and shop it is scoped by.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        keyword = getIntent().getStringExtra(KEY_SEARCH_KEY);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate on first launch, so a keyword passed through start() is
        // searched immediately.
        search();
    }

}
