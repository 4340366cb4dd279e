/*
 * Binds one order modification entry to a row that shows only its note text.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.OrderModifyEnd;

public class OrderModifyEndAdapter<T extends OrderModifyEnd> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;


    public OrderModifyEndAdapter(View.OnClickListener l)
                                 {
        this.clickListener = l;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.order_modify_end_adapter_04bb;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T modifyEnd) {
        TextView tvModifyEnd = findView(h, R.id.note);
        tvModifyEnd.setText(modifyEnd.note);
    }

}
