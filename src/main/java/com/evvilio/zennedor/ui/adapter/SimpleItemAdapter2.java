/*
 * Binds a name and value pair into two text views, with no listeners or other state.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.SimpleItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleItemAdapter2<T extends SimpleItem> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameTextView = findView(holder, R.id.name);
        TextView valueTextView = findView(holder, R.id.amount);

        nameTextView.setText(item.name);
        // value is set as text directly, so it must already be displayable.
        valueTextView.setText(item.value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_simple2;
    }
}
