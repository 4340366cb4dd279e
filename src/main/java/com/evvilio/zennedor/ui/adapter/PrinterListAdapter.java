/*
 * Header/footer-aware printer list in which each row shows the printer name and its formatted
 * serial number. onCreateViewHolder first asks the base class for a holder. Only when that yields
 * null does it inflate e_printer_list_item and attach click handling through initClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.PrinterItem;

import java.util.ArrayList;

public class PrinterListAdapter extends BaseHeaderFooterAdapter<PrinterItem> {
    private static final String TAG = "PrinterListAdapter";

    public PrinterListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, PrinterItem data) {
        // The bound PrinterItem is kept as the row's tag. The texts are rewritten only when the
        // new item is not equal to it by PrinterItem.equals, so binding an equal item again skips
        // the view lookups.
        Object tag = holder.itemView.getTag();
        if (tag == null || !tag.equals(data)) {
            holder.itemView.setTag(data);
            TextView name = holder.findView(R.id.name);
            TextView snTextView = holder.findView(R.id.printer_sn);

            name.setText(data.printer_name);
            snTextView.setText(context.getString(R.string.format_printer_sn, data.printer_sn));
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.e_printer_list_item, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }
}
