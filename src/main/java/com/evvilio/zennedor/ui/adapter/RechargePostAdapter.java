/*
 * Lists ItemNote rows, each as a name and "price x count". Both numbers use grouping and up to two
 * decimals. The item is also stored in the row view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemNote;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RechargePostAdapter extends BaseHeaderFooterAdapter<ItemNote> {
    public static final String TAG = "RechargePostAdapter";

    public RechargePostAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemNote item) {

        holder.itemView.getTag();
        // Puts the current item on the row view so code that gets only the view can recover the
        // item.
        holder.itemView.setTag(item);


        TextView name =   (TextView) holder.findView(R.id.item_name);
        TextView value =  (TextView) holder.findView(R.id.item_value);
        name.setText(item.getName());
        // With "#,###.##" and DecimalFormat's default HALF_EVEN rounding, 1234.5 shows as
        // "1,234.5" and 3.0 shows as "3". A price of 12.5 with a count of 2 appears as "12.5x2".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        value.setText(decimalFormat.format(item. settlementPrice) + "x" +
                decimalFormat.format(item.getDeltaCountX()));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class may build the holder itself, and null means a regular item row, which is
        // inflated from item_account_goods.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_account_goods, parent);
            initClickListener(holder);
        }
        return holder;
    }
}
