/*
 * Lists MchKindItem names in a header/footer adapter. A row keeps its views when rebound with an
 * equal item, and each item's mid is reported as its row id.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;

public class MchKindAdapter5 extends BaseHeaderFooterAdapter<MchKindItem> {
    protected String className = MchKindAdapter5.class.getSimpleName();

    public MchKindAdapter5(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchKindItem o) {
        MchKindItem old = (MchKindItem) holder.itemView.getTag();
        // Equality decides whether the row is repainted; an equal item leaves the text as it is.
        if (old == null || !old.equals(o)) {
            holder.itemView.setTag(o);

            ((TextView) holder.findView(R.id.text1)).setText(o.name);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The base class's onCreateViewHolder is not called, so every view type gets this item row
        // layout.
        BindingViewHolder holder =BindingViewHolder.createFromView(inflater, R.layout.holder_0454, parent);
        initClickListener(holder);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's mid as the row id, so two items with the same mid share an id.
        return getItem(position).mid;
    }
}
