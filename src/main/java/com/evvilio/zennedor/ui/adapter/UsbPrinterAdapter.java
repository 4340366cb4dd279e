/*
 * Lists attached USB devices as printer choices, each row with the manufacturer name and a
 * checkbox marking the default printer saved under printerKey. Checking a row stores that name as
 * the default, asks the system for USB permission if it is missing, calls the listener and rebinds
 * all rows. Unchecking clears the default only when this row held it. bindItem reads the same
 * saved setting to decide which rows show as checked, and setPrinterKey chooses which saved
 * setting both methods use.
 */
package com.evvilio.zennedor.ui.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.LabelPrint;

import app.util.callback.VoidAction;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;

public class UsbPrinterAdapter extends BaseHeaderFooterAdapter<UsbDevice>
        implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = UsbPrinterAdapter.class.getSimpleName();
    private VoidAction listener;
    private String printerKey;
    private UsbManager usbManager;
    private PendingIntent permissionIntent;
    /**
     * Action of the broadcast that carries the user's answer to a permission request.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";

    public UsbPrinterAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
        // the system fills in the permission result extras, so the intent must stay mutable
        permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0, new Intent(ACTION_USB_PERMISSION),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int viewId = compoundButton.getId();

        if (viewId == R.id.checkBox) {
            UsbDevice usbPrinter = (UsbDevice) compoundButton.getTag();
            // Devices are matched by manufacturer name, so the saved default is a name and not one
            // device, and devices sharing a name show as checked together.
            String deviceName = usbPrinter.getManufacturerName();
            if (b) {
                LabelPrint labelPrint = OrderDisplayHelper.getLabelPrint(printerKey);
                labelPrint.defaultUsbPrinter = deviceName;
                OrderDisplayHelper.saveLabelPrint(printerKey, labelPrint);
                // Permission is requested only when missing, and the answer arrives as a broadcast
                // with ACTION_USB_PERMISSION.
                if (!usbManager.hasPermission(usbPrinter)) {
                    usbManager.requestPermission(usbPrinter, permissionIntent);
                }
                VoidAction tempVarListener = listener;
                if (tempVarListener != null) {
                    tempVarListener.perform();
                }
                // Rebinding unchecks the previous default, because each row is checked only when
                // its name equals the saved one.
                notifyDataSetChanged();
            } else {
                LabelPrint labelPrint = OrderDisplayHelper.getLabelPrint(printerKey);
                // An empty name, or a name other than the saved default, leaves the setting, the
                // listener and the rows untouched.
                if (!TextUtils.isEmpty(deviceName) && deviceName.equals(labelPrint.defaultUsbPrinter)) {
                    labelPrint.defaultUsbPrinter = null;
                    OrderDisplayHelper.saveLabelPrint(printerKey, labelPrint);
                    VoidAction tempVarListener = listener;
                    if (tempVarListener != null) {
                        tempVarListener.perform();
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setPrinterKey(String printerKey2) {
        printerKey = printerKey2;
    }


    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_printer_id, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    public void setListener(VoidAction listener2) {
        listener = listener2;
    }

    @Override
    protected void bindItem(BindingViewHolder vh, int position, UsbDevice data) {
        Object oldTag = vh.itemView.getTag();
        final UsbDevice c = data;
        vh.itemView.setTag(c);
        TextView title = vh.findView(R.id.title);
        CheckBox chb = vh.findView(R.id.checkBox);
        String deviceName = c.getManufacturerName();
        title.setText(deviceName);
        chb.setTag(c);
        LabelPrint labelPrint = OrderDisplayHelper.getLabelPrint(printerKey);
        // The listener is detached while the saved state is applied, so binding does not save,
        // request permission or trigger another rebind.
        chb.setOnCheckedChangeListener(null);
        chb.setChecked(!TextUtils.isEmpty(deviceName) && deviceName.equals(labelPrint.defaultUsbPrinter));
        chb.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
