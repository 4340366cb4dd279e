/*
 * Binds merchant query results into dropdown rows, with the store name as the title and the
 * business code formatted through a string resource as the subtitle. Rows come from the dropdown
 * item layout with the base class click wiring, and each row's id is its business code.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.response.data.AdminMchQueryData;

import java.util.ArrayList;

public class AdminMchQueryAdapter extends BaseHeaderFooterAdapter<AdminMchQueryData> {
    public static final String TAG = "AdminMchQueryAdapter";

    public AdminMchQueryAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder vh, int position, AdminMchQueryData data) {
        Object oldTag = vh.itemView.getTag();
        // The item is kept as the row tag, so binding data equal to what the row already shows
        // skips the text updates.
        if (oldTag == null || !oldTag.equals(data)) {
            final AdminMchQueryData c = data;
            vh.itemView.setTag(c);
            TextView titleTV = vh.findView(R.id.title);
            TextView subTitleTV = vh.findView(R.id.subTitle);
            titleTV.setText(c.store_name);
            subTitleTV.setText(vh.itemView.getContext().getString(R.string.mch_no_msg, c.business_code));
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = BindingViewHolder.createFromView(inflater, R.layout.item_dropdown, parent);
        initClickListener(vh);
        return vh;
    }

    @Override
    public long getItemId(int position) {
        // business_code must parse as a long or parseLong throws NumberFormatException; for
        // example "1024" gives id 1024.
        return Long.parseLong(getItem(position).business_code);
    }
}
