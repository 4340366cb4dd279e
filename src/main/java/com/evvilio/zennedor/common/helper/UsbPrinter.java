/*
 * Sends print jobs to the first attached USB device with a printer-class interface, doing all
 * connection and transfer work on one HandlerThread. print builds a connection for that device,
 * reuses the stored connection when the device matches, and requests permission through a
 * broadcast when needed. enqueuePrint then either queues the job and posts MSG_PRINT, or posts
 * MSG_PERMISSION_RESULT so connectAndWrite opens and claims the device first. The handler drains
 * pendingParams while the stored connectParam is connected, sends bulk transfers and reports each
 * finished order ID to the job's consumer. Callers' threads and the worker thread share
 * connectParam and pendingParams.
 */
package com.evvilio.zennedor.common.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.usb.UsbConnectParam;
import com.evvilio.zennedor.model.PmPrint;
import com.evvilio.zennedor.model.PmPrintReceipt;
import com.evvilio.zennedor.model.PrintContentParam;

import app.common.ComposeResult;
import app.log.Logger;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbPrinter {
    private final static String TAG = UsbPrinter.class.getSimpleName();
    private static UsbPrinter instance = null;
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    /**
     * Timeout in milliseconds for each bulkTransfer call, both in the handler loop and in
     * bulkWriteWithRetry.
     */
    private static final int TRANSFER_TIMEOUT_MS = 2000;
    private static final int RETRY_DELAY_MS = 2000;

    // 待打印指令
    private ConcurrentLinkedQueue<PrintContentParam> pendingParams = new ConcurrentLinkedQueue<>();

    /**
     * The thread's looper backs PrintHandler, so print messages and connectAndWrite run one at a
     * time, in the order they were posted.
     */
    private HandlerThread workerThread = new HandlerThread(UsbPrinter.class.getName());
    private PrintHandler handler;

    /**
     * The permission result comes back as a broadcast with ACTION_USB_PERMISSION. From Android 12
     * (S) a PendingIntent needs a mutability flag, and FLAG_MUTABLE lets the system add the
     * EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED extras that the receiver reads.
     */
    private PendingIntent permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0, new Intent(ACTION_USB_PERMISSION), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    // 连接信息
    private UsbConnectParam connectParam;

    /**
     * The thread is started before getLooper is called, because HandlerThread.getLooper returns
     * null for a thread that is not running.
     */
    UsbPrinter() {
        this.workerThread.start();
        if (this.handler == null) {
            this.handler = new PrintHandler(this.workerThread.getLooper());
        }
    }

    /**
     * Returns null when no printer-class device is attached. With several printers, the first
     * entry follows the HashMap's iteration order, so which device is used is not fixed.
     */
    private UsbConnectParam buildConnectParam() {
        UsbDevice device = null;
        List<UsbDevice> usbDevices = findUsbPrinters(App.getInstance());
        UsbManager usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
        if (usbDevices.size() > 0) {
            device = usbDevices.get(0);
        }
        if (device == null) {
            return null;
        } else {
            return new UsbConnectParam(usbManager, device);
        }
    }

    /**
     * The first call builds the instance, which also starts the worker thread; later calls return
     * that same instance.
     */
    public static UsbPrinter getInstance() {
        synchronized (UsbPrinter.class) {
            if (instance == null) {
                synchronized (UsbPrinter.class) {
                    if (instance == null) {
                        instance = new UsbPrinter();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 查找所有符合条件的 USB 打印机
     *
     * @param context 上下文
     * @return 符合条件的 USB 设备列表
     */
    public static List<UsbDevice> findUsbPrinters(Context context) {
        List<UsbDevice> printerList = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // The break after the first matching interface adds each device at most once, even if it
        // has several printer-class interfaces.
        for (UsbDevice device : deviceList.values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == 7) { // 7 表示为打印机设备类
                    printerList.add(device); // 添加到打印机列表
                    break;
                }
            }
        }
        return printerList;
    }

    /**
     * Each request registers its own receiver. The receiver continues to enqueuePrint only if
     * permission was granted and the intent carries the device, and it uses the same connection
     * object, whose status print has set to NONE, so the job goes through connectAndWrite. On a
     * denial the job is dropped without a message.
     */
    private void requestPermissionAndPrint(UsbConnectParam connectionParam, PrintContentParam printContentParam) {
        @SuppressWarnings("Convert2Lambda")
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    // Unregistering on the first matching broadcast means each receiver handles at
                    // most one permission result.
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice connectedDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && connectedDevice != null) {
                            enqueuePrint(connectionParam, printContentParam);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        App.getInstance().registerReceiver(usbReceiver, filter);
        connectionParam.usbManager.requestPermission(connectionParam.usbDevice, permissionIntent);
    }

    public UsbDevice findFirstUsbDevice() {
        List<UsbDevice> usbDevices = findUsbPrinters(App.getInstance());
        UsbDevice device = null;
        if (usbDevices.size() > 0) {
            device = usbDevices.get(0);
        }
        return device;
    }

    /**
     * Returns false only when no printer-class device is attached. true means the job was accepted
     * and is queued, connecting or waiting for permission, not that it was printed.
     */
    public boolean print(PrintContentParam printContentParam) {
        UsbConnectParam currentConnection = buildConnectParam();
        if (currentConnection == null) {
            return false;
        }
        UsbConnectParam previousConnection = this.connectParam;
        // 是相同的打印机
        if (previousConnection != null && currentConnection.usbDevice.equals(previousConnection.usbDevice)) {
            currentConnection.usbInterface = previousConnection.usbInterface;
            currentConnection.connection = previousConnection.connection;
            currentConnection.endpoint1 = previousConnection.endpoint1;
            currentConnection.endpoint2 = previousConnection.endpoint2;
            currentConnection.status = previousConnection.status;
        } else {
            currentConnection.status = UsbConnectParam.UsbStatus.NONE;
        }
        // The permission check comes after the status copy, so a device without permission is
        // reset to NONE even if an earlier connection was marked connected.
        if (!currentConnection.usbManager.hasPermission(currentConnection.usbDevice)) {
            currentConnection.status = UsbConnectParam.UsbStatus.NONE;
            // 申请权限，成功后回调enqueuePrint
            requestPermissionAndPrint(currentConnection, printContentParam);
            return true;
        }
        enqueuePrint(currentConnection, printContentParam);
        return true;
    }

    public void enqueuePrint(UsbConnectParam connectionParam, PrintContentParam printContentParam) {
        UsbConnectParam.UsbStatus usbStatus = connectionParam.status;
        // CONNECTIONING also takes this branch, so the job is queued; the handler loop skips it
        // until the status becomes CONNEDTIONED, and connectAndWrite posts MSG_PRINT once it has
        // connected.
        if (usbStatus != UsbConnectParam.UsbStatus.NONE && usbStatus != UsbConnectParam.UsbStatus.DISCONNECTION) {
            // 已连接或正在连接时，将打印任务加入待打印队列
            this.pendingParams.add(printContentParam);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(PrintHandler.MSG_PRINT); // 发送打印消息
            }
        } else {
            ComposeResult composeResult = new ComposeResult();
            composeResult.first = connectionParam;
            composeResult.second = printContentParam;
            // Connecting is handed to the worker thread, so openDevice and claimInterface never
            // run on the caller's thread.
            Message message = this.handler.obtainMessage(PrintHandler.MSG_PERMISSION_RESULT, composeResult);
            this.handler.sendMessage(message); // 发送消息到打印 Handler
        }
    }

    /**
     * Runs on the worker thread. It finds the first printer-class interface and a bulk OUT
     * endpoint, opens and claims the device, and then stores the result as connectParam. Only
     * after a successful claim is the job queued for sending.
     */
    public void connectAndWrite(ComposeResult composeResult) {
        UsbInterface usbInterface = null;
        UsbDeviceConnection connection = null;
        boolean claimed = false;
        UsbConnectParam connectionParam = (UsbConnectParam) composeResult.first;
        PrintContentParam printContentParam = (PrintContentParam) composeResult.second;
        connectionParam.status = UsbConnectParam.UsbStatus.CONNECTIONING;
        // The connection stored before is released before the device is opened again, so its
        // claimed interface does not block the new claim.
        if (this.connectParam != null && this.connectParam != connectionParam) {
            disconnect(this.connectParam);
        }
        UsbManager manager = connectionParam.usbManager;
        UsbDevice device = connectionParam.usbDevice;
        UsbEndpoint bulkEndpoint = null;
        // 只处理第一个打印机类接口
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface1 = device.getInterface(i);
            if (usbInterface1.getInterfaceClass() != 7) { // 打印机类
                continue;
            }
            UsbInterface targetInterface = device.getInterface(i);
            for (int j = 0; j < targetInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = targetInterface.getEndpoint(j);
                // Type 2 and direction 0 match UsbConstants.USB_ENDPOINT_XFER_BULK and
                // USB_DIR_OUT. If several endpoints match, the last one wins.
                if (endpoint.getType() == 2 && endpoint.getDirection() == 0) { // BULK 输出端点
                    bulkEndpoint = endpoint;
                }
            }
            usbInterface = targetInterface;
            if (bulkEndpoint != null) {
                // 打开设备
                connection = manager.openDevice(device);
                if (connection != null) {
                    // Passing true to claimInterface lets Android detach a kernel driver that
                    // holds the interface.
                    boolean claimInterface = connection.claimInterface(targetInterface, true);
                    claimed = claimInterface;
                    Logger.log(TAG, "connectAndWrite = openDevice claimInterface = " + claimInterface);
                }
            }
            break;
        }

        // Any missing piece leads to releasing and closing what was opened and storing the
        // connection as DISCONNECTION. A later print on the same device copies that status and
        // tries to connect again. The current job is not queued, so it is lost.
        if (bulkEndpoint == null || usbInterface == null || connection == null || !claimed) {
            if (connection != null) {
                if (usbInterface != null) {
                    connection.releaseInterface(usbInterface);
                }
                connection.close();
            }
            connectionParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            this.connectParam = connectionParam;
            ToastUtils.showResource(R.string.no_printer_available_please_check_the_device);
            return;
        }

        // Only endpoint1 is filled here; endpoint2 keeps whatever it held before.
        connectionParam.endpoint1 = bulkEndpoint;
        connectionParam.usbInterface = usbInterface;
        connectionParam.connection = connection;
        connectionParam.status = UsbConnectParam.UsbStatus.CONNEDTIONED;
        this.connectParam = connectionParam;
        // The job joins the queue behind any jobs already waiting, so earlier jobs are sent first
        // once MSG_PRINT runs.
        this.pendingParams.add(printContentParam);
        this.handler.sendEmptyMessage(PrintHandler.MSG_PRINT);
    }

    /**
     * 带重试机制的 bulk 发送
     *
     * @param usbDeviceConnection USB 设备连接
     * @param usbEndpoint         USB 端点
     * @param dataBuffer          字节
     * @param maxRetries          最大尝试次数
     * @return 最后一次传输的结果，小于 0 表示失败
     */
    private int bulkWriteWithRetry(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint, byte[] dataBuffer, int maxRetries) {
        // Makes up to maxRetries transfers and sleeps PmPrint.PAGE_WAITING_TIME after each
        // failure, including the last one. For example, maxRetries 3 with all transfers failing
        // gives three transfers, three sleeps and a negative result; maxRetries 0 returns -1 with
        // no transfer.
        int size = -1;
        for (int retry = 0; retry < maxRetries; retry++) {
            size = usbDeviceConnection.bulkTransfer(usbEndpoint, dataBuffer, dataBuffer.length, TRANSFER_TIMEOUT_MS);
            if (size >= 0) { // 传输成功
                break;
            }
            SystemClock.sleep(PmPrint.PAGE_WAITING_TIME); // 延迟后重试
        }
        return size;
    }

    /**
     * 处理打印过程中的异常
     *
     * @param e 异常，可为 null
     * @return 打印机已断开时返回 true
     */
    public boolean handleConnectionError(Exception e) {
        // The check only asks whether any printer-class device is still attached, not whether it
        // is the one in use. When none is, it clears the queue and disconnects, so the handler
        // loop's status check ends the drain and the caller returns. Otherwise it shows a toast
        // and returns false, and the caller goes on with the next data.
        UsbDevice usingPrinter = findFirstUsbDevice();
        // 检查打印机是否仍然连接
        if (usingPrinter == null) { // 打印机已断开
            if (e != null) {
                Logger.error(TAG, "connection lost  : " + e.getMessage(), e);
            } else {
                Logger.log(TAG, "connection lost");
            }
            this.pendingParams.clear(); // 清空待打印队列
            // 关闭当前连接并释放资源
            disconnect(this.connectParam);
            ToastUtils.showResource(R.string.no_printer_available_please_check_the_device);
            return true;
        }
        Logger.log(TAG, "print suffer error");
        ToastUtils.showResource(R.string.print_suffer_error);
        return false;
    }

    /**
     * The status is set to DISCONNECTION even when nothing is open. Release and close happen only
     * when both the connection and the interface are set, and both are then nulled, so a second
     * call does not close again.
     */
    private void disconnect(UsbConnectParam usbConnectParam) {
        if (usbConnectParam != null) {
            usbConnectParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            if (usbConnectParam.connection != null && usbConnectParam.usbInterface != null) {
                usbConnectParam.connection.releaseInterface(usbConnectParam.usbInterface);
                usbConnectParam.connection.close();
                usbConnectParam.connection = null;
                usbConnectParam.usbInterface = null;
            }
        }
    }


    @SuppressWarnings({"NullableProblems", "NullabilityAnnotations"})
    public class PrintHandler extends Handler {
        public static final int MSG_PERMISSION_RESULT = 1;
        public static final int MSG_PRINT = 2;

        public PrintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PRINT:
                    PrintContentParam pendingParam;
                    // Jobs stay queued when no connection has been stored yet; the next MSG_PRINT
                    // after a connect sends them.
                    if (connectParam == null) {
                        return;
                    }
                    // The status is checked again on every pass, so a disconnect during a transfer
                    // stops the drain with the rest of the queue untouched or cleared. The null
                    // check on poll covers the queue emptying between isEmpty and poll.
                    while (pendingParams != null && !pendingParams.isEmpty() && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED && (pendingParam = pendingParams.poll()) != null) {
                        UsbDeviceConnection usbConnection = connectParam.connection;
                        UsbEndpoint bulkEndpoint = connectParam.endpoint1;
                        try {
                            // For a single buffer, the consumer gets the order ID only when the
                            // transfer succeeds.
                            if (pendingParam.dataBuffer != null) {
                                byte[] dataBuffer = pendingParam.dataBuffer;
                                int size = usbConnection.bulkTransfer(bulkEndpoint, dataBuffer, dataBuffer.length, TRANSFER_TIMEOUT_MS);
                                Log.d(TAG, "send msg to usb size = " + dataBuffer.length + ", result = " + size);
                                if (size < 0) { // 传输失败
                                    if (handleConnectionError(null)) return;
                                } else if (!TextUtils.isEmpty(pendingParam.orderId) && pendingParam.consumer != null) {
                                    pendingParam.consumer.accept(pendingParam.orderId);
                                }
                            } else if (pendingParam.dataBufferList != null && pendingParam.dataBufferList.size() > 0) { // 多页内容
                                // For a page list, a failed buffer while a printer is still
                                // attached does not stop the loop: it stores its negative result
                                // and the next buffer is sent. The consumer is called after the
                                // list, even if some buffers failed.
                                for (PmPrintReceipt.DataBuffer buffer : pendingParam.dataBufferList) {
                                    byte[] dataBytes = buffer.dataBuffer;
                                    int size = usbConnection.bulkTransfer(bulkEndpoint, dataBytes, dataBytes.length, TRANSFER_TIMEOUT_MS);
                                    Log.d(TAG, "send msg to usb size = " + dataBytes.length + ", result = " + size);
                                    if (size < 0) { // 传输失败
                                        if (handleConnectionError(null))
                                            return;
                                    }
                                    buffer.result = size;
                                    if (buffer.lineWaitingTime != null) {
                                        // changePaperWaitingTime is used only when the transfer
                                        // failed and the value is set. For example, size -1 with
                                        // changePaperWaitingTime 3000 and lineWaitingTime 200
                                        // sleeps 3000 ms, and size 64 sleeps 200 ms. Without
                                        // lineWaitingTime there is no wait at all.
                                        int waitTime = size < 0 && buffer.changePaperWaitingTime != null ? buffer.changePaperWaitingTime : buffer.lineWaitingTime;
                                        SystemClock.sleep((long) waitTime);
                                    }
                                }
                                if (!TextUtils.isEmpty(pendingParam.orderId) && pendingParam.consumer != null) {
                                    pendingParam.consumer.accept(pendingParam.orderId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Integer pageWaitingTime = pendingParam.pageWaitingTime;
                        // Pause after each job: pageWaitingTime when positive, otherwise 50 ms. A
                        // null, 0 or -5 value gives 50 ms, and 800 gives 800 ms.
                        SystemClock.sleep(pageWaitingTime != null && pageWaitingTime > 0 ? (long) pendingParam.pageWaitingTime : 50);
                    }
                    return;
                case MSG_PERMISSION_RESULT:
                    // Permission messages carry the connection and the job as a ComposeResult
                    // built in enqueuePrint.
                    if (message.obj != null) {
                        ComposeResult composeResult = (ComposeResult) message.obj;
                        connectAndWrite(composeResult);
                        return;
                    }
                    connectAndWrite(null);
                    break;
            }

        }
    }
}
