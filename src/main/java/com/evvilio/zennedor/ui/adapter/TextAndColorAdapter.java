/*
 * Binds a plain text row whose text color can be set per item. A colorId of zero keeps the
 * layout's own color; any other value is resolved as a color resource.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.network.param.TextAndColorId;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import org.angmarch.views.R;

/**
 * 自定义简单字符串列表适配器
 */
public class TextAndColorAdapter<T extends TextAndColorId> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T textAndColor) {
        // The view id comes from the imported library R class while the layout comes from the
        // app's R, so the app layout has to contain a view with that library id.
        TextView textView = (TextView)findView(holder,R.id.title);
        textView.setText(textAndColor.text);
        if(textAndColor.colorId != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(),textAndColor.colorId));
        }
    }

    @Override
    protected int getLayoutId() {
        return com.evvilio.zennedor.R.layout.layout_item_simple_string;
    }

    /**
     * Reports this delegate's rows as simple items in every case.
     */
    public boolean isSimpleItem() {
        return true;
    }
}
