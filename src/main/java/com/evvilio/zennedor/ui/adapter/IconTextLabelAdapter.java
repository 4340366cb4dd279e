/*
 * Binds an IconAndTextLabel to an image and a caption in a grid item layout, showing its resId as
 * the image and its text as the caption.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.IconAndTextLabel;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import org.angmarch.views.R;

public class IconTextLabelAdapter<T extends IconAndTextLabel>
        extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        // The layout comes from the app's own R, while the view ids below are resolved through the
        // imported org.angmarch.views R class.
        return com.evvilio.zennedor.R.layout.layout_display_grid_item_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        ImageView icon = findView(holder, R.id.icon);
        TextView text = findView(holder, R.id.text);

        icon.setImageResource(t.resId);
        text.setText(t.text);
    }
}
