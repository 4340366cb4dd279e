/*
 * Lists the goods sorts of one BillingStaItem passed in through LocalIntent. onCreate reads the
 * item and stops with showNullParamError when it is missing. Otherwise it builds a RecyclerView
 * whose ListDataAdapter shows each GoodsSort through GoodsSortDelegate. Tapping a row opens
 * SortLabelDetailXActivity for that sort with its right button hidden. The header shows a count of
 * ids collected from the same sort list.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.pp.SortLabelDetailXPP;
import com.evvilio.zennedor.ui.adapter.GoodsSortDelegate;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.SortOrderUtil;

import com.evvilio.zennedor.common.base.ListDataAdapter;

import java.util.List;

public class BillingSortListActivity extends BaseActivity implements View.OnClickListener {
    private BillingStaItem billingItem;
    private ActivityBrief activity;
    private SubShopInfo subShopInfo;

    private View panelView;
    private TextView titleText;
    private TextView countText;

    private ViewGroup contentContainer;

    private RecyclerView recyclerView;
    private ListDataAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private GoodsSortDelegate sortAdapter;

    public static void start(Context context, BillingStaItem item) {
        LocalIntent intent = new LocalIntent(context, BillingSortListActivity.class);
        // Stored under key_page_param, the key onCreate reads back with getLocalParcelable.
        intent.putLocal("key_page_param", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent sourceIntent = new LocalIntent(getIntent());
        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingItem = (BillingStaItem) sourceIntent.getLocalParcelable("key_page_param");

        // Returning before setContentView means findViews and refreshData, which both read
        // billingItem, never run with a null item.
        if (billingItem == null) {
            showNullParamError();
            return;
        }

        setContentView(R.layout.activity_simple_goods_sort);
        findViews();
        initLayout();
        refreshData();
    }

    private void findViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        // The screen title is the item's name.
        titleView.setText(billingItem.name);

        View simpleContentLayout = findViewById(R.id.simple_goods_sort_list_layout);
        View detailContentLayout = findViewById(R.id.basic_goods_sort_layout);
        // The shared layout holds both a simple list and a detail section; this screen shows only
        // the simple list.
        simpleContentLayout.setVisibility(View.VISIBLE);
        detailContentLayout.setVisibility(View.GONE);

        panelView = findViewById(R.id.panel_layout);
        titleText = findViewById(R.id.title_text);

        countText = findViewById(R.id.count_text);
        contentContainer = findViewById(R.id.content_container);
        refreshLayout = findViewById(R.id.goods_sort_refresh_layout);

        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listAdapter = new ListDataAdapter();

        // Row clicks go to onClick. The rows send their get_tag_05fc view, whose tag holds the
        // row's GoodsSort.
        sortAdapter = new GoodsSortDelegate<>(billingItem.unit, this::onClick);
        // Items are matched to a delegate by class: GoodsSort rows go to sortAdapter.
        listAdapter.register(GoodsSort.class, sortAdapter);

        recyclerView.setAdapter(listAdapter);

        // Pull-to-refresh is turned off; the list shows only the data carried in billingItem.
        refreshLayout.setEnabled(false);
    }

    private void initLayout() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                //退出
                finish();
                break;
            case R.id.get_tag_05fc:
                // The delegate puts the row's GoodsSort in this view's tag.
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                SortLabelDetailXPP xpp = new SortLabelDetailXPP();
                xpp.goodsSort = goodsSort;
                xpp.rightBtnVisible = false;
                SortLabelDetailXActivity.start(this, xpp);
                break;
            default:
                break;
        }
    }

    private void refreshData() {
        List<String> pids = SortOrderUtil.collectPids(billingItem.sortList);
        // The count is the size of the list collectPids returns, or 0 when it returns null.
        int pidCount = pids != null ? pids.size() : 0;
        countText.setText(getString(R.string.total_goods_number, String.valueOf(pidCount)));

        listAdapter.setItems(billingItem.sortList);
        listAdapter.refresh(true);
    }
}
