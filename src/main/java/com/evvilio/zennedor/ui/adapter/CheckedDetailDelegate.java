/*
 * Binds a row that shows a detail's username beside a checkbox and keeps the detail's checked flag
 * in step with that box. bindItem stores the item as the checkbox tag, and onCheckedChanged reads
 * the tag back, writes the new state into it and then passes it to the callback, if one was given.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;

public class CheckedDetailDelegate<T extends CheckedConsumptionDetail> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<T> checkListener;

    public CheckedDetailDelegate(ValueCallback<T> checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in bindItem tells this one listener which row's item was toggled, since it
        // serves every recycled row.
        CheckedConsumptionDetail detail = (CheckedConsumptionDetail) buttonView.getTag();
        detail.checked = isChecked;
        if (this.checkListener != null) {
            ((ValueCallback) this.checkListener).accept(detail);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameText = findView(holder, R.id.tv_title);
        CheckBox checkBox = findView(holder, R.id.checkbox);
        nameText.getContext();

        nameText.setText(item.getUsername());
        checkBox.setTag(item);
        // The listener is removed before setChecked, so restoring the bound state on a recycled
        // view does not fire onCheckedChanged for a change the user never made.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_checked;
    }
}
