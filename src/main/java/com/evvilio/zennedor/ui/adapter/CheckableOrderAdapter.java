/*
 * Renders one debit order row in a multi-type recycler list, showing branch, order number, order
 * time, goods count and the outstanding debt. The container view carries the order's record as its
 * tag. It shares one click listener, supplied at construction, which reads that tag to tell which
 * order was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckableOrderInfo;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckableOrderAdapter<T extends CheckableOrderInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public CheckableOrderAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_checkable_debit_order;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View container = findView(holder, R.id.order_layout);
        TextView goodsTypeNumber = findView(holder, R.id.goods_type_number);
        TextView branchName = findView(holder, R.id.branch_name);
        TextView orderNumber = findView(holder, R.id.order_number);
        TextView orderTime = findView(holder, R.id.order_time);
        TextView formatDebt = findView(holder, R.id.format_debt);

        branchName.setText(data.branchName);
        orderNumber.setText(data.orderNumber);
        orderTime.setText(data.orderTime);
        goodsTypeNumber.setText(data.goodsTypeNumber);
        // The debt text is built by OrderDisplayHelper from a fixed label line ending in a newline
        // and the formatted debt, with the accent color resource passed in. The label and the
        // amount therefore render as two lines.
        OrderDisplayHelper.setColoredTextPair(formatDebt, "未结\n", data.formatDebt, true, R.color.color_accent);

        // The tag is the nested orderRecord rather than the row item itself, so the shared click
        // listener receives the record object.
        container.setTag(data.orderRecord);
        container.setOnClickListener(clickListener);
    }
}
