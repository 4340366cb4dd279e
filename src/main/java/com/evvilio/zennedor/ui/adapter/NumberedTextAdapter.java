/*
 * Binds one plain string per row beside a number made from the holder position plus a fixed
 * offset.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class NumberedTextAdapter<T extends String> extends BaseItemDelegate<T> {

    private int offset = 0;

    public NumberedTextAdapter(int offset) {
        this.offset = offset;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_histroy_date;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView numberText = findView(holder, R.id.number);
        TextView dateText = findView(holder, R.id.name);
        // With offset 1 the first row, at position 0, shows "1".
        numberText.setText(String.valueOf(holder.getPosition() + offset));
        dateText.setText(data);
    }
}
