/*
 * Binds a CheckedText row. It shows the item's text and applies the item's padding for each side.
 * A side the item leaves null keeps the value the view already has. The layout comes from
 * getLayoutId, and bindItem runs each time the list shows a row.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.CheckedText;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import org.angmarch.views.R;

public class CheckedTextAdapter4<T extends CheckedText> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.checked_text_adapter4_033c;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView tv_text = findView(holder, R.id.text);

        tv_text.setText(item.text);

        // Paddings not set on the item fall back to the view's own
        int leftPadding = item.paddingLeft != null ? item.paddingLeft :
                tv_text.getTotalPaddingLeft();

        int topPadding = item.paddingTop != null ? item.paddingTop :
                tv_text.getTotalPaddingTop();

        int rightPadding = item.paddingRight != null ? item.paddingRight :
                tv_text.getTotalPaddingRight();

        int bottomPadding = item.paddingBottom != null ? item.paddingBottom :
                tv_text.getTotalPaddingBottom();

        // The fallbacks read getTotalPadding*, which also counts any compound drawable and its
        // padding. A side left null can therefore end up larger than the view's plain padding.
        tv_text.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

    }

}
