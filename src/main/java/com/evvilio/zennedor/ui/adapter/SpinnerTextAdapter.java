/*
 * Shows a plain string in a single text view, one row per item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SpinnerTextAdapter<T extends String> extends BaseItemDelegate<T>{
    @Override
    protected int getLayoutId() {
        return R.layout.item_textview_15;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        // The view id comes from the org.angmarch.views library's resources, not this app's R, so
        // item_textview_15 must declare that id for the lookup to find the view.
        TextView textTextView = (TextView)findView(holder, org.angmarch.views.R.id.text);
        textTextView.setText(item);
    }
}
