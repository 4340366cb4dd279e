/*
 * Shows a ColorLabel as one TextView. The text always comes from the label; text size, text colour
 * and background are applied only when the label sets them, and a null field leaves that property
 * as it is on the view. The optional click listener from the second constructor receives the label
 * as the view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ColorLabelAdapter3<T extends ColorLabel> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ColorLabelAdapter3() {
    }

    public ColorLabelAdapter3(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T colorLabel) {

        TextView textView = findView(viewHolder, R.id.txt_color_text);
        Context context = textView.getContext();

        textView.setText(colorLabel.text);
        if (colorLabel.textSize != null) {
            textView.setTextSize(colorLabel.textSize);
        }
        if (colorLabel.textColorResId != null) {
            textView.setTextColor(context.getResources().getColor(colorLabel.textColorResId));
        }

        if (colorLabel.backGroundColorResId != null) {
            textView.setBackgroundResource(colorLabel.backGroundColorResId);
        }

        // Without a listener, as with the no-argument constructor, this code sets neither a tag
        // nor a click handler on the view.
        if (clickListener != null) {
            textView.setTag(colorLabel);
            textView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_color_label_in_select_3;
    }
}
