/*
 * Binds a labelled item with a check box, an optional export toggle button and a detail view. One
 * adapter instance acts as both the check-change and the click listener for every row. Each
 * handler reads the item back from the view's tag, stores the new state on it and then passes it
 * to the matching callback. The button's selected look is set only in bindItem, from the stored
 * export flag, so it changes when the row is bound again.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.LabelPairChecked;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class LabelPairCheckAdapter<T extends LabelPairChecked> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    private static String TAG = LabelPairCheckAdapter.class.getSimpleName();
    private ValueCallback<T> checkedListener;
    private ValueCallback<T> clickListener;
    private View.OnClickListener itemClickListener;

    public LabelPairCheckAdapter(ValueCallback<T> checkedListener, ValueCallback<T> clickListener, View.OnClickListener itemClickListener)
    {
        this.checkedListener = checkedListener;
        this.clickListener = clickListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_label_pair_check;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
    {
        // The id check confines this handler to the row check box.
        if (button.getId() == R.id.checkbox) {
            final LabelPairChecked result = (LabelPairChecked) button.getTag();
            result.checked = isChecked;
            if (null != checkedListener) {
                ((ValueCallback) checkedListener).accept(result);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_print) {
            final LabelPairChecked result = (LabelPairChecked) v.getTag();
            // Toggles from the current value, so false becomes true, and the callback receives the
            // item after the change.
            result.exportDataChecked = !result.getExportDataCheckedX();
            if (null != clickListener) {
                ((ValueCallback) clickListener).accept(result);
            }
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T bean)
    {
        TextView labelTextView = (TextView) findView(holder, R.id.name);
        TextView printAmountView = (TextView) findView(holder, R.id.btn_print);
        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.checkbox);
        TextView showDetailView = (TextView) findView(holder, R.id.more);

        final Context context = printAmountView.getContext();

        // The label is built from two values, the tag and the print tag, through a string resource
        // that formats them.
        labelTextView.setText(context.getString(R.string.common_label_pair3, bean.getTag(), bean.getPrintTag()));

        checkBox.setTag(bean);
        bindCheckBox(bean, checkBox);

        // When export is not offered the button is only hidden; a tag and listener from an earlier
        // bind stay on it.
        if (bean.getExportDataVisibleX()) {
            printAmountView.setVisibility(View.VISIBLE);
            printAmountView.setText(context.getString(R.string.common_export_data));
            printAmountView.setBackgroundResource(R.drawable.bg_export_data_btn);
            printAmountView.setSelected(bean.getExportDataCheckedX());
            printAmountView.setTag(bean);
            printAmountView.setOnClickListener(this);
        } else {
            printAmountView.setVisibility(View.GONE);
        }

        // The item listener is fixed at construction, so if it is null no row's detail view is
        // ever wired.
        if (null != itemClickListener) {
            showDetailView.setTag(bean);
            showDetailView.setOnClickListener(itemClickListener);
        }
    }

    private void bindCheckBox(final T bean, final CheckBox checkBox)
    {
        // Detach, set, then reattach, so restoring the stored state is not treated as a user
        // change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(bean.getChecked());
        checkBox.setOnCheckedChangeListener(this);
        // A null Boolean counts as changeable; only an explicit true disables the box.
        checkBox.setEnabled(!(null != bean.getCheckedUnchangeable() && bean.getCheckedUnchangeable()));
    }

}
