/*
 * Shows each ItemCrateOption as one selectable text entry. The selected flag drives the view's
 * selected state, and the label comes from nameAndWeight. The click listener receives the option
 * through the view's tag, so the caller decides what a tap changes.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ItemCrateOption;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemCrateOptionAdapter2<T extends ItemCrateOption> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ItemCrateOptionAdapter2(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T itemCrateOption) {
        TextView textView = findView(viewHolder, R.id.tv_title);

        // setSelected sets the view's selected state, which state-list drawables and colours in
        // the layout can react to.
        textView.setSelected(itemCrateOption.selected);
        textView.setOnClickListener(clickListener);
        textView.setText(itemCrateOption.nameAndWeight);
        textView.setTag(itemCrateOption);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_option_text;
    }
}
