/*
 * Binds a billing entry to an order row showing the client name, the amount already formatted on
 * the item, and the finish time formatted with a pattern held by the adapter. The whole row is
 * clickable, with the entry in its tag. The listener can be replaced through setClickListener, but
 * rows already bound keep the old listener until they are bound again.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsOrderBillingAdapter<T extends BillingStaItem.GoodsAndOrder> extends BaseItemDelegate<T>
{
    private View.OnClickListener clickListener;
    private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
    /**
     * One formatter instance is reused for every row; its fixed locale keeps the output from
     * changing with device settings, and the pattern gives minute precision.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public GoodsOrderBillingAdapter(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
        this.amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        View container = findView(holder, R.id.container);
        TextView nameTextView = findView(holder, R.id.name);
        TextView amountTextView = findView(holder, R.id.price);
        TextView dateTextView = findView(holder, org.angmarch.views.R.id.time);

        nameTextView.setText(item.clientName);
        amountTextView.setText(item.formatBillingNumber);
        // The shared formatter and the raw finish time are handed to DateUtils, which produces the
        // text shown in the time view.
        String timeStr = DateUtils.format(timeFormat, item.finishTime);
        dateTextView.setText(timeStr);

        // The container's tag holds the entry so the listener can recover it from the clicked
        // view. The listener used is whatever the field holds at the moment of this bind.
        container.setTag(item);
        container.setOnClickListener(this.clickListener);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_order;
    }

}
