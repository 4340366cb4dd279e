/*
 * Renders a single label whose text size, text color and background are optionally supplied by the
 * item. A click is wired only when a listener was set before binding and the item carries a
 * Parcelable payload. That payload, not the label item, becomes the view's tag for the listener to
 * read.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ColorLabelAdapter<T extends ColorLabel> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_item_tag;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView text = findView(holder, R.id.tag);

        Context context = text.getContext();

        text.setText(data.text);
        // A null size or null color resource leaves the view's current value unchanged. Size is
        // passed as a whole number to setTextSize, which takes it as scaled pixels.
        if (data.textSize != null) {
            text.setTextSize(data.textSize.intValue());
        }
        if (data.textColorResId != null) {
            text.setTextColor(context.getResources().getColor(data.textColorResId.intValue()));
        }
        // With the background flag set but no resource id, the existing background is kept. With
        // the flag cleared, any background is removed.
        if (data.hasBackGround) {
            if (data.backGroundColorResId != null) {
                text.setBackgroundResource(data.backGroundColorResId);
            }
        } else {
            text.setBackground(null);
        }
        // setClickListener must be called before rows are bound. Rows bound earlier, or items
        // without a payload, get no click listener from this method.
        if (clickListener != null) {
            Parcelable dataItem = data.dataItem;
            if (dataItem != null) {
                text.setTag(dataItem);
                text.setOnClickListener(clickListener);
            }
        }
    }
}
