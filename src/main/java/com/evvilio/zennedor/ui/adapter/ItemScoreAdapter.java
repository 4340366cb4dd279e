/*
 * Binds score rows in a list that supports headers and footers. Each row shows an item name with
 * its total, online, offline and supplement scores. The scores are formatted the same way and
 * placed into the stock_parameter string.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemScore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemScoreAdapter extends BaseHeaderFooterAdapter<ItemScore> {
    public final static String logTag = "ConsumeItemAdapter";


    public ItemScoreAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int pos, ItemScore item) {
        Object viewTag = holder.itemView.getTag();
        // The current item is stored on the row view, which lets click listeners on a recycled row
        // find what it shows.
        holder.itemView.setTag(item);
        TextView tvScoreName = holder.findView(R.id.textView45);
        TextView tvScore = holder.findView(R.id.itemText);
        TextView tvOnLine = holder.findView(R.id.online_score);
        TextView tvOffLine = holder.findView(R.id.offline_score);
        TextView tvSupplementScore = holder.findView(R.id.supplement_score);
        tvScoreName.setText(item.name);
        // The format has no grouping and uses FLOOR to two decimals. For example, 3.456 shows as
        // "3.45" and 12345678.9 shows as "12345678.9".
        DecimalFormat decimalFormat = new DecimalFormat("#######.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        tvScore.setText(context.getString(R.string.stock_parameter, decimalFormat.format(item.score)));
        tvOnLine.setText(context.getString(R.string.stock_parameter, decimalFormat.format(item.onlineScore)));
        tvOffLine.setText(context.getString(R.string.stock_parameter, decimalFormat.format(item.offlineScore)));
        tvSupplementScore.setText(context.getString(R.string.stock_parameter, decimalFormat.format(item.serviceProviderSupplementScore)));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter is tried first. A score row is inflated only when it returns null, and
        // click listeners are installed only on those rows.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater
                    , R.layout.lv_item_score_item
                    , parent);
            this.initClickListener(holder);
        }
        return holder;
    }
}
