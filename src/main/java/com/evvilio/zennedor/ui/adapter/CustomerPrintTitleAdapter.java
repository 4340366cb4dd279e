/*
 * Fills one row of a customer list print layout by copying six fields of the item straight into
 * six text views. It holds no state and sets no listeners, so one instance can serve every row.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.response.data.CustomerListPrintTitle;

import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * The type bound lets any subclass of CustomerListPrintTitle be shown with the same layout.
 */
public class CustomerPrintTitleAdapter<T extends CustomerListPrintTitle>
        extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                         @NonNull T c) {
        TextView lineNumberTxv = findView(viewHolder, R.id.line_number_txv_0644);
        TextView customerNameTxv = findView(viewHolder, R.id.customer_name_txv_0285);
        TextView customerPhoneTxv = findView(viewHolder, R.id.customer_phone_txv_0288);
        TextView outstandingAmountTxv =
                findView(viewHolder, R.id.outstanding_amount_txv_0827);
        TextView settlementTypeTxv = findView(viewHolder, R.id.settlement_type_txv_0a51);
        TextView settlementTimeTxv = findView(viewHolder, R.id.settlement_time_txv_0927);

        lineNumberTxv.setText(c.lineNumber);
        customerNameTxv.setText(c.customerName);
        customerPhoneTxv.setText(c.customerPhone);
        outstandingAmountTxv.setText(c.outstandingAmount);
        settlementTypeTxv.setText(c.settlementType);
        // The settlement time column is filled from receivePaymentTime; the item's field names and
        // the column names differ here.
        settlementTimeTxv.setText(c.receivePaymentTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_print_title_adapter_02a2;
    }
}
