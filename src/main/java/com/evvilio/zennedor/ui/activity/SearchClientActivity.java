/*
 * Lists stored cards of the current sub-shop, filters them by keyword when the search key is
 * pressed, and returns the tapped card to the caller. onCreate wires the list and loads everything
 * once. Each search key press runs loadClients again with the typed text, which builds the
 * database conditions and swaps the adapter items; the disabled refresh layout serves only as a
 * busy indicator. A row tap sets RESULT_OK with the ConsumptionDetail and closes the page.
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

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;

import app.util.ToastUtils;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

/**
 * Searches the effective cards of the current sub-shop by name and hands the picked one back as
 * "key_card_info" to the caller, which starts this page with request code 36. With clientsOnly
 * only client cards (MchMode 0 or 1) are listed.
 */
public class SearchClientActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_CLIENTS_ONLY = "key_clients_only";

    /**
     * Read once from the intent; when set, it adds the MchMode filter to every query.
     */
    private boolean clientsOnly;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;

    public static void start(Activity activity, boolean clientsOnly) {
        Intent intent = new Intent(activity, SearchClientActivity.class);
        intent.putExtra(KEY_CLIENTS_ONLY, clientsOnly);
        // Callers match the result on request code 36.
        activity.startActivityForResult(intent, 36);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        clientsOnly = getIntent().getBooleanExtra(KEY_CLIENTS_ONLY, false);

        TextView title = findViewById(R.id.title);
        title.setText(R.string.action_select_client);
        findViewById(R.id.btn_back).setOnClickListener(this);

        EditText searchBar = findViewById(R.id.search_bar);
        // The listener returns true for every editor action, consuming it, but only the search
        // action starts a query.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadClients(v.getText().toString());
            }
            return true;
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, but setRefreshing is still used to show a query in progress.
        refreshLayout.setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7<>(false, null));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                // Only ConsumptionDetail rows return a result; a tap on any other item type does
                // nothing.
                if (holder.item instanceof ConsumptionDetail) {
                    Intent intent = new Intent();
                    intent.putExtra("key_card_info", (ConsumptionDetail) holder.item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // A null keyword lists all matching cards without a name search.
        loadClients(null);
    }

    private void loadClients(String keyword) {
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        // The effective-status condition is always applied; the MchMode condition narrows the
        // results further when clientsOnly is set.
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (clientsOnly) {
            conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        }
        WhereCondition[] where = conditions.toArray(new WhereCondition[0]);
        refreshLayout.setRefreshing(true);
        // An empty or null keyword lists all cards; any other text searches with the same
        // conditions, so an empty search restores the full list.
        addDisposable((TextUtils.isEmpty(keyword)
                ? DaoHelper.getInstance().asyncListConsumptionDetails(mchId, where)
                : DaoHelper.getInstance().asyncSearchConsumptionDetails(mchId, keyword, where))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(clients -> {
                    // Results replace the adapter items, and both success and failure stop the
                    // spinner.
                    adapter.setItems(clients);
                    refreshLayout.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
