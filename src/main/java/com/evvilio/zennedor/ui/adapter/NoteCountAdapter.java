/*
 * Binds a note's name and its count, shown after an "x" with thousands grouping.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.DecimalFormat;

public class NoteCountAdapter<T extends ItemNote> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameText = findView(holder, R.id.text);
        TextView countText = findView(holder, R.id.noteCount);

        nameText.setText(item.name);
        // No rounding mode is set, so DecimalFormat's default half-even rounding applies; 1234.5
        // shows as "x1,234.5".
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        countText.setText("x" + formatter.format(item.count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_count_item;
    }
}
