/*
 * Lists profit-sharing parties, showing each party's name as mapped by
 * ProfitsharePartyName.getDescribe from its merchant_name.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.ProfitSharingParty;

import java.util.ArrayList;

public class ProfitSharingListAdapter extends BaseHeaderFooterAdapter<ProfitSharingParty> {
    public static final String TAG = "ProfitSharingListAdapter";

    public ProfitSharingListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ProfitSharingParty item) {
        Object holderData = holder.itemView.getTag();
        if (holderData != null && holderData.equals(item)) {
        }
        // Each bind replaces the row view's tag with the party it now shows.
        holder.itemView.setTag(item);

        TextView txtName = holder.findView(R.id.adapter_tvName);
        txtName.setText(ProfitSharingParty.ProfitsharePartyName.getDescribe(item.merchant_name));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whatever viewType is passed, the same party row layout is inflated and wired through
        // initClickListener.
        BindingViewHolder bindingViewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_profit_sharing_party, parent);
        initClickListener(bindingViewHolder);

        return bindingViewHolder;
    }
}
