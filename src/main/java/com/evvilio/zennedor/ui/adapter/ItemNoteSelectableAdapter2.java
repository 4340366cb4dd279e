/*
 * Binds selectable notes as outlined labels. Each label shows the note's name and is selected when
 * the note is. Rows use the base class click wiring and keep the note as the row tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemNoteSelectable;

import java.util.ArrayList;

public class ItemNoteSelectableAdapter2 extends BaseHeaderFooterAdapter<ItemNoteSelectable> {
    private static final String TAG = "i6";

    public ItemNoteSelectableAdapter2(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder vh, int position, ItemNoteSelectable data) {
        Object oldTag = vh.itemView.getTag();
        final ItemNoteSelectable c = data;
        vh.itemView.setTag(c);
        TextView title = vh.findView(R.id.title);
        title.setText(c.name);
        // The selected state is set in both cases, so a recycled label drops any selection left
        // from an earlier bind.
        if (c.selected) {
            title.setSelected(true);
        } else {
            title.setSelected(false);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = BindingViewHolder.createFromView(inflater, R.layout.item_lable_outline, parent);
        initClickListener(vh);
        return vh;
    }
}
