/*
 * Lets the user pick a scale device type, a weight protocol and, for Bluetooth, a paired device,
 * and shows the current reading to check them. Each choice is written to CachePreference or
 * WeighingEquipmentHelper, and showSettings reads everything back from there rather than keeping
 * it in fields. Changing the type or the Bluetooth device calls reconnect, which asks
 * WeighingEquipmentHelper to update the scale connection and then refreshes the screen. The weight
 * listener is registered with the shared ScaleManager in onCreate and removed in onDestroy.
 */
package com.evvilio.weight.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvilio.common.model.enums.DeviceType;
import com.evvilio.common.model.enums.WeightProtocol;
import com.evvilio.common.scale.model.ConnectConfig;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.scale.model.ScaleResultListener;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import app.ui.dialog.ListPickerDialog;

import java.util.ArrayList;
import java.util.List;

import app.order.print.WeighingEquipmentHelper;
import app.util.ToastUtils;

/**
 * Scale setup: the kind of scale (USB or Bluetooth), its weight protocol and, for a Bluetooth
 * scale, which paired device it is. Shows the live reading so the setup can be checked.
 */
public class WeighingEquipmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView deviceTypeText;
    private TextView protocolText;
    private TextView usbNameText;
    private TextView bluetoothScaleText;
    private TextView weightText;

    /**
     * The result argument is ignored. showWeight reads the latest value from ScaleManager itself,
     * and runOnUiThread moves the text update onto the main thread whichever thread the callback
     * comes from.
     */
    private final ScaleResultListener<ScaleReadValue> weightListener = result -> runOnUiThread(this::showWeight);

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, WeighingEquipmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weighing_equipment);
        deviceTypeText = findViewById(R.id.tv_device_type);
        protocolText = findViewById(R.id.tv_weight_protocol);
        usbNameText = findViewById(R.id.tv_usb_scale_name);
        bluetoothScaleText = findViewById(R.id.tv_bluetooth_scale);
        weightText = findViewById(R.id.tv_weight);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.layout_device_type).setOnClickListener(this);
        findViewById(R.id.layout_weight_protocol).setOnClickListener(this);
        findViewById(R.id.layout_bluetooth_scale).setOnClickListener(this);
        findViewById(R.id.btn_connect_scale).setOnClickListener(this);
        showSettings();
        // Registered after showSettings has filled the views. The final field keeps the same
        // instance, so onDestroy can remove exactly this listener.
        ScaleManager.getInstance().addListener(weightListener);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops ScaleManager callbacks from posting updates to this finished
        // activity's views.
        ScaleManager.getInstance().removeListener(weightListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.layout_device_type) {
            // The stored value is the describe string itself. A type change reconnects at once,
            // while a protocol change below does not.
            pick(getString(R.string.weighing_equipment_type), DeviceType.getNormalDescribeList(), currentDeviceType(), name -> {
                CachePreference.INSTANCE.setWeighingEquipmentType(name);
                reconnect();
            });
        } else if (id == R.id.layout_weight_protocol) {
            List<String> protocols = new ArrayList<>();
            for (WeightProtocol protocol : WeightProtocol.values()) {
                protocols.add(protocol.getDescribe());
            }
            // Only stores and redraws. The new protocol takes effect on the next reconnect, from
            // the connect button or a type or scale change.
            pick(getString(R.string.weight_protocol), protocols, currentProtocol(), name -> {
                CachePreference.INSTANCE.setWeightProtocol(name);
                showSettings();
            });
        } else if (id == R.id.layout_bluetooth_scale) {
            pickBluetoothScale();
        } else if (id == R.id.btn_connect_scale) {
            reconnect();
        }
    }

    private String currentDeviceType() {
        // The stored describe string is returned, with SingleUsb's describe as the default when
        // nothing is stored.
        return CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
    }

    private String currentProtocol() {
        return CachePreference.INSTANCE.getWeightProtocol(WeightProtocol.Protocol1.getDescribe());
    }

    private void showSettings() {
        String deviceType = currentDeviceType();
        // Only an exact match with BlueTooth's describe counts as Bluetooth. Any other stored
        // string, including the default, takes the USB path: the USB name is shown and the
        // Bluetooth row is hidden.
        boolean bluetooth = DeviceType.BlueTooth.getDescribe().equals(deviceType);
        deviceTypeText.setText(deviceType);
        protocolText.setText(currentProtocol());
        usbNameText.setText(bluetooth ? "" : nonEmpty(WeighingEquipmentHelper.getUsbScaleName(this)));
        ConnectConfig scale = WeighingEquipmentHelper.getBluetoothScale();
        bluetoothScaleText.setText(scale == null ? getString(R.string.not_set) : scale.getName() + " " + scale.getCode());
        findViewById(R.id.layout_bluetooth_scale).setVisibility(bluetooth ? View.VISIBLE : View.GONE);
        showWeight();
    }

    private String nonEmpty(String text) {
        return TextUtils.isEmpty(text) ? getString(R.string.not_set) : text;
    }

    private void showWeight() {
        ScaleReadValue value = ScaleManager.getInstance().getScaleInfo();
        // A missing reading or a null weight shows "--". Otherwise the raw integer is shown as-is,
        // e.g. 1250 shows "1250" with no unit or scaling.
        Integer weight = value == null ? null : value.getWeight();
        weightText.setText(weight == null ? "--" : String.valueOf(weight));
    }

    /** Connects again with the stored settings. */
    private void reconnect() {
        WeighingEquipmentHelper.updateScaleState(this);
        showSettings();
    }

    private void pickBluetoothScale() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter, or with it switched off, only gets a toast and no
        // picker.
        if (adapter == null || !adapter.isEnabled()) {
            ToastUtils.showResource(R.string.bluetooth_not_enabled);
            return;
        }
        // The two lists are filled in the same order, so a picker position indexes both.
        List<BluetoothDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // getBondedDevices can throw SecurityException when the Bluetooth permission is not
        // granted. The error is shown and no picker opens.
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(device.getName() + " " + device.getAddress());
            }
        } catch (SecurityException e) {
            ToastUtils.showError(this, e);
            return;
        }
        if (devices.isEmpty()) {
            ToastUtils.showResource(R.string.no_paired_bluetooth_device);
            return;
        }
        ArrayList<BeautiTextItem> items = BeautiTextItem.getInstance(names.toArray(new String[0]));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(getString(R.string.bluetooth_scale), items, false);
        dialog.setSelectListener((position, item) -> {
            // The position maps straight into devices because items were built from names in the
            // same order.
            BluetoothDevice device = devices.get(position);
            // Name and address are saved together, and reconnect applies them at once.
            WeighingEquipmentHelper.saveBluetoothScale(new ConnectConfig(device.getName(), device.getAddress()));
            reconnect();
            return true;
        });
        dialog.showInActivity(this);
    }

    private interface NamePicked {
        void onPicked(String name);
    }

    private void pick(String title, List<String> names, String current, NamePicked picked) {
        ArrayList<BeautiTextItem> items = BeautiTextItem.getInstance(names.toArray(new String[0]));
        for (BeautiTextItem item : items) {
            // The entry equal to the stored value is marked selected. If the stored value is not
            // in the list, nothing is selected.
            item.setSelected(item.name.equals(current));
        }
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, items, false);
        dialog.setSelectListener((position, item) -> {
            // The chosen name is passed on unchanged. showSettings runs after the callback so the
            // screen shows what was just stored.
            picked.onPicked(item.name);
            showSettings();
            return true;
        });
        dialog.showInActivity(this);
    }
}
