/*
 * Lists Bluetooth devices, each with a checkbox that picks the default receipt printer. The choice
 * is stored by device name in CachePreference under PrintShapeType.Receipt. bindItem sets each box
 * from that stored name. onCheckedChanged writes the name and then redraws every row, so checking
 * one device clears the others on the next bind. An optional selection listener is told about each
 * device whose change altered the stored default.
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
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.PrintShapeType;

import app.util.callback.ValueCallback;

import java.util.ArrayList;

public class BluetoothPrinterAdapter2 extends BaseHeaderFooterAdapter<BluetoothDevice> implements
        CompoundButton.OnCheckedChangeListener {

    private ValueCallback<BluetoothDevice> selectionListener;

    public BluetoothPrinterAdapter2(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox) {
            BluetoothDevice item = (BluetoothDevice) buttonView.getTag();

            // The device comes from the checkbox tag set in bindItem, and all matching below is by
            // its name alone.
            String name = item.getName();
            // Checking stores this device's name even if it is null or empty. notifyDataSetChanged
            // then rebinds every row, so the box of the previously chosen device turns off.
            if (isChecked) {
                CachePreference.INSTANCE.setDefaultBluetoothPrinter(PrintShapeType.Receipt.name(), name);

                if (selectionListener != null) {
                    selectionListener.accept(item);
                }

                notifyDataSetChanged();
            }
            else if (!TextUtils.isEmpty(name) && name.equals(
                    CachePreference.INSTANCE.getDefaultBluetoothPrinter(PrintShapeType.Receipt.name()))) {
                // Reached only when the unchecked device's non-empty name equals the stored
                // default, so unchecking any other box changes nothing. The listener then receives
                // the device that was just deselected.
                CachePreference.INSTANCE.setDefaultBluetoothPrinter(PrintShapeType.Receipt.name(), null);

                if (selectionListener != null) {
                    selectionListener.accept(item);
                }

                notifyDataSetChanged();
            }
        }
    }

    public void setSelectionListener(ValueCallback<BluetoothDevice> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // When the base class supplies no holder, a printer row is inflated and given the base
        // click wiring.
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater,
                    R.layout.bluetooth_printer_item, parent);
            initClickListener(holder);
        }

        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, BluetoothDevice o) {
        Object holderData = holder.itemView.getTag();
        holder.itemView.setTag(o);

        TextView nameText = holder.findView(R.id.text);
        CheckBox bluetoothCheckBox = holder.findView(R.id.checkbox);

        String name = o.getName();
        nameText.setText(name);

        // The listener is detached while the state is set, so binding fires no change;
        // onCheckedChanged reads the device from the tag.
        bluetoothCheckBox.setTag(o);
        bluetoothCheckBox.setOnCheckedChangeListener(null);

        // A device without a name is never shown checked, and two devices sharing a name are
        // checked together.
        bluetoothCheckBox.setChecked(!TextUtils.isEmpty(name)
                && name.equals(
                CachePreference.INSTANCE.getDefaultBluetoothPrinter(PrintShapeType.Receipt.name())));

        bluetoothCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
