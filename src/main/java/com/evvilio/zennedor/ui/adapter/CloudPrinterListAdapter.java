/*
 * Lists cloud printers by name and serial number, each row with a delete view. The listener set
 * through setClickListener is attached to that view, with the printer in its tag. It should be set
 * before rows are bound, because a row that already holds an equal printer is not bound again.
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

public class CloudPrinterListAdapter extends BaseHeaderFooterAdapter<PrinterItem> {

    private static final String TAG = "CloudPrinterListAdapter";
    private View.OnClickListener clickListener;

    public CloudPrinterListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener listener) {
      clickListener = listener;


    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_cloud_printer, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, PrinterItem item) {
        // The row's tag remembers the printer it last showed. When that printer equals the new
        // item, the views are left as they are, so a listener or text change for an equal item is
        // not applied to that row.
        Object tag = holder.itemView.getTag();
        if (tag == null || !tag.equals(item)) {
            holder.itemView.setTag(item);
            TextView tv_title = holder.findView(R.id.title_tv);
            TextView tv_printer_sn = holder.findView(R.id.infoTv);

            tv_title.setText(item.printer_name);
            // The serial number is substituted into the printer_sn_desc string resource.
            tv_printer_sn.setText(context.getString(R.string.printer_sn_desc,item.printer_sn));

            TextView tv_del = holder.findView(R.id.tv_del);
            tv_del.setTag(item);
            tv_del.setOnClickListener(clickListener);

        }
    }
}
