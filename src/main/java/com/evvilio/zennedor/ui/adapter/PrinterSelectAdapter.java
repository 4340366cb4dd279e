/*
 * Presents printers as checkable rows showing name and serial number. Each checkbox carries its
 * printer as tag, and toggling it writes the checked flag into that printer before forwarding the
 * event to an optional outer listener. This way the printer objects hold the selection. Holders
 * come from the base class when it supplies one; otherwise the selection layout is inflated with
 * click handling.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.PrinterItem;

import java.util.ArrayList;

public class PrinterSelectAdapter extends BaseHeaderFooterAdapter<PrinterItem> implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SelectPrinterListAdapter";

    public PrinterSelectAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checkbox id is handled, and other buttons routed here are ignored.
        switch(buttonView.getId()) {
            case R.id.checkbox:{
                PrinterItem printerItem = (PrinterItem) buttonView.getTag();
                printerItem.checked = isChecked;

                // The model is updated first, so the outer listener sees the new checked value
                // when it reads the tag.
                if (checkedListener != null) checkedListener.onCheckedChanged(buttonView, isChecked);
                break;
            }
            default:
                break;
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedListener;
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.print_item_selected, parent);

            initClickListener(holder);
        }

        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, PrinterItem itemEntity) {
        holder.itemView.getTag();

        CheckBox checkbox = holder.findView(R.id.checkbox);

        holder.itemView.setTag(itemEntity);

        TextView printer_name = holder.findView(R.id.goods_name);
        TextView printer_sn = holder.findView(R.id.suggest);

        printer_name.setText(itemEntity.printer_name);

        printer_sn.setText(context.getString(R.string.printer_sno, itemEntity.printer_sn));

        checkbox.setTag(itemEntity);
        // Detaching the listener before setChecked keeps the restored saved state from being
        // written back into the printer or reported to the outer listener.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(itemEntity.checked);
        checkbox.setOnCheckedChangeListener(this);
    }
}
