/*
 * Binds each checkable text item to a check box row and writes the user's toggles back into the
 * item. bindItem stores the item as the check box tag, sets its text and checked state, and then
 * re-attaches the listener. When the box is toggled, onCheckedChanged recovers the item from that
 * tag, updates its checked field and forwards it to the optional callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedText;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedTextAdapter<T extends CheckedText> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {
    private ValueCallback<T> listener;
    private boolean compact;

    public CheckedTextAdapter(ValueCallback<T> listener, boolean compact) {
        this.listener = listener;
        this.compact = compact;
    }

    @Override
    protected int getLayoutId() {
        // Compact mode picks a separate row layout; each layout needs a view with id checkbox,
        // because bindItem looks it up and casts it to CheckBox.
        return compact? R.layout.layout_item_check_text_compact:R.layout.layout_item_check_text;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the item that bindItem last bound to this check box, so the flag is written
        // to the row's current item.
        T item = (T)buttonView.getTag();
        item.checked = isChecked;
        if(listener != null) {
            listener.accept(item);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        CheckBox checkBox = (CheckBox)findView(holder,R.id.checkbox);
        checkBox.setText(item.getText());
        checkBox.setTag(item);
        // The listener is detached before setChecked because a recycled row may still carry it;
        // otherwise restoring the saved state would fire onCheckedChanged for this item and call
        // the callback for a change the user never made.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
