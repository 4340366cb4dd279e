/*
 * Binds the three strings of a triple to three text views in one row. Only when a click listener
 * was given does the row get the item as tag and the listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextTreble;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TrebleTextAdapter<T extends TextTreble> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public TrebleTextAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        LinearLayout row_item = findView(holder, R.id.row_item);

        TextView text_1 = findView(holder, R.id.text_1);
        TextView text_2 = findView(holder, R.id.text_2);
        TextView text_3 = findView(holder, R.id.text_3);

        text_1.getContext();

        text_1.setText(value.text1);
        text_2.setText(value.text2);
        text_3.setText(value.text3);

        // With a null listener, rows get neither a tag nor a listener, so taps on them are not
        // reported.
        if (clickListener != null) {
            row_item.setTag(value);
            row_item.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_order_item;
    }
}
