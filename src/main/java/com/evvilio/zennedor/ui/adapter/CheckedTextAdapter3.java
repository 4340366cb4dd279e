/*
 * Shows a text with a checkbox and writes the checkbox state back into the item's checked field.
 * bindItem stores the item on the checkbox as its tag. onCheckedChanged reads the item back from
 * that tag, updates checked, and forwards the item to the optional callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedText;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedTextAdapter3<T extends CheckedText>
        extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private  ValueCallback<T> listener;

    public CheckedTextAdapter3(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is always the item that bindItem stored on this checkbox, so the cast matches
        // the delegate's item type.
        T dataItem = (T) compoundButton.getTag();
        dataItem.checked = b;
        if (listener != null) {
            listener.accept(dataItem);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_text_checkbox;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView text = findView(holder, R.id.text);
        CheckBox checkbox = findView(holder, R.id.checkbox);
        text.getContext();

        text.setText(data.getText());
        checkbox.setTag(data);
        // The listener is removed before setChecked, so restoring a recycled row's state does not
        // fire onCheckedChanged and overwrite the flag or notify the callback. It is reattached
        // once the state is in place.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(data.checked);
        checkbox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
