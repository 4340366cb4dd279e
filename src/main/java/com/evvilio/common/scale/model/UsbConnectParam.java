/*
 * Holds one USB scale link: manager, device, interface, endpoints, open connection, status and
 * label. The constructor records whether the device's manufacturer name contains the match text.
 * logConnectionLost logs the loss and then calls disconnect.
 */
package com.evvilio.common.scale.model;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evvilio.common.usb.EsUsbItem;

import app.log.Logger;

public class UsbConnectParam {


    public enum UsbStatus {
        NONE, CONNECTIONING, CONNEDTIONED, DISCONNECTION, MESSAGERECEIVE
    }

    public UsbConnectParam(UsbManager usbManager, UsbDevice device) {
        this.usbManager = usbManager;
        this.device = device;
        // A null device or a null manufacturer name leaves manufacturerMatched false; the name is
        // lowercased first, so "Manufacture" in any letter case matches.
        if (this.device != null) {
            final String name = device.getManufacturerName();
            if (name != null) {
                this.manufacturerMatched = name.toLowerCase().contains(MatchUsbManufacturer);
            }
        }
    }

    public static final String MatchUsbManufacturer = "manufacture";

    public boolean manufacturerMatched;

    public UsbManager usbManager;
    public UsbDevice device;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public UsbDeviceConnection connection;
    /**
     * This initializer runs before the constructor body even though it is declared below it;
     * manufacturerMatched has no initializer, so the constructor's value is kept.
     */
    public UsbStatus status = UsbStatus.NONE;
    public String label;

    public EsUsbItem usbHandle;

    public void logConnectionLost(String tag, Exception e) {
        if (e != null) {
            Logger.log(tag, "connection lost  : " + e.getMessage(), e);
        } else {
            Logger.log(tag, "connection lost");
        }
        disconnect();
    }

    public synchronized void disconnect() {
        status = UsbStatus.DISCONNECTION;
        // Release and close happen only when both connection and interface are set, while the
        // status changes to DISCONNECTION either way; both are then nulled, so a second call skips
        // them.
        if (connection != null && usbInterface != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            usbInterface = null;
        }
    }
}
