/*
 * Binds an item-info row showing its name and note, and makes the content area clickable using the
 * listener supplied at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ItemInfo;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemInfoAdapter4<T extends ItemInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ItemInfoAdapter4(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        View content = findView(viewHolder, R.id.ll_content);
        TextView name = findView(viewHolder, R.id.name);
        TextView note = findView(viewHolder, R.id.note);

        name.setText(data.name);
        note.setText(data.note);

        // One listener instance serves every row. The bound item is stored as the content view's
        // tag, so the listener, given only the view, can retrieve which item was tapped.
        content.setTag(data);
        content.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_item_info4;
    }
}
