/*
 * Item delegate that shows each string as the title of the plain string row layout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StringAdapter<T extends String> extends BaseItemDelegate<T> {

    public StringAdapter() {
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T data) {
        TextView title = findView(vh, R.id.title);

        {
            // The string is shown exactly as given.
            title.setText(data);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_string;
    }
}
