/*
 * Shows a CustomerListPrintHeader's heading and print time in a header row, copying both fields to
 * the text views as they are.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.CustomerListPrintHeader;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CustomerPrintHeaderAdapter<T extends CustomerListPrintHeader>
        extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_customer_print_header;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView heading = findView(holder, R.id.heading);
        TextView printTime = findView(holder, R.id.print_time);

        // Both fields are shown as plain strings, with no formatting applied here.
        heading .setText(t.heading);
        printTime.setText(t.printTime);
    }
}
