/*
 * Renders the title row of a batch out-stock order as a RecyclerView item delegate. It inflates
 * item_batch_out_title and copies seven fields of the bound object into seven TextViews, with no
 * formatting.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.BatchOutStockOrderItemTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BatchOutStockTitleAdapter<T extends BatchOutStockOrderItemTitle> extends BaseItemDelegate<T> {

    public BatchOutStockTitleAdapter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_out_title;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        // Views are looked up again on each bind, and all seven are written every time, so a
        // recycled row keeps no text from its previous item.
        TextView tv_orderIndex = findView(holder, R.id.orderIndex);
        TextView tv_goodsName = findView(holder, R.id.goodsName);
        TextView tv_deliverNum = findView(holder, R.id.deliverNum);
        TextView tv_unit = findView(holder, R.id.unit);
        TextView tv_weight = findView(holder, R.id.weight);
        TextView tv_quanity = findView(holder, R.id.quanity);
        TextView tv_remarks = findView(holder, R.id.remark);

        tv_orderIndex.setText(data.lineNumber);
        tv_goodsName.setText(data.goodsName);
        tv_deliverNum.setText(data.number);
        tv_unit.setText(data.unit);
        tv_weight.setText(data.grossWeight);
        tv_quanity.setText(data.boxNumber);
        tv_remarks.setText(data.note);
    }
}
