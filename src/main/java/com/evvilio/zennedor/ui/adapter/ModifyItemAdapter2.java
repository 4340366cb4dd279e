/*
 * Item delegate for a modified order line, showing the item name and its count prefixed with "x".
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.OrderModifyMchParam;

import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ModifyItemAdapter2<T extends OrderModifyMchParam.ModifyItem> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T data) {
        TextView title = findView(vh, R.id.title);
        TextView num = findView(vh, R.id.quota);
        // bind
        {
            title.setText(data.name);

            // count
            DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
            num.setText("x" + decimalFormat.format(data.count));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_outstock_order_print_item_content;
    }
}
