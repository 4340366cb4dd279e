/*
 * Lists merchant sub-kind entries by name in a header/footer-aware adapter, with item ids taken
 * from each entry's mid.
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

public class MchSubKindAdapter3 extends BaseHeaderFooterAdapter<MchKindItem.MchSubKindItem> {

    protected String className = MchSubKindAdapter3.class.getSimpleName();

    public MchSubKindAdapter3(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchKindItem.MchSubKindItem item) {
        // The row's tag remembers the item it last showed. When that item equals the new one, the
        // view is left as is and the text update is skipped.
        Object tag = holder.itemView.getTag();
        if (null == tag || !tag.equals(item)) {
            holder.itemView.setTag(item);

            TextView note = holder.findView(R.id.note);
            note.setText(item.name);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_mch_subkind3, root);
        initClickListener(holder);

        return holder;
    }

    @Override
    public long getItemId(int position) {
        // mid is widened to long. These ids stay stable only if mid is unique per entry and the
        // adapter has stable ids enabled.
        return getItem(position).mid;
    }
}
