/*
 * Shows the goods-and-order entries of one CheckableOrderGoods passed in by start, and returns
 * that object with its overall check state recomputed. start stores the object through
 * LocalIntent.putLocal and launches for a result with REQUEST_CODE. onCreate reads the object back
 * before initViews, because the title and the list both use it. The toolbar back view and the
 * system back both set RESULT_CANCELED with buildResultIntent, so the caller gets the recomputed
 * object under KEY_CHECKABLE_ORDER_GOODS either way.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableOrderGoods;
import com.evvilio.zennedor.ui.adapter.CheckableOrderGoodsAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CheckableGoodsAndOrderListActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_CHECKABLE_ORDER_GOODS = "key_checkable_order_goods";
    /**
     * Request code used by start, so the calling activity's result arrives under 2002.
     */
    public static final int REQUEST_CODE = 2002;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private CheckableOrderGoods checkableGoods;
    private View loadingView;
    private TextView retryView;

    private DecimalFormat priceFormat = new DecimalFormat("####.##");

    // Derives the overall check state of the goods from its entries
    private Intent buildResultIntent() {
        // The loop folds the entries' checked flags into two values, checkAll by AND and
        // checkedPart by OR. For example, [true, false] gives the partial state, [true, true]
        // gives checkedAll, and [false, false] gives unCheckedAll. An empty list leaves checkAll
        // true, so it counts as all checked.
        Intent intent = new Intent();
        boolean checkAll = true;
        boolean checkedPart = false;
        for (CheckableOrderGoods.CheckableGoodsAndOrder checkableGoodsAndOrder : checkableGoods.goodsOrderList) {
            checkAll = checkAll && checkableGoodsAndOrder.checked;
            checkedPart = checkedPart || checkableGoodsAndOrder.checked;
        }
        if (checkAll) {
            checkableGoods.checkedAll();
        } else if (checkedPart) {
            // In the partial case the object's own checked flag is true as well as checkedPart
            // being applied.
            checkableGoods.checked = true;
            checkableGoods.checkedPart();
        } else {
            checkableGoods.unCheckedAll();
        }
        intent.putExtra(KEY_CHECKABLE_ORDER_GOODS, checkableGoods);
        return intent;
    }

    private void initRecyclerView () {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        CheckableOrderGoodsAdapter checkableOrderGoodsAdapter = new CheckableOrderGoodsAdapter<>(null);
        adapter.register(CheckableOrderGoods.CheckableGoodsAndOrder.class, checkableOrderGoodsAdapter);
        recyclerView.setAdapter(adapter);
        // The adapter shows checkableGoods.goodsOrderList, so checkableGoods must already have
        // been read in onCreate; a null object here would throw.
        adapter.setItems(checkableGoods.goodsOrderList);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(checkableGoods.goodsName);
        loadingView = findViewById(R.id.layout_loading);

        retryView = findViewById(R.id.tv_error_view);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        initRecyclerView();
    }

    private void initData() {
    }

    public static void start(BaseActivity activity, CheckableOrderGoods goodsAndOrder) {
        LocalIntent intent = new LocalIntent(activity, CheckableGoodsAndOrderListActivity.class);
        intent.putLocal(KEY_CHECKABLE_ORDER_GOODS, goodsAndOrder);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // setResult is called before super.onBackPressed finishes the activity, so the result is
        // set before the screen closes.
        setResult(RESULT_CANCELED, buildResultIntent());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Same result as the system back, set before finish for the same reason.
                setResult(RESULT_CANCELED, buildResultIntent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checkable_goods_and_order_list_activity);
        // The launching intent is wrapped in LocalIntent so the object stored with putLocal in
        // start can be read back with getLocal.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // This is null if the activity was started without start, and initViews would then fail
        // when it reads goodsName.
        checkableGoods = (CheckableOrderGoods) intent.getLocal(KEY_CHECKABLE_ORDER_GOODS);

        priceFormat.setRoundingMode(RoundingMode.FLOOR);

        initViews();
        initData();
    }
}
