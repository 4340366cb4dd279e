/*
 * Searches local receipt orders for a keyword matched against order number and name, and lists
 * every match at once. The keyword comes from the launch intent or the search bar. The search
 * reruns whenever the activity resumes with a non-empty keyword, so the list is rebuilt after
 * returning from an order's detail screen. Each new search disposes the previous subscription
 * before starting.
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

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import com.evvilio.zennedor.common.base.ListDataAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ReceivePaymentHistorySearchActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 25;
    /**
     * Extra holding the initial keyword; start puts its id argument here, and null leaves the
     * screen idle until the user searches.
     */
    public static final String EXTRA_SEARCH_KEY = "key_serarch_key";

    public static void start(Context context, String id) {
        Intent starter = new Intent(context, ReceivePaymentHistorySearchActivity.class);
        starter.putExtra(EXTRA_SEARCH_KEY, id);
        context.startActivity(starter);
    }

    private Disposable searchDisposable;
    private String keyword;

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private int pageIndex = 1;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order_data);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // A null or empty extra means onResume runs no search.
        keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        initSearchBar();
        initExtras();
    }

    private void initSearchBar() {
        EditText searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Only the IME search action starts a search; the listener returns true for every action,
        // so the editor never handles one itself.
        searchBar.setOnEditorActionListener((v, actionId, event)-> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // The keyword is stored before searching so that later onResume calls repeat
                    // this search.
                    this.keyword = keyword;
                    searchIfNotEmpty();
                } else {
                    ToastUtils.showResource(R.string.error_search_context_required);
                }
            }
            return true;
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_orders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initExtras() {}

    private void searchIfNotEmpty() {
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    private void search(String keyword) {
        // Disposing the old subscription keeps a slower earlier query from overwriting newer
        // results.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        // Only receipt orders whose status is not Invalid are candidates.
        List<Integer> orderType = new ArrayList<>();
        orderType.add(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue());

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderType));
        conditions.add(OrderRecordDao.Properties.OrderStatus.notEq(Integer.valueOf(CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue())));

        //订单编号或者消费人员搜索
        WhereCondition whereOrNo = OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%");
        // The keyword is placed raw between % signs, so any % or _ it contains also acts as a LIKE
        // wildcard.
        WhereCondition whereName = OrderRecordDao.Properties.Name.like("%" + keyword + "%");
        QueryBuilder<OrderRecord> builder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        List<WhereCondition> consumeWhereConditions = Arrays.asList(whereOrNo, whereName);
        // combineConditions merges the order-number and name matches into one condition through
        // the OrderRecord DAO's query builder.
        WhereCondition whereCondition = DaoHelper.combineConditions(builder, consumeWhereConditions);
        conditions.add(whereCondition);
        WhereCondition[] where = conditions.toArray(new WhereCondition[0]);

        searchDisposable = DaoHelper.getInstance().observeOrderRecordsFiltered(memberCard.getAid(), subShopInfo.mch_id,
                where)
                .map(items-> OrderDisplayHelper.buildSimpleOrderInfos(this, items, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) (items)-> {
                    // All matches arrive at once and replace the list, so no-more-data is set
                    // right away and no load-more follows.
                    adapter.setItems(items);
                    adapter.setNoMoreData(true);
                }, (Consumer<Throwable>) (error)-> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchDisposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, since onResume follows onCreate, so a keyword from the
        // intent is searched without user input.
        searchIfNotEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.card_view:
                // Expects the card's tag to hold the OrderRecord to show.
                PaymentOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;
            default:
                break;
        }
    }
}
