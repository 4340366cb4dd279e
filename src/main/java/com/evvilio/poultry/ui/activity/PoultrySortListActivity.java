/*
 * Shows the goods sorts handed in through a LocalIntent under the caller's title, with a back
 * button. onCreate reads the title, sorts and client flag and passes the flag to one SortDelegate.
 * That delegate fills each row with the goods name, an optional client name and the formatted
 * order weight.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.poultry.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.ArrayList;
import java.util.List;

import app.util.OrderDisplayHelper;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

/**
 * Lists the goods sorts handed in by the caller under the caller's title, one row per sort.
 */
public class PoultrySortListActivity extends BaseActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SORTS = "key_sorts";
    private static final String KEY_SHOW_CLIENT = "key_show_client";

    public static void start(Context context, String title, List<GoodsSort> sorts) {
        // start always shows the client name; launch lets the caller hide it.
        launch(context, title, sorts, true);
    }

    /**
     * @param showClient whether each row names the client the sort belongs to
     */
    public static void launch(Context context, String title, List<GoodsSort> sorts, boolean showClient) {
        LocalIntent intent = new LocalIntent(context, PoultrySortListActivity.class);
        intent.putLocal(KEY_TITLE, title);
        intent.putLocal(KEY_SORTS, sorts);
        intent.putLocal(KEY_SHOW_CLIENT, showClient);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        String title = (String) intent.getLocal(KEY_TITLE);
        List<GoodsSort> sorts = (List<GoodsSort>) intent.getLocal(KEY_SORTS);
        // true is the fallback passed to getLocalBoolean, matching what start sends.
        boolean showClient = intent.getLocalBoolean(KEY_SHOW_CLIENT, true);
        setContentView(R.layout.activity_poultry_sort_list);

        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // One delegate serves every row, so the client flag applies to the whole list.
        adapter.register(GoodsSort.class, new SortDelegate(showClient));
        // A null sorts list shows an empty list rather than failing.
        adapter.setItems(sorts != null ? sorts : new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.sort_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    static class SortDelegate extends BaseItemDelegate<GoodsSort> {
        private final boolean showClient;

        SortDelegate(boolean showClient) {
            this.showClient = showClient;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_poultry_sort;
        }

        @Override
        public void bindItem(@NonNull ItemViewHolder holder, @NonNull GoodsSort sort) {
            TextView nameView = findView(holder, R.id.tv_goods_name);
            TextView clientView = findView(holder, R.id.tv_client_name);
            TextView weightView = findView(holder, R.id.tv_weight);
            nameView.setText(sort.getName());
            // The client view is hidden rather than left empty, but its text is still set.
            clientView.setVisibility(showClient ? View.VISIBLE : View.GONE);
            clientView.setText(sort.getPidName());
            // The row shows the order net; a null order net is shown as 0 in the sort's unit.
            Integer net = sort.getOrderNet();
            weightView.setText(OrderDisplayHelper.formatWeight(sort.getUnit(), net != null ? net : 0));
        }
    }
}
