/*
 * Shows the order items behind one purchase statistics row. start packs the SalesStaItem and a
 * time caption into the intent, and onCreate reads them back before building the views. The items
 * are sorted by finish time ascending and listed under a header with the goods name, the caption,
 * the item count and the row's net total. Refresh is disabled, and only the back icon is handled.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.zennedor.ui.adapter.SalesOrderAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

public class PurchaseStaItemDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_SALES_STA_ITEM = "key_sales_sta_item";
    public static final String KEY_TIME = "key_time";
    private TextView titleView;
    private View filterButton;
    private TextView headerView;
    private View toolbar;
    private TextView timeView;
    private TextView countView;
    private TextView amountView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private SalesStaItem salesItem;
    private String timeText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft1:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_print);
        Intent intent = getIntent();
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // start must have supplied this extra, because bindData dereferences salesItem without a
        // null check.
        salesItem = intent.getParcelableExtra(KEY_SALES_STA_ITEM);
        timeText = intent.getStringExtra(KEY_TIME);
        initViews();
        setupListeners();
    }

    private void setupListeners() {
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SalesStaItem.OrderItem.class, new SalesOrderAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        // bindData runs from here, so it needs the header views already found in initViews and the
        // adapter just created.
        bindData();
    }

    private void initViews() {
        titleView = findViewById(org.angmarch.views.R.id.title);
        filterButton = findViewById(R.id.filterButton);
        headerView = findViewById(R.id.textViewHeader);
        toolbar = findViewById(R.id.InventoryStatisticsActivity_labelsLayout);
        timeView = findViewById(org.angmarch.views.R.id.time);
        countView = findViewById(R.id.tvInvoiceCounting);
        amountView = findViewById(R.id.tvTotal);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The list is fixed by the intent extras, so pull to refresh is switched off.
        refreshLayout.setEnabled(false);
        initRecycler();
    }

    private void bindData() {
        String mainUnit = salesItem.getUnit();
        // The total uses the same rounding and format as the list screen's total, but only this
        // row's net in the row's own unit.
        String totalX = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(mainUnit, salesItem.getNet())) + mainUnit;
        // The order items are sorted in place before they are handed to the adapter, so the list
        // shows the earliest finish time first.
        salesItem.subOrderItemList.sort(new SalesStaItem.OrderItem.FinishTimeAscendingComparator());
        titleView.setText(salesItem.name);
        timeView.setText(timeText);
        // The count is the number of order items, which is one per item note grouped into this
        // row.
        countView.setText(String.valueOf(salesItem.subOrderItemList.size()));
        amountView.setText(totalX);
        adapter.setItems(salesItem.subOrderItemList);
    }

    public static void start(Context context, SalesStaItem item, String timeText) {
        Intent intent = new Intent(context, PurchaseStaItemDetailActivity.class);
        intent.putExtra(KEY_SALES_STA_ITEM, item);
        intent.putExtra(KEY_TIME, timeText);
        context.startActivity(intent);
    }
}
