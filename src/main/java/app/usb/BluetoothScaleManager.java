/*
 * Keeps one Bluetooth serial connection to a paired scale and turns its byte stream into readings.
 * connect() finds the bonded device by address and posts a connect request to a background
 * HandlerThread, whose MessageHandler opens the socket through openSocket and sends queued
 * commands one at a time. Once connected, a ReaderThread reads the input stream, parses frames and
 * samples with the inherited parseItems, judges stability against a bounded buffer of recent
 * readings, and hands the results to ScaleManager. The published connectParam, the pendingWrites
 * queue and dataBuffer are shared by the caller, handler and reader threads. disconnect() stops
 * the handler thread and reader, then closes and clears the connection.
 */
package app.usb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.scale.model.BluetoothConnectParam;
import com.evvilio.common.scale.model.ConnectConfig;
import com.evvilio.common.scale.model.ConnectMessage;
import com.evvilio.common.scale.model.ConnectRequest;
import com.evvilio.common.scale.model.ParseResult;
import com.evvilio.common.scale.model.ScaleFrame;
import com.evvilio.common.scale.model.ScaleRawData;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.scale.model.ScaleSteadySpeed;
import com.evvilio.network.api.bean.ActivityBrief;
import app.log.Logger;
import app.scale.device.buffer.BoundedDataQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothScaleManager extends UsbWeightParser {
    private static final String TAG = "j";
    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static BluetoothScaleManager instance = null;
    private ReaderThread readerThread;
    private HandlerThread handlerThread;
    private MessageHandler handler;
    /**
     * Holds recent accepted readings, at most one per chunk read from the socket; the reader peeks
     * the last one for curve comparison and takes windows from it with latest(n).
     */
    private BoundedDataQueue<ScaleReadValue> dataBuffer;
    /**
     * Read once when the singleton is built and passed to every parseItems call, so later
     * preference changes are not seen here.
     */
    private ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();
    /**
     * 全局连接参数
     */
    private BluetoothConnectParam connectParam;
    /**
     * Filled by enqueueWrite and dispatchConnect from any thread but drained only by message 3 on
     * the handler thread, so commands reach the socket strictly one after another.
     */
    private ConcurrentLinkedQueue<ScaleRawData> pendingWrites = new ConcurrentLinkedQueue<>();

    BluetoothScaleManager() {
        try {
            // 缓冲长度取最大稳定速度容量
            dataBuffer = new BoundedDataQueue<>(ScaleSteadySpeed.getMaxSteadySpeedCapacity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized BluetoothScaleManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothScaleManager.class) {
                if (instance == null) {
                    instance = new BluetoothScaleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动读取循环线程
     */
    private synchronized void startReader() {
        // The previous reader is only flagged, not joined, so it exits when it next checks its
        // flag.
        stopReader();
        readerThread = new ReaderThread();
        readerThread.start();
    }

    /**
     * 停止读取循环线程
     */
    public synchronized void stopReader() {
        if (readerThread != null) {
            readerThread.setStopped(true);
            readerThread = null;
        }
    }

    /**
     * 停止蓝牙的消息队列监听器线程
     */
    public synchronized void stopHandlerThread() {
        // The handler reference is cleared first so enqueueWrite and dispatchConnect stop posting.
        // quitSafely still lets messages that are already due run before the looper ends.
        if (handler != null) {
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public synchronized void startHandlerThread() {
        // Only builds a new thread and handler when none exists, so repeated connect() calls share
        // one handler thread until stopHandlerThread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(BluetoothScaleManager.class.getName());
            handlerThread.start();
            if (handler == null) {
                handler = new MessageHandler(handlerThread.getLooper());
            }
        }
    }

    /**
     * 按稳定速度取最近的读数
     */
    private List<ScaleReadValue> getSteadySpeedWindow(ScaleSteadySpeed scaleSteadySpeed) {
        // The speed's value is the window length. For example, a value of 5 returns the five most
        // recent buffered readings, including the one just added.
        int slidePace = scaleSteadySpeed.getValue();
        return dataBuffer.latest(slidePace);
    }

    /**
     * 蓝牙多线程不要同时写入，加入串行写入队列。
     *
     * @param rawData 原始的称返回的指令
     */
    public void enqueueWrite(ScaleRawData rawData) {
        // Read into a local once so the status check and the queueing see the same object while
        // another thread may replace the field.
        BluetoothConnectParam current = connectParam;
        // A command is dropped without notice when there is no connection, the status is not
        // connected, or rawData is null.
        if (current != null && current.status == BluetoothConnectParam.BlueSocketStatus.CONNEDTIONED && rawData != null) {
            pendingWrites.add(rawData);
            MessageHandler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 根据蓝牙称地址从已配对的蓝牙设备中筛选，组装得出蓝牙连接参数对象.
     *
     * @param config 蓝牙称的名称和地址，其中地址不能为空
     * @return 蓝牙连接参数对象.
     */
    private BluetoothConnectParam buildConnectParam(ConnectConfig config) {
        // The config code is the device address, so without it there is nothing to match.
        if (config == null || TextUtils.isEmpty(config.getCode())) {
            return null;
        }
        BluetoothDevice matched = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getState() == BluetoothAdapter.STATE_OFF) {
            return null;
        }
        if (!adapter.enable()) {
            return null;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        // Picks the first bonded device whose address equals the code exactly; the comparison is
        // case-sensitive.
        for (BluetoothDevice device : devices) {
            if (device.getAddress() != null && device.getAddress().equals(config.getCode())) {
                matched = device;
                break;
            }
        }
        if (matched == null) {
            return null;
        }
        BluetoothConnectParam tmp = new BluetoothConnectParam(config.getCode(), config.getName(), matched);
        return tmp;
    }


    /**
     * 连接蓝牙码表设备
     * connect 阻塞式，需要添加进入Handler异步。
     *
     * @return 是否找到已配对的设备
     */
    public boolean connect(ConnectRequest request) {
        ConnectConfig config = request.spec;
        ScaleRawData rawData = request.setting;
        BluetoothConnectParam tmp = buildConnectParam(config);
        if (tmp == null) {
            return false;
        }
        // The handler thread must exist before dispatchConnect, which posts nothing while handler
        // is null.
        startHandlerThread();
        BluetoothConnectParam current = this.connectParam;
        // An existing connection is reused only for the same device while it is connecting or
        // connected. The socket, output stream and status are copied, so dispatchConnect just
        // queues the command instead of reconnecting.
        if (current != null
                && current.status != BluetoothConnectParam.BlueSocketStatus.NONE
                && current.status != BluetoothConnectParam.BlueSocketStatus.DISCONNECTION
                && tmp.device.equals(current.device)) {
            // 同一设备已连接，沿用现有的连接
            tmp.socket = current.socket;
            tmp.outputStream = current.outputStream;
            tmp.status = current.status;
        } else {
            // Any other device or a stale connection starts from NONE, which makes dispatchConnect
            // post a fresh connect.
            tmp.status = BluetoothConnectParam.BlueSocketStatus.NONE;
        }
        dispatchConnect(tmp, rawData);
        return true;
    }

    private void dispatchConnect(final BluetoothConnectParam tmp, ScaleRawData rawData) {
        ConnectMessage.BluetoothParamPair pending = new ConnectMessage.BluetoothParamPair(tmp, rawData);
        // If the handler is null, nothing is posted, although connect() has already returned true
        // to its caller.
        if (handler != null) {
            // 如果状态为未连接或者断开时
            if (tmp.status == BluetoothConnectParam.BlueSocketStatus.NONE || tmp.status == BluetoothConnectParam.BlueSocketStatus.DISCONNECTION) {
                // 不需要写入称体
                if (rawData == null) {
                    Message message = handler.obtainMessage(1, pending);
                    handler.sendMessage(message);
                } else {
                    // 需要写入称体
                    Message message = handler.obtainMessage(2, pending);
                    handler.sendMessage(message);
                }
            } else {
                // When the status is connecting or connected, the command is only queued. Message
                // 3 writes it once the status is connected; otherwise it stays queued until a
                // later message 3.
                if (rawData != null) {
                    // 已连接，直接写入
                    this.pendingWrites.add(rawData);
                    this.handler.sendEmptyMessage(3);
                }
            }
        }
    }


    /**
     * 打开蓝牙Socket
     *
     * @param connectParam 要连接的蓝牙连接参数
     */
    public synchronized void openSocket(BluetoothConnectParam connectParam) {
        // Runs on the handler thread through messages 1 and 2 and blocks while the socket
        // connects. Being synchronized, it excludes startReader, stopReader and the handler-thread
        // start and stop methods.
        Logger.log(TAG, "connect in");
        // The published connection is replaced below whether or not this connect succeeds, so it
        // is closed first.
        BluetoothConnectParam previous = this.connectParam;
        if (previous != null && previous != connectParam) {
            stopReader();
            previous.disconnect();
        }
        BluetoothSocket socket = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        // Marked as connecting before the blocking call, so a concurrent connect() for the same
        // device reuses this object instead of starting over.
        connectParam.status = BluetoothConnectParam.BlueSocketStatus.CONNECTIONING;
        try {
            socket = connectParam.device.createRfcommSocketToServiceRecord(BluetoothConnectParam.SERIAL_PORT_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            connectParam.socket = socket;
            connectParam.outputStream = outputStream;
            connectParam.inputStream = inputStream;
            connectParam.status = BluetoothConnectParam.BlueSocketStatus.CONNEDTIONED;
            // Published only after the streams are set, because the reader takes its input stream
            // from this field on every pass.
            this.connectParam = connectParam;
            startReader();
        } catch (IOException e) {
            Logger.log(TAG, "connect failed ", e);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Logger.log(TAG, "connect outputStream close failed ", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.log(TAG, "connect inputStream close failed ", e);
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    Logger.log(TAG, "connect blueSocket close failed ", e);
                }
            }
            // A failed attempt is still published, with status DISCONNECTION. enqueueWrite then
            // drops commands, and the next connect() builds a fresh connection.
            connectParam.status = BluetoothConnectParam.BlueSocketStatus.DISCONNECTION;
            this.connectParam = connectParam;
        } finally {
            if (handler != null) {
                // Drops connect requests that were queued while this attempt blocked, so repeated
                // calls do not reconnect again. Message 2 requests are not removed.
                handler.removeMessages(1);
            }
        }
        Logger.log(TAG, "connect out");
    }


    /**
     * 封装Reader消息读取循环线程
     */
    public class ReaderThread extends Thread {
        /**
         * Three consecutive read failures end the loop.
         */
        private static final int MAX_RETRY = 3;
        private boolean stopped = false;
        private int failureCount = 0;

        ReaderThread() {
            super("ReaderThread");
        }

        @Override
        public void run() {
            do {
                if (stopped) {
                    break;
                }
                // Snapshot of the published connection; a replacement takes effect on the next
                // pass.
                BluetoothConnectParam param = connectParam;
                if (param != null && param.status == BluetoothConnectParam.BlueSocketStatus.CONNEDTIONED) {
                    InputStream inputStream = param.inputStream;
                    // Arrays.copyOf trims the copy to the bytes actually read, so the parser never
                    // sees stale buffer contents.
                    byte[] buffer = new byte[2048];
                    int bytes;
                    try {
                        // The read blocks until data arrives. A result of 0 or -1 skips parsing
                        // but still counts as a successful pass.
                        if ((bytes = inputStream.read(buffer)) > 0) {
                            // 解析消息帧
                            ParseResult result = parseItems(memberCard, Arrays.copyOf(buffer, bytes));
                            List<ScaleFrame> frameList = result.frames;
                            List<ScaleReadValue> readValueList = result.samples;
                            ScaleReadValue readValue = null;
                            if (readValueList.size() > 0) {
                                // Only the last sample of this chunk is judged and buffered;
                                // earlier samples in the same chunk are not.
                                readValue = readValueList.get(readValueList.size() - 1);
                                // 测量开启后，根据曲线突变值判断稳定
                                if (ScaleManager.getInstance().isEnabled()) {
                                    // Compared against the previous buffered reading, because the
                                    // current one is added only afterwards.
                                    readValue.markCurveClimb(dataBuffer.peekLast());
                                } else {
                                    if (ScaleManager.getInstance().isStable()) {
                                        readValue.compareCurve(dataBuffer.peekLast());
                                    }
                                }
                                dataBuffer.add(readValue);
                                // 根据稳定速度标准计算稳定度
                                ScaleSteadySpeed scaleSteadySpeed = ScaleManager.getInstance().getSpeed();
                                if (scaleSteadySpeed == ScaleSteadySpeed.SteadyMark) {
                                    // In SteadyMark mode the scale's own stable tag decides, and a
                                    // missing tag counts as not stable.
                                    readValue.setStable(readValue.getStableTag() != null && Boolean.TRUE.equals(readValue.getStableTag()));
                                } else {
                                    double deviation = ScaleManager.getInstance().getStdDev();
                                    List<ScaleReadValue> window = getSteadySpeedWindow(scaleSteadySpeed);
                                    readValue.checkStableAverage(window, deviation);
                                }
                            }
                            // Called even when the chunk held no samples; readValue is then null
                            // while the frames are still delivered.
                            ScaleManager.getInstance().updateScaleInfo(readValue, frameList);
                        }
                        // Resetting after every success means only consecutive failures count. For
                        // example, fail, fail, success, fail leaves the count at 1.
                        failureCount = 0;
                    } catch (IOException e) {
                        Logger.log(TAG, "read err", e);
                        failureCount++;
                        // On the third consecutive failure the loss is logged once. The sleep
                        // below is skipped, and the loop breaks on the next check of the flag.
                        if (!stopped && failureCount >= MAX_RETRY) {
                            stopped = true;
                            param.logConnectionLost(TAG, null);
                        }
                    }
                }
                // 按采样间隔休眠
                if (failureCount < MAX_RETRY) {
                    // The sample limit is used as milliseconds between reads. When it is null, the
                    // loop reads back to back.
                    Integer sampleLimit = ScaleManager.getInstance().getSampleLimit();
                    if (sampleLimit != null) {
                        try {
                            Thread.sleep(sampleLimit);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (true);
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // The codes come from dispatchConnect and enqueueWrite: 1 connects only, 2 connects
            // then writes, and 3 drains the write queue.
            switch (message.what) {
                // 连接
                case 1:
                    if (message.obj instanceof ConnectMessage.BluetoothParamPair) {
                        BluetoothConnectParam connectParam = ((ConnectMessage.BluetoothParamPair) message.obj).connectParam;
                        openSocket(connectParam);
                    }
                    break;
                // 连接后写入
                case 2:
                    if (message.obj instanceof ConnectMessage.BluetoothParamPair) {
                        ScaleRawData rawData = ((ConnectMessage.BluetoothParamPair) message.obj).settings;
                        BluetoothConnectParam connectParam = ((ConnectMessage.BluetoothParamPair) message.obj).connectParam;
                        openSocket(connectParam);
                        // Runs after openSocket has finished blocking. The command is queued only
                        // if that connect succeeded; otherwise enqueueWrite drops it.
                        enqueueWrite(rawData);
                    }
                    break;
                // 写入队列中的指令
                case 3:
                    BluetoothConnectParam connectParam = BluetoothScaleManager.this.connectParam;
                    ScaleRawData rawData = null;
                    // The queue is never null, so the loop ends through the break, either when the
                    // queue is empty or when the connection is not connected. Any commands left
                    // stay queued.
                    while (pendingWrites != null) {
                        if (!pendingWrites.isEmpty() && connectParam != null && connectParam.status == BluetoothConnectParam.BlueSocketStatus.CONNEDTIONED) {
                            if ((rawData = pendingWrites.poll()) != null) {
                                OutputStream outputStream = connectParam.outputStream;
                                try {
                                    outputStream.write(rawData.rawBytes);
                                    outputStream.flush();
                                } catch (IOException e) {
                                    // A failed write is logged as a lost connection, and the loop
                                    // goes on to the next queued command.
                                    connectParam.logConnectionLost(TAG, null);
                                }
                                // Leaves a 50 ms gap between consecutive commands sent to the
                                // scale.
                                SystemClock.sleep(50);
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 主动关闭连接断开连接
     */
    public void disconnect() {
        // The handler is cleared first so no new messages are posted. The reader is then flagged
        // and the connection closed and cleared, so the next connect() starts from NONE.
        stopHandlerThread();
        stopReader();
        if (connectParam != null) {
            connectParam.disconnect();
            connectParam = null;
        }
    }
}
