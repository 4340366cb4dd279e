/*
 * Shows a name and a floored number for each entry in a list whose base class handles headers and
 * footers. The base class gets the first chance to create a holder. When it returns null, the row
 * layout is inflated here and click handling is set up through initClickListener. Each bind tags
 * the row view with its entry.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.NameNumPrice;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class NameNumPriceAdapter extends BaseHeaderFooterAdapter<NameNumPrice>
{
    public static final String TAG = "NameNumPriceItemAdapter";

    public NameNumPriceAdapter(final Context context)
    {
        super(context);
        items = new ArrayList<NameNumPrice>();
    }

    @Override
    protected void bindItem(final BindingViewHolder holder, final int position, final NameNumPrice data)
    {
        holder.itemView.getTag();

        holder.itemView.setTag(data);
        TextView title = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        title.setText(data.name);
        // Uses floor rounding to at most two decimals with no grouping: 12.349 shows as 12.34 and
        // 5.0 as 5. The result is then placed into a string resource.
        DecimalFormat format = new DecimalFormat("#######.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        content.setText(context.getString(R.string.common_num_price2, format.format(data.num)));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A null holder means the base class did not supply one for this view type, so the view
        // type is treated as a regular item row.
        if (null == holder) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.list_item_name_num_del, parent);
            initClickListener(holder);
        }
        return holder;
    }

}
