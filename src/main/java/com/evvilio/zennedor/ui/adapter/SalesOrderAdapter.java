/*
 * Renders sales order rows showing the client name, the sold quantity with its unit, and the
 * finish time. The quantity is rounded down by OrderDisplayHelper according to the unit, formatted
 * to two decimals, and followed by the unit before being placed into the sales_x string. The item
 * is stored as the container tag for the click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SalesOrderAdapter<T extends SalesStaItem.OrderItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public SalesOrderAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the listener given at construction. Rows that are already bound keep the old
     * listener until they are bound again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_sales_order;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View container = findView(holder, R.id.item_layout);
        TextView clientName = findView(holder, R.id.text);
        TextView sales = findView(holder, R.id.sales);
        // This view id is taken from the org.angmarch.views library's R class, not the app's.
        TextView time = findView(holder, org.angmarch.views.R.id.time);
        Context context = clientName.getContext();

        clientName.setText(data.clientName);
        String unit = data.getUnit();
        sales.setText(context.getString(R.string.sales_x,
                NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, data.getNumber())) + unit));
        // The finish time is shown to the minute, so seconds are dropped.
        time.setText(DateUtils.format("yyyy-MM-dd HH:mm", data.finishTime));
        container.setTag(data);
        container.setOnClickListener(clickListener);
    }
}
