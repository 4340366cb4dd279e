/*
 * Shows sales statistics for one goods item and lists the orders behind it. onCreate reads the
 * SalesStaItem, a time label and a gross-profit flag from the intent extras, then initViews finds
 * the views and calls initOrderRecycler, which in turn calls bindData. bindData sorts the
 * sub-orders by finish time and fills the summary totals and the list. Refresh is turned off, and
 * back is the only click that is handled.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.ui.adapter.OrderItemDelegate;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;

import recycler.adapter.MultiTypeAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * Read-only statistics screen. All its content comes from the intent extras, with no loading step.
 */
public class GoodsInSalesStaItemDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_SALES_STA_ITEM = "key_sales_sta_item";
    public static final String KEY_TIME = "key_time";
    public static final String KEY_GROSS_PROFIT_VISIBLE = "key_gross_profit_visible";

    private TextView titleText;
    private View headerView;
    private TextView headerText;
    private View sectionView;
    private TextView timeText, orderCountText, netText, amountText, grossProfitText;
    private View grossProfitRow;
    private RecyclerView orderRecycler;
    private MultiTypeAdapter orderAdapter;
    private SwipeRefreshLayout refreshLayout;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private String timeValue;
    private SalesStaItem salesItem;
    private boolean grossProfitVisible;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * The order delegate receives the gross-profit flag and this activity's onClick, so the flag
     * must be read before this runs. It ends by calling bindData, which needs salesItem and
     * timeValue to be set already.
     */
    private void initOrderRecycler() {
        orderRecycler = findViewById(R.id.recycler);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));

        orderAdapter = new MultiTypeAdapter();
        orderAdapter.register(SalesStaItem.OrderItem.class, new OrderItemDelegate(this::onClick, grossProfitVisible));

        orderRecycler.setAdapter(orderAdapter);

        bindData();
    }

    private void initViews() {
        titleText = findViewById(org.angmarch.views.R.id.title);
        headerView = findViewById(R.id.header);
        headerText = findViewById(R.id.text);
        sectionView = findViewById(R.id.tags);

        timeText = findViewById(org.angmarch.views.R.id.time);
        orderCountText = findViewById(R.id.order_count);
        netText = findViewById(R.id.net);
        amountText = findViewById(R.id.amount);
        grossProfitRow = findViewById(R.id.gross_profit_row);
        grossProfitText = findViewById(R.id.gross_profit);
        // The flag from the intent decides whether the summary's gross-profit row is shown at all.
        grossProfitRow.setVisibility(grossProfitVisible ? View.VISIBLE : View.GONE);

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is turned off, because the data comes only from the intent.
        refreshLayout.setEnabled(false);

        initOrderRecycler();
    }


    /**
     * Net is cast to long before formatting, which drops any fraction. The amount and gross profit
     * are in cents and rounded down when shown. For example, an amount of 123456 displays as
     * 1,234.56. The sub-order list is sorted in place on salesItem, with the earliest finish time
     * first.
     */
    private void bindData() {
        DecimalFormat numberFormat = new DecimalFormat("#,###.##");
        numberFormat.setRoundingMode(RoundingMode.FLOOR);

        String quantity = OrderDisplayHelper.formatGoodsNumber(salesItem.unit, (long) salesItem.getNet());
        Collections.sort(salesItem.subOrderItemList, new SalesStaItem.OrderItem.FinishTimeAscendingComparator());

        titleText.setText(salesItem.name);
        timeText.setText(timeValue);
        orderCountText.setText(String.valueOf(salesItem.subOrderItemList.size()));
        netText.setText(quantity);
        amountText.setText(numberFormat.format(salesItem.amount / 100D));
        grossProfitText.setText(numberFormat.format(salesItem.grossProfit / 100D));

        orderAdapter.setItems(salesItem.subOrderItemList);
    }

    /**
     * The item goes in as a parcelable extra, and onCreate reads it back with getParcelableExtra
     * under the same key.
     */
    public static void start(Context context, SalesStaItem orderItem, String timeValue, boolean grossProfitVisible) {
        Intent intent = new Intent(context, GoodsInSalesStaItemDetailActivity.class);
        intent.putExtra(KEY_SALES_STA_ITEM, orderItem);
        intent.putExtra(KEY_TIME, timeValue);
        intent.putExtra(KEY_GROSS_PROFIT_VISIBLE, grossProfitVisible);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back view finishes the screen. Clicks passed on from the order rows do nothing
        // here.
        if (v.getId() == R.id.head_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_sales_sta_item_detail);

        Intent intent = getIntent();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The extras are read before initViews, because initViews builds the list and binds the
        // data from them.
        salesItem = (SalesStaItem) intent.getParcelableExtra(KEY_SALES_STA_ITEM);
        timeValue = intent.getStringExtra(KEY_TIME);
        grossProfitVisible = intent.getBooleanExtra(KEY_GROSS_PROFIT_VISIBLE, false);

        initViews();
        initExtras();
    }

    private void initExtras() {
    }
}
