/*
 * Binds a print setting pair row: a label, a switch and an optional summary-settings control. The
 * switch is tagged with its item. Its change handler writes the new state into that item and then
 * passes it to the checked callback. The label gets a coloured " -显示汇总" suffix when the item's
 * summary display flag is true.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrintModule;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrintPairCheckedAdapter<T extends PrintModule.PairChecked> extends BaseItemDelegate<T>
        implements SwitchButton.OnCheckedChangeListener {

    private static String TAG = "o8";

    private ValueCallback<PrintModule.PairChecked> checkedListener;
    private View.OnClickListener clickListener;

    /**
     * With this constructor the click listener stays null, so the summary-settings control is not
     * wired in bindItem.
     */
    public PrintPairCheckedAdapter(ValueCallback<PrintModule.PairChecked> checkedListener) {
        this.checkedListener = checkedListener;
    }

    public PrintPairCheckedAdapter(ValueCallback<PrintModule.PairChecked> checkedListener, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView textView = findView(holder, R.id.name);
        SwitchButton button = findView(holder, R.id.sw);
        TextView summarySettingButton = findView(holder, R.id.edit);

        Context context = textView.getContext();

        // getDisplaySummary may be null, which is treated as false and shows the plain label.
        if (item.getDisplaySummary() != null && item.getDisplaySummary()) {
            OrderDisplayHelper.setColoredTextPair(textView, context.getString(R.string.print_dialog_check_desc, item.getTag(), item.getPrintTag()),
                    " -显示汇总", true, R.color.colorAccent);
        } else {
            textView.setText(context.getString(R.string.print_dialog_check_desc, item.getTag(), item.getPrintTag()));
        }

        button.setTag(item);
        // The listener is detached so restoring the stored state on a recycled view does not call
        // the callback; it is reattached for user toggles.
        button.setOnCheckedChangeListener(null);
        button.setChecked(item.isChecked());
        button.setOnCheckedChangeListener(this);

        if (clickListener != null) {
            summarySettingButton.setTag(item);
            summarySettingButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton button1, boolean isChecked) {
        // The id check limits handling to the switch in this layout before its tag is cast.
        if (button1.getId() == R.id.sw) {
            PrintModule.PairChecked chooser = (PrintModule.PairChecked) button1.getTag();
            // The item is updated before the callback runs, so the callback sees the new state.
            chooser.checked = isChecked;

            if (checkedListener != null) {
                checkedListener.accept(chooser);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_print_setting_pair;
    }
}
