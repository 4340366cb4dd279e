/*
 * Binds merchant kind items into rows showing the name and the sn value; the whole row is
 * clickable, sharing one click listener that can read the item from the row's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class MchKindAdapter<T extends MchKindItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public MchKindAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mch_kind_adapter_03ad;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T mchKindItem) {
        View contentView = findView(viewHolder, R.id.kindItemLayout);
        TextView txtName = findView(viewHolder, R.id.name);
        TextView txtMemberNumber = findView(viewHolder, R.id.txtCount);

        txtName.setText(mchKindItem.name);
        // sn goes through String.valueOf so it is shown as text.
        txtMemberNumber.setText(String.valueOf(mchKindItem.sn));

        contentView.setTag(mchKindItem);
        contentView.setOnClickListener(clickListener);
    }
}
