/*
 * Lists shops from SubShopInfo records in a header/footer-capable adapter. Each row shows the
 * shop's mch_name, and a shop-number line that is shown only when mch_sn is non-empty. Row clicks
 * are wired through the base class's initClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.ArrayList;

public class SubShopListAdapter extends BaseHeaderFooterAdapter<SubShopInfo> {
    public static final String TAG = "SubShopListAdapter";

    public SubShopListAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, SubShopInfo o) {
        Object tag = holder.itemView.getTag();
        if(tag != null && tag.equals(o)){
        }
        // The shop is stored in the row's tag on every bind.
        holder.itemView.setTag(o);

        TextView name = holder.findView(R.id.name);
        TextView no = holder.findView(R.id.no);

        name.setText(o.mch_name);
        // An empty shop number hides the line entirely (GONE), so it takes no space.
        if(TextUtils.isEmpty(o.mch_sn)){
            no.setVisibility(View.GONE);
        }else{
            // The number is inserted into the shop_no format string.
            no.setText(holder.itemView.getContext().getString(R.string.shop_no, o.mch_sn));
            no.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type is inflated from the shop row layout here, and the base class's
        // onCreateViewHolder is not called.
        BindingViewHolder viewHolder=  BindingViewHolder.createFromView(inflater, R.layout.layout_list_item_shop, parent);

        initClickListener(viewHolder);

        return viewHolder;
    }
}
