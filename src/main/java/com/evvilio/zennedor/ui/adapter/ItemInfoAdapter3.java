/*
 * Binds ItemInfo records to sales-ranking rows showing name and count. A tap on the row's mark
 * view reaches the constructor's listener with the record as the view tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ItemInfo;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemInfoAdapter3<T extends ItemInfo> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public ItemInfoAdapter3(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_sales_ranking;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        View snapshot = findView(itemViewHolder, R.id.mark);
        TextView name = findView(itemViewHolder, R.id.name);
        TextView count = findView(itemViewHolder, R.id.count);
        name.setText(item.name);
        // Converted to a String because setText with an int would be taken as a string resource
        // id.
        count.setText(String.valueOf(item.count));

        snapshot.setTag(item);
        snapshot.setOnClickListener(clickListener);
    }
}
