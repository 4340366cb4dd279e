/*
 * Fills a receipt header with a heading line and four label-value pairs: client name, date,
 * amount, and amount in capitals. The merchant mode decides the labels. Mode 2 uses one set of
 * four fixed labels, any other mode uses a second set, and the values come from the same fields
 * either way.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.ReceiptPrintHeader;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ReceiptHeaderAdapter<T extends ReceiptPrintHeader> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        TextView storeName = findView(viewHolder, R.id.storeName);
        TextView customer = findView(viewHolder, R.id.customer);
        TextView spare = findView(viewHolder, R.id.spare);
        TextView refundTime = findView(viewHolder, R.id.refundTime);
        TextView refund = findView(viewHolder, R.id.refund);
        TextView refundTotal = findView(viewHolder, R.id.refundTotal);
        storeName.setText(data.heading);
        // intValue() unboxes mchMode, so the field has to be non-null here. Only the value 2
        // selects the first label set.
        if (data.mchMode.intValue() == 2) {
            OrderDisplayHelper.setColoredTextPair(customer, "\u4f9b\u5e94\u5546\uff1a", data.clientName,
                false, R.color.black);
            OrderDisplayHelper.setColoredTextPair(refundTime, "\u4ed8\u6b3e\u65e5\u671f\uff1a",
                data.orderTime, false, R.color.black);
            // Of the four pairs, only the amount line passes true as the flag to
            // setColoredTextPair; the other three pass false.
            OrderDisplayHelper.setColoredTextPair(refund, "\u672c\u6b21\u4ed8\u6b3e\uff1a",
                data.receivePayment, true, R.color.black);
            OrderDisplayHelper.setColoredTextPair(refundTotal, "\u672c\u6b21\u4ed8\u6b3e(\u5927\u5199)\uff1a",
                data.receivePaymentCapital, false, R.color.black);
        } else {
            OrderDisplayHelper.setColoredTextPair(customer, "\u5ba2\u6237\u540d\u79f0\uff1a", data.clientName,
                false, R.color.black);
            OrderDisplayHelper.setColoredTextPair(refundTime, "\u6536\u6b3e\u65e5\u671f\uff1a",
                data.orderTime, false, R.color.black);
            // Mirrors the mode-2 branch line for line, so any change to one branch's pairs needs
            // the same change in the other.
            OrderDisplayHelper.setColoredTextPair(refund, "\u672c\u6b21\u6536\u6b3e\uff1a",
                data.receivePayment, true, R.color.black);
            OrderDisplayHelper.setColoredTextPair(refundTotal, "\u672c\u6b21\u6536\u6b3e(\u5927\u5199)\uff1a",
                data.receivePaymentCapital, false, R.color.black);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_receipt_refund_header;
    }
}
