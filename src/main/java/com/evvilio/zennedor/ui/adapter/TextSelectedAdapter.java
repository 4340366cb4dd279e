/*
 * Renders selectable tag chips. Every chip uses the same selected-tag background, takes its
 * selected state from the item, and stores the item as its tag for the shared click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextSelected;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TextSelectedAdapter<T extends TextSelected> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public TextSelectedAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_item_tag_selected;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView text = findView(holder, R.id.tag);

        text.setText(data.getNameText());
        // The background resource is the same for every chip, so the view's selected state is the
        // only thing that distinguishes chosen tags.
        text.setBackgroundResource(R.drawable.bg_tag_selected);
        text.setSelected(data.isSelected());

        // The click listener reads the item from this tag to find out which chip was tapped.
        text.setTag(data);
        text.setOnClickListener(clickListener);
    }
}
