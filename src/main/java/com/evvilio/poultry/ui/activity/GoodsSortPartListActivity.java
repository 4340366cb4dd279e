/*
 * Lists the GoodsSortStaItem entries handed over in a GoodsSortPartListParam. A
 * PoultryClientSortLabel supplies the unit override for the rows and the order date for the next
 * screen. onCreate reads both objects through LocalIntent, binds the views and registers a
 * SortStatBinder. loadItems then shows param.staItemList directly, with nothing fetched. Tapping a
 * row opens GoodsSortDetailActivity with that item and a time tag built from the label's order
 * time.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

import recycler.adapter.MultiTypeAdapter;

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
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.GoodsSortPartListParam;

import app.common.listener.SortStatBinder;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GoodsSortPartListActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private GoodsSortPartListParam param;
    private PoultryClientSortLabel label;
    /**
     * Holds the same list that param carries, shown as is.
     */
    private List<GoodsSortStaItem> sortItems;

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private SortStatBinder itemAdapter;

    private View emptyView;
    private TextView totalView;

    /**
     * Month-day pattern in the China locale, used only to format the label's order time for the
     * detail screen's time tag.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private Disposable disposable;

    /**
     * Must run after initViews has bound refreshLayout, since it disables that view;
     * pull-to-refresh stays off because the rows only come from param.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view_093d);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();

        itemAdapter = new SortStatBinder(this::onClick);
        // Rows show the unit from the label's unitSetting instead of their own.
        itemAdapter.setUnitOverride(label.unitSetting);

        adapter.register(GoodsSortStaItem.class, itemAdapter);

        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(false);
    }

    private void initViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        titleView.setText(param.title);

        emptyView = findViewById(R.id.content_view_022c);
        totalView = findViewById(R.id.title_view_0941);
        refreshLayout = findViewById(R.id.refresh_layout_0b59);
        initRecyclerView();
    }

    private void initNothing() {

    }

    /**
     * Both objects are passed with putLocal under keys that onCreate reads back with
     * getLocalParcelable, so the key strings on both sides must match.
     */
    public static void start(Context context, GoodsSortPartListParam param, PoultryClientSortLabel label) {
        LocalIntent intent = new LocalIntent(context, GoodsSortPartListActivity.class);
        intent.putLocal("key_sta_item", param);
        intent.putLocal("key_filter_label", label);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // param and label must be present, because initViews reads param.title and
        // initRecyclerView reads label.unitSetting.
        param = (GoodsSortPartListParam) intent.getLocalParcelable("key_sta_item");
        label = (PoultryClientSortLabel) intent.getLocalParcelable("key_filter_label");

        setContentView(R.layout.goods_sort_part_list_activity_00ff);
        initViews();
        initNothing();
        loadItems();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change to landscape or portrait inflates the layout again and shows the same list from
        // param once more.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.goods_sort_part_list_activity_00ff);
            initViews();
            loadItems();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_010c:
                finish();
                break;

            case R.id.get_tag_05fc:
                GoodsSortStaItem sortStaItem = (GoodsSortStaItem) view.getTag();
                // The time tag is the start_0608 string filled with the label's order time in the
                // month-day format above.
                GoodsSortDetailActivity.start(this, sortStaItem, getString(R.string.start_0608, label.getOrderTimeText(dateFormat)));
                break;
        }
    }

    private void showItems(List<GoodsSortStaItem> sortStaItemList) {
        adapter.setItems(sortStaItemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows param.staItemList as is; this is also the path used again after a rotation.
     */
    private void loadItems() {
        sortItems = param.staItemList;
        showItems(sortItems);
    }
}
