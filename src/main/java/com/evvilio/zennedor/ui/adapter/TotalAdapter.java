/*
 * Shows each TotalItem's already formatted formatData text in the row's info view; no formatting
 * happens here.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TotalItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TotalAdapter<T extends TotalItem> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_total;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        TextView text = findView(itemViewHolder, R.id.info);
        text.setText(item.formatData);
    }
}
