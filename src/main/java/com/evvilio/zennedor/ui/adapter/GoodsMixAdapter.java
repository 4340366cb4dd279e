/*
 * Reuses the finances item layout for goods mix entries, showing the option name on the first line
 * and the remark in the second text view. The item becomes the container tag, read by the click
 * listener given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.GoodsMixItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsMixAdapter<T extends GoodsMixItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public GoodsMixAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_finances_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View container = findView(holder, R.id.container);
        TextView name = findView(holder, R.id.text);
        // In this layout the view with id tel carries the remark text.
        TextView time = findView(holder, R.id.tel);

        name.setText(data.getOptionName());
        time.setText(data.getRemark());

        // The item is set as the container tag so the shared listener can tell which row was
        // tapped.
        container.setTag(data);
        container.setOnClickListener(clickListener);
    }
}
