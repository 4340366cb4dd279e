/*
 * Lists Bluetooth devices, each with a checkbox, and the checked box marks the device whose name
 * is stored as defaultBluetoothPrinter in the LabelPrint record that OrderDisplayHelper loads and
 * saves under printerKey. setPrinterKey must be called before rows are bound or toggled, because
 * every read and write uses that key. Checking a box stores that device's name. Unchecking clears
 * the stored name only when it matches the device. Either change runs the optional callback and
 * rebinds every row, so each checkbox is redrawn against the newly stored name.
 */
package com.evvilio.zennedor.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.LabelPrint;

import app.util.OrderDisplayHelper;
import app.util.callback.VoidAction;

import java.util.ArrayList;

public class BluetoothPrinterAdapter3 extends BaseHeaderFooterAdapter<BluetoothDevice>  implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = BluetoothPrinterAdapter3.class.getSimpleName();
    private VoidAction callback;
    /**
     * Key used to load and save the LabelPrint record. It stays null until setPrinterKey is
     * called.
     */
    private String printerKey;

    public BluetoothPrinterAdapter3(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        // Only the row checkbox is handled. bindItem put the bound device in its tag.
        if(id == R.id.cb){
            BluetoothDevice device = (BluetoothDevice) buttonView.getTag();
            String name = device.getName();

            // Toggling on overwrites whatever printer was stored before. The full refresh then
            // unchecks the row that held it.
            if(isChecked){
                LabelPrint lp = OrderDisplayHelper.getLabelPrint(printerKey);
                lp.defaultBluetoothPrinter = name;;
                OrderDisplayHelper.saveLabelPrint(printerKey, lp);

                if(callback != null){
                    callback.perform();
                }
                notifyDataSetChanged();
            }else{
                LabelPrint lp = OrderDisplayHelper.getLabelPrint(printerKey);

                // Unchecking a device that has no name, or that is not the stored default, changes
                // nothing and skips both the callback and the refresh.
                if(!TextUtils.isEmpty(name) && name.equals(lp.defaultBluetoothPrinter)){
                    lp.defaultBluetoothPrinter = null;
                    OrderDisplayHelper.saveLabelPrint(printerKey, lp);

                    if(callback != null){
                        callback.perform();
                    }
                    notifyDataSetChanged();
                }

            }
        }
    }

    public void setPrinterKey(String printerKey) {
        this.printerKey = printerKey;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // When the base class returns no holder, an item row is inflated from the device layout
        // and wired through initClickListener.
        if(viewHolder == null){
            viewHolder=  BindingViewHolder.createFromView(inflater, R.layout.layout_list_item_bluetooth_device, parent);

            initClickListener(viewHolder);
        }

        return viewHolder;
    }

    public void setCallback(VoidAction callback) {
        this.callback = callback;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, BluetoothDevice o) {
        Object tag = holder.itemView.getTag();

        holder.itemView.setTag(o);

        TextView name = holder.findView(R.id.name);
        CheckBox checkBox = holder.findView(R.id.cb);

        String deviceName = o.getName();
        name.setText(deviceName);

        checkBox.setTag(o);

        LabelPrint lp = OrderDisplayHelper.getLabelPrint(printerKey);
        // The listener is detached before setChecked, so restoring a recycled row's state doesn't
        // call onCheckedChanged and rewrite the stored printer.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(!TextUtils.isEmpty(deviceName)  && deviceName.equals(lp.defaultBluetoothPrinter));

        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

}
