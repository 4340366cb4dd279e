/*
 * Reads a ClientPageParam from a LocalIntent and lists the sub-shop's clients whose card status is
 * effective, from the local store. Typing reloads after a 300 ms pause, and the search key reloads
 * at once. loadClients picks a list or search query by keyword, puts the fit's placeholder row
 * first only when not searching, and shows the refresh spinner while loading. Tapping any row,
 * placeholder included, returns it under "key_card" and finishes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.common.order.ClientPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

/**
 * Client picker of the current sub-shop. The page parameter's fit puts its placeholder row (all,
 * walk-in, universal quotation, none) first. A picked row goes back under "key_card" to the
 * caller, which starts this page with request code 1.
 */
public class SelectClientActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Of its fields this page reads only fit and name; start helpers fill detail, checked and
     * enabled for the receiving code.
     */
    private ClientPageParam pageParam;
    private SubShopInfo subShopInfo;

    private EditText searchBar;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;

    /**
     * Same as startWithFit: no detail and unchecked.
     */
    public static void start(Activity activity, ConsumptionDetail.ClientFit fit) {
        startWithOptions(activity, fit, null, false);
    }

    public static void startWithFit(Activity activity, ConsumptionDetail.ClientFit fit) {
        startWithOptions(activity, fit, null, false);
    }

    public static void startWithOptions(Activity activity, ConsumptionDetail.ClientFit fit,
                                        ConsumptionDetail detail, boolean checked) {
        // enabled is always true when started through this helper.
        ClientPageParam param = new ClientPageParam();
        param.fit = fit;
        param.detail = detail;
        param.checked = checked;
        param.enabled = true;
        startWithParam(activity, param);
    }

    public static void startWithParam(Activity activity, ClientPageParam param) {
        LocalIntent intent = new LocalIntent(activity, SelectClientActivity.class);
        intent.putLocal("key_page_param", param);
        // Request code 1 identifies this picker's result to the caller.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Adds the clients having a branch whose name contains the keyword, each with its branch list
     * cut down to the matching branches. The given list is changed and returned.
     */
    static List<ConsumptionDetail> filterClients(Long mchId, String keyword, List<ConsumptionDetail> clients) throws Exception {
        for (ConsumptionDetail detail : DaoHelper.getInstance().findConsumptionDetailsByPrizeName(mchId, keyword)) {
            if (detail.getBranch() != null) {
                Iterator<BranchItem> iter = detail.getBranch().iterator();
                while (iter.hasNext()) {
                    if (!iter.next().name.contains(keyword)) {
                        iter.remove();
                    }
                }
                if (!detail.getBranch().isEmpty()) {
                    clients.add(detail);
                }
            }
        }
        return clients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        pageParam = (ClientPageParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        TextView title = findViewById(R.id.title);
        // A non-empty page-param name replaces the default title.
        title.setText(TextUtils.isEmpty(pageParam.name) ? getString(R.string.action_select_client) : pageParam.name);
        findViewById(R.id.btn_back).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        // skipInitialValue avoids a second load on open, since onCreate already calls
        // loadClients(null). debounce emits on RxJava's computation scheduler by default, so
        // observeOn moves the callback back to the main thread before loadClients touches views.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        loadClients(event.text().toString());
                    }
                }));
        // The search key loads at once without waiting for the debounce. Returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadClients(v.getText().toString());
            }
            return true;
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; the layout serves only as a loading spinner.
        refreshLayout.setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7<>(false, null));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                // Placeholder rows are ConsumptionDetail objects too, so picking one returns it
                // like a client.
                if (holder.item instanceof ConsumptionDetail) {
                    Intent intent = new Intent();
                    intent.putExtra("key_card", (ConsumptionDetail) holder.item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        loadClients(null);
    }

    private void loadClients(String keyword) {
        Long mchId = subShopInfo.mch_id;
        // Only cards with EFFECTIVE status are listed, in both the full list and search results.
        WhereCondition effective = ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue());
        refreshLayout.setRefreshing(true);
        // A null or empty keyword lists all clients; anything else runs the search query.
        addDisposable((TextUtils.isEmpty(keyword)
                ? DaoHelper.getInstance().asyncListConsumptionDetails(mchId, effective)
                : DaoHelper.getInstance().asyncSearchConsumptionDetails(mchId, keyword, effective))
                .map(clients -> {
                    List<Object> rows = new ArrayList<>();
                    ConsumptionDetail placeholder = getPlaceholder(pageParam.fit);
                    // Example: with fit All, an empty keyword gives [All placeholder, clients...],
                    // while keyword "ab" gives only the matching clients.
                    if (placeholder != null && TextUtils.isEmpty(keyword)) {
                        rows.add(placeholder);
                    }
                    rows.addAll(clients);
                    return rows;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(rows -> {
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();
                    // The spinner is cleared in both the success and error handlers.
                    refreshLayout.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private static ConsumptionDetail getPlaceholder(ConsumptionDetail.ClientFit fit) {
        // No fit, or one without a case below, means no placeholder row.
        if (fit == null) {
            return null;
        }
        switch (fit) {
            case Fit:
                return ConsumptionDetail.getFit();
            case UniversalQuotation:
                return ConsumptionDetail.getUniversalQuotation();
            case All:
                return ConsumptionDetail.getAll();
            case Nothingness:
                return ConsumptionDetail.getNothingness();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
