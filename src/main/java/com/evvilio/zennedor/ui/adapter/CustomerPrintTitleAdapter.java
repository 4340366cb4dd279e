package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.response.data.CustomerListPrintTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * Binds one row of the customer print list. Every field goes straight to setText, so any
 * formatting must already be in the response data.
 */
public class CustomerPrintTitleAdapter<T extends CustomerListPrintTitle>
        extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                         @NonNull T c) {
        TextView lineNumberTxv = findView(viewHolder, 2131297860);
        TextView customerNameTxv = findView(viewHolder, 2131296901);
        TextView customerPhoneTxv = findView(viewHolder, 2131296904);
        TextView outstandingAmountTxv =
                findView(viewHolder, 2131298343);
        TextView settlementTypeTxv = findView(viewHolder, 2131298897);
        TextView settlementTimeTxv = findView(viewHolder, 2131298599);

        // All six views are rewritten on each bind, so a recycled row never keeps another
        // customer's values.
        lineNumberTxv.setText(c.lineNumber);
        customerNameTxv.setText(c.customerName);
        customerPhoneTxv.setText(c.customerPhone);
        outstandingAmountTxv.setText(c.outstandingAmount);
        settlementTypeTxv.setText(c.settlementType);
        settlementTimeTxv.setText(c.receivePaymentTime);
    }

    @Override
    protected int getLayoutId() {
        return 2131493538;
    }
}
