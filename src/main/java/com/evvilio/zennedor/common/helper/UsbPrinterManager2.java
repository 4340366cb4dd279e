/*
 * Drives a USB label printer. Callers hand PrintLabel objects to print or printAll, which choose
 * the printer device, ask for USB permission through a broadcast when it is missing, and pass the
 * work to one background handler thread. On that thread the handler opens the device, claims its
 * printer-class interface, stores the live connection in the shared connectParam field, and drains
 * the shared pendingLabels queue over a bulk OUT endpoint. buildLabelBytes turns each label into
 * command bytes. For one vendor id it asks a bitmap renderer; otherwise it lays out wrapped text
 * lines, an optional QR code with a title, and bottom-aligned text as TSC commands. Connect, write
 * and close requests are messages on that single looper, so they run one after another, and
 * stopPrinting clears the queue before posting a close.
 */
package com.evvilio.zennedor.common.helper;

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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.GpUtils;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.common.scale.model.UsbConnectParam;
import com.evvilio.common.label.printer.SnbcPrinter;
import com.evvilio.common.label.printer.TscCommand;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.model.enums.LabelQrConfig;
import com.evvilio.network.model.enums.LabelQrConfigCustom1;
import com.evvilio.network.model.enums.LabelQrI;
import com.evvilio.network.model.enums.LabelSpecification;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import app.log.Logger;
import app.util.callback.BiConsumerAction;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.pdf.ScaledSize;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide singleton, reached through getInstance, that owns the writer thread, the label
 * queue and the current USB connection.
 */
public class UsbPrinterManager2 {

    /**
     * Set lazily by getInstance.
     */
    private static UsbPrinterManager2 instance;

    private static final String TAG = UsbPrinterManager2.class.getSimpleName();

    public static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";

    /**
     * Last connection attempt, written by connectAndWrite on the writer thread. print and printAll
     * read it on caller threads to reuse an open connection when the same device is still chosen.
     */
    private UsbConnectParam connectParam;

    /**
     * Concurrent because callers add labels while the writer thread polls them; labels survive a
     * failed write and are sent by the next write message.
     */
    private ConcurrentLinkedQueue<PrintLabel> pendingLabels = new ConcurrentLinkedQueue<>();

    /**
     * Looper thread for WriterHandler; every connect, write and close message runs on it one at a
     * time.
     */
    private HandlerThread handlerThread;
    private WriterHandler writerHandler;

    /**
     * One broadcast PendingIntent shared by every permission request; receivers tell requests
     * apart by the device extra.
     */
    private PendingIntent permissionIntent;

    /**
     * Limit for each bulkTransfer call in bulkWriteWithRetry.
     */
    private static final int TIMEOUT_MS = 2000;
    private static final int CONNECT_TIMEOUT_MS = 2000;

    /**
     * Dot height per unit of yFontMul, so a yFontMul of 2 gives a 48-dot line before spacing.
     */
    private static final int FONT_HEIGHT_BASE = 24;
    /**
     * Left inset for left-aligned text and bottom gap for bottom text; SPACING reuses it as the
     * gap added under every laid-out line.
     */
    private static final int MARGIN = 8;
    private static final int SPACING = MARGIN;

    public static final byte[] NOOP_BYTES = new byte[] {(byte) 0x4E};

    UsbPrinterManager2() {
        // The thread is started before getLooper is called, because the handler needs a running
        // looper.
        handlerThread = new HandlerThread(UsbPrinterManager2.class.getName());
        handlerThread.start();
        if (writerHandler == null) {
            writerHandler = new WriterHandler(handlerThread.getLooper());
        }

        // From API 31 a PendingIntent must declare its mutability, or creating it throws. It is
        // mutable so the system can add the device and grant extras.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0, new Intent(ACTION_USB_PERMISSION).setPackage(App.getInstance().getPackageName()), flags);
    }

    /**
     * Returns null when getDefaultPrinterDevice finds no device. The new param has no connection
     * yet; callers copy one in or connect.
     */
    private UsbConnectParam createConnectParam() {
        UsbManager usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice = getDefaultPrinterDevice();
        if (usbDevice == null) {
            return null;
        }
        return new UsbConnectParam(usbManager, usbDevice);
    }

    /**
     * Both the method and the inner block lock the class, so at most one instance is ever built.
     */
    public static synchronized UsbPrinterManager2 getInstance() {
        if (instance == null) {
            synchronized (UsbPrinterManager2.class) {
                if (instance == null) {
                    instance = new UsbPrinterManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Lists every attached USB device, printer or not.
     */
    public static List<UsbDevice> listUsbDevices(Context context) {
        List<UsbDevice> usbDeviceList = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            usbDeviceList.add(usbDevice);
        }
        return usbDeviceList;
    }

    /**
     * With no cached default, the first printer-class device wins. With a cached default, only a
     * device matching it is returned, so a cached printer that is unplugged gives null even if
     * other printers are attached.
     */
    public UsbDevice getDefaultPrinterDevice() {
        UsbItem cacaheUsbDevice = OrderDisplayHelper.getCachedUsbItem("default_label_printer");
        List<UsbDevice> printerDeviceList = findPrinterDevices(App.getInstance());
        UsbDevice find = null;
        if (printerDeviceList.size() > 0) {
            if (cacaheUsbDevice == null) {
                find = printerDeviceList.get(0);
            } else {
                for (UsbDevice usbDevice : printerDeviceList) {
                    if (cacaheUsbDevice.matchesDevice(usbDevice)) {
                        find = usbDevice;
                        break;
                    }
                }
            }
        }
        if (find == null) {
            return null;
        }
        return find;
    }


    /**
     * Returns false only when no printer device is found. A true result means the label was handed
     * on, not that it printed; a denied permission or a failed connect drops it later.
     */
    public boolean print(final PrintLabel printLabel) {
        UsbConnectParam connectParam1 = createConnectParam();
        if (connectParam1 == null) {
            return false;
        }
        // A fresh param is built each call. When the chosen device equals the stored one, its open
        // connection, endpoints and status are carried over so no reconnect happens; otherwise
        // status NONE forces a connect.
        if (this.connectParam == null || !connectParam1.device.equals(this.connectParam.device)) {
            connectParam1.status = UsbConnectParam.UsbStatus.NONE;
        } else {
            connectParam1.usbInterface = this.connectParam.usbInterface;
            connectParam1.connection = this.connectParam.connection;
            connectParam1.outEndpoint = this.connectParam.outEndpoint;
            connectParam1.inEndpoint = this.connectParam.inEndpoint;
            connectParam1.status = this.connectParam.status;
        }
        // Without permission the status is reset so that, once permission is granted, enqueuePrint
        // opens the device.
        if (!connectParam1.usbManager.hasPermission(connectParam1.device)) {
            connectParam1.status = UsbConnectParam.UsbStatus.NONE;
            requestPermissionAndPrint(connectParam1, printLabel);
        } else {
            enqueuePrint(connectParam1, printLabel);
        }
        return true;
    }

    /**
     * A device counts as a printer when any of its interfaces has the USB printer class.
     */
    public static List<UsbDevice> findPrinterDevices(Context context) {
        List<UsbDevice> printerDevices = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    // Found a USB printer device
                    printerDevices.add(device);
                    // Stop at the first printer interface so a device with several is listed once.
                    break;
                }
            }
        }
        return printerDevices;
    }

    /**
     * Every outstanding request registers its own receiver for the same action, so one permission
     * broadcast for a device reaches all of that device's receivers and each enqueues its own label.
     * Each receiver unregisters itself on the first broadcast for its device. If permission is
     * denied, its label is dropped.
     */
    private void requestPermissionAndPrint(final UsbConnectParam connectParam, final PrintLabel printLabel) {
        final UsbManager usbManager = connectParam.usbManager;
        final UsbDevice usbDevice = connectParam.device;
        final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts for other devices are ignored, so this receiver stays registered
                // until its own device answers.
                if (ACTION_USB_PERMISSION.equals(action) && connectParam.device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbDevice != null) {
                            enqueuePrint(connectParam, printLabel);
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Registered before requestPermission so the result broadcast can't arrive before a
        // receiver exists.
        App.getInstance().registerReceiver(permissionReceiver, filter);
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    /**
     * Same flow as requestPermissionAndPrint, but the whole list is enqueued together on a grant
     * and dropped together on a denial.
     */
    private void requestPermissionAndPrintList(final UsbConnectParam connectParam, final List<PrintLabel> printLabelList) {
        final UsbManager usbManager = connectParam.usbManager;
        final UsbDevice usbDevice = connectParam.device;
        final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action) && connectParam.device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbDevice != null) {
                            enqueuePrintList(connectParam, printLabelList);
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        App.getInstance().registerReceiver(permissionReceiver, filter);
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    /**
     * List form of print, with the same device choice, connection reuse and permission steps;
     * returns false only when no printer device is found.
     */
    public boolean printAll(final List<PrintLabel> printLabelList) {
        UsbConnectParam connectParam = createConnectParam();
        if (connectParam == null) {
            return false;
        }
        if (this.connectParam == null || !connectParam.device.equals(this.connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
        } else {
            connectParam.usbInterface = this.connectParam.usbInterface;
            connectParam.connection = this.connectParam.connection;
            connectParam.outEndpoint = this.connectParam.outEndpoint;
            connectParam.inEndpoint = this.connectParam.inEndpoint;
            connectParam.status = this.connectParam.status;
        }
        if (!connectParam.usbManager.hasPermission(connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
            requestPermissionAndPrintList(connectParam, printLabelList);
        } else {
            enqueuePrintList(connectParam, printLabelList);
        }
        return true;
    }

    /**
     * Tells a vanished printer apart from a failed write by looking the device up again. If it is
     * gone, the stored connection is closed and the unavailable message shown. If it is still
     * attached, only an error message is shown and the connection stays open.
     */
    public void onWriteError(Exception e) {
        UsbDevice printerDevice = getDefaultPrinterDevice();
        if (printerDevice == null) {
            if (e != null) {
                Logger.log(TAG, "connection lost  : " + e.getMessage(), e);
            } else {
                Logger.log(TAG, "connection lost");
            }
            closeConnection(connectParam);

            ToastUtils.showResource(R.string.label_printer_unavailable);
        } else {
            Logger.log(TAG, "print suffer error");
            ToastUtils.showResource(R.string.print_suffer_error);
        }
    }


    public boolean stopPrinting() {
        // Write messages not yet handled are dropped. A write loop already running finishes its
        // current label and then sees the cleared queue.
        writerHandler.removeMessages(WriterHandler.MSG_WRITE_DATA);
        if (pendingLabels != null) {
            pendingLabels.clear();
        }
        // The close is queued behind any connect already posted, so it runs after that connect.
        Message connectMsg = writerHandler.obtainMessage(WriterHandler.MSG_CLOSE);
        writerHandler.sendMessage(connectMsg);
        return true;
    }

    /**
     * Runs on handlerThread's looper; each message handler works on the shared connectParam and
     * pendingLabels.
     */
    public class WriterHandler extends Handler {
        public static final int MSG_CONNECT = 1;
        public static final int MSG_WRITE_DATA = 2;
        public static final int MSG_CONNECT_CALLBACK = 3;
        public static final int MSG_CLOSE = 4;

        public WriterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Connects from scratch: any stored connection is closed first, then
                // connectAndWrite opens the device and queues the label or list carried in the
                // message.
                case MSG_CONNECT: {
                    ComposeResult results = null;
                    Object object = msg.obj;
                    if (object != null) {
                        results = (ComposeResult) object;
                    }
                    closeConnection(connectParam);
                    connectAndWrite(results, false);
                    break;
                }
                // Sends queued labels one by one while the stored connection is marked connected;
                // labels added meanwhile are picked up by the same loop.
                case MSG_WRITE_DATA: {
                    if (connectParam != null) {
                        while (pendingLabels != null && !pendingLabels.isEmpty()
                                && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED) {
                            PrintLabel printLabel = pendingLabels.poll();

                            if (printLabel != null) {
                                UsbDeviceConnection connection = connectParam.connection;
                                UsbEndpoint localOut = connectParam.outEndpoint;
                                // Null data, from a failed bitmap render, skips the write and the
                                // id callbacks, but the label is still removed from the queue.
                                byte[] targetData = buildPrintData(printLabel, connectParam.device);
                                if (targetData != null) {
                                    // Two attempts; a failing attempt is followed by a 2-second
                                    // pause, so a dead transfer costs about 2 × (2000 ms timeout +
                                    // 2000 ms pause).
                                    int status = bulkWriteWithRetry(connection, localOut, targetData, 2);
                                    Log.d(TAG, "发消息给称重机 result = " + status + " targetSize = " + targetData.length);
                                    // A failed write leaves the remaining labels queued, and they
                                    // go out with a later write message.
                                    if (status < 0) {
                                        onWriteError(null);
                                        return;
                                    }

                                    // Only one callback kind runs per label: each id in idList
                                    // first, else goodsSortMid, else orderNoMid. Callback
                                    // exceptions are logged and don't stop printing.
                                    if (printLabel.idList != null && printLabel.idList.size() > 0 && printLabel.printGoodsSortConsumer != null) {
                                        try {
                                            for (Long id : printLabel.idList) {
                                                printLabel.printGoodsSortConsumer.accept(id);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (printLabel.goodsSortMid != null && printLabel.printGoodsSortConsumer != null) {
                                        try {
                                            printLabel.printGoodsSortConsumer.accept(printLabel.goodsSortMid);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (printLabel.orderNoMid != null && printLabel.printGoodsSortOrderNoMidConsumer != null) {
                                        try {
                                            printLabel.printGoodsSortOrderNoMidConsumer.accept(printLabel.orderNoMid);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Pause before the next label: 2000 ms when manufacturerMatched is
                                // set, else 50 ms.
                                SystemClock.sleep(connectParam.manufacturerMatched ? 2000 : 50);
                            }
                        }
                    }
                    break;
                }
                // Reconnects without a label payload, so nothing is queued; the callback then
                // reports the connect result.
                case MSG_CONNECT_CALLBACK: {
                    ComposeResult results = null;
                    Object object = msg.obj;
                    BiConsumerAction callback = null;
                    if (object != null) {
                        results = (ComposeResult) object;
                        callback = (BiConsumerAction) results.third;
                    }
                    boolean connected = reconnectAndSend(results);
                    if (callback != null) {
                        // The first argument is true because a device was found; connectAndPrint
                        // passes false for it when none was.
                        callback.accept(true, connected);
                    }
                    break;
                }
                case MSG_CLOSE: {
                    closeConnection(connectParam);
                    break;
                }
            }
        }

    }

    /**
     * Asks the writer thread to reconnect to the current default printer and report through the
     * callback. With no device it calls back (false, false) at once.
     */
    public void connectAndPrint(BiConsumerAction<Boolean, Boolean> callback) {
        UsbConnectParam connectParam = createConnectParam();
        if (connectParam == null) {
            if (callback != null) {
                callback.accept(false, false);
            }
            return;
        }

        ComposeResult results = new ComposeResult();
        results.first = connectParam;
        results.third = callback;
        Message connectMsg = writerHandler.obtainMessage(WriterHandler.MSG_CONNECT_CALLBACK, results);
        writerHandler.sendMessage(connectMsg);
    }

    /**
     * A param that is NONE or DISCONNECTION needs a connect first, and the label rides in the
     * connect message. Otherwise the label is queued directly.
     */
    public void enqueuePrint(UsbConnectParam connectParam, PrintLabel printLabel) {
        if (connectParam.status == UsbConnectParam.UsbStatus.NONE
                || connectParam.status == UsbConnectParam.UsbStatus.DISCONNECTION) {
            ComposeResult results = new ComposeResult();
            results.first = connectParam;
            results.second = printLabel;

            Message connectMsg = writerHandler.obtainMessage(WriterHandler.MSG_CONNECT, results);
            writerHandler.sendMessage(connectMsg);
            return;
        } else {
            pendingLabels.add(printLabel);
            Handler handler = writerHandler;
            if (handler != null) {
                handler.sendEmptyMessage(WriterHandler.MSG_WRITE_DATA);
            }
            Logger.log(TAG, "send msg WriterHandler.MSG_ID_WRITE_DATA queue size = " + pendingLabels.size());
        }
    }

    /**
     * List form of enqueuePrint; the list is queued or carried by the connect message as a unit.
     */
    public void enqueuePrintList(UsbConnectParam connectParam, List<PrintLabel> printLabelList) {
        if (connectParam.status == UsbConnectParam.UsbStatus.NONE
                || connectParam.status == UsbConnectParam.UsbStatus.DISCONNECTION) {
            ComposeResult results = new ComposeResult();
            results.first = connectParam;
            results.second = printLabelList;

            Message connectMsg = writerHandler.obtainMessage(WriterHandler.MSG_CONNECT, results);
            writerHandler.sendMessage(connectMsg);
            return;
        } else {
            pendingLabels.addAll(printLabelList);
            Handler handler = writerHandler;
            if (handler != null) {
                handler.sendEmptyMessage(WriterHandler.MSG_WRITE_DATA);
            }
            Logger.log(TAG, "send msg WriterHandler.MSG_ID_WRITE_DATA queue size = " + pendingLabels.size());
        }
    }

    /**
     * Opens and claims the device on the calling thread, normally the writer thread. It returns
     * true once the connection is stored and any payload in results.second, a single PrintLabel or
     * a List, is queued with a write message. isShowToast only controls the failure message.
     */
    public boolean connectAndWrite(ComposeResult results, boolean isShowToast) {
        UsbConnectParam connectParam = (UsbConnectParam) results.first;
        // CONNECTIONING is visible to callers that reuse this object while the open is in
        // progress.
        connectParam.status = UsbConnectParam.UsbStatus.CONNECTIONING;
        // The connection stored before is released before the device is opened again.
        if (this.connectParam != null && this.connectParam != connectParam) {
            closeConnection(this.connectParam);
        }
        UsbEndpoint usbEndpoint = null;
        UsbInterface usbInterface = null;
        UsbManager usbManager = connectParam.usbManager;
        UsbDevice usbDevice = connectParam.device;
        UsbDeviceConnection usbDeviceConnection = null;
        boolean selected = false;
        try {
            // Uses the first printer-class interface and looks for a bulk OUT endpoint in it.
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    usbInterface = usbDevice.getInterface(i);
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint ep = usbInterface.getEndpoint(j);
                        // The loop doesn't stop at a match, so with several bulk OUT endpoints the
                        // last one is used.
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEndpoint = ep;
                            }
                        }
                    }
                    break;
                }
            }
            if (usbEndpoint != null) {
                usbDeviceConnection = usbManager.openDevice(usbDevice);
                if (usbDeviceConnection != null) {
                    // force = true lets the claim detach a kernel driver bound to the interface.
                    selected = usbDeviceConnection.claimInterface(usbInterface, true);

                    Logger.log(TAG, "connectAndWrite = openDevice claimInterface = " + selected);
                }
            }
        } catch (Exception e) {
            // a failure while opening or claiming is handled as a failed connection below
        }
        // Any missing piece, including an exception above, ends as a failed connection: whatever
        // was opened is released and closed.
        if (usbEndpoint == null || usbInterface == null || usbDeviceConnection == null || !selected) {
            if (usbDeviceConnection != null) {
                if (usbInterface != null) {
                    usbDeviceConnection.releaseInterface(usbInterface);
                }
                usbDeviceConnection.close();
            }
            connectParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            // A failed param is still stored, so the next print on the same device copies
            // DISCONNECTION and triggers another connect.
            this.connectParam = connectParam;
            if (isShowToast) {
                ToastUtils.showResource(R.string.label_printer_unavailable);
            }
            return false;
        }

        connectParam.outEndpoint = usbEndpoint;
        connectParam.usbInterface = usbInterface;
        connectParam.connection = usbDeviceConnection;
        connectParam.status = UsbConnectParam.UsbStatus.CONNEDTIONED;
        this.connectParam = connectParam;

        // Payload type decides how labels enter the queue; a null payload, from connectAndPrint,
        // queues nothing.
        Object payload = results.second;
        if (payload instanceof PrintLabel) {
            PrintLabel labels = (PrintLabel) payload;
            pendingLabels.add(labels);
            writerHandler.sendEmptyMessage(WriterHandler.MSG_WRITE_DATA);
            Logger.log(TAG, "send msg WriterHandler.MSG_ID_WRITE_DATA queue size = " + pendingLabels.size());
        } else if (payload instanceof List) {
            List labels = (List) payload;
            pendingLabels.addAll(labels);
            writerHandler.sendEmptyMessage(WriterHandler.MSG_WRITE_DATA);
            Logger.log(TAG, "send msg WriterHandler.MSG_ID_WRITE_DATA queue size = " + pendingLabels.size());
        }
        return true;
    }

    /**
     * Closes the stored connection before opening again so the interface isn't still claimed by
     * the old connection.
     */
    private boolean reconnectAndSend(ComposeResult results) {
        closeConnection(connectParam);
        return connectAndWrite(results, false);
    }

    // Writes the data, retrying after a pause when the transfer fails.
    private int bulkWriteWithRetry(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] data, int retryCount) {
        int result = -1;
        // retryCount is the number of attempts, not extra tries. A count of 0 makes no attempt and
        // returns -1, and the pause also follows the last failed attempt.
        for (int i = 0; i < retryCount; i++) {
            result = connection.bulkTransfer(endpoint, data, data.length, TIMEOUT_MS);
            if (result >= 0) {
                return result;
            }
            SystemClock.sleep(2000L);
        }
        return result;
    }

    /**
     * Marks the param disconnected even when there is nothing to release, so later prints
     * reconnect. Endpoints are left set, but MSG_WRITE_DATA checks the status before using them.
     */
    private void closeConnection(UsbConnectParam connectParam) {
        if (connectParam != null) {
            connectParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            // Interface and connection are cleared together so a second close is a no-op.
            if (connectParam.connection != null && connectParam.usbInterface != null) {
                connectParam.connection.releaseInterface(connectParam.usbInterface);
                connectParam.connection.close();
                connectParam.connection = null;
                connectParam.usbInterface = null;
                Logger.log(TAG, "close device");
            }
        }
    }

    /**
     * Greedy wrap by GBK byte width. The stack holds the start index of the line being built, and
     * each StartAndEnd is a half-open [start, end) range. Example, "ab中c" with maxWidth 3: a=1,
     * b=2, 中 reaches 4 > 3, so [0,2) is closed and 中 starts the next line at width 2; c reaches 3
     * == 3, closing [2,4). Lines are "ab" and "中c". Empty text yields no ranges.
     */
    private List<StartAndEnd> findLineBreaks(String text, int maxWidth) {
        Stack<Integer> stack = new Stack<Integer>();
        List<StartAndEnd> breaks = new ArrayList<StartAndEnd>();
        int currentWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            if (i == 0) {
                stack.push(i);
            }
            char c = text.charAt(i);
            currentWidth += getGbkByteLength(String.valueOf(c));
            // An exact fit closes the line with the current character included.
            if (currentWidth == maxWidth) {

                breaks.add(new StartAndEnd(stack.pop(), i + 1));
                // A new start is pushed only if characters remain, so the end-of-text step below
                // adds no empty range.
                if (i + 1 <= text.length() - 1) {
                    stack.push(i + 1);
                }

                currentWidth = 0;
            } else if (currentWidth > maxWidth) {
                // c does not fit: it opens the next line and counts toward its width
                breaks.add(new StartAndEnd(stack.pop(), i));
                stack.push(i);
                currentWidth = getGbkByteLength(String.valueOf(c));
            }
            // The last character flushes whatever line is still open.
            if (i == text.length() - 1) {
                if (stack.size() > 0) {
                    breaks.add(new StartAndEnd(stack.pop(), i + 1));
                }
                currentWidth = 0;
            }
        }
        return breaks;
    }

    /**
     * Null text gives no lines, and so does empty text, because findLineBreaks returns nothing for
     * it.
     */
    private List<String> splitTextByWidth(String text, int maxWidth) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            return lines;
        }

        List<StartAndEnd> breaks = findLineBreaks(text, maxWidth);
        for (StartAndEnd f : breaks) {
            lines.add(text.substring(f.start, f.end));
        }

        return lines;
    }

    // Lays out an item line by line; lines overlapping the QR code area are wrapped again
    // into the width left of the QR code.
    private List<PrintLabel.PreciseTextItem> layoutTextItems(PrintLabel.TextItem item, int areaWidth, int top,
                                                             int lineSpacing, boolean isSkipQrCode, int qrCodeX,
                                                             int qrCodeTop, int qrCodeBottom) {
        // 12 dots per GBK byte times the horizontal multiplier, so a two-byte CJK glyph at
        // multiplier 1 is 24 dots wide.
        int charWidth = getFontMul(item.xFontMul).getValue() * 12;
        int width = areaWidth;
        // Left-aligned text starts at MARGIN, so it gets MARGIN fewer dots to wrap into.
        if (item.textAlign == TableItem.TextAlign.LEFT.getValue().intValue()) {
            width = areaWidth - MARGIN;
        }
        List<PrintLabel.PreciseTextItem> labelTextItemList = new ArrayList<>();
        for (PrintLabel.TextItem lineItem : wrapTextItem(item, width, charWidth)) {
            PrintLabel.PreciseTextItem preciseItem = layoutSingleTextItem(lineItem, width, top, lineSpacing);
            // Overlap is tested on the full-width layout, line by line. Only lines that vertically
            // touch the QR band from qrCodeTop to qrCodeBottom are rewrapped.
            if (isSkipQrCode && preciseItem.bottom >= qrCodeTop && preciseItem.top <= qrCodeBottom) {
                // Removes the strip from the QR code's x to the area's right edge. Example:
                // areaWidth 480, left-aligned width 472, qrCodeX 320 gives 472 − 160 = 312 dots,
                // which is 26 bytes at multiplier 1.
                int narrowWidth = width - (areaWidth - qrCodeX);
                for (PrintLabel.TextItem subItem : wrapTextItem(lineItem, narrowWidth, charWidth)) {
                    PrintLabel.PreciseTextItem preciseSubItem = layoutSingleTextItem(subItem, narrowWidth, top, lineSpacing);
                    labelTextItemList.add(preciseSubItem);
                    top += preciseSubItem.height;
                }
                continue;
            }
            labelTextItemList.add(preciseItem);
            top += preciseItem.height;
        }
        return labelTextItemList;
    }

    private List<PrintLabel.TextItem> wrapTextItem(PrintLabel.TextItem item, int areaWidth, int charWidth) {
        // Integer division turns dots into a byte budget, e.g. 472 / 12 = 39 bytes.
        int maxCount = areaWidth / charWidth;
        List<PrintLabel.TextItem> newItemList = new ArrayList<>();
        for (String line : splitTextByWidth(item.text, maxCount)) {
            PrintLabel.TextItem tempItem = item.clone();
            tempItem.text = line;
            newItemList.add(tempItem);
        }
        return newItemList;
    }

    /**
     * Width in dots = multiplier × 12 × GBK bytes; for example "AB中" is 4 bytes, so 48 dots at
     * multiplier 1.
     */
    private int getTextItemWidth(PrintLabel.TextItem item) {
        int widthAndHeight = 12;
        int itemLength = getGbkByteLength(item.text);
        int itemWidth = getFontMul(item.xFontMul).getValue() * widthAndHeight * itemLength;
        return itemWidth;
    }

    // Returns the left offset of the text within the area and the width of the text.
    private Pair<Integer, Integer> measureTextPosition(PrintLabel.TextItem item, int areaWidth) {
        int textWidth = getTextItemWidth(item);
        // With area 480 and text width 48: centred gives 216, right-aligned gives 480 − 48 − 16 =
        // 416, and any other alignment gives 8. Text wider than the area gives a negative left for
        // centre and right.
        int left = item.textAlign == TableItem.TextAlign.CENTER.getValue().intValue() ? (areaWidth - textWidth) / 2
                : item.textAlign == TableItem.TextAlign.RIGHT.getValue().intValue() ? areaWidth - textWidth - 16 : MARGIN;
        return new Pair<>(left, textWidth);
    }

    /**
     * Fills the box of one line. bottom is the text bottom without spacing, while height adds
     * lineSpacing so stacking by height leaves the gap.
     */
    private PrintLabel.PreciseTextItem layoutSingleTextItem(PrintLabel.TextItem item, int areaWidth, int top, int lineSpacing) {
        Pair<Integer, Integer> position = measureTextPosition(item, areaWidth);
        PrintLabel.PreciseTextItem preciseItem = new PrintLabel.PreciseTextItem(item);
        int textWidth = position.second;
        int textHeight = getTextHeight(preciseItem);
        preciseItem.left = position.first;
        preciseItem.top = top;
        preciseItem.right = preciseItem.left + textWidth;
        preciseItem.bottom = preciseItem.top + textHeight;
        preciseItem.textWight = textWidth;
        preciseItem.width = areaWidth;
        preciseItem.height = textHeight + lineSpacing;
        return preciseItem;
    }

    private int getTextHeight(PrintLabel.TextItem item) {
        return item.yFontMul * FONT_HEIGHT_BASE;
    }

    /**
     * Values outside 1 to 10 fall back to MUL_1.
     */
    public static LabelCommand.FONTMUL getFontMul(int value) {
        switch (value) {
            case 1:
                return LabelCommand.FONTMUL.MUL_1;
            case 2:
                return LabelCommand.FONTMUL.MUL_2;
            case 3:
                return LabelCommand.FONTMUL.MUL_3;
            case 4:
                return LabelCommand.FONTMUL.MUL_4;
            case 5:
                return LabelCommand.FONTMUL.MUL_5;
            case 6:
                return LabelCommand.FONTMUL.MUL_6;
            case 7:
                return LabelCommand.FONTMUL.MUL_7;
            case 8:
                return LabelCommand.FONTMUL.MUL_8;
            case 9:
                return LabelCommand.FONTMUL.MUL_9;
            case 10:
                return LabelCommand.FONTMUL.MUL_10;
        }
        return LabelCommand.FONTMUL.MUL_1;
    }

    /**
     * Reads the stored label size, falling back to W60X40 both when no value is stored and when
     * the stored description matches no LabelSpecification.
     */
    private byte[] buildPrintData(PrintLabel printLabel, UsbDevice usbDevice) {
        String labelSpecificationDesc = CachePreference.INSTANCE.getLabelSpecification(LabelSpecification.W60X40.getDescribe());
        LabelSpecification labelSpecification = LabelSpecification.getEnum(labelSpecificationDesc);
        if (labelSpecification == null) {
            labelSpecification = LabelSpecification.W60X40;
        }
        return buildLabelBytes(printLabel, labelSpecification, usbDevice);
    }

    /**
     * Two outputs: for isSnbcPrinter a rendered bitmap wrapped by SnbcPrinter, and for every other
     * device TSC text and QR commands. isTscPrinter only changes the top offset and the peel/tear
     * setup. Returns null when the bitmap path fails, which the writer treats as nothing to send.
     */
    private byte[] buildLabelBytes(PrintLabel printLabel, LabelSpecification labelSpecification, UsbDevice usbDevice) {
        // The printer type is told apart by its USB vendor id.
        boolean isTscPrinter = usbDevice.getVendorId() == 4611;
        boolean isSnbcPrinter = usbDevice.getVendorId() == 5455;
        // A repeatNum of 0 or less still prints one copy.
        int copies = Math.max(printLabel.repeatNum, 1);
        if (isSnbcPrinter) {
            try {
                int dotsPerMm = 8;
                int textScaleWidthOffset = 4;
                // The bitmap is 4 mm narrower than the label at 8 dots per mm; for 60 × 40 that is
                // 56 × 40 mm.
                int targetWidthMm = labelSpecification.getWidth() - textScaleWidthOffset;
                int targetHeightMm = labelSpecification.getHeight();
                ScaledSize scaledSize = new ScaledSize(targetWidthMm, targetHeightMm, dotsPerMm);
                boolean horizontalFlip = false;
                boolean verticalFlip = false;
                float labelQrCodeScale = 2.0f;
                Bitmap labelBitmap = renderLabelBitmap(printLabel, labelSpecification, scaledSize, horizontalFlip, verticalFlip, labelQrCodeScale);
                // Shows the render failure and returns null, so the writer skips this label.
                if (labelBitmap == null) {
                    ToastUtils.showResource(R.string.label_print_bitmap_render_failed);
                    return null;
                }
                SnbcPrinter snbcPrinter = new SnbcPrinter();
                snbcPrinter.setLabelSize(scaledSize.getWidthPx(), scaledSize.getHeightPx());
                snbcPrinter.setDarkness(30);
                snbcPrinter.printBitmap(0, 0, labelBitmap);
                snbcPrinter.setCopies(copies);
                return snbcPrinter.toByteArray();
            } catch (IOException e) {
                ToastUtils.showResourceWithSuffix(R.string.label_print_bitmap_render_failed, e.getMessage());
                return null;
            }
        }

        LabelQrI labelQrConfig;
        // labelQrConfigType 1 selects the Custom1 table, and any other value the standard one;
        // both fall back to their W60X40 entry.
        if (printLabel.labelQrConfigType == 1) {
            labelQrConfig = LabelQrConfigCustom1.getLabelQrConfig(labelSpecification, LabelQrConfigCustom1.W60X40);
        } else {
            labelQrConfig = LabelQrConfig.getLabelQrConfig(labelSpecification, LabelQrConfig.W60X40);
        }
        int unitW = labelSpecification.getWidth();
        int unitH = labelSpecification.getHeight();
        Float qrCodeHeight;
        Float qrCodeXOffsetRate;
        Float qrCodeYOffsetRate;
        // hasQrCodeContent picks the X variants of height and offsets here, and of error level and
        // cell width when the code is drawn.
        if (printLabel.hasQrCodeContent) {
            qrCodeHeight = labelQrConfig.getQrCodeHeightX();
            qrCodeXOffsetRate = labelQrConfig.getQrCodeXOffsetRateX();
            qrCodeYOffsetRate = labelQrConfig.getQrCodeYOffsetRateX();
        } else {
            qrCodeHeight = labelQrConfig.getQrCodeHeight();
            qrCodeXOffsetRate = labelQrConfig.getQrCodeXOffsetRate();
            qrCodeYOffsetRate = labelQrConfig.getQrCodeYOffsetRate();
        }
        // Dots per millimetre; label sizes and QR height are in millimetres.
        int dpi = 8;

        float qrCodePixelSize = qrCodeHeight * dpi;
        String qrCodeContent = null;
        String qrCodeTitle = null;
        boolean hasQrCode = false;
        // The order number wins over the client number, and only the order number gets a title
        // under the code.
        if (printLabel.printOrderNo && !TextUtils.isEmpty(printLabel.orderNo)) {
            qrCodeContent = printLabel.orderNo;
            qrCodeTitle = printLabel.orderNoPrintText;
            hasQrCode = true;
        } else if (printLabel.printClientNo && !TextUtils.isEmpty(printLabel.clientNo)) {
            qrCodeContent = printLabel.clientNo;
            hasQrCode = true;
        }
        int orderNoCodeX = 0;
        int orderNoCodeY = 0;
        PrintLabel.TextItem orderNoTitleItem = null;
        PrintLabel.PreciseTextItem orderNoTitlePreciseItem = null;
        int idxmidBottom = 0;
        if (hasQrCode) {
            // Offsets are fractions of the label size in dots; e.g. a 60 mm width at 8 dots/mm
            // with rate 0.7 puts the code at x = 336.
            orderNoCodeX = (int) (unitW * dpi * qrCodeXOffsetRate);
            orderNoCodeY = (int) (unitH * dpi * qrCodeYOffsetRate);

            // The title starts 2.5 mm, 20 dots, below the bottom edge of the QR code.
            int orderNoTitleOffsetY = (int) (orderNoCodeY + qrCodePixelSize + dpi * 2.5f);
            if (!TextUtils.isEmpty(qrCodeTitle)) {
                orderNoTitleItem = new PrintLabel.TextItem(qrCodeTitle, LabelCommand.FONTMUL.MUL_1.getValue(), LabelCommand.FONTMUL.MUL_1.getValue(), TableItem.TextAlign.RIGHT.getValue());
                orderNoTitlePreciseItem = layoutSingleTextItem(orderNoTitleItem, unitW, orderNoTitleOffsetY, 0);
                int orderNoTitleWidth = orderNoTitlePreciseItem.textWight;
                // Re-centres the title under the code, replacing the right alignment used only for
                // measuring.
                orderNoTitlePreciseItem.left = (int) (orderNoCodeX + (qrCodePixelSize - orderNoTitleWidth) / 2);
                orderNoTitlePreciseItem.right = orderNoTitlePreciseItem.left + orderNoTitleWidth;
            }
            // Lower edge of the band that text wraps around: the title's bottom, or the title
            // offset when there is no title.
            idxmidBottom = orderNoTitlePreciseItem != null ? orderNoTitlePreciseItem.bottom : orderNoTitleOffsetY;
        }
        TscCommand tsc = new TscCommand();
        tsc.addSize(unitW, unitH);
        tsc.addGap(labelSpecification.getGap());
        // When getLabelPrintDirection yields BACKWARD's value, including its default, BACKWARD is
        // used; any other value selects FORWARD.
        LabelCommand.DIRECTION direction = printLabel.getLabelPrintDirection(LabelCommand.DIRECTION.BACKWARD.getValue()) == LabelCommand.DIRECTION.BACKWARD.getValue() ? LabelCommand.DIRECTION.BACKWARD : LabelCommand.DIRECTION.FORWARD;
        tsc.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        tsc.addResponseMode(LabelCommand.RESPONSE_MODE.ON);
        tsc.addReference(0, 0);
        tsc.addDensity(LabelCommand.DENSITY.DNESITY15);
        // isTscPrinter devices use peel mode with a 5.0 offset when strippingMode is set, else
        // tear mode. Other devices get the EscCommand tear setting.
        if (isTscPrinter) {
            if (printLabel.strippingMode) {
                tsc.addPeelOffset(5.0F);
                tsc.addPeel(TscCommand.ENABLE.ON);
            } else {
                tsc.addTearMode(TscCommand.ENABLE.ON);
            }
        } else {
            tsc.addTear(EscCommand.ENABLE.ON);
        }
        tsc.addCls();
        if (printLabel.dataList != null) {
            int startY = 0;
            // isTscPrinter devices start body text 16 dots lower.
            if (isTscPrinter) {
                startY = 16;
            }
            List<PrintLabel.PreciseTextItem> preciseTextItemList = new ArrayList<>();
            List<PrintLabel.TextItem> splitTextItemList = new ArrayList<>();
            for (PrintLabel.TextItem item : printLabel.dataList) {
                List<PrintLabel.TextItem> newItems = splitTextItemByLine(item);
                splitTextItemList.addAll(newItems);
            }
            for (PrintLabel.TextItem item : splitTextItemList) {
                // Each source line may become several wrapped lines. startY advances by their
                // total height, spacing included, so the next item starts below them.
                List<PrintLabel.PreciseTextItem> lineTextItemList = layoutTextItems(item, unitW * 8, startY, SPACING, hasQrCode, orderNoCodeX, orderNoCodeY, idxmidBottom);
                preciseTextItemList.addAll(lineTextItemList);
                startY += sumHeights(lineTextItemList);
            }
            for (PrintLabel.PreciseTextItem preciseItem : preciseTextItemList) {
                tsc.addText(preciseItem.left, preciseItem.top, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, getFontMul(preciseItem.xFontMul), getFontMul(preciseItem.yFontMul), preciseItem.text);
            }
        }
        if (hasQrCode) {
            tsc.addQrCode(orderNoCodeX, orderNoCodeY, printLabel.hasQrCodeContent ? labelQrConfig.getEecLevelX() : labelQrConfig.getEecLevel(), (printLabel.hasQrCodeContent ? labelQrConfig.getQrCodeCellWidthX() : labelQrConfig.getQrCodeCellWidth()), LabelCommand.ROTATION.ROTATION_0, qrCodeContent);
            if (orderNoTitleItem != null) {
                tsc.addText(orderNoTitlePreciseItem.left, orderNoTitlePreciseItem.top, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, getFontMul(orderNoTitleItem.xFontMul), getFontMul(orderNoTitleItem.yFontMul), orderNoTitleItem.text);
            }
        }

        if (printLabel.bottomFixedText != null) {
            // Laid out from 0 first only to learn the total height; text wrapping around the QR
            // code is off here.
            int startY = 0;
            List<PrintLabel.PreciseTextItem> preciseTextItemList = new ArrayList<>();
            for (PrintLabel.TextItem item : splitTextItemByLine(printLabel.bottomFixedText)) {
                List<PrintLabel.PreciseTextItem> lineTextItemList = layoutTextItems(item, unitW * 8, startY, SPACING, false, orderNoCodeX, orderNoCodeY, 0);
                preciseTextItemList.addAll(lineTextItemList);
                startY += sumHeights(lineTextItemList);
            }
            // Bottom text is aligned to the lower edge of the label.
            startY = unitH * 8 - (startY + MARGIN);
            // Example: a 40 mm label is 320 dots, and two lines at yFontMul 1 are 32 each, 64 in
            // all. The first line starts at 320 − 72 = 248, the second at 280, and the last ends 8
            // dots above the edge after its spacing.
            for (PrintLabel.PreciseTextItem preciseItem : preciseTextItemList) {
                preciseItem.top = startY;
                startY += preciseItem.height;
                tsc.addText(preciseItem.left, preciseItem.top, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, getFontMul(preciseItem.xFontMul), getFontMul(preciseItem.yFontMul), preciseItem.text);
            }
        }

        tsc.addSpeed(LabelCommand.SPEED.SPEED4);
        // copies comes from repeatNum, floored at 1.
        tsc.addPrint(1, copies);
        tsc.addSound(2, 100);
        return GpUtils.ByteTo_byte(tsc.getCommand());
    }

    private Bitmap renderLabelBitmap(PrintLabel printLabel, LabelSpecification labelSpecification, ScaledSize scaledSize, boolean horizontalFlip, boolean verticalFlip, float labelQrCodeScale) throws IOException {
        return null;
    }

    /**
     * True for CJK ideographs, CJK punctuation, full- and half-width forms and general
     * punctuation.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Counts characters matched by isCjkChar as 2 and all others as 1.
     */
    private int getPrintWidth(String text) {
        int length = 0;
        for (char c : text.toCharArray()) {
            length += (isCjkChar(c)) ? 2 : 1; // 中文占2个宽度，英文占1个
        }
        return length;
    }

    /**
     * Used as the width unit for wrapping and measuring; in GBK a CJK character takes 2 bytes and
     * ASCII takes 1, matching the 12-dot half-glyph width. Null counts as 0.
     */
    public int getGbkByteLength(String text) {
        if (text == null) {
            return 0;
        }
        Charset gbkCha = Charset.forName("gbk");
        return text.getBytes(gbkCha).length;
    }

    /**
     * Carriage returns are removed so CRLF text splits like LF text. String.split drops trailing
     * empty pieces, and empty middle lines later wrap to nothing, so blank lines take no height.
     */
    private List<PrintLabel.TextItem> splitTextItemByLine(PrintLabel.TextItem item) {
        String text = item.text;
        text = text.replaceAll("\r", "");
        String[] lines = text.split("\n");
        List<PrintLabel.TextItem> newItemList = new ArrayList<>();
        for (String line : lines) {
            PrintLabel.TextItem tempItem = item.clone();
            tempItem.text = line;
            newItemList.add(tempItem);
        }
        return newItemList;
    }

    /**
     * Sums height, which already includes each line's spacing.
     */
    private int sumHeights(List<PrintLabel.PreciseTextItem> preciseTextItemList) {
        int height = 0;
        for (PrintLabel.PreciseTextItem item : preciseTextItemList) {
            height += item.height;
        }
        return height;
    }
}
