/*
 * Renders one line of preformatted summary text by placing TotalItem.formatData into the single
 * TextView of label_text_item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TotalItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TotalItemAdapter<T extends TotalItem> extends BaseItemDelegate<T> {

    public TotalItemAdapter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.label_text_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView textView = findView(holder, R.id.itemText);
        // The text is shown exactly as stored, so all formatting must be done before the item
        // reaches the adapter.
        textView.setText(data.formatData);
    }
}
