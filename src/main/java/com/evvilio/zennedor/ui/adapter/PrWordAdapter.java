/*
 * Shows each word's line total in one text view and hands the item's selection flag and the red
 * color to OrderDisplayHelper.setColoredText.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrWord;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrWordAdapter<T extends PrWord> extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.adapter_pr_word_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView itemText = findView(h, R.id.name);
        OrderDisplayHelper.setColoredText(itemText, item.getLineTotal(), item.isSelected(), R.color.red);
    }
}
