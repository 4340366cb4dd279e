/*
 * Binds profit-sharing rows with an item name, three sharing percentages and two scores.
 * Percentages are stored scaled by 100, scores are shown as stored, and both go through one
 * floored two-decimal format. onCreateViewHolder asks the base class first and inflates the item
 * layout only when the base returns no holder.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemProfitsharing;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProfitsharingStaItemAdapter extends BaseHeaderFooterAdapter<ItemProfitsharing> {
    public static final String TAG = "ProfitsharingStaItemAdapter";

    public ProfitsharingStaItemAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemProfitsharing item) {
        Object holderData = holder.itemView.getTag();
        holder.itemView.setTag(item);

        TextView nameText = holder.findView(R.id.text);
        TextView serviceProviderText = holder.findView(R.id.serviceProvider);
        TextView issuerText = holder.findView(R.id.issuer);
        TextView agentText = holder.findView(R.id.agent);
        TextView customerScoreText = holder.findView(R.id.customerScore);
        TextView onlineScoreText = holder.findView(R.id.onlineScore);

        nameText.setText(item.name);

        // The pattern's integer digits do not cap larger values, since DecimalFormat still prints
        // every integer digit; decimals are floored to two.
        DecimalFormat formatter = new DecimalFormat("#######.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        // Divides by 100, so 1250 shows as "12.5" and 33 as "0.33" inside the percentage string.
        serviceProviderText.setText(context.getString(R.string.percentage, formatter.format(item.serviceProviderProfitsharing / 100.0)));
        issuerText.setText(context.getString(R.string.percentage, formatter.format(item.issuerProfitsharing / 100.0)));
        agentText.setText(context.getString(R.string.percentage, formatter.format(item.agentProfitsharing / 100.0)));

        // Scores are not scaled, so 12.678 shows as "12.67".
        customerScoreText.setText(context.getString(R.string.empiric_score, formatter.format(item.customerShareGettedScore)));
        onlineScoreText.setText(context.getString(R.string.empiric_score, formatter.format(item.customerOnlineConsumeGettedScore)));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // When the base class supplies no holder, a profit-sharing row is inflated and given the
        // base click wiring.
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.profitsharing_item, parent);
            initClickListener(holder);
        }

        return holder;
    }
}
