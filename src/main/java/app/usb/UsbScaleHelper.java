/*
 * Finds USB scale devices, opens a bulk link to one of them, streams its readings and writes
 * commands to it. connectByName and connectByKey turn a device into a UsbConnectParam. They reuse
 * the live link when the device is the same, or tear down the old one, and then either ask for
 * permission through a one-shot receiver or post a message to a HandlerThread. That handler runs
 * connect and drains writeQueue; a successful connect starts UsbReaderThread. The reader polls the
 * in endpoint, keeps speedBuffer history to judge stability, and reports to ScaleManager and
 * ScaleLockController. The connectParam field is shared state, read by the caller, handler and
 * reader threads.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.scale.model.ConnectMessage;
import com.evvilio.common.scale.model.ParseResult;
import com.evvilio.common.scale.model.ScaleFrame;
import com.evvilio.common.scale.model.ScaleRawData;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.scale.model.ScaleSteadySpeed;
import com.evvilio.common.scale.model.UsbConnectParam;
import com.evvilio.common.usb.EsUsbItem;
import com.evvilio.common.usb.HidUsbItem;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;
import app.scale.device.buffer.BoundedDataQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * parseItems, which the reader thread calls without a qualifier, comes from UsbWeightParser and
 * splits raw bytes into frames and samples.
 */
public class UsbScaleHelper extends UsbWeightParser {

    // 日志标签
    private static final String LOG_TAG = "EsUsbHelper";
    // 串口设备名匹配规则
    public static final String SERIAL_NAME_PATTERN = ".*USB.*-.*Serial.*";

    // 当前连接参数
    private UsbConnectParam connectParam;

    /**
     * 处理连接与写数据的线程
     */
    private HandlerThread handlerThread;

    /**
     * 处理连接与写数据消息的Handler
     */
    private UsbMessageHandler messageHandler;

    /**
     * 待写入数据队列
     */
    private ConcurrentLinkedQueue<ScaleRawData> writeQueue = new ConcurrentLinkedQueue<>();

    /**
     * 会员卡配置，用于解析读数
     */
    private ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();

    /**
     * restartReader and stopReader replace or clear this field under the instance lock, so at most
     * one reader is referenced at a time.
     */
    private UsbReaderThread readerThread;

    /**
     * 历史读数缓存
     */
    private BoundedDataQueue<ScaleReadValue> speedBuffer;

    /**
     * 单例
     */
    private static UsbScaleHelper instance;
    /**
     * The same action string is used for the PendingIntent and for the receiver filter in
     * requestPermission, so the grant broadcast reaches that receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.scale.USB_PERMISSION";

    /**
     * From Android S on, a PendingIntent must declare its mutability, so MUTABLE is combined
     * with UPDATE_CURRENT, letting the system add the device and grant extras. Older versions
     * pass no flags.
     */
    private PendingIntent permissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0,
            new Intent(ACTION_USB_PERMISSION).setPackage(App.getInstance().getPackageName()),
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : 0);

    /**
     * The history capacity comes from ScaleSteadySpeed.getMaxSteadySpeedCapacity, so the largest
     * window steadySpeedOf asks for fits. If building it throws, the error is printed and
     * speedBuffer stays null.
     */
    UsbScaleHelper() {
        try {
            speedBuffer = new BoundedDataQueue<>(ScaleSteadySpeed.getMaxSteadySpeedCapacity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers all get
     * the same instance.
     */
    public static UsbScaleHelper getInstance() {
        synchronized (UsbScaleHelper.class) {
            if (instance == null) {
                synchronized (UsbScaleHelper.class) {
                    if (instance == null)
                        instance = new UsbScaleHelper();
                }
            }
            return instance;
        }
    }

    /**
     * 重启读数据线程
     */
    private synchronized void restartReader() {
        // The old reader is flagged to leave its loop before a new one starts. It may still finish
        // its current read, which can take up to 1000 ms.
        stopReader();
        readerThread = new UsbReaderThread();
        readerThread.start();
    }

    /**
     * 枚举出有产品名的设备列表
     */
    public static List<UsbDevice> listNamedDevices(Context context) {
        List<UsbDevice> devices = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceMap.values()) {
            if (!TextUtils.isEmpty(usbDevice.getProductName())) {
                devices.add(usbDevice);
            }
        }

        return devices;
    }

    /**
     * 枚举出有效的Serial设备列表
     */
    public static List<UsbDevice> listSerialDevices(Context context) {
        // The match is case-sensitive and needs "USB", then a later '-', then a later "Serial".
        // "USB-Serial Controller" and "USB2.0-Serial" pass; "usb serial" does not.
        return listNamedDevices(context).stream().filter(usbDevice -> {
            String productName = usbDevice.getProductName();
            return !TextUtils.isEmpty(productName) && Pattern.matches(SERIAL_NAME_PATTERN, productName);
        }).collect(Collectors.toList());
    }

    /**
     * 枚举出带HID接口的设备列表
     */
    public static List<HidUsbItem> listScaleDevices(Context context) {
        // Built on listAllDevices rather than listNamedDevices, so HID devices without a product
        // name are still listed.
        return listAllDevices(context).stream()
                .filter(UsbScaleHelper::hasHidInterface)
                .map(HidUsbItem::new)
                .collect(Collectors.toList());
    }

    /**
     * The enum value is used as a sample count. For example, a value of 5 asks the history for its
     * newest 5 readings.
     */
    private List<ScaleReadValue> steadySpeedOf(ScaleSteadySpeed scaleSteadySpeed) {
        int size = scaleSteadySpeed.getValue();
        return speedBuffer.latest(size);
    }

    /**
     * 枚举出全部设备列表
     */
    public static List<UsbDevice> listAllDevices(Context context) {
        List<UsbDevice> devices = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceMap.values()) {
            devices.add(usbDevice);
        }

        return devices;
    }

    /**
     * The handler reference is cleared first, so sendRequest and sendCommand stop posting.
     * quitSafely still runs messages already due, but drops delayed ones.
     */
    public synchronized void stopHandler() {
        if (messageHandler != null) {
            messageHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * Both are created only when no thread exists. The handler is bound to the new thread's
     * looper, so connect and bulk writes run off the caller's thread.
     */
    public synchronized void startHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(UsbScaleHelper.class.getName());
            handlerThread.start();
            // 新建子线程Handler
            if (messageHandler == null) {
                messageHandler = new UsbMessageHandler(handlerThread.getLooper());
            }
        }
    }

    /**
     * Message codes: 1 opens the link, 2 opens it and then sends rawData, 3 drains writeQueue. A
     * request is dropped when no handler has been started. On a live link with null rawData,
     * nothing is posted.
     */
    private void sendRequest(UsbConnectParam connectParam, ScaleRawData rawData) {
        ConnectMessage.ScaleRequestEntry entry = new ConnectMessage.ScaleRequestEntry(connectParam, rawData);
        if (messageHandler != null) {
            if (connectParam.status == UsbConnectParam.UsbStatus.NONE
                    || connectParam.status == UsbConnectParam.UsbStatus.DISCONNECTION) {
                // 未连接：先连接
                if (rawData == null) {
                    Message msg = messageHandler.obtainMessage(1, entry);
                    messageHandler.sendMessage(msg);
                } else {
                    // 连接后发送数据
                    Message msg = messageHandler.obtainMessage(2, entry);
                    messageHandler.sendMessage(msg);
                }
            } else {
                // 已连接：直接写数据
                if (rawData != null) {
                    writeQueue.add(rawData);

                    messageHandler.sendEmptyMessage(3);
                }

            }
        }
    }

    /**
     * Returns at the first HID-class interface. A device with no interfaces gives false.
     */
    public static boolean hasHidInterface(UsbDevice usbDevice) {
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks the first named device whose product name equals name exactly. An empty name or an
     * empty device list gives null before any search. The name is kept in label.
     */
    private UsbConnectParam findConnectParamByName(String name) {

        List<UsbDevice> usbDeviceList = listNamedDevices(App.getInstance());
        UsbManager usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);

        UsbDevice device = (!TextUtils.isEmpty(name) && usbDeviceList.size() > 0)
                ? usbDeviceList.stream()
                .filter(usbDevice -> name.equals(usbDevice.getProductName()))
                .findFirst()
                .orElse(null)
                : null;
        if (device == null) {
            return null;
        }
        // Each lookup builds a fresh param. Callers then set its status from the current link.
        UsbConnectParam connectParam = new UsbConnectParam(usbManager, device);
        connectParam.label = name;
        return connectParam;
    }

    /**
     * Only sets the flag and drops the reference. The thread leaves after its current iteration,
     * which may include a 1000 ms read and a sample-limit sleep.
     */
    public synchronized void stopReader() {
        if (readerThread != null) {
            readerThread.setStopped(true);
            readerThread = null;
        }
    }

    /**
     * Matches by building an EsUsbItem from each named device and comparing it for equality.
     * Setting usbHandle here is what later turns on the weight lock logic in the reader.
     */
    public static UsbConnectParam findConnectParamByKey(EsUsbItem esUsbItem) {

        List<UsbDevice> usbDeviceList = listNamedDevices(App.getInstance());
        UsbManager usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
        UsbDevice device = usbDeviceList.stream()
                .filter(usbDevice -> new EsUsbItem(usbDevice).equals(esUsbItem))
                .findFirst()
                .orElse(null);
        if (device == null) {
            return null;
        }
        UsbConnectParam connectParam = new UsbConnectParam(usbManager, device);
        connectParam.usbHandle = esUsbItem;
        return connectParam;
    }

    /**
     * Returns false only when no device matches. True means a request was started, not that the
     * link is open.
     */
    public boolean connectByName(String name, ScaleRawData rawData) {
        UsbConnectParam connectParam = findConnectParamByName(name);
        if (connectParam == null) {
            return false;
        }
        // 检验连接状态
        if (this.connectParam == null) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
        } else {
            // 切换设备
            if (!connectParam.device.equals(this.connectParam.device)) {
                connectParam.status = UsbConnectParam.UsbStatus.NONE;
                // -------- 释放之前的端口
                disconnect();
            } else { // 直接连接
                // For the same device, the live endpoints, connection and status are copied. A
                // CONNEDTIONED status then makes sendRequest queue the data directly instead of
                // reopening the device.
                connectParam.usbInterface = this.connectParam.usbInterface;;
                connectParam.connection = this.connectParam.connection;
                connectParam.outEndpoint = this.connectParam.outEndpoint;
                connectParam.inEndpoint = this.connectParam.inEndpoint;
                connectParam.status = this.connectParam.status;
            }
        }
        // This must come after disconnect, because disconnect has just quit the previous handler
        // thread.
        startHandler();

        // Without permission, status is forced to NONE, so the request sent after a grant opens
        // the link instead of writing to a closed one.
        if (!connectParam.usbManager.hasPermission(connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
            requestPermission(connectParam, rawData);
        } else {
            // 请求连接并发送命令
            sendRequest(connectParam, rawData);
        }
        return true;
    }

    /**
     * Same flow as connectByName, but the device is found by EsUsbItem and the param carries
     * usbHandle, which enables locking.
     */
    public boolean connectByKey(EsUsbItem usbItem, ScaleRawData rawData) {
        UsbConnectParam connectParam = findConnectParamByKey(usbItem);
        if (connectParam == null) {
            return false;
        }
        // 检验连接状态
        if (this.connectParam == null) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
        } else {
            // 切换设备
            if (!connectParam.device.equals(this.connectParam.device)) {
                connectParam.status = UsbConnectParam.UsbStatus.NONE;
                // -------- 释放之前的端口
                disconnect();
            } else { // 直接连接
                connectParam.usbInterface = this.connectParam.usbInterface;;
                connectParam.connection = this.connectParam.connection;
                connectParam.outEndpoint = this.connectParam.outEndpoint;
                connectParam.inEndpoint = this.connectParam.inEndpoint;
                connectParam.status = this.connectParam.status;
            }
        }
        startHandler();

        if (!connectParam.usbManager.hasPermission(connectParam.device)) {
            connectParam.status = UsbConnectParam.UsbStatus.NONE;
            requestPermission(connectParam, rawData);
        } else {
            // 请求连接并发送命令
            sendRequest(connectParam, rawData);
        }
        return true;
    }

    private void requestPermission(UsbConnectParam connectParam, ScaleRawData rawData) {
        // A new receiver is registered for each request and unregisters itself on the first
        // permission broadcast for its device. If permission is denied, nothing is sent and
        // nothing retries.
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Checking the device extra means a broadcast for another device leaves this
                // receiver registered. The synchronized block locks the receiver object, not the
                // helper.
                if (ACTION_USB_PERMISSION.equals(action) && connectParam.device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    context.unregisterReceiver(this);
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        // A missing grant extra defaults to false and counts as a denial.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                sendRequest(connectParam, rawData);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        // The receiver is registered before the permission request is made, so the reply cannot
        // arrive before anything is listening.
        App.getInstance().registerReceiver(usbReceiver, filter);

        // 请求权限
        connectParam.usbManager.requestPermission(connectParam.device, permissionIntent);
    }

    /**
     * Runs on the handler thread for messages 1 and 2 and holds the instance lock. Status is
     * CONNECTIONING while it runs and ends as CONNEDTIONED or DISCONNECTION.
     */
    public synchronized void connect(UsbConnectParam connectParam) {
        Logger.log(LOG_TAG, "connect in");
        connectParam.status = UsbConnectParam.UsbStatus.CONNECTIONING;
        boolean forceClaim = true;

        UsbManager usbManager = connectParam.usbManager;
        UsbDevice usbDevice = connectParam.device;

        // 找到通讯接口
        UsbInterface usbInterface = null;
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {

            // Only the first vendor-specific-class interface is used. A device whose interfaces
            // are all of other classes ends in DISCONNECTION.
            if (usbDevice.getInterface(i).getInterfaceClass() != UsbConstants.USB_CLASS_VENDOR_SPEC) {
                continue;
            } else {
                usbInterface = usbDevice.getInterface(i);
                break;
            }
        }
        // 找到输入输出端点
        UsbEndpoint usbEndpointIn = null;
        UsbEndpoint usbEndpointOut = null;
        if (usbInterface != null) {
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint ep = usbInterface.getEndpoint(j);

                // Non-bulk endpoints are ignored. When several bulk endpoints share a direction,
                // the last one scanned is kept.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        usbEndpointOut = ep;
                    } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        usbEndpointIn = ep;
                    }
                }
            }
        }

        UsbDeviceConnection usbConnection = null;
        boolean openDevice = false;
        if (usbEndpointIn != null && usbEndpointOut != null) {
            usbConnection = usbManager.openDevice(usbDevice);
            if (usbConnection != null) {
                openDevice = usbConnection.claimInterface(usbInterface, forceClaim);
                // 初始化串口设备
                byte[] mLineCoding = new byte[]{
                        (byte)0x80, (byte)0x25,
                        (byte)0x00, (byte)0x00,
                        (byte)0x01,
                        (byte)0x00,
                        0x08
                };
                // mLineCoding is sent with a 5000 ms timeout. A negative return marks failure and
                // only decides whether the following request is sent a second time.
                int issue = usbConnection.controlTransfer(0x21, 0x20, 0x00, 0x0000, mLineCoding, mLineCoding.length, 5000);
                // 发送读写指令
                usbConnection.controlTransfer(0x21, 0x22, 0x01, 0x0000, null, 0, 0);
                // Neither control transfer result affects success, which depends only on the
                // endpoints, the connection and the claim result.
                if (issue >= 0) {
                    usbConnection.controlTransfer(0x21, 0x22, 0x01, 0x0000, null, 0, 0);
                }
                Logger.log(LOG_TAG, "connect = openDevice claimInterface = " + openDevice);
            }
        }

        // Success needs both endpoints, an open connection and a claimed interface. Example: if
        // openDevice returns null, the else branch sets DISCONNECTION.
        if (usbEndpointOut != null && usbEndpointIn != null && usbInterface != null && usbConnection != null && openDevice) {
            // 储存连接
            connectParam.outEndpoint = usbEndpointOut;
            connectParam.inEndpoint = usbEndpointIn;
            connectParam.usbInterface = usbInterface;
            connectParam.connection = usbConnection;
            connectParam.status = UsbConnectParam.UsbStatus.CONNEDTIONED;
            // 储存参数
            this.connectParam = connectParam;
            if (messageHandler != null) {
                // Drops connect-only messages still queued, whichever device they name.
                // Connect-and-send messages (code 2) stay queued.
                messageHandler.removeMessages(1);
            }
            // 1、建立读数据线程，重启读线程
            restartReader();
        } else {
            // 释放连接
            if (usbConnection != null) {
                if (usbInterface != null) {
                    usbConnection.releaseInterface(usbInterface);
                }
                usbConnection.close();
            }
            connectParam.status = UsbConnectParam.UsbStatus.DISCONNECTION;
            // The failed param is still stored. A later connectByName for the same device copies
            // its DISCONNECTION status, so sendRequest posts a fresh connect.
            this.connectParam = connectParam;
        }
        Logger.log(LOG_TAG, "connect out");
    }

    /**
     * 给台秤发送数据
     */
    public void sendCommand(ScaleRawData rawData) {
        // Data is dropped unless the current link is CONNEDTIONED. Message 2 calls this right
        // after connect, so a failed connect loses that command. Queuing keeps writes ordered on
        // the handler thread.
        if (connectParam != null && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED && rawData != null) {
            // 通过队列发
            writeQueue.add(rawData);

            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 关闭电子秤的通讯连接
     */
    public void disconnect() {
        // ---------- 释放handle
        stopHandler();

        // ---------- 释放读数据线程
        stopReader();

        // writeQueue is not cleared, so leftover items go out ahead of new ones the next time a
        // write message is handled on a live link.
        if (connectParam != null) {
            connectParam.disconnect();
            connectParam = null;
        }
    }

    /**
     * 处理连接与写数据的消息
     */
    public class UsbMessageHandler extends Handler {

        public UsbMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Messages 1 and 2 carry a ScaleRequestEntry; any other payload is ignored. Message 3
         * carries nothing and works on the current field.
         */
        @Override
        public void handleMessage(Message msg) {
            Object payload = null;
            int what = msg.what;
            switch (what) {
                case 1:
                    // 1、获取参数
                    UsbConnectParam connectParam = null;
                    payload = msg.obj;
                    if (payload instanceof ConnectMessage.ScaleRequestEntry) {
                        ConnectMessage.ScaleRequestEntry entry = (ConnectMessage.ScaleRequestEntry) payload;
                        connectParam = entry.connectParam;
                        // 2、建立连接
                        connect(connectParam);
                    }
                    break;
                case 2:
                    // 1、获取参数
                    ScaleRawData rawData = null;
                    payload = msg.obj;
                    if (payload instanceof ConnectMessage.ScaleRequestEntry) {
                        ConnectMessage.ScaleRequestEntry entry = (ConnectMessage.ScaleRequestEntry) payload;
                        // settings holds the rawData that sendRequest packed into the entry.
                        rawData = entry.settings;
                        connectParam = entry.connectParam;
                        // 2、建立连接
                        connect(connectParam);
                        // 3、发送信号
                        sendCommand(rawData);
                    }
                    break;
                case 3:
                    // The field is read here, not taken from the message. The loop stops once the
                    // queue is empty or the status leaves CONNEDTIONED, leaving later items
                    // queued.
                    connectParam = UsbScaleHelper.this.connectParam;
                    // 3、发送数据
                    while (writeQueue != null && !writeQueue.isEmpty()
                            && connectParam != null && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED) {
                        ScaleRawData rawDatum = writeQueue.poll();
                        if (rawDatum != null) {
                            // Each write has a 1000 ms timeout. A negative result is reported
                            // through logConnectionLost, and the loop then moves on to the next
                            // item.
                            int sn = connectParam.connection.bulkTransfer(connectParam.outEndpoint, rawDatum.rawBytes, rawDatum.rawBytes.length, 1000);
                            Log.d(LOG_TAG, "bulkTransfer write result = " + sn);
                            if (sn < 0) {
                                connectParam.logConnectionLost(LOG_TAG, null);
                            }
                            // Each write is followed by 50 ms, so three queued commands hold the
                            // handler thread for at least 150 ms plus transfer time.
                            SystemClock.sleep(50);
                        }
                    }
                // Case 3 falls through into default, which only breaks.
                default:
                    break;
            }
        }
    }

    /**
     * Reads in a loop until stopped. It ends on its own after MAX_ERRORS consecutive failed reads.
     */
    public class UsbReaderThread extends Thread {
        /**
         * 是否已经停止读取
         */
        private boolean stopped = false;
        /**
         * 一共失败了多少次
         */
        private int errorCount = 0;
        /**
         * 通讯失败的上限
         */
        private static final int MAX_ERRORS = 3;

        UsbReaderThread() {
            super("ReaderThread");
        }

        @Override
        public void run() {
            // When there is no link or it is not CONNEDTIONED, nothing is read. The iteration only
            // sleeps if ScaleManager gives a sample limit.
            while (!stopped) {
                UsbConnectParam connectParam = UsbScaleHelper.this.connectParam;
                if (connectParam != null && connectParam.status == UsbConnectParam.UsbStatus.CONNEDTIONED) {
                    UsbDeviceConnection connection = connectParam.connection;
                    UsbEndpoint endpoint = connectParam.inEndpoint;
                    // 读取数据
                    byte[] readBuffer = new byte[2048];
                    long time = System.currentTimeMillis();
                    int sn = connection.bulkTransfer(endpoint, readBuffer, readBuffer.length, 1000);
                    ScaleReadValue nowValue = null;
                    // 接收到数据
                    if (sn >= 0) {
                        Logger.log(LOG_TAG, new String(Arrays.copyOf(readBuffer, sn)));
                        // Only the first sn bytes are logged and parsed.
                        ParseResult parseResult = parseItems(memberCard, Arrays.copyOf(readBuffer, sn));
                        List<ScaleFrame> itemList = parseResult.frames;
                        List<ScaleReadValue> valueList = parseResult.samples;
                        if (valueList.size() > 0) {
                            // Only the last sample of a read is evaluated and stored. If a read
                            // yields 3 samples, the first two are not added to the history.
                            nowValue = valueList.get(valueList.size() - 1);
                            if (ScaleManager.getInstance().isEnabled()) {
                                // The comparison uses the history before nowValue is added, so
                                // peekLast is the previous reading. isEnabled takes precedence
                                // over isStable.
                                ScaleReadValue tobeComparedValue = speedBuffer.peekLast();
                                nowValue.markCurveClimb(tobeComparedValue);
                            } else if (ScaleManager.getInstance().isStable()) {
                                // 计算是否稳定（STABLE）
                                ScaleReadValue tobeComparedValue = speedBuffer.peekLast();
                                nowValue.compareCurve(tobeComparedValue);
                            }
                            // 添加到历史记录
                            speedBuffer.add(nowValue);
                            // 按照算法判断是否稳定
                            ScaleSteadySpeed speed = ScaleManager.getInstance().getSpeed();
                            // SteadyMark trusts the device's own stable tag, and a null tag counts
                            // as unstable. Other speeds average the newest getValue() readings,
                            // which include nowValue because it was just added.
                            if (speed == ScaleSteadySpeed.SteadyMark) {
                                nowValue.setStable(nowValue.getStableTag() != null && nowValue.getStableTag());
                            } else {
                                // 获取值标准差
                                double stdDev = ScaleManager.getInstance().getStdDev();
                                nowValue.checkStableAverage(
                                        steadySpeedOf(speed),
                                        stdDev);
                            }
                        }
                        // 1、通知参数广播
                        ScaleManager.getInstance().updateScaleInfo(nowValue, itemList);
                        // 3、失败计数归零
                        errorCount = 0;
                    } else {
                        // Only consecutive failures count, since any successful read resets the
                        // count. Fail, fail, success gives 0; three failures in a row stop the
                        // thread and report lost.
                        errorCount++;
                        if (!stopped && errorCount >= MAX_ERRORS) {
                            Logger.log(LOG_TAG, "bulkTransfer read result  = " + sn + "\n");
                            stopped = true;
                            connectParam.logConnectionLost(LOG_TAG, null);
                        }
                    }

                    // 2、按超时与重量更新锁定状态
                    if (connectParam.usbHandle != null) {
                        long deadline = time + 1000;
                        boolean outTimeFlag = deadline < System.currentTimeMillis();
                        if (!outTimeFlag && (nowValue == null || nowValue.getWeight() != null && nowValue.getWeight() > 500)) {
                            // The deadline is checked again because parsing and reporting have
                            // used time since the first check.
                            if (deadline >= System.currentTimeMillis() && nowValue != null && nowValue.getWeight() != null
                                    && nowValue.getWeight() > 500 && !ScaleLockController.getInstance().isLocked()) {
                                ScaleLockController.getInstance().setLocked(true);
                                Logger.log(LOG_TAG, "lock set true , nowValue = " + nowValue);
                            }
                        } else if (ScaleLockController.getInstance().isLocked()) {
                            ScaleLockController.getInstance().setLocked(false);
                            Logger.log(LOG_TAG, "lock set false , nowValue = " + nowValue + " timedOut = " + outTimeFlag);
                        }

                    }
                }
                // Once the error limit is reached the sleep is skipped, so the stopping iteration
                // ends at once. The limit is used as milliseconds.
                if (errorCount < MAX_ERRORS) {
                    Integer sample = ScaleManager.getInstance().getSampleLimit();
                    if (sample != null) {
                        // 读取一次时间间隔
                        try {
                            Thread.sleep((long) sample);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * The loop reads this flag once per iteration, at its start.
         */
        public void setStopped(boolean state) {
            stopped = state;
        }
    }
}
