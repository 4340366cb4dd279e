/*
 * Sales supply rows. Each row shows the goods name, a standard-unit marker, and a nested vertical
 * list of ColorLabel entries built from the item's data. One click listener serves both the row,
 * whose tag holds the item, and every label, because ColorLabelAdapter is given the same listener.
 * Each bind replaces the nested list's layout manager and adapter. A spacing decoration is added
 * only when the nested RecyclerView has none.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.SalesSupplyItem;

import app.util.DensityUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SalesSupplyAdapter<T extends SalesSupplyItem>
        extends BaseItemDelegate<T> {
    /**
     * Handles clicks on whole rows and on their labels.
     */
    private View.OnClickListener clickListener;

    public SalesSupplyAdapter(View.OnClickListener listener){
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sales_supply_list_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        View root = findView(holder, R.id.item_layout);
        TextView name = findView(holder, R.id.name);
        TextView unitTv = findView(holder, R.id.standard);
        Context context = name.getContext();

        name.setText(t.getGoodsName());

        // The marker is visible only when GoodsItem.NumberUnit.isStandard accepts the goods unit,
        // and is hidden with GONE otherwise.
        if(GoodsItem.NumberUnit.isStandard(t.goods.getUnit())){
            unitTv.setVisibility(View.VISIBLE);
        }else{
            unitTv.setVisibility(View.GONE);
        }

        // The item goes in the root's tag so the shared listener can tell which row was tapped.
        root.setTag(t);
        root.setOnClickListener(clickListener);

        bindLabels(holder, context, t);
    }


    private void bindLabels(ItemViewHolder holder, Context context, @NonNull T t){
        RecyclerView labels = findView(holder, R.id.labels);
        labels.setLayoutManager(new LinearLayoutManager(labels.getContext(),
                RecyclerView.VERTICAL, false));

        // Recycled rows keep their decorations. Checking the count keeps the spacing from stacking
        // up on each bind. The spacing is 5 dp converted to pixels, passed as the third argument.
        if(labels.getItemDecorationCount() == 0){
            labels.addItemDecoration((new SpaceItemDecoration(0,0 , DensityUtils.dp2px(context, 5.0F), 0)));
        }

        // A fresh adapter on every bind means a recycled row never keeps the labels of its
        // previous item.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ColorLabelAdapter colorLabelAdapter = new ColorLabelAdapter();
        colorLabelAdapter.setClickListener(clickListener);
        adapter.register(ColorLabel.class, colorLabelAdapter);
        labels.setAdapter(adapter);

        List<ColorLabel> labelList = new ArrayList<>();
        // Entries whose describe() is empty are skipped. An empty item still sets an empty list,
        // which clears any labels left from before.
        if(!t.isEmpty()){
            List<SalesSupplyItem.SalesSupplyData> data = t.getDataList();
            for (SalesSupplyItem.SalesSupplyData d: data) {
                String txt = d.describe();
                if(!TextUtils.isEmpty(txt)){
                    ColorLabel colorLabel = new ColorLabel(txt,d);
                    labelList.add(colorLabel);
                }
            }

        }
        adapter.setItems(labelList);
    }
}
