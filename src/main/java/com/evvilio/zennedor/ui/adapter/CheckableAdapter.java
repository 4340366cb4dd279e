/*
 * Binds Checkable items to a row with a name and a checkbox. Each toggle is written back into the
 * item's checked field, and the item is then handed to the optional ValueCallback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;

import app.util.callback.ValueCallback;
import lib.app.data.model.Checkable;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckableAdapter<T extends Checkable>
        extends BaseItemDelegate<T>  implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<T> listener;

    public CheckableAdapter(ValueCallback<T> listener) {
        this.listener = listener;
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // bindItem put the item in the checkbox's tag, so toggles always update the item currently
        // shown in that row.
        T t = (T)buttonView.getTag();
        t.checked = isChecked;
        if(listener != null) listener.accept(t);
    }

    public void setListener(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_selectable_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView name = (TextView) findView(holder, R.id.name);
        CheckBox cb = (CheckBox) findView(holder, R.id.cb);
        name.setText(t.getName());
        cb.setTag(t);
        // Clearing the listener before setChecked keeps a recycled row's old state from being
        // reported as a user toggle.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(t.isChecked());
        cb.setOnCheckedChangeListener(this::onCheckedChanged);
    }

}
