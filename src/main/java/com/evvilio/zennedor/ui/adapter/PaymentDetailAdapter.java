/*
 * Binds a consumption record as the user's name and a payment-schedule label chosen from
 * paymentDate. The whole container is clickable and tagged with the item, so the shared listener
 * can tell which row was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PaymentDetailAdapter<T extends ConsumptionDetail> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public PaymentDetailAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A new listener reaches only rows bound after this call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.container);
        TextView nameText = findView(holder, R.id.text1);
        TextView dateText = findView(holder, R.id.textViewValue);

        final Context context = nameText.getContext();

        nameText.setText(item.getUsername());
        // A null paymentDate gets the future label. Otherwise the month label needs monthDay to be
        // exactly [1] and the week label needs weekDay to be exactly [1], with monthDay checked
        // first. Anything else, such as monthDay [1, 15] or weekDay [3], gets the undefined label.
        if (item.paymentDate == null) {
            dateText.setText(R.string.payment_future);
        } else {
            if ( item.paymentDate.monthDay != null && item.paymentDate.monthDay.length == 1 &&
                    item.paymentDate.monthDay[0] == 1) {
                dateText.setText(context.getString(R.string.payment_month));
            } else if (item.paymentDate.weekDay != null && item.paymentDate.weekDay.length == 1 &&
                    item.paymentDate.weekDay[0] == 1) {
                dateText.setText(context.getString(R.string.payment_week_desc));
            } else {
                dateText.setText(context.getString(R.string.payment_undefined));
            }
        }
        // Tags the container with the item before the listener is attached, so a tap always finds
        // the current row's item.
        container.setTag(item);
        container.setOnClickListener(this.clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_paymeny_detail_sale;
    }
}
