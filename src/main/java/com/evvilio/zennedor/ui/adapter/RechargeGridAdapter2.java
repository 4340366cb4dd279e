/*
 * Backs a grid of recharge amounts. Each Double is shown as money text with digit grouping and at
 * most two decimals, and each new holder gets the base class's click handling.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RechargeGridAdapter2 extends BaseHeaderFooterAdapter<Double> {
    private final static String TAG = "RechargeGridAdapter";

    public RechargeGridAdapter2(Context context) {
        super(context);
        // The item list starts empty, so the grid shows no amounts until items are supplied.
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int index, Double data) {
        Object old = holder.itemView.getTag();
        // The tag always holds the amount bound most recently, because holders are reused.
        holder.itemView.setTag(data);
        TextView tv = holder.findView(R.id.tv_moeny);
        // For example, 1234.5 becomes "1,234.5" and 100.0 becomes "100".
        tv.setText(new DecimalFormat("#,###.##").format(data));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_grid_recharge2, parent);

        // Click handling is attached once per holder when it is created, not on each bind.
        initClickListener(holder);

        return holder;
    }
}
