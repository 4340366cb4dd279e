/*
 * Item delegate that shows each merchant kind as a tag button whose selected state follows the
 * item's selected flag. Every tag carries its item as the view tag and shares the single click
 * listener given to the constructor, so that listener can read which kind was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class MchKindTagAdapter<T extends MchKindItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public MchKindTagAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T data) {
        TextView tagView = findView(vh, R.id.tagView);

        {
            tagView.setText(data.getName());
            tagView.setBackgroundResource(R.drawable.button_tag_white);
            // Selection is set from the item on every bind, so recycled tags never keep an earlier
            // state.
            tagView.setSelected(data.selected);
            tagView.setTag(data);
            tagView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tag_view;
    }
}
