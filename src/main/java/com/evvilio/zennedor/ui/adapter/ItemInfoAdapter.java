/*
 * Binds checkable ItemInfo rows that show a name and a note. bindItem tags the checkbox with the
 * item and restores its state. onCheckedChanged writes the new state back to item.checked and then
 * fires a VoidAction with no argument. The listener therefore has to read the changed state from
 * the items itself.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ItemInfo;

import app.util.callback.VoidAction;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemInfoAdapter<T extends ItemInfo> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * May be null, and setListener can replace it at any time. The current value is read on each
     * check change.
     */
    private VoidAction listener;

    public ItemInfoAdapter(VoidAction listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_adapter_0433;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast holds because bindItem tags the checkbox with its row's item before it attaches
        // this listener.
        ItemInfo item = (ItemInfo) buttonView.getTag();
        item.checked = isChecked;

        if (this.listener != null) {
            this.listener.perform();
        }
    }

    public void setListener(VoidAction listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        CheckBox cbx_item = findView(holder, R.id.cbx_check);
        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_address = findView(holder, R.id.tv_inline);

        tv_name.setText(item.name);
        tv_address.setText(item.note);

        cbx_item.setTag(item);
        // Detach the listener so that restoring the state doesn't report a change
        cbx_item.setOnCheckedChangeListener(null);
        cbx_item.setChecked(item.checked);
        cbx_item.setOnCheckedChangeListener(this::onCheckedChanged);
    }

}
