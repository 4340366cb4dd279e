/*
 * Binds a text label: it sets the text and selected state, applies the background and text size
 * only when those fields are set, and, if a click listener was supplied, tags the view with the
 * item so the listener can read which label was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ColorLabelAdapter4<T extends ColorLabel> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ColorLabelAdapter4() {
    }

    public ColorLabelAdapter4(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView textView = findView(holder, R.id.text);
        textView.setText(item.text);
        // A null background or text size leaves the view's current value in place rather than
        // resetting it.
        if (item.backGroundColorResId != null) {
            textView.setBackgroundResource(item.backGroundColorResId);
        }
        if (item.textSize != null) {
            textView.setTextSize(item.textSize);
        }
        textView.setSelected(item.selected);
        // With the no-argument constructor the listener stays null, so no tag or click handler is
        // set here.
        if (clickListener != null) {
            textView.setTag(item);
            textView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tag;
    }
}
