/*
 * Binds a ReceiptOrderPrintItem to a print-line row with seven text fields. Each field is passed
 * to OrderDisplayHelper.setColoredText together with the item's matching boolean accessor and the
 * accent color.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.ReceiptOrderPrintItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

public class ReceiptPrintItemAdapter<T extends ReceiptOrderPrintItem>
        extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_receipt_order_print;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView lineNumber = findView(holder, R.id.line_number);
        TextView date = findView(holder, R.id.date);
        TextView sourceOrderId = findView(holder, R.id.source_order_id);
        TextView useDepartment = findView(holder, R.id.use_department);
        TextView orderAmount = findView(holder, R.id.order_amount);
        TextView debtAmount = findView(holder, R.id.debt_amount);
        TextView note = findView(holder, R.id.note);

        lineNumber.setText(t.lineNumber);

        // Every field gets the same color. Only the per-field flag from the item differs between
        // the calls.
        int highlightColor = R.color.colorAccent;
        OrderDisplayHelper.setColoredText(lineNumber, t.lineNumber, t.isLineNumber(), highlightColor);
        OrderDisplayHelper.setColoredText(date, t.date, t.isDate(), highlightColor);
        OrderDisplayHelper.setColoredText(sourceOrderId, t.sourceOrderId, t.isSourceOrderId(), highlightColor);
        OrderDisplayHelper.setColoredText(useDepartment, t.useDepartment, t.isUseDepartment(), highlightColor);
        OrderDisplayHelper.setColoredText(orderAmount, t.orderAmount, t.isOrderAmount(), highlightColor);
        OrderDisplayHelper.setColoredText(debtAmount, t.debtAmount, t.isDebtAmount(), highlightColor);
        OrderDisplayHelper.setColoredText(note, t.note, t.isNote(), highlightColor);

    }
}
