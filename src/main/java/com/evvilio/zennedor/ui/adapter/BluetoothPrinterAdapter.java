/*
 * Shows Bluetooth devices as rows with a name and a checkbox, where the checkbox marks the device
 * whose name equals the default printer name held in CachePreference. Checking a row stores that
 * name, and unchecking the row that matches clears it. In both cases the selection listener
 * receives the device and the whole list is redrawn. Binding works out each checkbox from the
 * stored name rather than from row state, so the redraw is what unchecks the row chosen before.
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

import app.util.callback.ValueCallback;

import java.util.ArrayList;

public class BluetoothPrinterAdapter extends BaseHeaderFooterAdapter<BluetoothDevice>
        implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "BluetoothPrinterListAdapter";

    /**
     * Optional callback told about the device whenever the stored default changes; while null, no
     * one is told.
     */
    private ValueCallback<BluetoothDevice> selectionListener;

    public BluetoothPrinterAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the row checkbox is handled. The device comes from the tag set during bind, so a
        // recycled row reports the device it shows now.
        switch (buttonView.getId()) {
            case R.id.checkbox:
                BluetoothDevice device = (BluetoothDevice) buttonView.getTag();
                String name = device.getName();
                if (isChecked) {
                    CachePreference.INSTANCE.setDefaultBluetoothPrinter(name);
                    if (selectionListener != null) {
                        selectionListener.accept(device);
                    }
                    // Redrawing rebinds every row against the new stored name, so the row checked
                    // before turns off; e.g. choosing B after A leaves only B checked.
                    notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(name)
                        && name.equals(CachePreference.INSTANCE.getDefaultBluetoothPrinter())) {
                    // Only the current default can be cleared. Unchecking any other row does
                    // nothing.
                    CachePreference.INSTANCE.setDefaultBluetoothPrinter(null);
                    if (selectionListener != null) {
                        selectionListener.accept(device);
                    }
                    notifyDataSetChanged();
                }
                break;
        }
    }

    public void setSelectionListener(ValueCallback<BluetoothDevice> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // A null holder from the base class means this view type is an item row rather than a
        // header or footer, so the printer row layout is inflated and wired here.
        if (viewHolder == null) {
            int layoutId = R.layout.layout_id_0368;
            viewHolder = BindingViewHolder.createFromView(inflater, layoutId, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, BluetoothDevice device) {
        viewHolder.itemView.getTag();
        viewHolder.itemView.setTag(device);

        TextView nameView = viewHolder.findView(R.id.name);
        CheckBox printerCheckbox = viewHolder.findView(R.id.checkbox);

        String name = device.getName();
        nameView.setText(name);
        // The listener is detached while the state is set, so binding fires no change; the tag
        // then makes later changes read this device, not the row's earlier one.
        printerCheckbox.setOnCheckedChangeListener(null);
        printerCheckbox.setTag(device);
        // Matching is by device name, not by any other device field, and an empty or null name
        // never counts as the default.
        printerCheckbox.setChecked(!TextUtils.isEmpty(name)
                && name.equals(CachePreference.INSTANCE.getDefaultBluetoothPrinter()));
        printerCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
