/*
 * Shows one sorting statistics item handed over in memory through LocalIntent: its name, a time
 * label, its entry count, its order and actual net weights, and its goods sort entries in a list.
 * onCreate reads the item and the time, and initViews finds the views and then calls
 * initRecyclerView. That method registers the adapter and calls bindData, so binding happens once
 * during creation.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SortStaItem;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter4;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SortStaItemDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_SORT_STA_ITEM = "key_sort_sta_item";
    public static final String KEY_TIME = "key_time";

    /**
     * Carried with putLocal and getLocal rather than as a Parcelable extra. bindData requires it
     * and its type to be non-null.
     */
    private SortStaItem sortStaItem;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private TextView countView;
    private TextView actualNetView;
    private TextView orderNetView;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private recycler.adapter.MultiTypeAdapter adapter;
    private View contentContainer;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String time;

    /**
     * bindData is called last because it needs the adapter created here and the text views found
     * earlier in initViews.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new recycler.adapter.MultiTypeAdapter();
        // GoodsSort rows are drawn by GoodsSortAdapter4, which gets this activity's onClick as its
        // callback.
        adapter.register(GoodsSort.class, new GoodsSortAdapter4(this::onClick));

        recyclerView.setAdapter(adapter);

        bindData();
    }

    private void initViews() {
        titleView = findViewById(org.angmarch.views.R.id.title);

        contentContainer = findViewById(R.id.tableView);

        subtitleView = findViewById(R.id.subtitle);
        timeView = findViewById(org.angmarch.views.R.id.time);
        countView = findViewById(R.id.count);
        orderNetView = findViewById(R.id.orderNet);
        actualNetView = findViewById(R.id.actualNet);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so the list is only bound once.
        refreshLayout.setEnabled(false);

        initRecyclerView();
    }

    /**
     * Weighing goods are shown in JIN and other goods in the item's own unit. The weights are
     * rounded down with roundWeightDown and then formatted with FLOOR rounding, so 1234.567
     * becomes 1,234.56 followed by the unit.
     */
    private void bindData() {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        String unit = sortStaItem.type.equals(GoodsItem.MeasurementType.Weighing.getValue()) ?
                GoodsItem.WeightUnit.JIN.getValue() : sortStaItem.unit;

        String orderNetFormatted = df.format(
                OrderDisplayHelper.roundWeightDown(unit, sortStaItem.getOrderNet())) + unit;
        String actualNetFormatted = df.format(
                OrderDisplayHelper.roundWeightDown(unit, sortStaItem.getActualNet())) + unit;

        List<GoodsSort> goodsSortList = sortStaItem.dataList;
        // Sorts dataList in place with a comparator built from the same list, so the adapter
        // receives the sorted order.
        Collections.sort(goodsSortList, GoodsSort.getOrderComparator(goodsSortList));

        titleView.setText(sortStaItem.name);
        timeView.setText(time);
        countView.setText(String.valueOf(sortStaItem.dataList.size()));
        orderNetView.setText(orderNetFormatted);
        actualNetView.setText(actualNetFormatted);

        adapter.setItems(sortStaItem.dataList);
    }

    /**
     * The time string is shown unchanged in the time view.
     */
    public static void start(Context context, SortStaItem sortStaItem, String time) {
        LocalIntent intent = new LocalIntent(context, SortStaItemDetailActivity.class);
        intent.putLocal(KEY_SORT_STA_ITEM, sortStaItem);
        intent.putExtra(KEY_TIME, time);
        context.startActivity(intent);
    }

    /**
     * Also used as the list item callback. Any view whose id is not backButton is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_sta_item_detail);

        // The raw intent is wrapped so the in-memory item stored with putLocal can be read back.
        LocalIntent intent = new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        sortStaItem = (SortStaItem) intent.getLocal(KEY_SORT_STA_ITEM);
        time = intent.getStringExtra(KEY_TIME);

        // Must come after the item and time are read, because initViews leads to bindData, which
        // uses both.
        initViews();

        doNothing();
    }

    private void doNothing() {

    }
}
