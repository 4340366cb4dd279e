/*
 * Binds each SimpleTextItem as one text row showing its name field, with no click handling or
 * stored state.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleTextItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleTextAdapter2<T extends SimpleTextItem> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_simple_text2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView nameText = findView(holder, R.id.name);
        // The text is replaced on every bind, so recycled rows never show stale names.
        nameText.setText(data.name);
    }
}
