/*
 * Shows one pre-purchase form item: the goods name as title, a count of the pids collected from
 * its sort list, a total, and a list of its goods sorts. The list has one row per pid, ordered by
 * GoodsSort.StatusAndCardLevelComparator. onCreate reads the item from the local extra first,
 * because initViews and initRecycler dereference it. The back view is the only click this page
 * acts on, and the same onClick is also handed to the list adapter.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.poultry.R;

import app.order.print.SortOrderUtil;
import app.util.OrderDisplayHelper;
import app.common.listener.GoodsSortAdapter;

import androidx.collection.ArrayMap;
import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoultryPrePurchaseFormDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_back) {
            finish();
        }

    }

    /**
     * The item travels as a local extra under KEY_PRE_PURCHASE_FORM_ITEM.
     */
    public static void start(Context context, PrePurchaseFormItem formItem) {
        LocalIntent i = new LocalIntent(context, PoultryPrePurchaseFormDetailActivity.class);
        i.putLocal(KEY_PRE_PURCHASE_FORM_ITEM, formItem);
        context.startActivity(i);
    }

    public final static String KEY_PRE_PURCHASE_FORM_ITEM = "key_pre_purchase_form_item";

    private PrePurchaseFormItem formItem;

    private View headerView;
    private TextView titleText;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private View footerView;
    private TextView priceText;
    private TextView countText;
    private TextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_purchase_detail);

        LocalIntent intent = new LocalIntent(getIntent());

        formItem = (PrePurchaseFormItem) intent.getLocal(KEY_PRE_PURCHASE_FORM_ITEM);

        initViews();
        initFooter();
    }

    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(formItem.goodsName);

        headerView = findViewById(R.id.include_header);
        titleText = findViewById(R.id.tv_title);

        footerView = findViewById(R.id.include_bottom);
        priceText = findViewById(R.id.tv_price);
        countText = findViewById(R.id.tv_count);
        totalText = findViewById(R.id.tv_total);

        initRecycler();
    }

    private void initFooter() {

    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // The adapter is given the goods item's measurement type so that it can lay out rows for
        // that type.
        adapter.register(GoodsSort.class, new GoodsSortAdapter(
                this::onClick, formItem.goodsItem.type.intValue())
        );
        recyclerView.setAdapter(adapter);

        // bindData runs from here, after the footer text views were found in initViews.
        bindData();
    }

    private void bindData() {
        List<String> pIds = null;
        if (formItem != null) {
            pIds = SortOrderUtil.collectPids(formItem.sortList);
        }

        // The count is the size of the pid list from SortOrderUtil, or 0 when there is none.
        int count = pIds != null ? pIds.size() : 0;
        countText.setText(String.valueOf(count));
        // For the HairyBird type the total is the billed zhi number with its unit. For other types
        // it is billingOrderNet truncated to a long, formatted for the item's unit, with the unit
        // appended.
        if (GoodsItem.MeasurementType.HairyBird.getValue().equals(formItem.goodsItem.type)) {
            totalText.setText(formItem.billingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
        } else {
            totalText.setText(OrderDisplayHelper.formatGoodsNumber(formItem.unit, (long) formItem.billingOrderNet) + formItem.unit);
        }

        // 按 pid 合并同一商品的净重与数量
        ArrayMap<Object, GoodsSort> goodsSortMap = new ArrayMap<>();
        // The first sort for each pid is cloned into the map, and later sorts with that pid add
        // their net weight and count onto the clone. For example, sorts with net 10 and count 2
        // and with net 5 and count 1 for the same pid become one row with net 15 and count 3.
        if (formItem.sortList != null) {
            for (GoodsSort goodsSort : formItem.sortList) {
                GoodsSort mSort = goodsSortMap.get(goodsSort.getPid());
                if (mSort == null) {
                    mSort = goodsSort.clone();
                    goodsSortMap.put(goodsSort.getPid(), mSort);
                } else {
                    mSort.setOrderNet(mSort.getOrderNetX() + goodsSort.getOrderNetX());
                    mSort.setNum(mSort.getNumX() + goodsSort.getNumX());
                }
            }
        }

        List<GoodsSort> sortList = new ArrayList<>(goodsSortMap.values());
        Collections.sort(sortList, new GoodsSort.StatusAndCardLevelComparator());
        adapter.setItems(sortList);
    }

}
