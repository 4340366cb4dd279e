/*
 * Binds an outbound stock print item to one printed table row. It copies line number, goods name,
 * quantity, unit, gross weight, box count and note into their columns.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.OutStockOrderPrintItem;

public class OutStockPrintAdapter<T extends OutStockOrderPrintItem> extends BaseItemDelegate<T> {


    @Override
    protected int getLayoutId() {
        return R.layout.out_stock_print_adapter_04dd;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {

        TextView lineIndex = findView(h,R.id.line_index);
        TextView goodsName = findView(h,R.id.goods_name);
        TextView count = findView(h,R.id.quantity);
        TextView unit = findView(h,R.id.unit_name);
        TextView totalWeight = findView(h,R.id.total_weight);
        TextView boxCount = findView(h,R.id.box_count);
        TextView note = findView(h,R.id.note);


        // Each field is shown exactly as stored; no formatting, padding or unit text is added
        // here.
        lineIndex.setText(item.lineNumber);
        goodsName.setText(item.goodsName);
        count.setText(item.number);
        unit.setText(item.unit);
        totalWeight.setText(item.grossWeight);
        boxCount.setText(item.boxNumber);
        note.setText(item.note);
    }

}
