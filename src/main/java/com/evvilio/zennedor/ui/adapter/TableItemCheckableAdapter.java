/*
 * Binds a checkbox row whose label is the item's nameChinese. Its state is written straight back
 * to the item's checked flag in onCheckedChanged, and nothing else is notified.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TableItemCheckable;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TableItemCheckableAdapter<T extends TableItemCheckable> extends
        BaseItemDelegate<T>  implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected int getLayoutId() {
        return R.layout.f_check_item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.check_box) {
            TableItemCheckable data = (TableItemCheckable) buttonView.getTag();
            data.checked = isChecked;
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.check_box);
        checkBox.setTag(data);
        checkBox.setText(data.nameChinese);
        // The tag is updated to this item before setChecked, so a change event fired while
        // restoring the state writes the item's own value back to it rather than touching a
        // previously bound item.
        checkBox.setChecked(data.checked);
        checkBox.setOnCheckedChangeListener(this);
    }
}
