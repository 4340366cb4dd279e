/*
 * Two small pairs that tie ScaleRawData settings to a connection, one to a USB connection
 * parameter and the other to a Bluetooth one; each constructor stores both references as given.
 */
package com.evvilio.common.scale.model;

public class ConnectMessage {

    public static class ScaleRequestEntry {
        public UsbConnectParam connectParam;
        public ScaleRawData settings;

        public ScaleRequestEntry(UsbConnectParam connectParam, ScaleRawData settings) {
            this.connectParam = connectParam;
            this.settings = settings;
        }
    }

    public static class BluetoothParamPair {
        public BluetoothConnectParam connectParam;
        public ScaleRawData settings;

        public BluetoothParamPair(BluetoothConnectParam connectParam, ScaleRawData settings) {
            this.connectParam = connectParam;
            this.settings = settings;
        }
    }
}
