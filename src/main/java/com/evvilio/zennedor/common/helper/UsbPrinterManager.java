/*
 * Sends print jobs to a USB printer through one background HandlerThread. print() matches a
 * UsbItem to an attached printer-class device, reuses the stored connection handles when the
 * device is the same, and either asks the system for permission or calls enqueueOrConnect.
 * enqueueOrConnect posts a connect message when the device is not connected, otherwise it queues
 * the content and posts a print message. On the handler thread, connectAndWrite claims the printer
 * interface and queues the job, and the WHAT_PRINT pass drains printQueue with bulk transfers
 * while connectParam stays connected, running each job's completion consumer.
 */
package com.evvilio.zennedor.common.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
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
import android.util.Log;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.PmPrint;
import com.evvilio.zennedor.model.PmPrintReceipt;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.zennedor.common.usb.UsbConnectParam;
import com.evvilio.common.usb.UsbItem;

import app.common.ComposeResult;
import app.log.Logger;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 当应用需要USB发送数据时，
 * 首先请求访问。
 */
public class UsbPrinterManager {
    /**
     * Used both for permissionIntent and for the receiver's IntentFilter; the two must stay equal
     * or permission replies are never matched.
     */
    private static final String usbPermissionAction = "com.usb.printer.USB_PERMISSION";
    private final static String tag = "a7";
    /**
     * 批量传输超时时间
     */
    private static final int transferTimeoutMs = 2000;
    private static final int connectTimeoutMs = 2000;
    /**
     * Created on first use by getInstance(); the constructor starts the handler thread, so one
     * instance means one background print thread.
     */
    private static UsbPrinterManager instance;
    /**
     * The last device connection tried by connectAndWrite, kept after success (CONNEDTIONED) or
     * failure (DISCONNECTION); print() copies its handles when the same device is used again.
     */
    private UsbConnectParam connectParam;
    /**
     * Filled by enqueueOrConnect on the caller's thread and by connectAndWrite on the handler
     * thread, and drained in the WHAT_PRINT pass; a ConcurrentLinkedQueue allows those accesses
     * from different threads.
     */
    private ConcurrentLinkedQueue<PrintContentParam> printQueue = new ConcurrentLinkedQueue<>();
    /**
     * Its Looper runs every connect and write, so blocking bulk transfers and sleeps stay off the
     * caller's thread.
     */
    private HandlerThread handlerThread = new HandlerThread(UsbPrinterManager.class.getName());
    private PrintHandler handler;

    /**
     * From Android S on, a PendingIntent must state its mutability, so FLAG_MUTABLE is set only
     * on those versions, letting the system add the device and grant extras.
     */
    private PendingIntent permissionIntent = PendingIntent.getBroadcast(
            App.getInstance(),
            0,
            new Intent(usbPermissionAction).setPackage(App.getInstance().getPackageName()),
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0
    );

    /**
     * The thread is started before getLooper(), since getLooper() on a HandlerThread waits for a
     * started thread to prepare its Looper.
     */
    UsbPrinterManager() {
        handlerThread.start();
        if (handler == null)
            handler = new PrintHandler(handlerThread.getLooper());
    }

    /**
     * Returns the attached printer-class device that the cached receipt-printer UsbItem matches,
     * or null when nothing is cached or attached.
     */
    public static UsbDevice findReceiptPrinter() {
        UsbItem usbItem = OrderDisplayHelper.getCachedUsbItem(PrintShapeType.Receipt.name());
        return findDevice(usbItem);
    }

    /**
     * The whole body runs under the class lock, so concurrent first calls create only one
     * instance.
     */
    public static UsbPrinterManager getInstance() {
        synchronized (UsbPrinterManager.class) {
            if (instance == null) {
                synchronized (UsbPrinterManager.class) {
                    if (instance == null) {
                        instance = new UsbPrinterManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 检查usb设备接口，是否属于打印机类型的接口。
     *
     * @param context context
     * @return 带有打印机接口的设备列表
     */
    public static List<UsbDevice> listUsbPrinters(Context context) {
        List<UsbDevice> printerList = new ArrayList<>();

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        // Devices with no printer-class interface are skipped; an empty device map gives an empty
        // list.
        for (UsbDevice usbDevice : deviceList.values()) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = usbDevice.getInterface(i);
                // Interface class 7 is the USB printer class, the same value as
                // UsbConstants.USB_CLASS_PRINTER checked in connectAndWrite.
                if (usbInterface.getInterfaceClass() == 7) {
                    printerList.add(usbDevice);
                    // Stops at the first printer interface so a device with several is added only
                    // once.
                    break;
                }
            }
        }

        return printerList;
    }

    /**
     * Returns the first printer-class device that item matches through UsbItem.matchesDevice; a
     * null item or no attached printers gives null.
     */
    public static UsbDevice findDevice(UsbItem item) {
        List<UsbDevice> devices = UsbPrinterManager.listUsbPrinters(App.getInstance());
        if (!devices.isEmpty()) {
            for (UsbDevice device : devices) {
                if (item != null && item.matchesDevice(device)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when findDevice finds no match, which makes print() return false.
     */
    private UsbConnectParam createConnectParam(UsbItem usbItem) {
        UsbManager usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);

        UsbDevice item = findDevice(usbItem);
        if (null == item)
            return null;
        return new UsbConnectParam(usbManager, item);
    }

    /**
     * 请求usb接口权限
     */
    private void requestUsbPermission(UsbConnectParam connectParam, PrintContentParam printContent) {
        // The receiver unregisters itself on the first broadcast for its device, so each request
        // gets at most one reply. If permission is denied, printContent is dropped without notice.
        BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Both the action and the device are checked, so a reply about a different printer
                // leaves this receiver registered.
                if (usbPermissionAction.equals(action) && connectParam.usbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        // onReceive runs on the main thread; print() left the status at NONE, so
                        // enqueueOrConnect posts a connect message and the claim happens on the
                        // handler thread.
                        if (permission && usbDevice != null) {
                            enqueueOrConnect(connectParam, printContent);
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(usbPermissionAction);
        // The receiver is registered before requestPermission so a reply cannot arrive with no
        // receiver in place.
        App.getInstance().registerReceiver(mUsbReceiver, filter);
        connectParam.usbManager.requestPermission(connectParam.usbDevice, permissionIntent);
    }

    /**
     * Returns false only when no attached printer matches usbItem; true means content was queued,
     * a connect was posted, or permission was requested, not that anything printed.
     */
    public boolean print(PrintContentParam printContent, UsbItem usbItem) {

        // 判断当前连接设备是否匹配
        UsbConnectParam newParam = createConnectParam(usbItem);
        if (null == newParam)
            return false;

        // When the copied status is CONNEDTIONED, enqueueOrConnect queues directly on the existing
        // connection; a copied NONE or DISCONNECTION still leads to a fresh connect.
        if (null != connectParam && newParam.usbDevice.equals(connectParam.usbDevice)) {
            // 如果是同一个usb设备实例，就接着用，不行断开重连
            newParam.usbInterface = connectParam.usbInterface;
            newParam.connection = connectParam.connection;
            newParam.endpoint1 = connectParam.endpoint1;
            newParam.endpoint2 = connectParam.endpoint2;
            newParam.status = connectParam.status;

        } else {
            // 如果不是一个实例，说明可能是重连或暂未连接过
            newParam.status = UsbConnectParam.UsbStatus.NONE;
        }

        // 判断是否有USB权限
        boolean hasPermission = newParam.usbManager.hasPermission(newParam.usbDevice);
        if (hasPermission) {
            // 如果有权限就尝试连接/发送数据
            enqueueOrConnect(newParam, printContent);
        } else {

            // 如果没有权限，重置状态等待权限控制器回调
            newParam.status = UsbConnectParam.UsbStatus.NONE;
            requestUsbPermission(newParam, printContent);
        }
        return true;
    }


    /**
     * 入列，未连接时先连接
     */
    public void enqueueOrConnect(UsbConnectParam connectParam, PrintContentParam printContent) {
        UsbConnectParam.UsbStatus statusParam = connectParam.status;

        // NONE and DISCONNECTION go through a connect message that carries the content in a
        // ComposeResult; the content is queued only once the connect succeeds. Any other status
        // queues directly.
        if (statusParam == UsbConnectParam.UsbStatus.NONE || statusParam == UsbConnectParam.UsbStatus.DISCONNECTION) {

            ComposeResult result = new ComposeResult();
            result.first = connectParam;
            result.second = printContent;
            Message message = handler.obtainMessage(PrintHandler.WHAT_CONNECT, result);
            // Connect and print messages share handlerThread's Looper and are handled in the order
            // sent, so they never run at the same time.
            handler.sendMessage(message);
        } else {
            // While the status is CONNECTIONING the content waits here; a print pass cannot send
            // it until some connect leaves connectParam CONNEDTIONED.
            printQueue.add(printContent);

            // 这里要判断下 是否handler为null
            if (null != handler)
                handler.sendEmptyMessage(PrintHandler.WHAT_PRINT);
        }
    }

    /**
     * Runs on the handler thread through WHAT_CONNECT; result must hold the UsbConnectParam as
     * first and the PrintContentParam as second, or the casts fail.
     */
    public void connectAndWrite(ComposeResult result) {
        UsbConnectParam connectParam = (UsbConnectParam) result.first;
        PrintContentParam printContent = (PrintContentParam) result.second;

        connectParam.status = UsbConnectParam.UsbStatus.CONNECTIONING;
        // The connection stored before is released before the device is opened again.
        if (this.connectParam != null && this.connectParam != connectParam)
            disconnect(this.connectParam);
        UsbEndpoint endpoint = null;
        UsbInterface usbInterface = null;
        UsbManager usbManager = connectParam.usbManager;
        UsbDevice usbDevice = connectParam.usbDevice;
        UsbDeviceConnection connection = null;

        // 必须要做的一件事是在连接之前调用claimInterface()来声明接口，这是增加权限的步骤，这样操作系统就知道谁来管理设备。
        // 声明接口后，就可以找到各个endpoint并建立连接。
        boolean forceClaim = false;

        // Only the first printer-class interface is tried: the break ends the search whether or
        // not that interface yields a usable endpoint.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                usbInterface = usbDevice.getInterface(i);
                // 查找相应的用来传输数据的endpoint
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                    // The loop does not stop on a match, so when an interface has several bulk OUT
                    // endpoints the last one is kept.
                    if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                            && usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        endpoint = usbEndpoint;
                    }
                }
                if (endpoint != null) {
                    // 连接设备
                    connection = usbManager.openDevice(usbDevice);
                    if (connection != null) {
                        // With force true, claimInterface detaches any kernel driver bound to the
                        // interface; its boolean result decides success below.
                        forceClaim = connection.claimInterface(usbInterface, true);
                        Logger.log(tag, "connectAndWrite = openDevice claimInterface = " + forceClaim);
                    }
                }
                break;
            }
        }
        // All four conditions must hold; a device that opened but could not be claimed counts as a
        // failure and is closed below.
        if (endpoint != null && usbInterface != null && connection != null && forceClaim) {
            connectParam.endpoint1 = endpoint;
            connectParam.usbInterface = usbInterface;
            connectParam.connection = connection;
            connectParam.status = UsbConnectParam.UsbStatus.CONNEDTIONED;
            this.connectParam = connectParam;
            // Content is queued only after the connection is stored as CONNEDTIONED, then a print
            // pass is posted to drain it.
            printQueue.add(printContent);
            handler.sendEmptyMessage(PrintHandler.WHAT_PRINT);
        } else {
            // Releases whatever was opened so a failed attempt leaves no claimed interface or open
            // connection behind.
            if (connection != null) {
                if (usbInterface != null)
                    connection.releaseInterface(usbInterface);
                connection.close();
            }
            connectParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            // The failed param is still stored with DISCONNECTION, so the next print() to the same
            // device copies that status and retries the connect; this printContent is not queued.
            this.connectParam = connectParam;
            ToastUtils.showResource(R.string.error_printer_connection_usb);
        }
    }

    private int bulkWriteWithRetry(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] buffer, int maxRetries) {
        int result = -1;
        for (int i = 0; i < maxRetries; i++) {
            result = connection.bulkTransfer(endpoint, buffer, buffer.length, transferTimeoutMs);
            if (result >= 0) {
                return result;
            }
            SystemClock.sleep(PmPrint.PAGE_WAITING_TIME);
        }
        return result;
    }

    /**
     * Looks the cached receipt printer up again to tell a lost device from a failed write: returns
     * true, after clearing the queue and disconnecting, only when that printer is no longer
     * attached; otherwise it shows an error and returns false, and the print loop continues.
     */
    public boolean handleError(Exception e) {
        UsbDevice currentDevice = findReceiptPrinter();
        if (currentDevice == null) {
            // 设备已断开，清空队列并释放连接
            String errorMsg = "connection lost" + (null != e ? ("  : " + e.getMessage()) : "");
            if (null != e)
                Logger.log(tag, errorMsg, e);
            else
                Logger.log(tag, errorMsg);
            // Every pending job is dropped, and disconnect sets DISCONNECTION, which also ends the
            // drain loop's status check.
            printQueue.clear();
            disconnect(connectParam);
            ToastUtils.showResource(R.string.error_printer_connection_usb);
            return true;
        } else {
            // 否则就是发送时就有问题
            Logger.log(tag, "print suffer error");
            ToastUtils.showResource(R.string.error_printer_iniitial);
        }

        return false;
    }

    /**
     * A null param does nothing. The status always becomes DISCONNECTION, but the handles are
     * released and nulled only when both connection and interface are set, so a second call
     * changes nothing more.
     */
    private void disconnect(UsbConnectParam connectParam) {
        if (null == connectParam)
            return;
        connectParam.status =
                (UsbConnectParam.UsbStatus.DISCONNECTION);
        if (connectParam.connection != null && connectParam.usbInterface != null) {
            connectParam.connection.releaseInterface(connectParam.usbInterface);
            connectParam.connection.close();
            connectParam.connection = null;
            connectParam.usbInterface = null;
        }
    }

    /**
     * Handles one message at a time on handlerThread's Looper, so connecting and writing never
     * overlap and a long print pass delays any later connect.
     */
    public class PrintHandler extends Handler {
        public final static int WHAT_CONNECT = 1;
        public final static int WHAT_PRINT = 2;

        public PrintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CONNECT: {
                    ComposeResult result = null;
                    if (null != msg.obj) {
                        result = (ComposeResult) msg.obj;
                    }
                    connectAndWrite(result);
                    break;
                }
                case WHAT_PRINT: {
                    // A print message that arrives before any connect attempt has no connection to
                    // write to; queued content stays in place.
                    if (connectParam == null) {
                        return;
                    }
                    // The status is checked again before each item, so once disconnect runs the
                    // loop stops; items left in the queue wait for a later WHAT_PRINT.
                    while (printQueue != null
                            && !printQueue.isEmpty()
                            && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED) {

                        PrintContentParam item = printQueue.poll();

                        // poll() returns null when the queue is empty, and the loop condition then
                        // ends the pass.
                        if (item == null)
                            continue;

                        UsbDeviceConnection connection = connectParam.connection;
                        UsbEndpoint endpoint = connectParam.endpoint1;
                        try {
                            // A single dataBuffer takes precedence; dataBufferList is used only
                            // when dataBuffer is null.
                            if (item.dataBuffer != null) {

                                int result = 0;
                                final byte[] buffer = item.dataBuffer;
                                result = connection.bulkTransfer(endpoint, buffer, buffer.length, transferTimeoutMs);

                                Log.d(tag, "send msg to usb size = " + buffer.length + ", result = " + result);

                                // If a write fails while the printer is still attached,
                                // handleError returns false, this item's completion consumers are
                                // skipped, and the loop moves on to the next item.
                                if (result < 0) {
                                    if (handleError(null)) {
                                        return;
                                    }
                                } else if (item.longIdList != null && item.longIdList.size() > 0 && item.longIdListConsumer != null) {
                                    item.longIdListConsumer.accept(item.longIdList);
                                } else {
                                    if (item.consumer != null) {
                                        item.consumer.accept(item.orderId);
                                    }
                                }

                            } else if (item.dataBufferList != null && item.dataBufferList.size() > 0) {

                                int result = 0;

                                // Chunks go out in list order; a failed chunk while the printer is
                                // still attached does not stop the later chunks.
                                for (PmPrintReceipt.DataBuffer dataBuffer : item.dataBufferList) {
                                    final byte[] buffer = dataBuffer.dataBuffer;
                                    result = connection.bulkTransfer(endpoint, buffer, buffer.length, transferTimeoutMs);

                                    Log.d(tag, "send msg to usb size = " + buffer.length + ", result = " + result);

                                    if (result < 0 && handleError(null)) {
                                        return;
                                    }

                                    // Each chunk records its own transfer result, negative on
                                    // failure.
                                    dataBuffer.result = result;

                                    if (dataBuffer.lineWaitingTime != null) {
                                        // After a failed write, changePaperWaitingTime replaces
                                        // lineWaitingTime when it is set; for example
                                        // lineWaitingTime 20 and changePaperWaitingTime 3000 with
                                        // result -1 sleeps 3000. With no lineWaitingTime there is
                                        // no pause, even after a failure.
                                        SystemClock.sleep(result < 0 && dataBuffer.changePaperWaitingTime != null ? dataBuffer.changePaperWaitingTime : dataBuffer.lineWaitingTime);
                                    }
                                }

                                // Completion consumers run after every chunk has been tried, even
                                // if some failed; the per-chunk outcome is only in
                                // dataBuffer.result.
                                if (item.longIdList != null && item.longIdList.size() > 0 && item.longIdListConsumer != null) {
                                    item.longIdListConsumer.accept(item.longIdList);
                                } else {
                                    if (item.consumer != null)
                                        item.consumer.accept(item.orderId);
                                }
                            }

                        } catch (Exception e) {
                            // An exception, such as one thrown by a consumer, is only printed; the
                            // item is not retried and the loop goes on after the page wait.
                            e.printStackTrace();
                        }
                        // 每页之间等待，未配置时默认50毫秒
                        SystemClock.sleep(null != item.pageWaitingTime && item.pageWaitingTime > 0 ? item.pageWaitingTime : 50);
                    }
                    break;
                }
            }
        }
    }
}
