/*
 * Fills one row of a printable customer list by copying six values from the item straight into the
 * row's text views, with no conversion or formatting on the way.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.CustomerListPrintItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CustomerListPrintAdapter<T extends CustomerListPrintItem>
        extends BaseItemDelegate<T>
{
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        TextView lineLabel = findView(holder, R.id.line_number);
        TextView name = findView(holder, R.id.customer_name);
        TextView phone = findView(holder, R.id.phone);
        TextView outstandingAmount = findView(holder, R.id.outstanding_amount);
        TextView accountType = findView(holder, R.id.account_type);
        TextView handleTime = findView(holder, R.id.handle_time);

        // Values are shown exactly as the item holds them, so any formatting, such as currency or
        // time style, has to be done before binding.
        lineLabel.setText(item.lineNumber);
        name.setText(item.customerName);
        phone.setText(item.customerPhone);
        outstandingAmount.setText(item.outstandingAmount);
        // The account-type view shows the settlement type, and the time view shows the
        // payment-received time. View ids and item fields are named differently, so keep this
        // mapping when editing the layout.
        accountType.setText(item.settlementType);
        handleTime.setText(item.receivePaymentTime);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_pm_customer_list;
    }

}
