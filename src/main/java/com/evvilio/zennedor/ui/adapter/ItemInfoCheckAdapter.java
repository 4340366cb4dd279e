/*
 * Binds an ItemInfo row showing its name and a checkbox that appears only while a change listener
 * is set. The checkbox carries the item as its tag so the listener can tell which item was
 * toggled.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ItemInfo;

public class ItemInfoCheckAdapter<T extends ItemInfo> extends BaseItemDelegate<T> {
    private static String TAG = "hb";
    /**
     * Shared by every row; replacing it takes effect on each row's next bind.
     */
    private CompoundButton.OnCheckedChangeListener changeListener;

    public ItemInfoCheckAdapter(CompoundButton.OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener l) {
        changeListener = l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checked_kind_adapter_0472;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView name = findView(h, R.id.name);
        AppCompatCheckBox checker = findView(h, R.id.item_checker);

        name.setText(item.name);

        // With a listener, the checkbox is shown and tagged. Without one, it is made INVISIBLE,
        // which keeps its space so names stay aligned in both modes.
        if (changeListener != null) {
            checker.setVisibility(View.VISIBLE);
            checker.setTag(item);
            checker.setOnCheckedChangeListener(changeListener);
        } else {
            checker.setVisibility(View.INVISIBLE);
        }
    }
}
