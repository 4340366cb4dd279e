/*
 * Header/footer adapter that reuses the sales-ranking row layout for recharge items. Each item's
 * remark goes in the name view and its card level in the count view, and the row's itemView
 * carries the item as its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchRechargeyhItem;

import java.util.ArrayList;

public class MchRechargeAdapter extends BaseHeaderFooterAdapter<MchRechargeyhItem> {
    public static final String TAG = "jb";


    public MchRechargeAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder hold = BindingViewHolder.createFromView(inflater, R.layout.list_item_sales_ranking, parent);
        initClickListener(hold);
        return hold;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchRechargeyhItem item) {
        Object idObject = holder.itemView.getTag();
        if (idObject != null) {
            idObject.equals(item);
        }
        // Replaced on every bind, so the row's tag always refers to the item it currently shows.
        holder.itemView.setTag(item);
        TextView tv_recharge_type = holder.findView(R.id.name);
        TextView tv_value = holder.findView(R.id.count);

        tv_recharge_type.setText(item.remark);
        tv_value.setText(item.cardLevel);
    }
}
