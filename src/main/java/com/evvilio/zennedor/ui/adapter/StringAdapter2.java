/*
 * Shows a string as the name text in a single-text row. T can only be String itself, since String
 * is final.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StringAdapter2<T extends String>
        extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_string_item2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView nameTv = findView(holder, R.id.name);
        // The string is set as is, without formatting.
        nameTv.setText(t);
    }
}
