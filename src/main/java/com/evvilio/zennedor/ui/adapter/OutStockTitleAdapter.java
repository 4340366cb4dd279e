/*
 * Item delegate for one row of the out-stock print layout, copying seven fields of the title item
 * into seven text views: line number, goods name, number, unit, gross weight, box count and note.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.OutStockOrderPrintItemTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OutStockTitleAdapter<T extends OutStockOrderPrintItemTitle> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T data) {
        TextView TV_no = findView(vh, R.id.no);
        TextView TV_category = findView(vh, R.id.category);
        TextView TV_quantity = findView(vh, R.id.quantity);
        TextView TV_quantityUnit = findView(vh, R.id.quantityUnit);
        TextView TV_weight = findView(vh, R.id.weight);
        TextView TV_boxes = findView(vh, R.id.boxes);
        TextView TV_receiving_unit = findView(vh, R.id.receiving_unit);
        // bind
        {
            // Each value goes to setText as is with no formatting, so the item's fields alone
            // decide the printed text.
            TV_no.setText(data.lineNumber);
            TV_category.setText(data.goodsName);
            TV_quantity.setText(data.number);
            TV_quantityUnit.setText(data.unit);
            TV_weight.setText(data.grossWeight);
            TV_boxes.setText(data.boxNumber);
            TV_receiving_unit.setText(data.note);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_outstock_order_print_item_title;
    }
}
