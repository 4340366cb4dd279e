/*
 * Binds a coloured text label whose background resource and selected state come from the item, and
 * keeps the item in the view tag so the shared click listener can tell which label was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;

public class ColorLabelAdapter2<T extends ColorLabel> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public ColorLabelAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_color_label;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView text = (TextView)(findView(holder, R.id.text));
        text.setText(item.text);
        text.setBackgroundResource(item.backGroundColorResId);
        // The selected state drives any selector states defined in the background resource.
        text.setSelected(item.selected);

        text.setTag(item);
        text.setOnClickListener(clickListener);
    }
}
