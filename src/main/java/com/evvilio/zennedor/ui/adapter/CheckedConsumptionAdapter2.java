/*
 * Binds a row showing a user's name and mobile with a checkbox. A checkbox change is written to
 * the row's checked flag before the row is passed to checkedListener. The delegate itself listens
 * to every checkbox, and each checkbox's tag says which row it belongs to.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedConsumptionAdapter2<T extends CheckedConsumptionDetail> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private ValueCallback<T> checkedListener;

    public CheckedConsumptionAdapter2(ValueCallback<T> checkedListener) {
        this.checkedListener = checkedListener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in bindItem is the row object, so the flag changes on the item this checkbox
        // was last bound to.
        T data = (T) buttonView.getTag();
        data.checked = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(data);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tvName = findView(holder, R.id.adapter_tvName);
        TextView tvMobile = findView(holder, R.id.adapter_tvMobile);
        TextView tvTreeLevel = findView(holder, R.id.adapter_tvTreeLevel);
        TextView tvReferrerName = findView(holder, R.id.adapter_tvReferrerName);

        CheckBox checkBox = findView(holder, R.id.adapter_cbChecked);

        tvName.getContext();

        tvName.setText(item.getUsername());
        tvMobile.setText(item.getMobile());

        checkBox.setTag(item);
        // The listener is removed while setChecked restores the saved state, so binding a recycled
        // row neither flips another row's flag nor calls checkedListener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product_consumption_detail;
    }
}
