/*
 * Connects to one USB scale and reads its weight stream in the background, so UsbDetectManager can
 * inspect the latest reading. startDetect looks up current connection parameters, reuses the
 * earlier connection fields when the device is the same, and makes sure a worker HandlerThread
 * exists. It then either requests USB permission or posts message 1 directly. The worker runs
 * connect, which claims a vendor-specific interface with bulk in and out endpoints, sends control
 * transfers, and starts a ReaderThread. That thread polls bulkTransfer, parses the bytes and
 * stores the last value in latestItem. The handler and the reader skip their work while this
 * device is the manager's selected USB.
 */
package app.usb;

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

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.common.scale.model.ConnectMessage;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.scale.model.UsbConnectParam;
import com.evvilio.common.usb.EsUsbItem;
import app.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 识别设备
 */

public class UsbScaleDetector extends UsbWeightParser {
    private static final String TAG = "DetectUsb";
    private static final String PERMISSION_ACTION = "com.usb.scale.USB_PERMISSION";
    /**
     * Counted up and reset by UsbDetectManager.checkScales to pace calls to startDetect.
     */
    public int retryCount = 0;
    private EsUsbItem usbSource;
    private MessageHandler handler;
    private HandlerThread workerThread;
    private UsbConnectParam connectParam;
    private ReaderThread readerThread;
    /**
     * Written by the reader thread and read by the manager's main-thread check. It becomes null
     * after a failed read or a read that parses no value.
     */
    private ScaleReadValue latestItem;
    private PendingIntent permissionIntent;

    public UsbScaleDetector(EsUsbItem usbSource) {
        this.usbSource = usbSource;

        int flag = 0;
        // From Android 12 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
        // system add the device and the granted flag to the broadcast. Older versions use flag 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Every detector uses request code 0 and the same action, so they resolve to matching
        // PendingIntents. setPackage limits delivery to this app.
        permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0, new Intent(PERMISSION_ACTION).setPackage(App.getInstance().getPackageName()), flag);
    }

    private void requestPermission(UsbConnectParam param) {
        // A fresh receiver is created for each request and registered before requestPermission, so
        // the reply is not missed.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // All detectors listen for the same action, so the device extra decides which
                // receiver handles the reply.
                if (PERMISSION_ACTION.equals(action) && param.device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    // Unregister on the first broadcast for this device, granted or denied, so each
                    // request leaves no receiver registered.
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // On a denial nothing is posted. The manager's retry count triggers
                        // another startDetect later.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                notifyConnect(param);
                            }
                        }
                    }
                }
            }
        };

        IntentFilter usbFilter = new IntentFilter(PERMISSION_ACTION);
        App.getInstance().registerReceiver(receiver, usbFilter);
        param.usbManager.requestPermission(param.device, permissionIntent);

    }

    /**
     * Posts a connect request only for a NONE or DISCONNECTION status, so a param that is already
     * connecting or connected is not connected again. Nothing is sent while the handler is null,
     * which is before ensureWorker or after releaseWorker.
     */
    private void notifyConnect(UsbConnectParam param) {
        ConnectMessage.ScaleRequestEntry scaleRequestEntry = new ConnectMessage.ScaleRequestEntry(param, null);

        if (this.handler != null) {
            if (this.handler != null && (param.status == UsbConnectParam.UsbStatus.NONE || param.status == UsbConnectParam.UsbStatus.DISCONNECTION)) {
                Message message = this.handler.obtainMessage(1, scaleRequestEntry);
                this.handler.sendMessage(message);
            }
        }
    }

    /**
     * stopReader only sets a flag and does not wait, so the old thread can still finish its
     * current loop pass while the new one starts.
     */
    private synchronized void restartReader() {
        stopReader();
        readerThread = new ReaderThread();
        readerThread.start();
    }

    public EsUsbItem getUsbSource() {
        return usbSource;
    }

    public ScaleReadValue getLatestItem() {
        return latestItem;
    }

    public boolean startDetect() {

        // Parameters are looked up again on each call. The result is false when the device is not
        // currently found.
        UsbConnectParam connectParam = UsbScaleHelper.findConnectParamByKey(usbSource);

        if (connectParam == null)
            return false;

        // On a first attempt or a different device, the status starts at NONE. For the same
        // device, the earlier interface, connection, endpoints and status are copied, so a device
        // that is still connected keeps CONNEDTIONED and notifyConnect does not post it again.
        if (this.connectParam == null) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
        } else if (!connectParam.device.equals(this.connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
        } else {
            connectParam.usbInterface = this.connectParam.usbInterface;
            connectParam.connection = this.connectParam.connection;
            connectParam.outEndpoint = this.connectParam.outEndpoint;
            connectParam.inEndpoint = this.connectParam.inEndpoint;
            connectParam.status = this.connectParam.status;
        }

        ensureWorker();

        // Without permission the status is forced to NONE, so the request posted after the grant
        // passes the check in notifyConnect.
        if (!connectParam.usbManager.hasPermission(connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
            requestPermission(connectParam);
        } else {
            notifyConnect(connectParam);
        }

        return true;
    }

    /**
     * The handler is only created together with a new thread. After releaseWorker nulls both, the
     * next call rebuilds both.
     */
    public synchronized void ensureWorker() {
        if (workerThread == null) {
            workerThread = new HandlerThread(UsbScaleDetector.class.getName());
            workerThread.start();
            if (handler == null) {
                handler = new MessageHandler(workerThread.getLooper());
            }
        }
    }

    public void setLatestItem(ScaleReadValue latestItem) {
        this.latestItem = latestItem;
    }

    /**
     * Runs on the worker thread when MessageHandler receives message 1. It is synchronized with
     * restartReader, stopReader and the worker methods.
     */
    public synchronized void connect(UsbConnectParam param) {
        boolean force_claim = true;
        Logger.log(TAG, "connect in");
        param.status = UsbConnectParam.UsbStatus.CONNECTIONING;
        UsbManager usbService = param.usbManager;

        boolean connected = false;

        UsbInterface dataInterface = null;

        UsbEndpoint dataInEndpoint = null;

        UsbEndpoint dataOutEndpoint = null;

        UsbDeviceConnection usbDeviceConnection = null;

        UsbDevice usbDevice = param.device;
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            int usbClass = usbDevice.getInterface(i).getInterfaceClass();
            if (usbClass == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                dataInterface = usbDevice.getInterface(i);
                for (int k = 0; k < dataInterface.getEndpointCount(); k++) {
                    UsbEndpoint endpoint = dataInterface.getEndpoint(k);
                    // Only bulk endpoints count. If one direction has several, the last one listed
                    // wins.
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
                            dataOutEndpoint = endpoint;
                        else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                            dataInEndpoint = endpoint;
                    }
                }
                // only the first vendor-specific interface is tried
                if (dataOutEndpoint == null || dataInEndpoint == null) {
                    dataOutEndpoint = null;
                    dataInEndpoint = null;

                    break;
                } else {
                    // The device is opened only after both bulk directions are found on the
                    // interface.
                    usbDeviceConnection = usbService.openDevice(usbDevice);
                    if (null != usbDeviceConnection) {
                        // Passing true for force asks the platform to detach any kernel driver
                        // from the interface before claiming it.
                        connected = usbDeviceConnection.claimInterface(dataInterface, force_claim);
                        // line coding: 9600 baud, 8 data bits
                        byte[] serialParams = new byte[]{(byte) 0x80, 0x25, 0x00, 0x00, 0x01, 0x00, 0x08};
                        int vals = 0x21;
                        // The result of this transfer only decides whether request 34 is sent a
                        // second time. Request 34 is always sent once. None of these results
                        // affect connected.
                        int ans_1 = usbDeviceConnection.controlTransfer(vals, 0x20, 0, 0, serialParams, serialParams.length, 5000);
                        usbDeviceConnection.controlTransfer(0x21, 34, 1, 0, null, 0, 0);
                        if (ans_1 >= 0) {
                            usbDeviceConnection.controlTransfer(0x21, 34, 1, 0, null, 0, 0);
                        }
                        Logger.log(TAG, "connect = openDevice claimInterface = " + connected);
                    }
                    break;
                }
            }
        }
        // Success needs both endpoints, the interface, an open connection and a successful claim.
        // Any other outcome takes the cleanup branch.
        if (dataOutEndpoint != null && dataInEndpoint != null && dataInterface != null && usbDeviceConnection != null && connected) {
            {//success
                param.outEndpoint = dataOutEndpoint;
                param.inEndpoint = dataInEndpoint;
                param.usbInterface = dataInterface;
                param.connection = usbDeviceConnection;
                param.status = UsbConnectParam.UsbStatus.CONNEDTIONED;

                this.connectParam = param;
                if (this.handler != null) {
                    // Drops any connect requests still queued for this detector now that it is
                    // connected.
                    this.handler.removeMessages(1);
                }

                restartReader();
            }
        } else {
            // A partly opened connection is released and closed. The DISCONNECTION status lets a
            // later notifyConnect post again.
            if (usbDeviceConnection != null) {
                if (dataInterface != null) {
                    usbDeviceConnection.releaseInterface(dataInterface);
                }

                usbDeviceConnection.close();
            }
            param.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            this.connectParam = param;
        }
        Logger.log(TAG, "connect out");
    }

    /**
     * Only flags the thread to stop. It exits after its current pass, which can include a read of
     * up to 1000 ms and a sleep.
     */
    public synchronized void stopReader() {
        if (readerThread != null) {
            readerThread.setStopped(true);
            readerThread = null;
        }
    }

    /**
     * The handler is nulled first, so notifyConnect stops posting. quitSafely lets messages
     * already due run before the looper ends.
     */
    public synchronized void releaseWorker() {
        if (handler != null) {
            handler = null;
        }

        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
    }

    /**
     * Order matters: the worker goes first so no new connect runs, then the reader stops, then the
     * connection is closed.
     */
    public void stop() {
        releaseWorker();
        stopReader();
        if (connectParam != null) {
            connectParam.disconnect();
            connectParam = null;
        }
    }

    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj instanceof ConnectMessage.ScaleRequestEntry) {
                    UsbConnectParam param = ((ConnectMessage.ScaleRequestEntry) msg.obj).connectParam;

                    EsUsbItem selectedUsb = UsbDetectManager.getInstance().getSelectedUsb();
                    // Connecting is skipped if this device has become the selected one by the time
                    // the message is handled.
                    if (Objects.equals(selectedUsb, param.usbHandle)) {
                        return;
                    }

                    connect(param);
                }
            }
        }
    }

    public class ReaderThread extends Thread {
        private static final int MAX_FAILURES = 3;
        private boolean stopped = false;
        private int failureCount = 0;

        ReaderThread() {
            super("ReaderThread");
        }

        @Override
        public void run() {
            while (!stopped) {
                // connectParam is read again on each pass, so a connection made or replaced by
                // connect is picked up without restarting.
                UsbConnectParam connecting = connectParam;
                //轮询判断
                if (connecting != null && connecting.status == UsbConnectParam.UsbStatus.CONNEDTIONED) {
                    // While this device is the selected one, nothing is read, but the loop keeps
                    // going and still sleeps below.
                    if (!Objects.equals(UsbDetectManager.getInstance().getSelectedUsb(), connecting.usbHandle)) {
                        UsbDeviceConnection usbDeviceConnection = connecting.connection;
                        UsbEndpoint readEndpoint = connecting.inEndpoint;
                        byte[] buffer = new byte[2048];
                        // The status is the number of bytes read, or negative on error or timeout.
                        // copyOf trims the buffer to that count, so a 14-byte read yields a
                        // 14-byte array.
                        int status = usbDeviceConnection.bulkTransfer(readEndpoint, buffer, buffer.length, 1000);
                        if (status >= 0) {
                            byte[] recvBuffer = Arrays.copyOf(buffer, status);
                            List<ScaleReadValue> items = parseItems(null, recvBuffer).samples;
                            ScaleReadValue item = null;
                            // Only the last parsed sample is kept. A read that parses nothing sets
                            // latestItem to null, which the manager counts as a failure.
                            if (items.size() > 0) {
                                item = items.get(items.size() - 1);
                            }
                            setLatestItem(item);
                            // Any successful read resets the count, so only consecutive failures
                            // stop the thread.
                            failureCount = 0;
                        } else {
                            setLatestItem(null);
                            failureCount++;
                            // After three consecutive failed reads, for example three results of
                            // -1, the thread stops itself and logs the connection as lost.
                            if (!stopped && failureCount >= MAX_FAILURES) {

                                Logger.log(TAG, String.format("esUsbItem = %s,bulkTransfer read result  = " + status + "\n", connecting.usbHandle.toString()));

                                stopped = true;
                                connecting.logConnectionLost(TAG, null);
                            }
                        }

                    }
                }

                // Once the failure limit is reached the sleep is skipped and the loop ends. When
                // ScaleManager gives no sample limit, the loop runs without pausing.
                if (failureCount < MAX_FAILURES) {
                    Integer limit = ScaleManager.getInstance().getSampleLimit();
                    if (limit != null) {
                        try {
                            Thread.sleep(limit);
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace, and the loop continues; only the
                            // stopped flag ends it.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

    }
}
