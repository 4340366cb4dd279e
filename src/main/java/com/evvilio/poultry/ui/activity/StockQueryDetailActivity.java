/*
 * Shows a stock query's details from the PageParam handed over by start: three summary lines built
 * from its StockInfo and a list of its GoodsSort rows. onCreate reads the PageParam first because
 * initViews, initRecyclerView and bindData all read stockInfo or the weight unit from it. bindData
 * runs last since it fills the adapter that initRecyclerView creates.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.app.base.support.util.ApiHelper;
import app.util.NumberFormatUtils;
import core.app.poultry.ui.binder.GoodsSortBinder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import recycler.adapter.MultiTypeAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.pp.PageParam;
import com.evvilio.poultry.model.StockInfo;

public class StockQueryDetailActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private PageParam pageParam;
    private View contentView;
    private TextView codeView;
    private TextView quantityView;
    private TextView weightView;
    private TextView countView;
    private TextView subtitleView;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private StockInfo stockInfo;

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        // Rows show weights in the page's weight unit and follow the stock info's display config.
        GoodsSortBinder binder = new GoodsSortBinder<>(pageParam.weightUnit);
        binder.setDisplayConfig(stockInfo.displayConfig);
        adapter.register(GoodsSort.class, binder);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(stockInfo.getTitle());
        ((ImageView) findViewById(R.id.menu)).setVisibility(View.GONE);
        contentView = findViewById(R.id.content);
        codeView = findViewById(R.id.codeView);
        quantityView = findViewById(R.id.quantityView);
        weightView = findViewById(R.id.weightView);
        countView = findViewById(R.id.countView);
        subtitleView = findViewById(R.id.subtitleView);
        refreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off; the data comes only from the PageParam.
        refreshLayout.setEnabled(false);
        initRecyclerView();
    }

    /**
     * Stores the PageParam under the key that onCreate reads back.
     */
    public static void start(Context context, PageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, StockQueryDetailActivity.class);
        intent.put("key_page_param", pageParam);
        context.startActivity(intent);
    }

    protected void bindData() {
        String weightUnit = pageParam.weightUnit;
        // The stock weight is converted into the page unit before formatting, then the unit name
        // is appended.
        String quantityStr = NumberFormatUtils.format(ApiHelper.convertWeight(weightUnit, stockInfo.getWeight()))
            + weightUnit;
        // Head count and piece count are shown as plain numbers followed by their unit labels.
        String weightStr = (stockInfo.getHeadCount()) + GoodsItem.WeightUnit.ZHI.getValue();
        String countStr = (stockInfo.getPieceCount()) + GoodsItem.WeightUnit.JIAN.getValue();
        // The pattern matches an integer or a decimal such as 12 or 12.5, so only the number part
        // of each line is highlighted.
        ApiHelper.highlight(quantityView, quantityStr, "\\d+(?:\\.\\d+)?", true,
            R.color.text_value);

        ApiHelper.highlight(weightView, weightStr, "\\d+(?:\\.\\d+)?", true,
            R.color.text_value);
        ApiHelper.highlight(countView, countStr, "\\d+(?:\\.\\d+)?", true,
            R.color.text_value);
        // Filled last, after initRecyclerView has registered the GoodsSort binder.
        adapter.setItems(stockInfo.goodsSorts);
    }

    private void initViews2() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_query_detail);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (PageParam) intent.getLocal("key_page_param");

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        stockInfo = pageParam.stockInfo;
        initViews();
        initViews2();
        bindData();
    }
}
