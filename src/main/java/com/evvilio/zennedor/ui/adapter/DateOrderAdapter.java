/*
 * Renders the header row of a date group in an order list, showing the date text and how many
 * order records fall under that date. The whole header is clickable and carries its item as the
 * view tag, so one shared click listener can tell which date group was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.DateOrderListBar;
import com.evvilio.network.api.bean.OrderRecord;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.List;

public class DateOrderAdapter<T extends DateOrderListBar> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public DateOrderAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View titleRl = findView(holder, R.id.title_rl);
        TextView dateTitIv = findView(holder, R.id.title);
        TextView amount = findView(holder, R.id.tv_desc);

        Context context = dateTitIv.getContext();

        dateTitIv.setText(item.dateText);
        // A null order list counts as zero, so such a date shows "0张" instead of failing.
        int restAmount = 0;
        List<OrderRecord> orderList = item.orderList;
        if (orderList != null) {
            restAmount = orderList.size();
        }
        amount.setText(new StringBuilder().append(restAmount).append("张").toString());
        titleRl.setTag(item);
        // The listener is read from the field at bind time, so setClickListener only affects rows
        // bound after it is called.
        titleRl.setOnClickListener(clickListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_header_main_order_finished;
    }
}
