/*
 * Renders an out-stock order header as a list row: on each bind it copies the header's heading and
 * print time into two text views of the item_batch_out_stock_order_header layout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.BatchOutStockOrderHeader;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BatchOutStockHeaderAdapter<T extends BatchOutStockOrderHeader> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_out_stock_order_header;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView headingTextView = findView(holder, R.id.heading);
        TextView printTimeTextView = findView(holder, R.id.print_time);
        // Both fields are set on every bind, so a recycled row always shows the current header's
        // text.
        headingTextView.setText(item.heading);
        printTimeTextView.setText(item.printTime);
    }
}
