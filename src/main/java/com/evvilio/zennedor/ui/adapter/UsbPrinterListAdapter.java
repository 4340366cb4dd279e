/*
 * Lists attached USB devices with a checkbox each; the checked one marks the default printer. A
 * box is checked when the device's manufacturer name equals the name stored in CachePreference.
 * Two devices from the same maker therefore show as checked together. Checking a box stores that
 * name, asks for USB permission if the device lacks it, tells the select listener and rebinds
 * every row. Unchecking clears the stored name only if it matches. Binding turns the checkbox
 * listener off while it sets the state.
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
import com.evvilio.zennedor.common.preference.CachePreference;

import app.util.callback.VoidAction;

import java.util.ArrayList;

public class UsbPrinterListAdapter extends BaseHeaderFooterAdapter<UsbDevice> implements
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "UsbPrinterListAdapter";
    /**
     * Action of the broadcast that carries the result of a permission request.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    private UsbManager usbManager;
    private PendingIntent permissionIntent;

    private VoidAction selectListener;

    public UsbPrinterListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
        // Uses the application context with request code 0. From API 31 a PendingIntent must state
        // whether it can change, and FLAG_MUTABLE lets the system add the device and grant result
        // to the intent.
        permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0,
                new Intent(ACTION_USB_PERMISSION), Build.VERSION.SDK_INT >= 31? PendingIntent.FLAG_MUTABLE: 0);
        usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int id = buttonView.getId();
        if (id == R.id.checkbox) {
            // Depends on bindItem having tagged the checkbox with its device before the listener
            // was attached.
            final UsbDevice usbPrinter = (UsbDevice) buttonView.getTag();
            final String USBName = usbPrinter.getManufacturerName();
            if (isChecked) {
                // The name is saved at once, even before permission is granted; the permission
                // request runs on its own and returns its answer by broadcast.
                CachePreference.INSTANCE.setDefaultUsbPrinter(USBName);
                if ( !usbManager.hasPermission(usbPrinter)) {
                    usbManager.requestPermission(usbPrinter, permissionIntent);
                }

                if (selectListener != null) {
                    selectListener.perform();
                }

                // Rebinding all rows unchecks the previous default, since every box is compared
                // again with the new stored name.
                notifyDataSetChanged();
            } else {
                // Unchecking a device that has an empty name, or one that is not the stored
                // default, changes nothing and skips the listener and the rebind.
                if (!TextUtils.isEmpty(USBName) && USBName.equals(CachePreference.INSTANCE.getDefaultUsbPrinter())) {
                    CachePreference.INSTANCE.setDefaultUsbPrinter(null);
                    if (selectListener != null) {
                        selectListener.perform();
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setSelectListener(VoidAction selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A device row is inflated here only when the base adapter returns no holder.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_single_select_usb_sale, parent);
            initClickListener(holder);
        }

        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, UsbDevice item) {
        holder.itemView.getTag();
        holder.itemView.setTag(item);

        final TextView nameView = holder.findView(R.id.text1);
        final CheckBox checkBox = holder.findView(R.id.checkbox);

        final String USBName = item.getManufacturerName();
        nameView.setText(USBName);
        // The tag must be set before setChecked. A recycled checkbox still carries this listener,
        // so it is detached while the bound state is set.
        checkBox.setTag(item);
        checkBox.setOnCheckedChangeListener(null);
        // A device with an empty manufacturer name is never shown as checked.
        checkBox.setChecked(!TextUtils.isEmpty(USBName) && USBName.equals(CachePreference.INSTANCE.getDefaultUsbPrinter()));
        // Attaches the listener again only after the state is set, so the setChecked call above
        // never reaches onCheckedChanged.
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
