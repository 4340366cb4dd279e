/*
 * Binds merchant sub-kind rows showing a name, a white-list tag and a selection indicator, driven
 * by each item's whiteItem and selected flags. Every view type is inflated from the same item
 * layout, and the base class's own holder creation is not consulted.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;

public class MchSubKindAdapter2 extends BaseHeaderFooterAdapter<MchKindItem.MchSubKindItem> {

    protected String logTag;

    public MchSubKindAdapter2(Context context) {
        super(context);
        this.logTag = MchSubKindAdapter2.class.getSimpleName();
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchKindItem.MchSubKindItem o) {
        Object holderData = holder.itemView.getTag();

        holder.itemView.setTag(o);

        View indicator = holder.findView(R.id.checked);
        TextView nameText = holder.findView(R.id.text);
        TextView whiteTagText = holder.findView(R.id.bwListHolder);

        nameText.setText(o.name);

        // White-listed items show the tag; for other items it is GONE, so it takes no space.
        if (o.whiteItem) {
            whiteTagText.setVisibility(View.VISIBLE);
        }
        else {
            whiteTagText.setVisibility(View.GONE);
        }

        // A white-listed item never shows as selected, even when its selected flag is set.
        if (!o.whiteItem && o.selected) {
            indicator.setSelected(true);
        }
        else {
            indicator.setSelected(false);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater,
                R.layout.mch_kind_item, parent);
        initClickListener(holder);

        return holder;
    }
}
