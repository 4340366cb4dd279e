/*
 * Binds one billing-title row by writing the entry's name and filling a check-out time string
 * resource with its billing modify time, inflating item_billing_title through the delegate base
 * class.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.BillingTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingTitleAdapter<T extends BillingTitle> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        TextView name = findView(viewHolder, R.id.name);
        TextView time = findView(viewHolder, org.angmarch.views.R.id.time);
        name.setText(data.name);
        // The string resource is a format template, and only the modify time is substituted into
        // it.
        time.setText(time.getContext().getString(R.string.check_out_time, data.billingModifyTime));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_title;
    }
}
