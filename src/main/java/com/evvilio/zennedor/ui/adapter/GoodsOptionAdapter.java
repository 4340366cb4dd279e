/*
 * Binds a selectable goods option: one text view shows the combined name-and-price text and the
 * selected state, and carries the item as its tag so the shared click listener can tell which
 * option was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ItemGoodsOption;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsOptionAdapter<T extends ItemGoodsOption> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    /**
     * The listener is only assigned here; passing null leaves the option without a click handler.
     */
    public GoodsOptionAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameTextView = findView(holder, R.id.name_and_price);

        nameTextView.setSelected(item.selected);
        nameTextView.setOnClickListener(clickListener);
        nameTextView.setText(item.nameAndPrice);
        nameTextView.setTag(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_option;
    }
}
