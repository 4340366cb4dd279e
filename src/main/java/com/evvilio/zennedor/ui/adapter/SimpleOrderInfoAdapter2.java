/*
 * Binds a compact order row with an optional time tag header, client name, order time and total
 * price. The container's tag holds the order record rather than the list item, so the shared click
 * listener receives the record.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleOrderInfo;

public class SimpleOrderInfoAdapter2<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {
    private static String TAG = SimpleOrderInfoAdapter2.class.getSimpleName();
    private View.OnClickListener clickListener;
    public SimpleOrderInfoAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_order_info_simple3;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T orderItem) {
        View container = findView(holder, R.id.order_item_panel);
        TextView stageTime = (TextView)findView(holder, R.id.stage_time);

        TextView clientName = (TextView)findView(holder, R.id.name);
        TextView orderTime = (TextView)findView(holder, R.id.order_time);

        TextView totalPrice = (TextView)findView(holder, R.id.total_price);

        // Empty or null time tags hide the header with GONE, so only rows carrying a tag show it.
        if (TextUtils.isEmpty(orderItem.timeTag)) {
            stageTime.setVisibility(View.GONE);
        } else {
            stageTime.setVisibility(View.VISIBLE);
            stageTime.setText(orderItem.timeTag);
        }
        clientName.setText(orderItem.name);
        orderTime.setText(orderItem.orderTime);
        totalPrice.setText(orderItem.orderTotalPrice);

        container.setTag(orderItem.orderRecord);
        container.setOnClickListener(clickListener);
    }
}
