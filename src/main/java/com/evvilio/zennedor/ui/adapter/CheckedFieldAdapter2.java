/*
 * Binds checkable client fields, each shown as a name and a checkbox. The box state is written
 * straight into the field's checked flag, and the field is then passed to the listener given at
 * construction. Binding detaches the listener while setting the box, so restoring state never
 * counts as a user change.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedClientField;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedFieldAdapter2<T extends CheckedClientField> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private static String logTag = CheckedFieldAdapter2.class.getSimpleName();
    private ValueCallback<T> itemListener;

    public CheckedFieldAdapter2(ValueCallback<T> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The field comes from the checkbox tag set in bindItem, so a recycled row updates
        // whichever field it shows now.
        CheckedClientField data = (CheckedClientField) buttonView.getTag();

        data.checked = isChecked;

        if (itemListener != null) {
            itemListener.accept((T) data);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.container);
        TextView nameText = findView(holder, R.id.text);
        AppCompatCheckBox checkBox = findView(holder, R.id.checkbox);

        nameText.setText(item.getChineseName());
        // A disabled field still shows its stored checked state.
        checkBox.setEnabled(item.isEnable());

        checkBox.setTag(item);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checked_field_item;
    }
}
