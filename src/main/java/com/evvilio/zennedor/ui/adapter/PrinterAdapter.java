/*
 * Lists printers by name and serial number, with an action button on each row that reports clicks
 * to the listener set through setClickListener. View creation asks the base class first. A printer
 * row is inflated only when the base class returns null.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.PrinterItem;

import java.util.ArrayList;

/**
 * 打印机列表
 */
public class PrinterAdapter extends BaseHeaderFooterAdapter<PrinterItem> {

    private static final String TAG = "v6";
    private View.OnClickListener clickListener;

    public PrinterAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(root, viewType);
        if (null == holder) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_printer, root);
            initClickListener(holder);
        }

        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, PrinterItem item) {
        Object tag = holder.itemView.getTag();
        // Binding is skipped when the row already shows an equal item, so its action button keeps
        // the listener it received when that item was first bound. setClickListener should
        // therefore be called before items are bound.
        if (null == tag || !tag.equals(item)) {
            holder.itemView.setTag(item);
            TextView name = holder.findView(R.id.name);
            TextView note = holder.findView(R.id.note);
            TextView action = holder.findView(R.id.action);

            name.setText(item.printer_name);
            // The serial number is substituted into a format string resource.
            note.setText(context.getString(R.string.printer_sn, item.printer_sn));

            action.setTag(item);
            action.setOnClickListener(clickListener);
        }
    }
}
