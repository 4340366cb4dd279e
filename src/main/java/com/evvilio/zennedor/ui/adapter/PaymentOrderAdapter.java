/*
 * Binds a payment-order row. The row shows an optional time heading, name, order number, time,
 * trade type and amount text, plus a horizontal strip of colored status labels. Clicking the row
 * gives the listener the order record stored in the row's tag, not the PaymentOrderInfo itself.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.PaymentOrderInfo;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PaymentOrderAdapter<T extends PaymentOrderInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public PaymentOrderAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * On every bind, builds a new horizontal layout manager and a MultiTypeAdapter registered for
     * ColorLabel, then loads the order's status labels into it. The nested strip therefore shows
     * only the current item's labels.
     */
    private void bindLabels(ItemViewHolder holder, @NonNull T data) {
        RecyclerView recyclerView = findView(holder, R.id.labels);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter3());
        recyclerView.setAdapter(adapter);
        adapter.setItems(data.orderStatus);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        View content = findView(viewHolder, R.id.ll_item);
        TextView timeTag = findView(viewHolder, R.id.time_tag);
        TextView name = findView(viewHolder, R.id.name);
        TextView orderNumber = findView(viewHolder, R.id.order_number);
        TextView time = findView(viewHolder, R.id.order_time);
        TextView tradeType = findView(viewHolder, R.id.trade_type);
        TextView amount = findView(viewHolder, R.id.payment_amount);

        // A null or empty time tag hides the heading. Visibility is set in both branches because a
        // recycled row may arrive in either state.
        if (TextUtils.isEmpty(data.timeTag)) {
            timeTag.setVisibility(View.GONE);
        } else {
            timeTag.setVisibility(View.VISIBLE);
            timeTag.setText(data.timeTag);
        }
        name.setText(data.name);
        orderNumber.setText(data.orderNumber);
        time.setText(data.orderTime);
        tradeType.setText(data.tradeType);
        amount.setText(data.paymentAmount);

        // 点击事件
        content.setTag(data.orderRecord);
        // The tag holds the order record, so the listener has to read view tags as that type.
        content.setOnClickListener(clickListener);

        bindLabels(viewHolder, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_payment_order;
    }
}
