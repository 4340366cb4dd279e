/*
 * Adapter that lists item notes, each row showing the name with its count and a grouped price
 * line. onCreateViewHolder first asks the base adapter for a holder and inflates the item layout
 * only when it gets none. That new holder then has its click handling set up through
 * initClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.response.data.ItemNoteDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemNoteAdapter6 extends BaseHeaderFooterAdapter<ItemNoteDetail> {

    public static final String TAG = "CountRechargeAdapter";

    public ItemNoteAdapter6(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemNoteDetail data) {
        Object object = holder.itemView.getTag();
        holder.itemView.setTag(data);

        TextView nameText = holder.findView(R.id.tv_title);
        TextView totalPriceText = holder.findView(R.id.tv_total_price);

        nameText.setText(data.getName() + " x" + data.getCount());
        // A null price shows as 0. The pattern groups thousands and keeps at most two decimals
        // with DecimalFormat's default half-even rounding, so 1234.567 becomes 1,234.57 and 5.0
        // becomes 5.
        String price = new DecimalFormat("#,###.##").format(data.getPrice() != null ? data.getPrice().doubleValue() : 0.0);
        totalPriceText.setText(context.getString(R.string.string_1259, price));
        // The colour is read from resources on every bind, so each row gets the same price colour.
        totalPriceText.setTextColor(context.getResources().getColor(R.color.button_text_0205));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // A null holder means the base class made none for this view type, so the row is treated
        // as an ordinary item row.
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_count_recharge_1, parent);
            this.initClickListener(viewHolder);
        }
        return viewHolder;
    }
}
