/*
 * Binds an order header row: client name, order number and time, a horizontal strip of status
 * labels, and an amount owed shown only when present. The status strip is a nested RecyclerView
 * that receives a new horizontal layout manager and a new MultiTypeAdapter, registering
 * ColorLabelAdapter3 for ColorLabel items, on every bind, then gets the item's orderStatus list.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.OrderTitle;

public class OrderTitleAdapter<T extends OrderTitle> extends BaseItemDelegate<T> {


    private void bindOrderStatus(ItemViewHolder holder, @NonNull T item) {
        RecyclerView rvStatus = (RecyclerView)(findView(holder, R.id.rv_status));
        // Layout manager and adapter are rebuilt on each bind, so a recycled row always shows the
        // current order's statuses rather than the previous ones.
        rvStatus.setLayoutManager(new LinearLayoutManager(rvStatus.getContext(), RecyclerView.HORIZONTAL, false));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter3());
        rvStatus.setAdapter(adapter);
        adapter.setItems(item.orderStatus);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView name = (TextView)(findView(holder, R.id.name));
        View amountOwedC = (findView(holder, R.id.c_amount_owed));
        TextView tv_amountOwed = (TextView)(findView(holder, R.id.tv_amount_owed));
        TextView tv_orderNumber = (TextView)(findView(holder, R.id.tv_order_number));
        TextView tv_time = (TextView)(findView(holder, R.id.time));

        name.setText(item.name);

        tv_orderNumber.setText(item.orderNumber);
        tv_time.setText(item.orderTime);

        bindOrderStatus(holder, item);

        // An empty or null amount hides the whole amount-owed container, not just its text.
        if(!TextUtils.isEmpty(item.amountOwed)) {
            tv_amountOwed.setText(item.amountOwed);
            amountOwedC.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            amountOwedC.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_order_info;
    }
}
