/*
 * Drives a USB printer through Android's USB host API as a PrinterConnection. A constructor finds
 * the device and registers a broadcast receiver. open() then claims an interface and its bulk
 * endpoints, after which the send, query and print methods exchange bytes over that connection.
 * When permission is missing, open() requests it and returns false, and the receiver reruns open()
 * on a new thread once permission is granted. After a successful open, a ReadThread polls the IN
 * endpoint and appends replies to receiveBuffer under lock; each query method clears that buffer,
 * writes its request and waits for a reply until a deadline. close() unregisters the receiver,
 * stops the reader and releases the interface.
 */
package app.printer.ble;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.gprinter.bean.a;
import com.gprinter.utils.Command;
import com.gprinter.utils.d;
import com.gprinter.utils.g;
import com.gprinter.utils.h;
import com.gprinter.utils.i;
import com.gprinter.utils.m;
import com.gprinter.utils.o;
import com.gprinter.utils.p;
import com.gprinter.utils.s;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UsbPrinter extends PrinterConnection{
    /**
     * The same action string is used for the permission PendingIntent and for the receiver's
     * IntentFilter, so the two must stay identical or the grant broadcast is never delivered here.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final String TAG = "";
    private UsbDevice usbDevice;
    private PendingIntent permissionIntent;
    private UsbManager usbManager;
    private Context context;
    private d callbackListener;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private UsbInterface usbInterface;
    private UsbDeviceConnection connection;
    /**
     * Bulk writes are split at this size, and readBuffer below is sized from it. Field
     * initializers run in declaration order, so this field must stay declared before readBuffer.
     */
    private int chunkSize = 64; //USB 每次传送的块大小
    /**
     * Set true only at the end of a successful open(), and cleared on detach of this device and in
     * close(); the write loops stop at their next chunk once it turns false.
     */
    private boolean connected = false;
    private Command currentCommand = null;
    private a deviceInfo = null;
    /**
     * Guards receiveBuffer. The reader thread appends under it and calls notifyAll, and the query
     * methods wait on it with short timeouts so they can recheck their deadline.
     */
    private final Object lock = new Object();
    /**
     * 标准缓冲流写入数组
     */
    ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    /**
     * Reused by the reader thread on every poll; only the first r bytes of a pass are taken into
     * receiveBuffer.
     */
    private byte[] readBuffer = new byte[chunkSize];

    // 初始化构造函数（根据厂商ID和产品ID查找设备）
    public UsbPrinter(Context context, int productId, int vendorId, d listener, Command defaultCommand) {
        this.context = context;
        this.callbackListener = listener;
        this.currentCommand = defaultCommand;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // 遍历所有USB设备，匹配VID和PID
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                usbDevice = device;
                break;
            }
        }
        // Registered before any open() so that the permission broadcast triggered from open() can
        // reach this instance.
        registerReceiver(context);
    }

    /**
     * Takes context, device, listener and command from the given info object and keeps it as
     * deviceInfo, so that switchCommand can record the chosen command in it.
     */
    public UsbPrinter(a info) {
        // With a null info nothing is assigned and no receiver is registered.
        if (info != null) {
            this.deviceInfo = info;
            this.context = info.g();
            this.usbDevice = info.n();
            this.callbackListener = info.d();
            this.currentCommand = info.e();
            registerReceiver(context);
        }
    }

    /**
     * Listens for the permission result and for device detach. A registration failure is caught,
     * so construction still succeeds but permission grants will not start open().
     */
    private void registerReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_USB_PERMISSION);
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            context.registerReceiver(usbReceiver, intentFilter);
        } catch (Exception e) {
            i.c(e.getMessage());
        }
    }

    /**
     * Dispatches by action: a permission result either reruns open() or reports failure, and a
     * detach of the tracked device marks the connection down.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(getClass().getName(), action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The device carried by the permission intent replaces usbDevice before open()
                    // runs, so open() works on the device the user answered for.
                    usbDevice = device;
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        i.c(TAG, "Allow USB Permission");
                        // open() performs blocking USB transfers and detection waits of up to two
                        // seconds per command, so it runs on a fresh thread rather than inside
                        // onReceive.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取到USB权限，可以连接设备，设置连接线程
                                open();

                            }
                        }).start();
                    } else {
                        Log.e(TAG, "permission denied for accessory ");
                        notifyFailure();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.e(TAG, "USB Device Detached");
                UsbDevice usb = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Detach events for other USB devices are ignored.
                if (usb.equals(usbDevice)) {
                    // Clearing the flag makes any write loop in progress stop at its next chunk.
                    connected = false;
                    if (callbackListener != null) {
                        s.c(new Runnable() {
                            @Override
                            public void run() {
                                callbackListener.c();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Sends the failure callback through s.c, and only when a listener exists.
     */
    private void notifyFailure() {
        if (callbackListener != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    callbackListener.a();
                }
            });
        }
    }

    // 打开连接（申请权限并初始化端点）
    @Override
    public boolean open() {
        // The info-based constructor never sets usbManager, so it is fetched here on first use.
        if (usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        if (usbDevice != null) {
            if (callbackListener != null) {
                s.c(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.d();
                    }
                });
            }
            // Without permission, control falls to the request branch below and the method returns
            // false; the real connection happens when the receiver calls open() again after a
            // grant.
            if (usbManager.hasPermission(usbDevice)) {
                int interfaceCount = usbDevice.getInterfaceCount();
                // If no interface has the printer class, the loop ends holding the last interface
                // examined, and that one is claimed. With zero interfaces it stays null and the
                // endpoint check below fails.
                UsbInterface mInterface = null;
                //查找打印机接口
                for (int i = 0; i < interfaceCount; i++) {
                    mInterface = usbDevice.getInterface(i);
                    if (mInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        break;
                    }
                }
                if (mInterface != null) {
                    usbInterface = mInterface;
                    connection = null;
                    connection = usbManager.openDevice(usbDevice);
                    // Passing true to claimInterface lets the platform detach a kernel driver
                    // bound to the interface. Only bulk endpoints are kept; if several share a
                    // direction, the last one listed wins.
                    if (connection != null && connection.claimInterface(mInterface, true)) {
                        for (int j = 0; j < mInterface.getEndpointCount(); j++) {
                            UsbEndpoint es = mInterface.getEndpoint(j);
                            if (es.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                if (es.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    outEndpoint = es;
                                } else {
                                    inEndpoint = es;
                                }
                            }
                        }
                    }
                }

                // Both directions are required, because every query writes a request and then
                // reads the reply.
                if (outEndpoint == null || inEndpoint == null) {
                    if (outEndpoint == null) {
                        i.c("输出断点为空");
                    }
                    if (inEndpoint == null) {
                        i.c("输入断点为空");
                    }
                    // 失败
                    notifyFailure();
                    return false;
                } else {
                    try {
                        if (callbackListener != null) {
                            // With no preset command, the protocol is found by probing. A preset
                            // command is announced through switchCommand without any probing.
                            // Neither step runs when no listener is set.
                            if (currentCommand == null) {
                                s.c(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackListener.b();
                                    }
                                });
                                //自动检测指令类型
                                detectCommand();
                            } else {
                                // 设置打印机类型
                                switchCommand(currentCommand);
                            }
                        }
                    } catch (IOException e) {
                        notifyFailure();
                    }
                    // The identity string is only read here; its result is discarded and a failure
                    // is only printed, so it never aborts the open.
                    try {
                        //读取标签机id
                        readInfo();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //循环读取 USB 数据
                    readThread = new ReadThread();
                    readThread.start();
                    connected = true;
                    return true;
                }
            } else {
                Log.e(TAG, "USB is not permission");
                // setPackage makes the broadcast explicit. On Android 12 and later the intent must
                // be mutable so the system can add the device and permission-granted extras that
                // the receiver reads.
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                usbManager.requestPermission(usbDevice, permissionIntent);
            }
        } else {
            Log.e(TAG, "USB devices is null");
            // 失败
            notifyFailure();
        }
        // Reached when permission was just requested or the device is null; the caller must wait
        // for the asynchronous result.
        return false;
    }

    /**
     * Issues a class-specific IN control request to the claimed interface and decodes the reply as
     * a string. It throws if no connection is open and returns an empty string when the transfer
     * yields no bytes.
     */
    public String readInfo() throws IOException {
        if (connection == null) {
            throw new IOException("no connect");
        }
        // The interface id goes into the high byte of the index: id 0 gives 0, and id 1 gives 1 <<
        // 8 = 256.
        int outMax = usbInterface.getId() << 8;
        byte[] buffer = new byte[256];
        int length = connection.controlTransfer(UsbConstants.USB_TYPE_CLASS | UsbConstants.USB_DIR_IN | 0x01, 0
                , 0, outMax, buffer, buffer.length, 2000);
        if (length > 0) {
            i.c("hex \t", h.a(buffer));
            // The first two reply bytes are skipped. For a 20-byte reply, the string is built from
            // bytes 2 through 19, which is 18 bytes.
            String hex = new String(buffer, 2, length - 2);
            i.c(hex);
            return hex;
        } else {
            return "";
        }
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /**
     * Probes ESC, then CPCL, then TSC, then ZPL, and keeps the first one whose queryStatus is not
     * -1. A printer that answers several probes is therefore assigned the earliest in this order.
     * If all four fail, only the failure callback fires and currentCommand stays unset.
     */
    private void detectCommand() throws IOException {
        // 尝试ESC指令
        if (queryStatus(Command.ESC) == -1) {
            // 尝试CPCL指令
            if (queryStatus(Command.CPCL) == -1) {
                // 尝试TSC指令
                if (queryStatus(Command.TSC) == -1) {
                    // 尝试ZPL指令
                    if (queryStatus(Command.ZPL) != -1) {
                        // 设置ZPL指令
                        switchCommand(Command.ZPL);
                    } else {
                        // 设置失败
                        notifyFailure();
                    }
                } else {
                    // 设置TSC指令
                    switchCommand(Command.TSC);
                }
            } else {
                // 设置CPCL指令
                switchCommand(Command.CPCL);
            }
        } else {
            // 设置ESC指令
            switchCommand(Command.ESC);
        }
    }

    /**
     * Records the command and copies it into deviceInfo when present, then hands deviceInfo to the
     * listener; with the first constructor that argument is null.
     */
    private void switchCommand(Command command) {
        currentCommand = command;
        if (deviceInfo != null) {
            deviceInfo.a(command);
        }
        if (callbackListener != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    callbackListener.a(deviceInfo);
                }
            });
        }
    }

    @Override
    public Command getCommand() {
        return currentCommand;
    }

    @Override
    public void setCommand(Command command) {
        // Unlike switchCommand, this neither updates deviceInfo nor notifies the listener.
        currentCommand = command;
    }

    @Override
    public a getDevice() {
        return deviceInfo;
    }

    @Override
    public boolean isPrinterReady() {
        // Reflects the connected flag only; no status query is sent.
        return connected;
    }

    @Override
    public byte[] readUuid() throws IOException {
        // Stale bytes from an earlier reply are dropped first, so the wait below cannot mistake
        // them for the answer to this request.
        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
                i.c(TAG, "byteArrayOutputStream getUuid reset size:" + receiveBuffer.size());
            }
        }
        writeBytes(new byte[]{});
        long timeout = 2000;
        long waitTime = SystemClock.elapsedRealtime() + timeout;
        int r = -1;
        byte[] bytes = new byte[32];
        // With no reader thread, the IN endpoint is polled directly every 100 ms until bytes
        // arrive or two seconds pass. Otherwise the method waits for the reader thread to fill
        // receiveBuffer.
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                r = connection.bulkTransfer(inEndpoint, bytes, bytes.length, 2000);
                if (r > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (waitTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // wait(500) returns periodically even without a notify, so the deadline is
                // rechecked at least twice a second.
                while (receiveBuffer.size() == 0 && waitTime > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    r = receiveBuffer.size();
                    bytes = receiveBuffer.toByteArray();
                }
            }
            if (bytes != null)
                i.c("model length" + r + "	hex:	" + h.a(bytes));
        }
        // When no bytes arrive before the deadline, r stays -1 and the method returns null.
        if (r > 0) {
            Log.e(TAG, "" + h.a(bytes));
            return p.a(bytes, 0, r);
        }
        return null;
    }

    @Override
    public byte[] readAvailable() throws IOException {
        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
                i.c(TAG, "byteArrayOutputStream getKey reset size:" + receiveBuffer.size());
            }
        }
        // Follows the same clear, write, wait pattern as readUuid, but waits up to five seconds.
        writeBytes("READ_INFO ID\r\n".getBytes(""));
        long timeout = 5000;
        long waitTime = SystemClock.elapsedRealtime() + timeout;
        int r = -1;
        byte[] bytes = new byte[32];
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                r = connection.bulkTransfer(inEndpoint, bytes, bytes.length, 2000);
                if (r > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (waitTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                while (receiveBuffer.size() == 0 && waitTime > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    r = receiveBuffer.size();
                    bytes = receiveBuffer.toByteArray();
                }
            }
            if (bytes != null)
                i.c("model length" + r + "	hex:	" + h.a(bytes));
        }
        if (r > 0) {
            Log.e(TAG, "" + h.a(bytes));
            return p.a(bytes, 0, r);
        }
        return null;
    }

    // 读取数据到缓冲区
    @Override
    public int read(byte[] buffer) throws IOException {
        // Reads directly from the IN endpoint with a one-second timeout, independent of
        // receiveBuffer, and returns the transfer's byte count; it returns -1 when no connection
        // is open.
        if (connection != null) {
            int length = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 1000);
            return length;
        }
        return -1;
    }

    // 关闭连接并释放资源
    @Override
    public synchronized boolean close() {
        Log.e(TAG, "close");
        try {
            // Unregistered once and then set to null, so a second close() skips this step.
            // Afterwards permission broadcasts no longer reach this object.
            if (usbReceiver != null) {
                context.unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "close" + ex.getMessage());
        }
        deviceInfo = null;
        connected = false;
        // The reader is stopped through its flag and interrupt before the interface is released
        // below. Because usbDevice is also cleared, a later open() on this instance only reports
        // failure.
        if (readThread != null) {
            readThread.stopReading();
            readThread.interrupt();
            readThread = null;
        }
        currentCommand = null;
        if (usbManager != null) {
            usbManager = null;
        }
        if (usbDevice != null) {
            usbDevice = null;
        }
        // Returns true only when an interface and a connection were actually released; closing an
        // instance that never connected returns false.
        if (usbInterface != null && connection != null) {
            // 释放接口和关闭连接
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            usbInterface = null;
            inEndpoint = null;
            outEndpoint = null;
            return true;
        }
        return false;
    }

    /**
     * Sends the whole array in one bulk transfer, without chunking or retry. A timeout of 0 means
     * the call waits with no limit. The transfer result is only logged and never reported to the
     * caller.
     */
    private void writeInterrupt(byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new RuntimeException("data is empty");
        }
        if (connection == null) {
            throw new IOException("no connect");
        }
        int returnValue = connection.bulkTransfer(outEndpoint, bytes, bytes.length, 0);
        if (!connected) {
            Log.e(TAG, "Interrupt transmission");
        }
        if (returnValue == bytes.length) {
            Log.e(TAG, "Interrupt transmission");
        }
    }

    // 发送数据到缓冲区
    @Override
    public boolean writeBytes(byte[] data) throws IOException {
        // Sends data in chunks and returns true only when the byte counts returned by the
        // transfers add up to data.length. A null array throws, and a missing connection throws
        // IOException.
        if (data == null) {
            throw new RuntimeException("data is empty");
        }
        if (connection == null) {
            throw new IOException("no connect");
        }
        // 分块发送
        List<byte[]> chunks = p.a(data, chunkSize);
        // Chunk lengths are added here; if the loop breaks early, the total falls short and the
        // method returns false.
        int sentLength = 0;
        for (int i = 0; i < chunks.size(); i++) {
            int returnValue = connection.bulkTransfer(outEndpoint, chunks.get(i), chunks.get(i).length, 1000);
            Log.e(TAG, "send result" + returnValue);
            if (returnValue > 0) {
                sentLength += returnValue;
            } else {
                // Decrementing i repeats the same chunk after a 50 ms pause. A chunk that keeps
                // failing is retried until connected becomes false.
                i--;
                Log.e(TAG, "send error");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
            if (!connected) {
                Log.e(TAG, "Interrupt transmission");
                break;
            }
        }
        chunks.clear();
        // 返回是否发送完整
        if (sentLength == data.length) {
            Log.e(TAG, "send success");
            return true;
        }
        return false;
    }

    @Override
    public boolean writeVector(Vector<Byte> sendData) throws IOException {
        // Behaves like writeBytes, but the input comes from a Vector of boxed bytes.
        if (sendData == null) {
            throw new RuntimeException("data is empty");
        }
        if (connection == null) {
            throw new IOException("no connect");
        }
        byte[] data = p.a(sendData);
        // 分块发送
        List<byte[]> chunks = p.a(data, chunkSize);
        int sentLength = 0;
        for (int i = 0; i < chunks.size(); i++) {
            int returnValue = connection.bulkTransfer(outEndpoint, chunks.get(i), chunks.get(i).length, 1000);
            Log.e(TAG, "send result" + returnValue);
            if (returnValue > 0) {
                sentLength += returnValue;
            } else {
                i--;
                Log.e(TAG, "send error");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!connected) {
                Log.e(TAG, "Interrupt transmission");
                break;
            }
        }
        // The caller's Vector is emptied after sending, whether or not the send succeeded.
        sendData.clear();
        chunks.clear();
        // 返回是否发送完整
        if (sentLength == data.length) {
            Log.e(TAG, "send success");
            return true;
        }
        return false;
    }

    @Override
    public int queryStatus(Command cmd) throws IOException {
        // Requires both endpoints and an open connection, even on the direct-polling path.
        if (outEndpoint == null || inEndpoint == null || connection == null) {
            throw new IOException("Please connect Printer First...");
        }
        // A null command returns -1 without any I/O, which detectCommand treats as no reply.
        if (cmd == null) {
            return -1;
        }
        // 重置缓冲区
        synchronized (lock) {
            // Earlier bytes are discarded so only the reply to this probe is evaluated.
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
                i.c(TAG, "byteArrayOutputStream getPrinterStatus reset size:" + receiveBuffer.size());
            }
        }
        // ESC, TSC and CPCL requests go out as a single bulk transfer whose result is ignored. ZPL
        // goes through the chunked writeBytes.
        switch (cmd) {
            case ESC:
                byte[] escStatus = new byte[]{};
                connection.bulkTransfer(outEndpoint, escStatus, escStatus.length, 1000);
                break;
            case TSC:
                byte[] tscStatus = new byte[]{};
                i.c(TAG, " getPrinterStatus TSC bulkTransfer:" + inEndpoint);
                connection.bulkTransfer(outEndpoint, tscStatus, tscStatus.length, 1000);
                break;
            case CPCL:
                byte[] cpclStatus = new byte[]{0x1B, 0x68};
                connection.bulkTransfer(outEndpoint, cpclStatus, cpclStatus.length, 1000);
                break;
            case ZPL:
                writeBytes("".getBytes());
                break;
            default:
                break;
        }
        long timeout = 2000;
        long waitTime = SystemClock.elapsedRealtime() + timeout;
        int r = -1;
        // On the direct-polling path, a one-byte buffer means only the first reply byte is read.
        // With the reader thread, everything collected in receiveBuffer is used.
        byte[] bytes = new byte[1];
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                i.c(TAG, " getPrinterStatus bulkTransfer:" + inEndpoint);
                r = connection.bulkTransfer(inEndpoint, bytes, bytes.length, 2000);
                if (r > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (waitTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // For ZPL the full two seconds are always spent, so replies that arrive in several
                // pieces are gathered before evaluation. The other commands stop waiting as soon
                // as any byte is buffered.
                if (cmd == Command.ZPL) {
                    while (waitTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while (receiveBuffer.size() == 0 && waitTime > SystemClock.elapsedRealtime()) {
                        try {
                            i.c(TAG, "byteArrayOutputStream getPrinterStatus wait:" + receiveBuffer.size());
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                i.c(TAG, "byteArrayOutputStream getPrinterStatus size:" + receiveBuffer.size());
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    r = receiveBuffer.size();
                    bytes = receiveBuffer.toByteArray();
                } else {
                    r = -1;
                }
            }
        }
        // The collected bytes and the command are passed to o.a; -1 means nothing arrived before
        // the deadline.
        if (r > 0) {
            return o.a(bytes, cmd);
        }
        return -1;
    }

    @Override
    public int readStatus() throws IOException {
        // The request is written before receiveBuffer is cleared, unlike the other query methods,
        // which clear first.
        writeBytes(new byte[]{});
        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
                i.c(TAG, "byteArrayOutputStream getPower reset size:" + receiveBuffer.size());
            }
        }
        long timeout = 2000;
        long waitTime = SystemClock.elapsedRealtime() + timeout;
        int r = -1;
        byte[] bytes = new byte[1];
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                r = connection.bulkTransfer(inEndpoint, bytes, bytes.length, 2000);
                if (r > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (waitTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                while (receiveBuffer.size() == 0 && waitTime > SystemClock.elapsedRealtime()) {
                    try {
                        i.c(TAG, "byteArrayOutputStream getPower wait size:" + receiveBuffer.size());
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    r = receiveBuffer.size();
                    bytes = receiveBuffer.toByteArray();
                } else {
                    r = -1;
                }
            }
            if (bytes != null)
                i.c("model length" + r + "	hex:	" + h.a(bytes));
        }
        if (r > 0) {
            // Only the first byte is examined: values 49 through 53 map to 1 through 5, and any
            // other value or no reply gives -1.
            if (bytes[0] == 49) {
                return 1;
            } else if (bytes[0] == 50) {
                return 2;
            } else if (bytes[0] == 51) {
                return 3;
            } else if (bytes[0] == 52) {
                return 4;
            } else if (bytes[0] == 53) {
                return 5;
            }
        }
        return -1;
    }

    @Override
    public String queryModel(Command cmd) throws IOException {
        // A null command returns an empty string without I/O. ZPL and other commands send no
        // request, so the wait only picks up bytes already on their way.
        if (cmd == null) {
            return "";
        }
        synchronized (lock) {
            if (receiveBuffer.size() > 0) {
                receiveBuffer.reset();
                i.c(TAG, "byteArrayOutputStream getPrinterModel reset size:" + receiveBuffer.size());
            }
        }
        switch (cmd) {
            case ESC:
                writeBytes(new byte[]{});
                break;
            case TSC:
                writeBytes(new byte[]{});
                break;
            case CPCL:
                writeBytes(new byte[]{});
                break;
            default:
                break;
        }
        long timeout = 2000;
        long waitTime = SystemClock.elapsedRealtime() + timeout;
        int r = -1;
        byte[] bytes = new byte[32];
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                r = connection.bulkTransfer(inEndpoint, bytes, bytes.length, 2000);
                if (r > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (waitTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                while (receiveBuffer.size() == 0 && waitTime > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    r = receiveBuffer.size();
                    bytes = receiveBuffer.toByteArray();
                }
            }
            if (bytes != null)
                i.c("model length" + r + "	hex:	" + h.a(bytes));
        }
        if (r > 0) {
            // Builds a String from what p.a returns for the first r bytes; an empty string means
            // no reply.
            return new String(p.a(bytes, 0, r));
        }
        return "";
    }


    /**
     * A null value signals that no reader is running, which makes the query methods poll the
     * endpoint themselves.
     */
    private ReadThread readThread = null;

    /**
     * Background poller started by open(). It collects bulk IN data into receiveBuffer for the
     * waiting query methods and passes each received chunk to the listener.
     */
    class ReadThread extends Thread {
        private boolean running = true;

        public ReadThread() {
        }

        /**
         * Takes effect at the next loop check. Because each poll times out after 200 ms, the
         * thread stops within about that time once the flag is cleared.
         */
        public void stopReading() {
            running = false;
        }

        @Override
        public void run() {
            try {
                // The loop continues even while connection is null; only the flag or an exception
                // ends it.
                while (running) {
                    if (connection != null) {
                        // 循环读取 USB 数据
                        int r = connection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 200);
                        i.c("" + r);
                        // Zero or negative results (timeouts) are skipped, so only real data wakes
                        // waiters.
                        if (r > 0) {
                            synchronized (lock) {
                                final byte[] chunk = p.a(readBuffer, 0, r);
                                receiveBuffer.write(chunk);
                                i.c(TAG, "byteArrayOutputStream write size:" + receiveBuffer.size());
                                // Wakes every query method blocked in lock.wait so it can read the
                                // new bytes at once instead of waiting out its 500 ms slice.
                                lock.notifyAll();
                                s.c(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callbackListener != null) {
                                            callbackListener.a(chunk);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the thread and triggers the same listener callback that a
                // device detach does.
                if (callbackListener != null) {
                    s.c(new Runnable() {
                        @Override
                        public void run() {
                            i.c(TAG, "");
                            callbackListener.c();
                        }
                    });
                }
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean printImage(File file, int printWidth) throws Exception {
        // 将文件转为位图
        Bitmap[] bitmap = m.a(file, printWidth);
        // A null result from m.a means nothing is sent and false is returned.
        if (bitmap == null) {
            return false;
        }
        // Each page is written in turn, and the method returns true right after the last one. The
        // trailing write and the false result are reached only for an empty array.
        for (int i = 0; i < bitmap.length; i++) {
            writeBytes(m.a(bitmap[i]));
            if (i == bitmap.length - 1) {
                return true;
            }
        }
        writeBytes(new byte[]{});
        return false;
    }

    @Override
    public boolean printBitmap(Bitmap mBitmap, int printWidth, boolean isCut, boolean is200dpi, boolean isCompression, int labelheight) throws Exception {
        // 校验参数
        if (mBitmap == null) {
            // A null bitmap is rejected.
            throw new Exception("Bitmap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(labelheight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        if (mBitmap != null) {
            // The width is rounded up to a multiple of 8: printWidth 380 gives (380 + 7) / 8 * 8 =
            // 384.
            int width = (printWidth + 7) / 8 * 8;
            // The height keeps the aspect ratio: a 500-by-1000 source at width 384 gives 1000 *
            // 384 / 500 = 768.
            int height = mBitmap.getHeight() * width / mBitmap.getWidth();
            Log.d("BMP", "bmp.getWidth() " + mBitmap.getWidth());
            Bitmap bmps = g.b(mBitmap, width, height);
            // A labelheight of 0 keeps the image as one piece; otherwise it is cut into pieces of
            // that many rows, with a shorter last piece.
            List<Bitmap> bmp = splitBitmap(bmps, labelheight == 0 ? bmps.getHeight() : labelheight);
            for (int i = 0; i < bmp.size(); i++) {
                // Each piece's pixel size is divided by 8 when is200dpi is set and by 12
                // otherwise, so a 384-pixel width becomes 48 or 32.
                writeInterrupt(("\r\n" + "SIZE " + bmp.get(i).getWidth() / (is200dpi ? 8 : 12) + "" + bmp.get(i).getHeight() / (is200dpi ? 8 : 12) + "").getBytes(""));
                writeBytes(("GAP " + 0 + " mm,0 mm\r\n").getBytes(""));
                // Only the final piece enables the cutter, so a multi-piece image is cut once, at
                // its end.
                if (isCut && i == bmp.size() - 1) {
                    writeInterrupt(("SET CUTTER 1\r\n").getBytes(""));
                } else {
                    writeInterrupt(("SET CUTTER OFF\r\n").getBytes(""));
                }
                writeInterrupt(("").getBytes(""));
                // isCompression chooses between m.c and m.b to produce the image bytes for this
                // piece.
                if (isCompression) {
                    writeInterrupt(m.c(bmp.get(i)));
                } else {
                    writeInterrupt(m.b(bmp.get(i)));
                }
                writeInterrupt(("").getBytes(""));
                // The method returns true after the last piece, and false only when the split
                // produced no pieces.
                if (i == bmp.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean printLabelFile(File file, int printWidth, int labelGap, boolean isCut, boolean is200dpi, boolean isCompression, int labelheight) throws Exception {
        // 校验参数
        if (file == null) {
            // A null file is rejected before any conversion.
            throw new Exception("File cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(labelGap))) {
            throw new Exception("gap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(labelheight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // 将文件转为位图
        Bitmap[] bitmap = m.a(file, printWidth);
        if (bitmap == null) {
            return false;
        }
        // A positive gap or a zero labelheight prints each page as one label with the given gap.
        // Otherwise each page is cut into labelheight-row pieces printed with a zero gap. The
        // single | evaluates both operands.
        if (labelGap > 0 | labelheight == 0) {
            for (int i = 0; i < bitmap.length; i++) {
                String labelCmd =  "\r\n" + "SIZE " + bitmap[i].getWidth() / (is200dpi ? 8 : 12) + ""
                        + bitmap[i].getHeight() / (is200dpi ? 8 : 12) + "";
                writeBytes(labelCmd.getBytes(""));
                String gapCmd = "GAP " + labelGap + "";
                // The cutter is enabled only for the last page of the whole file.
                if (isCut && i == bitmap.length - 1) {
                    writeBytes(("SET CUTTER 1\r\n").getBytes(""));
                } else {
                    writeBytes(("SET CUTTER OFF\r\n").getBytes(""));
                }
                writeBytes(gapCmd.getBytes(""));
                writeBytes("".getBytes(""));
                if (isCompression) {
                    writeBytes(m.c(bitmap[i]));
                } else {
                    writeBytes(m.b(bitmap[i]));
                }
                writeBytes("".getBytes(""));
                if (i == bitmap.length - 1) {
                    return true;
                }
            }
        } else {
            // Every page is split separately, so each page's last piece can be shorter than
            // labelheight.
            for (int i = 0; i < bitmap.length; i++) {
                List<Bitmap> bmp = splitBitmap(bitmap[i], labelheight);
                for (int j = 0; j < bmp.size(); j++) {
                    String labelCmd =  "\r\n" + "SIZE " + bmp.get(j).getWidth() / (is200dpi ? 8 : 12) + ""
                            + bmp.get(j).getHeight() / (is200dpi ? 8 : 12) + "";
                    writeBytes(labelCmd.getBytes(""));
                    // The cut happens only after the last piece of the last page. Pieces of
                    // earlier pages run on with the cutter off.
                    if (isCut && j == bmp.size() - 1 && i == bitmap.length - 1) {
                        writeBytes(("SET CUTTER 1\r\n").getBytes(""));
                    } else {
                        writeBytes(("SET CUTTER OFF\r\n").getBytes(""));
                    }
                    writeBytes(("GAP 0 mm,0 mm\r\n").getBytes(""));
                    writeBytes("".getBytes(""));
                    if (isCompression) {
                        writeBytes(m.c(bmp.get(j)));
                    } else {
                        writeBytes(m.b(bmp.get(j)));
                    }
                    writeBytes("".getBytes(""));
                }
                // Returns true after the last page; false is reached only for an empty page array.
                if (i == bitmap.length - 1) {
                    bmp.clear();
                    return true;
                }
            }
        }

        return false;
    }



    /**
     * Cuts the bitmap into full-height pieces top to bottom, then adds the leftover rows. A height
     * of 1000 with cutHeight 300 gives pieces at 0, 300 and 600, plus a 100-row piece at 900.
     * cutHeight must be positive, because the modulo by zero throws ArithmeticException.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int cutHeight) {
        List<Bitmap> list = new ArrayList<>();
        int onePageHeight = cutHeight;
        // más holds the rows left over after whole pieces; count is the height those whole pieces
        // cover.
        int más = bitmap.getHeight() % onePageHeight;
        int count = bitmap.getHeight() - más;
        for (int i = 0; i < count; i += onePageHeight) {
            Bitmap b = cropBitmap(bitmap, i, onePageHeight);
            list.add(b);
        }
        // The leftover piece is added only when the height is not an exact multiple, so an exact
        // fit produces no empty bitmap.
        if (más > 0) {
            Bitmap b = cropBitmap(bitmap, bitmap.getHeight() - más, bitmap.getHeight() % onePageHeight);
            list.add(b);
        }
        return list;
    }

    /**
     * Cuts a band of rows starting at y with the full width. y + cutHeight must not exceed the
     * bitmap height, or createBitmap throws IllegalArgumentException.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int y, int cutHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e(String.valueOf(width), String.valueOf(height));
        return Bitmap.createBitmap(bitmap, 0, y, width, cutHeight, null, false);
    }
}
