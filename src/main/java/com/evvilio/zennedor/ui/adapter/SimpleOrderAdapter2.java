/*
 * Binds a simple order row from ready-made strings on the item: an optional time tag header, name,
 * order time, validity, an optional note and the total price. The row's tag is the item's
 * orderRecord rather than the item itself, so the click listener receives the underlying record.
 * bindLabels fills a nested horizontal list of color labels from orderStatus.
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
import com.evvilio.zennedor.model.SimpleOrderInfo;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleOrderAdapter2<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {

    private static String TAG = "sa";

    private View.OnClickListener listener;

    public SimpleOrderAdapter2(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_order_item2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentWrapper = findView(holder, R.id.orderItem);
        TextView timeTagTv = findView(holder, R.id.timeTag);
        TextView name = findView(holder, R.id.name);
        TextView time = findView(holder, R.id.orderTime);
        TextView validity = findView(holder, R.id.validity);
        TextView note = findView(holder, R.id.note);
        TextView totalPrice = findView(holder, R.id.totalPrice);

        // An empty timeTag hides the header, so only rows carrying a tag show it.
        if (TextUtils.isEmpty(item.timeTag)) {
            timeTagTv.setVisibility(View.GONE);
        } else {
            timeTagTv.setVisibility(View.VISIBLE);
            timeTagTv.setText(item.timeTag);
        }
        name.setText(item.name);
        time.setText(item.orderTime);
        validity.setText(item.validity);
        if (!TextUtils.isEmpty(item.note)) {
            note.setText(item.note);
            note.setVisibility(View.VISIBLE);
        } else {
            note.setVisibility(View.GONE);
        }
        totalPrice.setText(item.orderTotalPrice);

        // Because the tag is orderRecord, a listener must cast it to that record's type, not to
        // SimpleOrderInfo.
        contentWrapper.setTag(item.orderRecord);
        contentWrapper.setOnClickListener(listener);

        bindLabels(holder, item);
    }

    private void bindLabels(ItemViewHolder holder, @NonNull T item) {

        // Each bind creates a new horizontal layout manager and a new MultiTypeAdapter with
        // ColorLabelAdapter3 registered for ColorLabel. These replace whatever a recycled row
        // held, and orderStatus is then handed to the adapter as the label list.
        RecyclerView labelsRv = findView(holder, R.id.colorLabels);
        labelsRv.setLayoutManager(new LinearLayoutManager(labelsRv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labelsRv.setAdapter(multiTypeAdapter);

        // 订单颜色标识
        multiTypeAdapter.setItems(item.orderStatus);

    }

}
