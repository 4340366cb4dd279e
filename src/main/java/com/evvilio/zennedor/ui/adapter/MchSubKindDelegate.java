/*
 * Binds a sub-kind name as a selectable text view and hands its clicks to one shared listener,
 * which gets the item back from the view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.ClickDebounceBase;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.base.ItemViewHolder;

public class MchSubKindDelegate<T extends MchKindItem.MchSubKindItem> extends ClickDebounceBase<T> {

    private View.OnClickListener clickListener;

    public MchSubKindDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mch_sub_kind_delegate_054c;
    }

    /**
     * Only rows bound after this call get the new listener; rows already on screen keep the old
     * one until they are rebound.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView nameView = findView(holder, R.id.sub_kind_name);

        nameView.setText(item.getName());
        nameView.setTag(item);
        // The selected state is set from the item on every bind, so a recycled view does not keep
        // the previous row's selection.
        nameView.setSelected(item.isSelected());
        nameView.setOnClickListener(clickListener);
    }
}
