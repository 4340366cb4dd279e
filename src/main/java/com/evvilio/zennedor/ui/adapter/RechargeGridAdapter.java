/*
 * Shows recharge offers in a grid. Each cell puts the recharge amount and the gift amount into one
 * string resource. The item view is tagged with its offer, and every holder created here is wired
 * through initClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.RechargeyhItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RechargeGridAdapter extends BaseHeaderFooterAdapter<RechargeyhItem> {
    private static final String TAG = RechargeGridAdapter.class.getSimpleName();
    public RechargeGridAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, RechargeyhItem item) {
        viewHolder.itemView.getTag();
        viewHolder.itemView.setTag(item);
        TextView txtNumber = viewHolder.findView(R.id.grid_item_text);
        // No rounding mode is set here, so DecimalFormat's default half-even rounding applies. It
        // uses grouping and at most two decimals; for example, 1500.5 is shown as 1,500.5.
        DecimalFormat df = new DecimalFormat("#,###.##");
        String recharge = df.format(item.recharge);
        String gift = df.format(item.gift);
        txtNumber.setText(context.getResources().getString(R.string.recharge_popup_gift, recharge, gift));

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter is not asked first, so every view type gets the recharge cell layout.
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_grid_recharge_number, parent);
        initClickListener(holder);
        return holder;
    }
}
