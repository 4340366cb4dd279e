/*
 * Shows the route summary rows a caller hands in and opens a client sort list for whichever row is
 * tapped. start() packs the route parameter and sort label into a LocalIntent. onCreate unpacks
 * them, reads the member card and sub shop from PlatformPreference, inflates the layout, wires the
 * views and feeds param.routeItems into a MultiTypeAdapter backed by RouteSummaryAdapter. Row and
 * button clicks all come back through onClick. A landscape or portrait change rebuilds the views
 * from the same parameter.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.RouteSummaryPartListParam;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import app.common.listener.RouteSummaryAdapter;
import recycler.adapter.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RouteSummaryPartListActivity extends BaseActivity implements View.OnClickListener {
    private List<RouteSummaryStaItem> items;
    private RouteSummaryPartListParam param;
    private PoultryClientSortLabel sortLabel;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private RouteSummaryAdapter itemAdapter;
    private TextView summaryText;
    private SwipeRefreshLayout refreshLayout;
    private View placeholderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match the ones written in start(), or getLocalParcelable finds
        // nothing for them.
        LocalIntent inte = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Both values must be set before initViews runs, because it reads param.routeName for the
        // title and initRecyclerView reads sortLabel.unitSetting.
        param = (RouteSummaryPartListParam) inte.getLocalParcelable("key_sta_item");
        sortLabel = (PoultryClientSortLabel) inte.getLocalParcelable("key_filter_label");

        // The layout must be inflated before initViews, since every findViewById there looks
        // inside it.
        setContentView(R.layout.job_route_summary_part_list_activity);
        initViews();
        initData();
        loadItems();
    }

    private void initData() {

    }

    private void loadItems() {
        // The list is taken as-is from the launch parameter, so nothing is fetched and a rebuild
        // shows the same rows again.
        items = param.routeItems;
        displayItems(items);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        // Row clicks are routed back into this activity's onClick, which reads the clicked row's
        // tag. The activity mode comes from the member card read in onCreate.
        itemAdapter = new RouteSummaryAdapter<>(activityBrief.getActivityMode(), this::onClick);
        itemAdapter.setWeightUnit(sortLabel.unitSetting);
        adapter.register(RouteSummaryStaItem.class, itemAdapter);

        recyclerView.setAdapter(adapter);
        // The list never changes after launch, so pull-to-refresh is turned off. initViews assigns
        // refreshLayout before calling this method, so that order must be kept.
        refreshLayout.setEnabled(false);
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(param.routeName);
        placeholderView = findViewById(R.id.placeholder);
        summaryText = findViewById(R.id.text_summary);
        refreshLayout = findViewById(R.id.refreshLayout);

        initRecyclerView();
    }

    /**
     * Callers use this to open the screen, and it writes the same two keys that onCreate reads.
     */
    public static void start(Context ctx, RouteSummaryPartListParam path, PoultryClientSortLabel sortLabel) {
        LocalIntent inte = new LocalIntent(ctx, RouteSummaryPartListActivity.class);
        inte.putLocal("key_sta_item", path);
        inte.putLocal("key_filter_label", sortLabel);
        ctx.startActivity(inte);
    }

    //region adapter

    private void displayItems(List<RouteSummaryStaItem> items) {
        adapter.setItems(items);
        adapter.notifyChanged(true);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. The audit button and a row root both expect a
        // RouteSummaryStaItem tag and pass the caller's sort label on unchanged.
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_audit:
            case R.id.get_tag_05fc:
                // A route row's root view (get_tag_05fc) carries its RouteSummaryStaItem as the tag.
                RouteSummaryStaItem item = (RouteSummaryStaItem) v.getTag();
                ClientSortPartListActivity.start(RouteSummaryPartListActivity.this, item, sortLabel);
                break;
        }
    }
    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only landscape and portrait rebuild the screen; any other orientation value keeps the
        // current views. Either way the caller's sort label is kept.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Inflating again replaces every view, so initViews must look up all fields and build
            // fresh adapters before loadItems shows the rows.
            setContentView(R.layout.job_route_summary_part_list_activity);
            initViews();
            loadItems();
        }
    }
}
