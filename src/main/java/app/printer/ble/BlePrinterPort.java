/*
 * Drives a printer over a Bluetooth Low Energy GATT link behind the PrinterConnection interface.
 * open() only starts an asynchronous connection. BleGattCallback then discovers services, picks a
 * notify and a write characteristic, and on a background thread either applies the configured
 * Command or probes the printer language with queryStatus. Outgoing data is cut into packetSize
 * chunks by writeBytes or writeVector. Incoming notifications are appended to receiveBuffer under
 * lock. Each query method clears that buffer, sends a request and waits on lock for up to two
 * seconds. The print methods turn PDF pages or bitmaps into label commands and image data, and
 * close() releases the GATT client.
 */
package app.printer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.gprinter.utils.BitmapUtils;
import com.gprinter.utils.ByteFormatter;
import com.gprinter.utils.Command;
import com.gprinter.utils.Logger;
import com.gprinter.utils.PrinterImageUtils;
import com.gprinter.utils.PrinterListener;
import com.gprinter.utils.ResponseParser;
import com.gprinter.utils.ByteUtils;
import com.gprinter.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Fields are shared between caller threads and GATT callback threads. receiveBuffer is read and
 * written only while holding lock. writeCharacteristic doubles as the "ready to send" flag that
 * close() clears.
 */
public class BlePrinterPort extends PrinterConnection {
    /**
     * Log tag used by every Log call in this class.
     */
    private String tag2 = BlePrinterPort.class.getSimpleName();
    // 创建一个蓝牙适配器
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set during service discovery, and in onServicesDiscovered each notify-capable characteristic
     * overwrites it, so the last one scanned is kept. A non-null value is what lets discovery go
     * on to command detection.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Null means no write path is known yet. writeBytes and writeVector then search the services
     * lazily, and the query methods skip waiting for a reply. close() nulls it, which also stops
     * write loops that recheck it between chunks.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private String unusedText = "";

    /**
     * writeUuid, notifyUuid and primaryNotifyUuid are compared with characteristic UUID strings
     * during discovery to prefer specific characteristics. notifyUuid is also the descriptor UUID
     * used by enableDescriptorNotification.
     */
    private String writeUuid = "";
    private String notifyUuid = "";
    private String primaryNotifyUuid = "";
    private BluetoothDevice device = null;
    /**
     * Maximum bytes per characteristic write. The default of 20 equals the default 23-byte ATT MTU
     * minus the 3-byte header. It is replaced by the constructor, by setPacketSize, and by
     * onMtuChanged when a larger MTU is granted.
     */
    private int packetSize = 20;
    /**
     * Collects notification bytes for the query methods. It is reset before each query so that
     * only the reply to that query is parsed.
     */
    ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    /**
     * Monitor guarding receiveBuffer. onCharacteristicChanged calls notifyAll on it to wake a
     * query thread blocked in lock.wait.
     */
    private final Object lock = new Object();

    /**
     * Connection settings object that is returned by getDevice and updated with the detected
     * command. close() sets it to null.
     */
    private com.gprinter.bean.PrinterDevice printer = null;

    private Context context;
    private String deviceAddress;
    private int deviceType;
    /**
     * Printer language in use. When it is null after discovery, detectCommand probes for one.
     */
    private Command currentCommand;
    private PrinterListener listener;

    /**
     * Construct a BlePrinterPort
     */
    public BlePrinterPort(com.gprinter.bean.PrinterDevice printerDevices) {
        // Copies context, MAC address, device type, preset command, listener and packet size from
        // the device object. With a null argument every field keeps its default, including
        // packetSize 20.
        if (printerDevices != null) {
            this.printer = printerDevices;
            this.context = printerDevices.getContext();
            this.deviceType = printerDevices.getDeviceType();
            this.deviceAddress = printerDevices.getMacAddress();
            this.currentCommand = printerDevices.getCommand();
            this.listener = printerDevices.getListener();
            this.packetSize = printerDevices.getPacketSize();
        }
    }

    /**
     * Probes languages in the fixed order ESC, CPCL, TSC, ZPL and applies the first whose status
     * query returns anything but -1. Each probe can wait about two seconds, so a printer that
     * answers none of them takes roughly eight seconds before onFailure is posted. It runs on the
     * thread started by onServicesDiscovered.
     */
    private void detectCommand() throws IOException {
        if (queryStatus(Command.ESC) == -1) {
            if (queryStatus(Command.CPCL) != -1) {
                applyCommand(Command.CPCL);
            } else if (queryStatus(Command.TSC) != -1) {
                applyCommand(Command.TSC);
            } else if (queryStatus(Command.ZPL) != -1) {
                applyCommand(Command.ZPL);
            } else {
                notifyFailure();
            }
        } else {
            applyCommand(Command.ESC);
        }
    }

    /**
     * Posts onFailure through ThreadUtils. Nothing happens when no listener is set.
     */
    private void notifyFailure() {
        if (listener != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }

    /**
     * Stores the command both locally and on the device object, so getDevice reflects it. It then
     * posts onSuccess with that device, which is the point where a connection counts as
     * established for the listener.
     */
    private void applyCommand(final Command current) {
        this.currentCommand = current;
        if (printer != null) {
            printer.setCommand(current);
        }

        if (listener != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(printer);
                }
            });
        }
    }

    /**
     * Unlike applyCommand, this changes only the local field: the device object is not updated and
     * the listener is not notified.
     */
    @Override
    public void setCommand(Command command) {
        this.currentCommand = command;
    }

    /**
     * Clears the buffer, sends a status request and waits up to 2000 ms for a notification. It
     * then maps the first reply byte from ASCII '1'..'5' (0x31..0x35) to 1..5; any other byte, or
     * no reply, gives -1. Example: a reply beginning with 0x33 returns 3.
     */
    @Override
    public int readStatus() throws IOException {
        // Drops leftover notification bytes so they are not mistaken for the answer to this
        // request.
        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
            }
        }

        byte[] queryData = new byte[]{};
        writeBytes(queryData);
        int size = 0;
        byte[] result = new byte[1];

        long start = SystemClock.elapsedRealtime();
        long end = start + 2000;
        // Without a write characteristic no request went out, so no reply is expected. The method
        // sleeps out the full two-second window in 100 ms steps and returns -1.
        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (end > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // Returns as soon as any bytes arrive, so a reply split across several
                // notifications may be read only in part. The 500 ms timeout rechecks the
                // deadline, and the loop condition absorbs spurious wakeups.
                while (receiveBuffer.size() == 0 && end > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    size = receiveBuffer.size();
                    result = receiveBuffer.toByteArray();
                }
            }
            Logger.log("status" + size);
        }


        // Only the first byte of the buffered reply is examined.
        if (size > 0) {
            byte data = result[0];
            if (data == 0x31) {
                return 1;
            } else if (data == 0x32) {
                return 2;
            } else if (data == 0x33) {
                return 3;
            } else if (data == 0x34) {
                return 4;
            } else if (data == 0x35) {
                return 5;
            } else {
                return -1;
            }
        }

        return -1;
    }

    @Override
    public com.gprinter.bean.PrinterDevice getDevice() {
        return printer;
    }

    /**
     * Reports onConnecting, checks for BLE support and an enabled adapter, then starts connectGatt
     * with autoConnect false. Every path returns false, including the one that starts a
     * connection. The outcome reaches the caller only through the listener: onSuccess via
     * applyCommand, or onFailure / onDisconnect.
     */
    @Override
    public boolean open() {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnecting();
                }
            }
        });
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });

            return false;
        }
        // Uses the process-wide default adapter; a null result means the hardware has no
        // Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

                // getRemoteDevice takes the MAC address from the device object and does not scan.
                // The remote name is copied back onto the device object.
                device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                printer.setDeviceName(device.getName());
                if (device == null) {
                    // Unable to connect to device
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    });
                }

                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                gattCallback = new BleGattCallback();

                // From API 23 the LE transport is requested explicitly, so a dual-mode printer is
                // reached over LE rather than classic Bluetooth. Older levels only have the
                // three-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    gatt = device.connectGatt(context, false, gattCallback);
                }
                // The connection is still pending here. Discovery and command selection continue
                // in BleGattCallback.
                return false;
            } else {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });

                Log.e(tag2, "The device does not support Bluetooth|BlueTooth no open！");
                return false;
            }
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
            Log.e(tag2, "The device does not support Bluetooth|BlueTooth no open！");
            return false;
        }
    }

    /**
     * Returns null before open() has created a GATT client. Before discovery completes, the list
     * holds whatever the stack has cached.
     */
    public List<BluetoothGattService> getServices() {
        if (gatt == null) {
            return null;
        }

        return gatt.getServices();
    }

    /**
     * Enabling notifications takes two steps. setCharacteristicNotification turns on local
     * delivery, and a write to the characteristic's configuration descriptor asks the printer to
     * start sending. A true result only means the descriptor write was queued; completion arrives
     * in onDescriptorWrite.
     */
    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(""));
        if (clientConfig == null) {
            return false;
        }

        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gatt.writeDescriptor(clientConfig);
    }

    /**
     * Receives GATT events from the Bluetooth stack. Connection-state handling is posted through
     * ThreadUtils; every other callback here runs directly on the thread the stack calls it on.
     */
    private class BleGattCallback extends BluetoothGattCallback {
        /**
         * On success, a connected state starts service discovery and a connecting state is
         * reported. Status 8 closes the port and reports onDisconnect, and any other failing
         * status closes it and reports onFailure. A successful transition to disconnected falls
         * into default and is not reported.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        switch (newState) {
                            case BluetoothProfile.STATE_CONNECTED:
                                BlePrinterPort.this.gatt.discoverServices();
                                break;
                            case BluetoothProfile.STATE_CONNECTING:
                                if (listener != null) listener.onConnecting();
                                break;
                            default:
                                break;

                        }
                    } else if (status == 8) {
                        BlePrinterPort.this.close();
                        final String error = "Cannot connect device with error status: " + status;
                        Log.e(tag2, error);

                        if (listener != null) listener.onDisconnect();
                    } else {
                        BlePrinterPort.this.close();
                        final String error = "Cannot connect device with error status: " + status;
                        Log.e(tag2, error);

                        if (listener != null) listener.onFailure();

                    }
                }
            });
        }

        /**
         * Requests a 103-byte MTU once a descriptor write completes; the result arrives in
         * onMtuChanged. requestMtu exists only from API 21, hence the check.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                gatt.requestMtu(103);
            }
        }

        /**
         * Forwards each notification to the listener and appends it to receiveBuffer, waking any
         * query thread. Everything happens inside lock, so a reader never sees a half-written
         * buffer.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            synchronized (lock) {
                final byte[] value = characteristic.getValue();
                Log.e(tag2,  "" + new String(value));
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceive(value);
                        }
                    }
                });
                // Empty notifications still reach the listener, but they are not buffered and do
                // not wake a waiting query.
                if (value.length > 0) {
                    try {
                        // ByteArrayOutputStream.write(byte[]) is declared with IOException through
                        // OutputStream, but writing to memory does not throw it.
                        receiveBuffer.write(value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Wakes readStatus, queryStatus or queryModel blocked in lock.wait so they can
                    // check the buffer.
                    lock.notifyAll();
                }
            }

        }

        /**
         * Only logs the value; read results are not stored or passed on.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            byte[] value = characteristic.getValue();
            Log.e(tag2,  "" + new String(value));

        }

        /**
         * Status 0 is GATT_SUCCESS. This is logging only: writeBytes and writeVector do not wait
         * for this confirmation and rely on the boolean from writeCharacteristic instead.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == 0) {
                byte[] value = characteristic.getValue();
                Log.e(tag2,  "" + ByteFormatter.format(value));
            } else {
                Log.e(tag2, "Send data failed!");
            }
        }

        /**
         * Scans every characteristic of every service for notify and write properties, then
         * continues only if a notify characteristic was found. The status argument is not checked,
         * so a failed discovery still scans whatever the services list holds.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            List<BluetoothGattService> services = BlePrinterPort.this.gatt.getServices();

            for (int j = 0; j < services.size(); j++) {
                List<BluetoothGattCharacteristic> characteristics = services.get(j).getCharacteristics();

                for (BluetoothGattCharacteristic character : characteristics) {

                    int permission = character.getProperties();

                    if ((permission & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        Log.e(tag2,  "" + character.getUuid().toString());
                        // The preferred notify characteristic is enabled through
                        // enableNotification and triggers an MTU request. Any other notify
                        // characteristic is enabled through enableDescriptorNotification. Both
                        // branches overwrite notifyCharacteristic.
                        if (character.getUuid().toString().equals(primaryNotifyUuid)) {
                            Log.e(tag2,  "" + character.getUuid().toString());
                            BlePrinterPort.this.notifyCharacteristic = character;

                            boolean result = enableNotification(true, notifyCharacteristic);
                            Log.e(tag2,  "" + result);
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                BlePrinterPort.this.gatt.requestMtu(103);
                            }

                        } else {
                            Log.e(tag2, "设置其他NOTIFY特征值" + character.getUuid().toString());
                            BlePrinterPort.this.notifyCharacteristic = character;

                            boolean result = enableDescriptorNotification(true, notifyCharacteristic);
                            Log.e(tag2, "" + result);
                        }
                    }

                    if ((permission & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        Log.e(tag2,  "" + character.getUuid().toString());
                        // An exact writeUuid match replaces any fallback chosen earlier in the
                        // scan.
                        if (character.getUuid().toString().equals(writeUuid)) {
                            Log.e(tag2,  "" + character.getUuid().toString());
                            BlePrinterPort.this.writeCharacteristic = character;
                        } else if (writeCharacteristic == null) {
                            Log.e(tag2, "设置其他Write特征值：" + character);
                            // Fallback: the first write-capable characteristic seen is kept, and
                            // later non-matching ones are ignored.
                            BlePrinterPort.this.writeCharacteristic = character;
                        }
                    }
                }
            }

            // Readiness is judged by the notify characteristic alone. writeCharacteristic may
            // still be null here and is searched for again on the first write.
            if (notifyCharacteristic != null) {
                Log.e(tag2, "获取writeCharacteristic成功");

                // Runs on a new thread because detectCommand blocks for seconds in lock.wait. This
                // keeps the callback thread free to deliver the notifications those probes are
                // waiting for.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener, neither detection nor applyCommand runs, so
                        // currentCommand and the device object stay unchanged.
                        if (listener != null) {
                            // A null command announces onCheckCommand and then probes. An
                            // IOException from probing is swallowed, leaving the listener with
                            // neither success nor failure.
                            if (currentCommand == null) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCheckCommand();
                                    }
                                });

                                try {
                                    detectCommand();
                                } catch (IOException e) {
                                }
                            } else {
                                applyCommand(currentCommand);
                            }
                        }

                    }
                }).start();

            } else {
                Log.e(tag2, "获取writeCharacteristic失败");
                notifyFailure();
            }
        }

        /**
         * Only logs; descriptor reads are not used anywhere else.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.e(tag2, "onDescriptorRead" + String.format("", descriptor.getValue()));
        }

        /**
         * A granted MTU leaves 3 bytes for the ATT header. Example: MTU 103 gives packetSize 100.
         * The size only grows: with packetSize 20, an MTU of 23 gives 20 again. A failed status
         * leaves packetSize unchanged.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.e(tag2, "" + mtu);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mtu > packetSize) {
                    packetSize = mtu - 3;
                    Log.e(tag2, "设置每包发送大小：" + packetSize);
                }
            }
        }
    }

    /**
     * Lazy lookup used by the write methods when discovery left writeCharacteristic null; it is
     * called once per service. A characteristic with the write property is taken first, and an
     * existing choice is never replaced. Only if none exists is a write-without-response one
     * chosen.
     */
    private void findCharacteristics(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        for (BluetoothGattCharacteristic character : characteristics) {

            int permission = character.getProperties();

            // A notify characteristic is adopted only on an exact notifyUuid match; other notify
            // characteristics are only logged.
            if ((permission & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                Log.e(tag2,  "" + character.getUuid().toString());
                if (character.getUuid().toString().equals(notifyUuid)) {
                    notifyCharacteristic = character;
                } else {
                    Log.e(tag2, "getFeasycomCharacteristic: 1");
                    Log.e(tag2, "getFeasycomCharacteristic: 2");
                }
            }
            if ((permission & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                Log.e(tag2,  "发现Write Without Response特征值" + character.getUuid().toString());
                if (writeCharacteristic == null) {
                    Log.e(tag2, "setCharacteristic: ");
                    writeCharacteristic = character;
                }
            }
        }

        // In this fallback loop each write-without-response characteristic overwrites the previous
        // one, so the last one in the service wins.
        if (writeCharacteristic == null) {
            for (BluetoothGattCharacteristic character : characteristics) {
                Log.e(tag2,  "" + character.getUuid().toString());
                if ((character.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    Log.e(tag2, "setCharacteristic: ");
                    writeCharacteristic = character;
                }
            }
        }
    }


    /**
     * Null until a command is preset, applied or detected.
     */
    @Override
    public Command getCommand() {
        return currentCommand;
    }

    /**
     * Splits msg into packetSize chunks and queues each one with writeCharacteristic. A refused
     * chunk (the stack is busy) is retried after 15 ms with no retry limit. Returns true only if
     * the accepted chunk lengths add up to msg.length. Example: if close() runs after two of three
     * chunks are queued, the loop breaks and false is returned.
     */
    @Override
    public boolean writeBytes(byte[] msg) throws IOException {
        // Falls back to searching the discovered services when discovery picked no write
        // characteristic.
        if (writeCharacteristic == null) {
            Log.e(tag2, "");
            List<BluetoothGattService> services = getServices();
            for (int i = 0; i < services.size(); i++) {
                findCharacteristics(services.get(i));
            }
        }

        if (writeCharacteristic == null) {
            return false;
        } else {
            boolean send = false;
            int sendSize = 0;
            List<byte[]> parts = ByteUtils.split(msg, packetSize);
            // a packet is retried until it is written; i only advances on success
            for (int i = 0; i < parts.size(); ) {
                // Checked before and after each write because close() on another thread can null
                // the characteristic mid-transfer; either check ends the transfer early.
                if (writeCharacteristic != null) {
                    writeCharacteristic.setValue(parts.get(i));
                    // True means only that the chunk was queued, not that the printer received it.
                    // The index advances only then, so a refused chunk is sent again.
                    send = gatt.writeCharacteristic(writeCharacteristic);
                    Log.e(tag2, "send result" + send);

                    if (writeCharacteristic != null) {
                        if (send == true) {
                            sendSize += parts.get(i).length;
                            i++;
                        } else {
                            Log.e(tag2, "send error");

                            try {
                                // Backs off briefly before retrying the same chunk, giving the
                                // stack time to finish its pending operation.
                                Thread.sleep(15);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.e(tag2, "Interrupt transmission");

                        break;
                    }
                } else {
                    Log.e(tag2, "Interrupt transmission");

                    break;
                }
            }
            parts.clear();
            // Only counting every byte as accepted makes the transfer a success; a partial
            // transfer returns false.
            if (sendSize == msg.length) {
                Log.e(tag2, "send success");

                return true;
            }
            return false;
        }
    }

    /**
     * Same two-step enable as enableNotification, but it looks up the descriptor by notifyUuid and
     * returns false when the characteristic has no such descriptor.
     */
    private boolean enableDescriptorNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(notifyUuid));
        if (clientConfig == null) {
            return false;
        }

        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gatt.writeDescriptor(clientConfig);
    }

    /**
     * An explicit size set here can later be replaced by onMtuChanged if a larger MTU is granted.
     */
    @Override
    public void setPacketSize(int pack) {
        synchronized (lock) {
            this.packetSize = pack;
        }
    }

    /**
     * Renders each PDF page at printWidth and sends it as raster bytes. It returns true right
     * after the last page is handed to writeBytes, whatever those writes returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean printImage(File file, int printWidth) throws Exception {
        Bitmap[] ppmBitmaps = PrinterImageUtils.renderPdfToBitmaps(file,printWidth);
        if(ppmBitmaps==null){
            return false;
        }
        for (int i = 0; i < ppmBitmaps.length; i++) {
            writeBytes(PrinterImageUtils.toRasterBitmapBytes(ppmBitmaps[i]));
            // Returning inside the loop means the code after it runs only when rendering produced
            // no pages.
            if (i == ppmBitmaps.length - 1) {
                return true;
            }
        }
        byte[] queryData = new byte[]{};
        writeBytes(queryData);
        return false;
    }

    /**
     * Clears the buffer, sends the status query for the given language, waits, and passes the
     * bytes to ResponseParser.parseStatus. A null command, no write characteristic or no reply
     * gives -1. A command outside the four listed cases sends nothing but still waits out the
     * timeout.
     */
    @Override
    public int queryStatus(Command command) throws IOException {

        if (command == null) {
            return -1;
        }

        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
            }
        }

        int size = 0;
        byte[] result = new byte[1];

        switch (command) {
            case ESC:
                byte[] queryData = new byte[]{};
                writeBytes(queryData);
                break;
            case TSC:
                byte[] tscQueryData = new byte[]{};
                writeBytes(tscQueryData);
                break;
            case CPCL:
                byte[] cpclQueryData = new byte[]{};
                writeBytes(cpclQueryData);
                break;
            case ZPL:
                String zplQueryData = "";
                writeBytes(zplQueryData.getBytes());
                break;
        }

        long start = SystemClock.elapsedRealtime();
        long end = start + 2000;

        // No write path means nothing was sent, so it idles for two seconds and returns -1.
        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (end > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // ZPL waits the full two seconds even after data arrives, so a reply spread over
                // several notifications accumulates. The other languages return at the first
                // notification.
                if (command == Command.ZPL) {
                    while (end > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while (receiveBuffer.size() == 0 && end > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {

                        }
                    }
                }

                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    size = receiveBuffer.size();
                    result = receiveBuffer.toByteArray();
                }
            }
        }

        // Only a non-empty reply is parsed; the language-specific decoding is left to
        // ResponseParser.
        if (size > 0) {
            return ResponseParser.parseStatus(result, command);
        }
        return -1;
    }

    /**
     * Renders the PDF and sends each page as a label: size, cutter setting, gap, then the bitmap
     * in compressed or plain form. The page is either sent whole or in gapHeight-tall strips,
     * depending on gapValue and gapHeight.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean printLabelFile(File file, int printWidth, int gapValue, boolean withChop, boolean dpi200, boolean compression, int gapHeight) throws Exception {
        if (file == null) {
            throw new Exception("File cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(gapValue))) {
            throw new Exception("gap cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(gapHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // A null result means nothing could be rendered, and no label commands are sent.
        Bitmap[] ppmBitmaps = PrinterImageUtils.renderPdfToBitmaps(file, printWidth);
        if(ppmBitmaps==null){
            return false;
        }
        // Whole pages are used when a gap is given or no cut height is set. Otherwise each page is
        // cut into gapHeight-tall strips printed with zero gap. Example: gapValue 0, gapHeight 500
        // and a 1200-row page give strips of 500, 500 and 200 rows.
        if (gapValue > 0 | gapHeight == 0) {
            for (int i = 0; i < ppmBitmaps.length; i++) {

                // Label width and height come from the bitmap's pixel size divided by 8 when
                // dpi200 is true and by 12 otherwise, using integer division. Example: 800 px
                // gives 100 or 66.
                writeBytes(("\r\nSIZE " +
                        ppmBitmaps[i].getWidth() / (dpi200 ? 8 : 12) + "" +
                        ppmBitmaps[i].getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                String gap = "GAP " + gapValue + "";

                // 如果是最后的标签纸，需要进行切刀
                if (withChop && i == ppmBitmaps.length - 1) {
                    // The cutter is switched on only for the final page, and only when withChop is
                    // set.
                    writeBytes("SET CUTTER 1\r\n".getBytes(""));
                } else {
                    writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                }
                writeBytes(gap.getBytes(""));
                writeBytes("".getBytes(""));
                if (compression) {
                    writeBytes(PrinterImageUtils.toCompressedBitmapCommand(ppmBitmaps[i]));
                } else {
                    writeBytes(PrinterImageUtils.toBitmapCommand(ppmBitmaps[i]));
                }
                writeBytes("".getBytes(""));
                // Success is reported after the last page is queued.
                if (i == ppmBitmaps.length - 1) {
                    return true;
                }
            }
        } else {
            for (int j = 0; j < ppmBitmaps.length; j++) {
                // gapHeight is non-zero on this branch, so splitBitmap never divides by zero here.
                List<Bitmap> bitmaps = splitBitmap(ppmBitmaps[j], gapHeight);
                for (int i = 0; i < bitmaps.size(); i++) {
                    writeBytes(("\r\nSIZE " +
                            bitmaps.get(i).getWidth() / (dpi200 ? 8 : 12) + "" +
                            bitmaps.get(i).getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                    // In strip mode only the final strip of the final page is cut.
                    if (withChop && i == bitmaps.size() - 1 && j == ppmBitmaps.length - 1) {
                        writeBytes("SET CUTTER 1\r\n".getBytes(""));
                    } else {
                        writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                    }
                    writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                    writeBytes("".getBytes(""));
                    if (compression) {
                        writeBytes(PrinterImageUtils.toCompressedBitmapCommand(bitmaps.get(i)));
                    } else {
                        writeBytes(PrinterImageUtils.toBitmapCommand(bitmaps.get(i)));
                    }
                    writeBytes("".getBytes(""));
                }
                // The strip list is cleared before reporting success on the last page.
                if (j == ppmBitmaps.length - 1) {
                    bitmaps.clear();
                    return true;
                }
            }
        }
        // Reached only when rendering returned an empty array.
        return false;
    }

    /**
     * Scales the bitmap to the print width and cuts it into gapHeight-tall strips, or keeps it
     * whole when gapHeight is 0. Each strip is sent as a label with zero gap and a compressed
     * bitmap, and true is returned after the last strip is queued.
     */
    @Override
    public boolean printBitmap(Bitmap mBitmap, int printWidth, boolean withChop, boolean dpi200, boolean compression, int gapHeight) throws Exception {
        if (mBitmap == null) {
            throw new Exception("Bitmap cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(gapHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        if (mBitmap != null) {
            // Rounds the print width up to a multiple of 8. Example: printWidth 570 gives (577 /
            // 8) * 8 = 576.
            int width = ((printWidth + 7) / 8) * 8;
            // Keeps the aspect ratio using integer division. Example: a 1000×1500 bitmap at width
            // 576 becomes 864 rows tall.
            int height = mBitmap.getHeight() * width / mBitmap.getWidth();
            Log.d("BMP","bmp.getWidth() " + mBitmap.getWidth());
            Bitmap bmp = BitmapUtils.resize(mBitmap, width, height);

            // Maps a gapHeight of 0 to the full height, which both means "no cutting" and keeps
            // splitBitmap from dividing by zero.
            List<Bitmap> bitmaps = splitBitmap(bmp, gapHeight == 0 ? bmp.getHeight() : gapHeight);

            for (int i = 0; i < bitmaps.size(); i++) {
                writeBytes(("\r\nSIZE " +
                        bitmaps.get(i).getWidth() / (dpi200 ? 8 : 12) + "" +
                        bitmaps.get(i).getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                // Only the last strip triggers the cutter when withChop is set.
                if (withChop && i == bitmaps.size() - 1) {
                    writeBytes("SET CUTTER 1\r\n".getBytes(""));

                } else {
                    writeBytes("SET CUTTER OFF\r\n".getBytes(""));

                }
                writeBytes("".getBytes(""));
                writeBytes(PrinterImageUtils.toCompressedBitmapCommand(bitmaps.get(i)));
                writeBytes("".getBytes(""));

                // Returns once the final strip has been queued; an empty strip list falls through
                // to false.
                if (i == bitmaps.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts a bitmap into full-width strips picheight rows tall, plus one shorter strip for the
     * remainder. picheight must be positive, because 0 throws ArithmeticException at the modulo.
     * Example: height 1200, picheight 500 gives a remainder of 200, full strips at rows 0 and 500,
     * then a 200-row strip at row 1000.
     */
    public static List<Bitmap> splitBitmap(Bitmap bmp, int picheight) {

        List<Bitmap> bitmapList = new ArrayList<>();
        int picremain = bmp.getHeight() % picheight;
        // Stops before the remainder rows so that every strip in this loop has exactly picheight
        // rows.
        for (int i = 0; i < bmp.getHeight() - picremain; i += picheight) {
            Bitmap bmpt = cropBitmap(bmp, i, picheight);
            bitmapList.add(bmpt);
        }
        // The leftover rows become one final, shorter strip.
        if (picremain > 0) {
            Bitmap bmpt = cropBitmap(bmp, bmp.getHeight() - picremain, bmp.getHeight() % picheight);
            bitmapList.add(bmpt);
        }
        return bitmapList;
    }

    /**
     * Returns the horizontal band starting at row startHeight. Bitmap.createBitmap throws
     * IllegalArgumentException if startHeight plus cropHeight exceeds the bitmap height.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int startHeight, int cropHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e(String.valueOf(width), String.valueOf(height));
        return Bitmap.createBitmap(bitmap, 0, startHeight, width, cropHeight, null, false);
    }

    /**
     * Sends a model query and always waits the full two seconds, so a reply arriving in several
     * notifications is collected whole. The raw bytes are decoded with the platform default
     * charset. A null command returns an empty string, and a command with no case sends nothing
     * but still waits.
     */
    @Override
    public String queryModel(Command command) throws IOException {
        if (command == null) return "";

        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
            }
        }

        int size = 0;
        // If no reply arrives, this initial 32-byte array is what gets decoded, giving 32 NUL
        // characters rather than an empty string.
        byte[] result = new byte[32];

        switch (command) {
            case ESC:
                byte[] queryData = new byte[]{};
                writeBytes(queryData);
                break;
            case TSC:
                byte[] queryData2 = new byte[]{};
                writeBytes(queryData2);
                break;
            case CPCL:
                writeBytes(new byte[]{});
                break;
        }

        long start = SystemClock.elapsedRealtime();
        long end = start + 2000;

        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (end > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // Unlike queryStatus, this loop ignores incoming data and only ends at the
                // deadline.
                while (end > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }

                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    size = receiveBuffer.size();
                    result = receiveBuffer.toByteArray();
                }
            }
            Logger.log("status" + size);
        }

        return result.length > 0 ? new String(result) : null;
    }

    /**
     * Same chunked, retry-until-accepted sending as writeBytes, but with a 30 ms back-off and a
     * Vector as input.
     */
    @Override
    public boolean writeVector(Vector<Byte> sendData) throws IOException {
        if (writeCharacteristic == null) {
            Log.e(tag2, "");
            List<BluetoothGattService> services = getServices();
            for (int i = 0; i < services.size(); i++) {
                findCharacteristics(services.get(i));
            }
        }

        if (writeCharacteristic == null) {
            return false;
        } else {
            boolean send = false;
            int sendSize = 0;

            // Flattens the caller's Vector into one array before splitting it into chunks.
            byte[] msg = ByteUtils.toByteArray(sendData);

            List<byte[]> parts = ByteUtils.split(msg, packetSize);

            for (int i = 0; i < parts.size(); ) {
                writeCharacteristic.setValue(parts.get(i));
                // A false result means the stack refused the chunk, which is then retried in the
                // next pass with the same index.
                send = gatt.writeCharacteristic(writeCharacteristic);
                Log.e(tag2, "send result" + send);

                if (send == true) {
                    sendSize += parts.get(i).length;
                    i++;
                } else {
                    Log.e(tag2, "send error");

                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Checked after every attempt, so close() on another thread ends the transfer.
                // Bytes already queued stay counted, and the method then returns false.
                if (writeCharacteristic == null) {
                    Log.e(tag2, "Interrupt transmission");

                    break;
                }
            }

            // Empties the caller's Vector whether or not the send succeeded.
            sendData.clear();
            parts.clear();
            if (sendSize == msg.length) {
                Log.e(tag2, "send success");
                return true;
            }
            return false;
        }
    }

    /**
     * Delegates to PrinterConnection. BLE replies reach receiveBuffer and the listener's
     * onReceive, not this method.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        return super.read(buffer);
    }

    /**
     * Synchronizes on this instance, not on lock. Clearing writeCharacteristic stops write loops
     * in progress, and disconnect followed by close releases the GATT client.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized boolean close() {
        Log.e(tag2, "closePort BLE_BLUETooth");

        // After this, getDevice returns null until a new port is created.
        this.printer = null;
        writeCharacteristic = null;

        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        // Reports true in every case, including when no GATT client was ever opened.
        return true;
    }
}
