/*
 * Copies five ready-made string fields of a modify record into the item_refund_title_sale layout:
 * refund type, refund time, amount type, operator and formatted money. Nothing is formatted or
 * checked for null here.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.OrderModifyTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderModifyTitleAdapter<T extends OrderModifyTitle> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        final TextView refundTypeText = findView(holder, R.id.text_refund_type);
        // This id comes from another library's R class, so the layout must declare a view with
        // that same id.
        final TextView refundTimeText = findView(holder, org.angmarch.views.R.id.time);
        final TextView operateAmountText = findView(holder, R.id.operate_amount_type);
        final TextView operatorText = findView(holder, R.id.order_operator);
        final TextView desText = findView(holder, R.id.order_des);

        refundTypeText.setText(item.refundType);
        refundTimeText.setText(item.refundTime);
        operateAmountText.setText(item.operateAmountType);
        operatorText.setText(item.operator);
        // The view named for a description receives the formatted money text.
        desText.setText(item.formatMoney);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_refund_title_sale;
    }
}
