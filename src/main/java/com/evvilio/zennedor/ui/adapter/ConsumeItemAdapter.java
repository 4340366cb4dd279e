/*
 * Lists consumption entries as a name and a formatted count inside a header/footer-capable
 * adapter. onCreateViewHolder lets the base class supply a holder first. Only when that returns
 * null does it inflate item_consume and wire clicks through initClickListener. bindItem then fills
 * the row and stores the entry as the row view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemConsume;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConsumeItemAdapter extends BaseHeaderFooterAdapter<ItemConsume> {
    public static final String TAG = "ConsumeItemAdapter";

    public ConsumeItemAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int layoutPosition, ItemConsume item) {
        holder.itemView.getTag();
        holder.itemView.setTag(item);
        TextView nameTv = holder.findView(R.id.name);
        TextView infoTv = holder.findView(R.id.info);

        nameTv.setText(item.name);
        // The count is formatted as is, truncated to at most two decimals with trailing zeros
        // dropped: 3.456 becomes 3.45 and 4.0 becomes 4.
        DecimalFormat priceFormat = new DecimalFormat("#######.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        infoTv.setText(context.getString(R.string.uss, priceFormat.format(item.count)));

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_consume, parent);
            initClickListener(holder);
        }
        return holder;
    }

}
