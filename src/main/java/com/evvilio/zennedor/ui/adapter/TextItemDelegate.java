/*
 * Binds a plain string into a single text view, optionally overriding the text size and color
 * given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import org.angmarch.views.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * String is final, so T can only be String itself.
 */
public class TextItemDelegate<T extends String> extends BaseItemDelegate<T> {

    private Integer textSize;
    @ColorInt
    private Integer textColor;

    public TextItemDelegate() {
    }

    public TextItemDelegate(Integer textSize) {
        this.textSize = textSize;
    }

    public TextItemDelegate(Integer textSize, @ColorInt Integer textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    protected int getLayoutId() {
        // The layout and the text id both come from the org.angmarch.views resource class imported
        // above.
        return R.layout.text_item_delegate_033b;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView textView = findView(holder, R.id.text);
        textView.setText(item);
        if (null != textSize) {
            // setTextSize(float) reads the value in sp; a null size leaves the layout's size
            // unchanged.
            textView.setTextSize(textSize);
        }
        if (null != textColor) {
            // textColor is a resolved color int, not a resource id.
            textView.setTextColor(textColor);
        }
    }
}
