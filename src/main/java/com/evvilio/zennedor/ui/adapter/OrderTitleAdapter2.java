/*
 * Binds an order header row by copying the order number, time and serial number strings from
 * OrderTitle into three text views.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.OrderTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderTitleAdapter2<T extends OrderTitle> extends BaseItemDelegate<T> {
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tvOrderNumber = findView(holder, R.id.order_number);
        // This id comes from another package's R class, so the inflated layout must use that id
        // for its time view.
        TextView tvTime = findView(holder, org.angmarch.views.R.id.time);
        TextView tvSerial = findView(holder, R.id.order_serial_number);
        tvOrderNumber.setText(item.orderNumber);
        tvTime.setText(item.orderTime);
        tvSerial.setText(item.serialNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_title_view_param2;
    }
}
