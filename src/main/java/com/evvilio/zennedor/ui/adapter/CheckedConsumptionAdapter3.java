/*
 * Shows a consumer row with name, mobile, today's order status and a check box whose state is
 * stored on the item itself. The adapter doubles as the check box listener. bindItem puts the item
 * in the box's tag, and onCheckedChanged reads it back, writes the new state into item.checked and
 * passes the item to the optional callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedConsumptionAdapter3<T extends CheckedConsumptionDetail> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<T> listener;

    public CheckedConsumptionAdapter3(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves every check box, so the tag set in bindItem is what identifies whose
        // item changed.
        CheckedConsumptionDetail item = (CheckedConsumptionDetail) buttonView.getTag();
        item.checked = isChecked;
        if (listener != null) {
            ((ValueCallback) listener).accept(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_checked_consumption;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameTv = findView(holder, R.id.name);
        TextView mobileTv = findView(holder, R.id.info);
        TextView status = findView(holder, R.id.todayOrderStatus);
        TextView info = findView(holder, R.id.sortInfo);
        CheckBox checkBox = findView(holder, R.id.checkbox);
        Context context = nameTv.getContext();
        nameTv.setText(item.getUsername());
        mobileTv.setText(item.getMobile());
        // A positive todaySortOrderCount shows the near-sort status and the count of unsorted
        // orders. Zero or less shows the not-ordered status and clears the second line, so a
        // recycled row keeps no old count.
        if (item.todaySortOrderCount > 0) {
            OrderDisplayHelper.setColoredText(status,
                    context.getString(R.string.near_sort_order),
                    true,
                    R.color.nearSort);
            OrderDisplayHelper.setColoredText(info,
                    context.getString(R.string.unsorted_order, item.todaySortOrderCount),
                    true,
                    R.color.colorPrimary);
        } else {
            OrderDisplayHelper.setColoredText(status,
                    context.getString(R.string.not_order_out),
                    true,
                    R.color.notOrderOut);
            info.setText(null);
        }
        checkBox.setTag(item);
        // Detaching the listener before setChecked keeps the restored state from firing
        // onCheckedChanged. Otherwise binding a row would be reported through the callback as if
        // the user had changed it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this);
    }

}
