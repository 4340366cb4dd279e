/*
 * Binds each QuickWord to a single-text row by passing its line total and selection state to
 * OrderDisplayHelper.setColoredText with Default90 as the color resource.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuickWord;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuickWordAdapter<T extends QuickWord> extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.list_item_quick_word;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        TextView name = findView(itemViewHolder, R.id.name);
        OrderDisplayHelper.setColoredText(name, item.getLineTotal(), item.isSelected(), R.color.Default90);
    }
}
