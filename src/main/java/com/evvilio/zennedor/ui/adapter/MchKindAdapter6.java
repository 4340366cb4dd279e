/*
 * Item delegate for merchant kinds, each shown with a name and a checkbox that edits the item's
 * selected flag in place. bindItem puts the item on the checkbox tag and attaches this delegate as
 * its listener. onCheckedChanged reads the tag, writes the new state into the item, then passes
 * the item to the callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;

public class MchKindAdapter6<T extends MchKindItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<MchKindItem> listener;

    public MchKindAdapter6(ValueCallback<MchKindItem> l) {
        this.listener = l;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        MchKindItem item = (MchKindItem) buttonView.getTag();
        // The item is changed directly, so the list data already holds the new state when the
        // callback runs.
        item.selected = isChecked;

        if (listener != null) {
            listener.accept(item);
        }
    }

    public void setListener(ValueCallback<MchKindItem> l) {
        listener = l;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T data) {
        TextView title = findView(vh, R.id.title);
        OnlyCheckedCheckbox chb = findView(vh, R.id.checkBox);

        final Context context = title.getContext();
        {
            title.setText(data.getName());
            chb.setTag(data);
            // clear
            chb.setOnCheckedChangeListener(null);

            // bind
            chb.setChecked(data.isSelected());

            // set listener
            chb.setOnCheckedChangeListener(this::onCheckedChanged);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mch_kind;
    }
}
