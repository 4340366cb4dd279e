/*
 * Binds one batch out-stock order line into a fixed-layout row by copying the line number, goods
 * name, quantity, unit, gross weight, box number and note from the data object straight into their
 * text views, with no formatting and no listeners.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.BatchOutStockOrderItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BatchOutStockItemAdapter<T extends BatchOutStockOrderItem> extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.e_batch_out_stock_mch_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView lineNum = findView(holder, R.id.line_num);
        TextView goodsName = findView(holder, R.id.goods_name);
        TextView number = findView(holder, R.id.number);
        // The unit text is shown in the view whose id is tv_order_amount_title, so that view
        // carries the unit rather than a heading.
        TextView appointmentUnit3 = findView(holder, R.id.tv_order_amount_title);
        TextView grossWeight = findView(holder, R.id.gross_weight);
        TextView boxNumber = findView(holder, R.id.box_number);
        TextView note = findView(holder, R.id.note);
        lineNum.setText(data.lineNumber);
        goodsName.setText(data.goodsName);
        number.setText(data.number);
        appointmentUnit3.setText(data.unit);
        grossWeight.setText(data.grossWeight);
        boxNumber.setText(data.boxNumber);
        note.setText(data.note);
    }
}
