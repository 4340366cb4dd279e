/*
 * Fills one receipt print row by copying seven item fields unchanged into the matching text views.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.ReceiptOrderPrintTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ReceiptTitleAdapter<T extends ReceiptOrderPrintTitle> extends BaseItemDelegate<T>
{

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        TextView numberLabel = findView(holder, R.id.line_number);
        TextView dateLabel = findView(holder, R.id.date);
        TextView goodsLabel = findView(holder, R.id.goods);
        TextView customerLabel = findView(holder, R.id.customer);
        TextView priceAmountLabel = findView(holder, R.id.amount);
        TextView noteAmountLabel = findView(holder, R.id.note_amount);
        TextView remarksLabel = findView(holder, R.id.remarks);

        numberLabel.setText(item.lineNumber);
        dateLabel.setText(item.date);
        // The goods view shows the source order id, and the customer view shows the using
        // department. View ids and field names differ, so follow this mapping when changing the
        // layout.
        goodsLabel.setText(item.sourceOrderId);
        customerLabel.setText(item.useDepartment);
        priceAmountLabel.setText(item.orderAmount);
        // The note-amount view shows the debt amount, while the remarks view receives the note
        // text.
        noteAmountLabel.setText(item.debtAmount);
        remarksLabel.setText(item.note);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_pm_daily;
    }

}
