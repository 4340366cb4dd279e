/*
 * Describes how to reach a weighing device: a type string, a USB serial or USB handle, a
 * connection spec and the scale settings. createFromPreferences fills these from the cached device
 * type and helper lookups. The four-argument constructor leaves usbHandle null.
 */
package com.evvilio.common.scale.model;

import android.content.Context;

import app.order.print.WeighingEquipmentHelper;
import app.usb.UsbDetectManager;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.DeviceType;
import com.evvilio.common.usb.EsUsbItem;

public class ConnectRequest {

    public static final int TIMEOUT_SECONDS = 30;
    public static final int RETRY_COUNT = 3;


    public String deviceType;
    public String serial;


    public EsUsbItem usbHandle;

    public ConnectConfig spec;

    public ScaleRawData setting;


    public ConnectRequest(String deviceType, String serial, ConnectConfig spec, ScaleRawData setting) {
        this.deviceType = deviceType;
        this.serial = serial;
        this.spec = spec;
        this.setting = setting;
    }

    public static ConnectRequest createFromPreferences(Context context, ScaleRawData setting) {
        final String deviceType = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());

        String serial = null;
        EsUsbItem usbHandle = null;
        // The constant's describe string is the receiver of equals, so a null deviceType matches
        // neither branch and leaves serial and usbHandle null. Example: a single-USB type gets a
        // serial and no handle; a multi-USB type gets the selected handle and no serial.
        if (DeviceType.SingleUsb.getDescribe().equals(deviceType)) {
            serial = WeighingEquipmentHelper.getUsbScaleName(context);
        } else if (DeviceType.MultiUsb.getDescribe().equals(deviceType)) {
            usbHandle = UsbDetectManager.getInstance().getSelectedUsb();
        }

        // The spec is fetched for every device type, not only Bluetooth ones.
        final ConnectConfig spec = WeighingEquipmentHelper.getBluetoothScale();

        return new ConnectRequest(deviceType, serial, usbHandle, spec, setting);
    }

    public ConnectRequest(String deviceType, String serial, EsUsbItem usbHandle, ConnectConfig spec, ScaleRawData setting) {
        this.deviceType = deviceType;
        this.serial = serial;
        this.usbHandle = usbHandle;
        this.spec = spec;
        this.setting = setting;
    }
}
