/*
 * Lists merchant kind entries as icon-and-name grid cells on top of a header/footer base adapter.
 * The constructor starts with an empty list, onCreateViewHolder inflates the grid cell and wires
 * the base class's click handling, and bindItem loads the icon with Picasso and marks selection
 * through the border colour and the container's selected state. The item is placed on the item
 * view tag so click handling can read it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;

public class MchKindAdapter4 extends BaseHeaderFooterAdapter<MchKindItem> {
    protected String tag = MchKindAdapter4.class.getSimpleName();

    public MchKindAdapter4(Context context) {
        super(context);

        // Replaces the list with an empty one so the adapter begins with no items instead of a
        // null list.
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchKindItem item) {
        holder.itemView.getTag();
        holder.itemView.setTag(item);
        View container = holder.findView(R.id.v_root_0229);
        CircleImageView icon = (CircleImageView)holder.findView(R.id.icon);
        TextView name = (TextView)holder.findView(R.id.name);

        // An empty or null picture URL loads the default goods icon directly; with a URL the same
        // icon serves as placeholder while loading.
        if(!TextUtils.isEmpty(item.pics)) {
            Picasso.get().load(item.pics)
                    .placeholder(R.drawable.default_goods_icon)
                    .into(icon);
        } else {
            Picasso.get().load(R.drawable.default_goods_icon)
                    .into(icon);
        }
        // Only non-white items can appear selected; a white item always gets the plain border and
        // unselected state whatever its selected flag says.
        if(!item.whiteItem) {
            if(item.selected) {
                icon.setBorderColor(ContextCompat.getColor(context, R.color.arc_color_primary));
                container.setSelected(true);
            } else {
                icon.setBorderColor(ContextCompat.getColor(context, R.color.arc_color));
                container.setSelected(false);
            }
        } else {
            icon.setBorderColor(ContextCompat.getColor(context, R.color.arc_color));
            container.setSelected(false);
        }
        name.setText(item.name);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = BindingViewHolder.createFromView(inflater, R.layout.grid_item_zero_mch_kind, parent);

        // The base class attaches its click handling to the new holder before it is returned.
        initClickListener(vh);

        return vh;
    }
}
