/*
 * Binds a PrePurchaseFormItem to a row showing the goods name, the order amount text and the
 * selected item count, with the count colored.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrePurchaseFormItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

public class PurchaseItemAdapter<T extends PrePurchaseFormItem>
        extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_goods_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView goodsName = findView(holder, R.id.name);
        TextView orderAmount = findView(holder, R.id.value_amount);
        TextView itemCount = findView(holder, R.id.value_count);

        goodsName.setText(t.goodsName);
        orderAmount.setText(t.orderAmountText);

        // Passes three parts: an empty prefix, the count and the suffix "项". A count of 3 passes
        // "", "3" and "项". colorAccent is also passed.
        OrderDisplayHelper.setColoredTextTriple(itemCount, "", String.valueOf(t.selectedItemCount), "项", true , R.color.colorAccent);
    }
}
