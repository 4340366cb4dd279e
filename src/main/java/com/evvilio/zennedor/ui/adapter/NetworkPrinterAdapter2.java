/*
 * Lists discovered network devices, showing the MAC address, IP:port with the USB end, the
 * manufacturer, and a checkbox for choosing printers. Only devices reported as printers get an
 * enabled checkbox, and the others show the non-printer label. Check changes write into the item's
 * checked field and go to the callback. The callback can be swapped at any time with setListener,
 * because onCheckedChanged reads the field when the event arrives.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NetworkPrinterInfo;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class NetworkPrinterAdapter2<T extends NetworkPrinterInfo>
        extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private  ValueCallback<NetworkPrinterInfo> listener;

    public NetworkPrinterAdapter2(ValueCallback<NetworkPrinterInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is the item bindItem stored on this checkbox, so the cast matches.
        NetworkPrinterInfo dataItem = (NetworkPrinterInfo) compoundButton.getTag();
        dataItem.checked = b;
        if (listener != null) {
            listener.accept(dataItem);
        }
    }

    public void setListener(ValueCallback<NetworkPrinterInfo> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_item_printer;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView macAddr = findView(holder, R.id.mac_addr);
        TextView ipAddrPort = findView(holder, R.id.ip_addr_port);
        TextView printerManufacturer = findView(holder, R.id.manufacturer);
        CheckBox checkbox = findView(holder, R.id.checkbox);
        Context context = macAddr.getContext();

        macAddr.setText(context.getString(R.string.printer_mac_address, data.getMac()));
        // The parts are concatenated as ip, a colon, the port, a space, and then the USB end.
        // Through string concatenation, a null part appears as the text "null".
        ipAddrPort.setText(data.getIp() + ":" + data.getPort() + " " + data.getUsbEnd());
        if (data.isPrinter()) {
            // Printers show their reported manufacturer. Any other device fills the same string
            // with the non_printer text, so the line's format stays the same.
            printerManufacturer.setText(context.getString(R.string.printer_manufacturer,
                    data.getPrinterManufacturer()));
        } else {
            printerManufacturer.setText(context.getString(R.string.printer_manufacturer,
                    context.getString(R.string.non_printer)));
        }

        // A non-printer's checkbox is disabled, but its checked state is still restored from the
        // item.
        checkbox.setEnabled(data.isPrinter());
        checkbox.setTag(data);
        // Detaching before setChecked keeps a recycled row from writing its restored state back
        // into the item or calling the callback.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(data.isChecked());
        checkbox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
