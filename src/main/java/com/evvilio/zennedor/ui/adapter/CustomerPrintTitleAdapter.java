package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.i0;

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
    public void bindItem(@i0 ItemViewHolder viewHolder,
                         @i0 T c) {
        TextView lineNumberTxv = getView(viewHolder, 2131297860);
        TextView customerNameTxv = getView(viewHolder, 2131296901);
        TextView customerPhoneTxv = getView(viewHolder, 2131296904);
        TextView outstandingAmountTxv =
                getView(viewHolder, 2131298343);
        TextView settlementTypeTxv = getView(viewHolder, 2131298897);
        TextView settlementTimeTxv = getView(viewHolder, 2131298599);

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
