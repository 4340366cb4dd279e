/*
 * Groups the Android USB handles for one device connection together with a status value. Only the
 * manager and device are set at construction. The connection, interface and two endpoints are
 * public fields that callers fill in later, and status starts at NONE.
 */
package com.evvilio.zennedor.common.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class UsbConnectParam {

    /**
     * The connection states, used as written and kept in the status field.
     */
    public enum UsbStatus{
        NONE,
        CONNECTIONING,
        CONNEDTIONED,
        DISCONNECTION,
        MESSAGERECEIVE
    }

    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint1;
    public UsbEndpoint endpoint2;
    public UsbStatus status = UsbStatus.NONE;

    public UsbConnectParam(UsbManager mUsbManager, UsbDevice usbDevice) {
        this.usbManager = mUsbManager;
        this.usbDevice = usbDevice;
    }
}
