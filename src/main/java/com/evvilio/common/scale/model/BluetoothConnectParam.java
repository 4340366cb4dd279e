/*
 * Holds one Bluetooth scale link: the address, name and device given at construction, plus the
 * socket, streams and status that callers fill in through the public fields. logConnectionLost
 * logs the loss, including the exception's message and stack when there is one, and then calls
 * disconnect. disconnect tears down whatever is open and marks the link as disconnected.
 */
package com.evvilio.common.scale.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnectParam {

    public enum BlueSocketStatus {
        NONE, CONNECTIONING, CONNEDTIONED, DISCONNECTION
    }

    public BluetoothConnectParam(String address, String deviceName, BluetoothDevice device) {

        this.address = address;
        this.deviceName = deviceName;
        this.device = device;

    }

    /**
     * The well-known Bluetooth Serial Port Profile service UUID.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public String address;
    public String deviceName;
    public BluetoothDevice device;
    public BluetoothSocket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Starts at NONE; within this class, only disconnect changes it.
     */
    public BlueSocketStatus status = BlueSocketStatus.NONE;

    public void logConnectionLost(String tag, Exception e) {
        if (e != null) {
            Logger.log(tag, "connection lost  : " + e.getMessage(), e);
        } else {
            Logger.log(tag, "connection lost");
        }
        disconnect();
    }

    /**
     * Synchronized on this object, so concurrent calls run one at a time and the later call finds
     * each reference already null.
     */
    public synchronized void disconnect() {
        // The status is set before any closing, so it reads DISCONNECTION even when nothing was
        // open or a close fails. The output stream closes first, then the input stream, then the
        // socket; each IOException is swallowed and each reference is nulled.
        status = BlueSocketStatus.DISCONNECTION;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                // 忽略
            }
            outputStream = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // 忽略
            }
            inputStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // 忽略
            }
            socket = null;
        }
    }

}
