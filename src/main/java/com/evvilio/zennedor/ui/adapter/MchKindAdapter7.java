/*
 * Binds one kind tag per row. The view shows the item's name, reflects its selected flag through
 * setSelected, and carries the item as its tag for the click listener, which setClickListener can
 * replace after construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.ClickDebounceBase;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.base.ItemViewHolder;

public class MchKindAdapter7<T extends MchKindItem> extends ClickDebounceBase<T> {
    private View.OnClickListener clickListener;

    public MchKindAdapter7(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u_mch_kind_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tag = findView(holder, R.id.tag);
        tag.setText(item.getName());
        tag.setTag(item);
        // Selection is read from the item on each bind, so a change to isSelected appears only
        // once the row is bound again.
        tag.setSelected(item.isSelected());
        tag.setOnClickListener(clickListener);
    }
}
