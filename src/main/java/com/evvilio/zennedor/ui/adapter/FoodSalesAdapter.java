/*
 * Item delegate that shows each food sales entry as two text fields, its name as the title and its
 * value in the quota view, using the food sales row layout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.FoodSalesItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class FoodSalesAdapter<T extends FoodSalesItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public FoodSalesAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView title0 = findView(holder, R.id.title);
        TextView title1 = findView(holder, R.id.quota);
        {
            // Both fields are set on every bind, so a recycled row never keeps earlier text.
            title0.setText(item.name);
            title1.setText(item.value);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_food_sales;
    }
}
