/*
 * Binds checkable text rows. bindItem shows the item's text, hides the second text line and ties
 * the checkbox to the item through its tag. onCheckedChanged reads the item back from that tag,
 * stores the new state in item.checked and passes the item to the callback. The constructor flag
 * picks one of two layouts, and both must contain tv_name, tv_address and cbx_check.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedText;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedTextCheckableAdapter<T extends CheckedText> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Optional. When it is null, check changes still update the item, but no one is notified.
     */
    private ValueCallback<T> listener;
    private boolean useAltLayout;

    public CheckedTextCheckableAdapter(ValueCallback<T> listener, boolean useAltLayout) {
        this.listener = listener;
        this.useAltLayout = useAltLayout;
    }

    @Override
    protected int getLayoutId() {
        // The choice is fixed per delegate instance, because the flag is only set in the
        // constructor.
        return this.useAltLayout ? R.layout.checked_text_checkable_adapter_03ec : R.layout.checked_text_checkable_adapter_0373;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This unchecked cast holds because bindItem tags the checkbox with a T before it attaches
        // this listener.
        T item = (T) buttonView.getTag();
        item.checked = isChecked;

        if (this.listener != null) {
            this.listener.accept(item);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_address = findView(holder, R.id.tv_address);
        CheckBox cbx_check = findView(holder, R.id.cbx_check);

        tv_name.setText(item.getText());

        tv_address.setVisibility(View.GONE);
        // The tag is set before the listener goes back on. onCheckedChanged then finds the item of
        // the current row, even after the view has been recycled.
        cbx_check.setTag(item);
        // Detach the listener so that restoring the state doesn't report a change
        cbx_check.setOnCheckedChangeListener(null);
        cbx_check.setChecked(item.checked);
        cbx_check.setOnCheckedChangeListener(this::onCheckedChanged);

    }
}
