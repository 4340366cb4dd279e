/*
 * Binds item info entries into selectable customer rows with a round icon, a tag view and a name.
 * Each bind loads the same fixed drawable into the icon through Picasso, then shows the item's
 * checked state by switching the icon border color and the tag view's selected state. Rows use the
 * base class click wiring and keep the item as the row tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;

public class ItemInfoAdapter2 extends BaseHeaderFooterAdapter<ItemInfo> {

    protected String TAG = ItemInfoAdapter2.class.getSimpleName();

    public ItemInfoAdapter2(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder vh, int position, ItemInfo data) {
        Object oldTag = vh.itemView.getTag();
        final ItemInfo c = data;
        vh.itemView.setTag(c);
        View tag = vh.findView(R.id.tag);
        CircleImageView iconIV = vh.findView(org.angmarch.views.R.id.icon);
        TextView title = vh.findView(R.id.title);
        // The image is a fixed resource and not taken from the item, so every row shows the same
        // picture.
        Picasso.get()
                .load(R.drawable.kshpsle0002)
                .into(iconIV);
        // Both branches set the border and the selection, so a recycled row never keeps the
        // previous item's highlight.
        if (c.isChecked()) {
            iconIV.setBorderColor(ContextCompat.getColor(context, R.color.color_item_selected));
            tag.setSelected(true);
        } else {
            iconIV.setBorderColor(ContextCompat.getColor(context, R.color.colorItemNote));
            tag.setSelected(false);
        }
        title.setText(c.name);

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = BindingViewHolder.createFromView(inflater, R.layout.item_end_customer, parent);
        initClickListener(vh);
        return vh;
    }
}
