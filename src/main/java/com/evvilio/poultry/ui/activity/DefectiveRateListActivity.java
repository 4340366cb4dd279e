/*
 * Shows a ready-made list of GoodsStock entries passed in through the launch parameter and opens a
 * sort list for the tapped entry. onCreate inflates the layout, reads the ActivityListPP, and
 * stops after an error when it is missing. It then builds the title and recycler and hands the
 * items to the adapter without any query. Row clicks come back to onClick through
 * PoultryItemAdapter and launch PoultrySortListActivity with the entry's stock code and primary
 * sorts.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsStock;
import com.evvilio.poultry.model.params.ActivityListPP;

import app.common.listener.PoultryItemAdapter;
import app.util.DensityUtils;

import java.util.List;

/**
 * 次品率列表
 */
public class DefectiveRateListActivity extends BaseActivity implements View.OnClickListener {

    private ActivityListPP pageParam;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private TextView titleView;
    private ListDataAdapter adapter;
    private View emptyView;

    /**
     * Holds the parameter's items as given; nothing in this class refreshes or changes them.
     */
    private List<GoodsStock> rateList;

    public static void start(Context context, ActivityListPP bundle) {
        LocalIntent intent = new LocalIntent(context, DefectiveRateListActivity.class);
        intent.putLocal("key_page_param", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the parameter check, so it is already set when
        // showNullParamError runs.
        setContentView(R.layout.activity_defective_rate);
        pageParam = (ActivityListPP) (new LocalIntent(getIntent()).getLocal("key_page_param"));
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.rateList = pageParam.items;
        initTitle();
        initData();
        refreshList();
    }

    private void refreshList() {

        // A null item list leaves the adapter empty.
        if (rateList != null) {
            adapter.setItems(rateList);
        }
    }

    private void initData() {


    }

    /**
     * Also builds the recycler and adapter, so it must run before refreshList, which uses the
     * adapter.
     */
    private void initTitle() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(getString(R.string.text_goods_defective_rate));
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a SpaceItemDecoration with 5dp, converted by DensityUtils, in its third argument
        // and 0 in the other three.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0,
                DensityUtils.dp(this, 5.0F), 0));
        adapter = new ListDataAdapter();
        // Row clicks are routed to this activity's onClick.
        adapter.replaceExistingItem(GoodsStock.class, new PoultryItemAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.root_view:
                // The clicked row's tag is cast to the GoodsStock it displays.
                GoodsStock item = (GoodsStock) view.getTag();
                PoultrySortListActivity.launch(this, item.stockCode, item.primarySorts,
                        false);

                break;

        }
    }
}
