/*
 * Lists profit sharing statistics per name, with today's and yesterday's share and performance,
 * each shown through the yuan2 string. onCreateViewHolder inflates item_profitsharing_detail_sta
 * and wires clicks only when the base class returns no holder. bindItem stores the entry as the
 * row tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemProfitsharingDetail;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProfitsharingDetailStaAdapter extends BaseHeaderFooterAdapter<ItemProfitsharingDetail> {

    public static final String TAG = "ProfitsharingDetailStaItemAdapter";

    public ProfitsharingDetailStaAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int layoutPosition, ItemProfitsharingDetail item) {

        holder.itemView.getTag();

        holder.itemView.setTag(item);

        TextView nameTv = holder.findView(R.id.name);
        TextView todayProfitsharingTv = holder.findView(R.id.todayProfitsharing);
        TextView todayPerformanceTv = holder.findView(R.id.todayPerformance);
        TextView yesterdayProfitsharingTv = holder.findView(R.id.yesterdayProfitsharing);
        TextView yesterdayPerformanceTv = holder.findView(R.id.yesterdayPerformance);

        nameTv.setText(item.name);
        // Profit-sharing values are treated as cents and divided by 100, while performance values
        // are formatted unscaled. Both are floored to two decimals, so 12345 cents shows 123.45
        // and a performance of 8.999 shows 8.99.
        DecimalFormat priceFormat = new DecimalFormat("#######.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        todayProfitsharingTv.setText(context.getString(R.string.yuan2, priceFormat.format(item.todayProfitsharing / 100d)));
        todayPerformanceTv.setText(context.getString(R.string.yuan2, priceFormat.format(item.todayPerformance)));
        yesterdayProfitsharingTv.setText(context.getString(R.string.yuan2, priceFormat.format(item.yesterdayProfitsharing / 100d)));
        yesterdayPerformanceTv.setText(context.getString(R.string.yuan2, priceFormat.format(item.yesterdayPerformance)));

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder returned by the base class is used as is, with no initClickListener call here.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_profitsharing_detail_sta, parent);
            initClickListener(holder);
        }
        return holder;
    }

}
