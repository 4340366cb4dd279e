/*
 * Sends print jobs to a bonded Bluetooth printer over an RFCOMM socket. Callers use the public
 * sendData with a device name, which looks the printer up among bonded devices and then either
 * posts a connect message or queues the job. After that, all work runs in order on one
 * HandlerThread. HelperHandler calls connectAndWrite, which opens the socket, queues the job and
 * posts a drain message. The drain loop writes queued jobs while the shared mNowStatus is
 * CONNEDTIONED. A failed write marks the link DISCONNECTION and resubmits the job until its
 * connectCount reaches MESSAGE_CAUSE_MAX_CONNECT_COUNT.
 */
package com.evvilio.zennedor.common.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.PrintContentParam;

import app.log.Logger;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 蓝牙打印帮助类
 */

public enum BluetoothHelper {
    /**
     * Single instance; its constructor runs once and starts the worker thread on which every
     * connect and write runs.
     */
    Instance;

    /**
     * Limit on connect attempts per job. connectAndWrite increments connectCount on each attempt,
     * and the write-failure path resubmits only while the count is below this limit. With 3, a job
     * whose writes keep failing is connected with counts 1, 2 and 3. After the third failure, 3 <
     * 3 is false, so the failure toast is shown instead of another retry.
     */
    public static final int MESSAGE_CAUSE_MAX_CONNECT_COUNT = 3;

    private static final String TAG = "BluetoothHelper";

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the printer socket is opened.
     */
    public static final UUID UUID_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Link state held in mNowStatus. sendData treats NONE and DISCONNECTION as "connect first" and
     * any other value as "queue the job". Only CONNEDTIONED lets the drain loop write.
     */
    public enum BlueSocketStatus {
        NONE,
        LISTENING,
        ACCEPTED,
        CONNECTIONING,
        CONNEDTIONED,
        DISCONNECTION
    }

    /**
     * Last connect-failure dialog; it is replaced only inside runOnUiThread and cleared by the
     * dialog's result callback.
     */
    private ConfirmDialog alertDialog;
    private BluetoothDevice bluetoothDevice;
    /**
     * Name of the chosen printer, kept so that reCheckBluetoothDevice can find the same printer
     * again after a failed write.
     */
    private String bluetoothName;
    /**
     * volatile because caller threads set it in sendData, while the handler thread sets and reads
     * it in connectAndWrite and in the drain loop.
     */
    private volatile BlueSocketStatus mNowStatus = BlueSocketStatus.NONE;
    /**
     * Jobs waiting for a live link. Entries come from sendData and connectAndWrite and leave only
     * through the MESSAGE_SEND_QUEUE loop. Jobs still queued when a connect fails stay here until
     * a later successful connect drains them.
     */
    private ConcurrentLinkedQueue<PrintContentParam> mQueue = new ConcurrentLinkedQueue<>();
    /**
     * Replaced on every connect; the previous socket is closed first.
     */
    private BluetoothSocket mBlueSocket;
    private OutputStream mBlueSocketOutputStream;
    private HandlerThread handlerThread = new HandlerThread(BluetoothHelper.class.getName());
    private HelperHandler helperHandler;

    /**
     * The thread is started before getLooper is called, because getLooper waits until the started
     * thread has prepared its looper.
     */
    BluetoothHelper() {
        handlerThread.start();
        if (helperHandler == null) {
            helperHandler = new HelperHandler(handlerThread.getLooper());
        }
    }

    /**
     * Handles messages on handlerThread's looper, so a connect and the drains that follow it run
     * one at a time, in the order they were posted.
     */
    public class HelperHandler extends Handler {
        public static final int MESSAGE_CONNECT = 1;
        public static final int MESSAGE_SEND_QUEUE = 2;
        public static final int MESSAGE_RETRY = 3;

        public HelperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Connect request posted by sendData; the job travels in msg.obj.
                case MESSAGE_CONNECT:
                    PrintContentParam printContentParam = null;
                    if (msg.obj != null) {
                        printContentParam = (PrintContentParam) msg.obj;
                    }
                    connectAndWrite(printContentParam);
                    break;
                case MESSAGE_SEND_QUEUE:
                    // Drains the queue while the link is up. A write failure sets DISCONNECTION,
                    // which ends the loop and leaves any remaining jobs queued for the next
                    // connect.
                    while (mQueue != null && !mQueue.isEmpty() && mNowStatus == BlueSocketStatus.CONNEDTIONED) {
                        PrintContentParam mQueueData = mQueue.poll();
                        if (mQueueData != null) {
                            try {
                                Log.d(TAG, "开始发消息给蓝牙打印机");
                                // true means the job's buffer was written. false means the job had
                                // no dataBuffer and is dropped without a toast.
                                if (BluetoothHelper.sendData(mBlueSocketOutputStream, mQueueData)) {
                                    ToastUtils.showResource(R.string.print_over_toast);
                                }
                                Log.d(TAG, "发消息给蓝牙打印机");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The link is marked down before resubmitting, so the private
                                // sendData rescans for the device and posts a new connect instead
                                // of queueing onto the failed stream.
                                mNowStatus = BlueSocketStatus.DISCONNECTION;
                                // Resubmits only below the attempt limit; the count trace is given
                                // at MESSAGE_CAUSE_MAX_CONNECT_COUNT.
                                if(mQueueData.connectCount < MESSAGE_CAUSE_MAX_CONNECT_COUNT){
                                    sendData(mQueueData);
                                }else{
                                    ToastUtils.showResource(R.string.print_failed_toast);
                                }
                            }
                            // Pauses 50 ms after each polled job, whether it succeeded or failed.
                            SystemClock.sleep(50);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Finds the stored printer again for a retry. It returns true at once if a link is open or
     * being opened. Otherwise it clears bluetoothDevice and requires an adapter that exists, is
     * not off and has bonded devices, then matches bonded devices against bluetoothName. Every
     * scanning path leaves mNowStatus at NONE, so the caller then posts a connect.
     */
    private boolean reCheckBluetoothDevice() {
        if (mNowStatus != BlueSocketStatus.NONE && mNowStatus != BlueSocketStatus.DISCONNECTION) {
            return true;
        }
        bluetoothDevice = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = null;
        if (adapter != null) {
            pairedDevices = adapter.getBondedDevices();
        }
        // adapter is tested first, so pairedDevices is read only when an adapter exists.
        if (adapter == null || pairedDevices.size() == 0) {
            mNowStatus = BlueSocketStatus.NONE;
            return false;
        }
        Logger.log(TAG, "reconnectCheckBluetoothDevice state = " + adapter.getState());
        if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            mNowStatus = BlueSocketStatus.NONE;
            return false;
        }
        // 看看这个设备是否配对过，如果配对过就直接发送打印
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Matching is by name only, and the first bonded device with that name wins.
                if (device.getName() != null && device.getName().equals(bluetoothName)) {
                    bluetoothDevice = device;
                    break;
                }
            }
        }
        mNowStatus = BlueSocketStatus.NONE;
        return bluetoothDevice == null ? false:true;
    }
    /**
     * Looks up the printer for a new job. It returns false, with device and status cleared, when
     * there is no adapter, no bonded device, the adapter is off or enable() returns false.
     * Otherwise it reuses a cached match or rescans by name.
     */
    private boolean checkBluetoothDevice(String bluetoothName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = null;
        if (adapter != null) {
            pairedDevices = adapter.getBondedDevices();
        }
        if (adapter == null || pairedDevices == null || pairedDevices.size() == 0) {
            bluetoothDevice = null;
            mNowStatus = BlueSocketStatus.NONE;
            return false;
        }
        Logger.log(TAG, "checkBluetoothDevice state = " + adapter.getState());
        // Short-circuit evaluation means enable() is called only when the adapter is not off; a
        // false result aborts the lookup.
        if (adapter.getState() == BluetoothAdapter.STATE_OFF || !adapter.enable()) {
            bluetoothDevice = null;
            mNowStatus = BlueSocketStatus.NONE;
            return false;
        }
        // 同一台设备已找到时直接复用
        if(!TextUtils.isEmpty(this.bluetoothName) && this.bluetoothName.equals(bluetoothName) && bluetoothDevice != null){
            return true;
        }
        bluetoothDevice = null;
        // 看看这个设备是否配对过，如果配对过就直接发送打印
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() != null && device.getName().equals(bluetoothName)) {
                    bluetoothDevice = device;
                    break;
                }
            }
        }
        // The name is stored even when nothing matched, so a later retry searches for this name.
        this.bluetoothName = bluetoothName;
        // Resetting to NONE means a new or different printer always goes through connectAndWrite,
        // which closes the previous socket.
        mNowStatus = BlueSocketStatus.NONE;
        return bluetoothDevice == null ? false:true;
    }

    /**
     * Runs on the handler thread and blocks in connect(). It increments the job's connectCount and
     * opens a fresh socket to bluetoothDevice. Once the output stream is held, it queues the job
     * and posts a drain. An IOException marks DISCONNECTION and reports the error to the user; the
     * job is not resubmitted from here.
     */
    public void connectAndWrite(PrintContentParam printContentParam) {
        try {
            printContentParam.connectCount++;
            mNowStatus = BlueSocketStatus.CONNECTIONING;
            // Errors from closing the old socket are ignored so they cannot stop the new connect.
            if (mBlueSocket != null) {
                try {
                    mBlueSocket.close();
                } catch (IOException ignored) {
                }
            }
            // 创建蓝牙接口对象
            mBlueSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID_DEVICE);
            mBlueSocket.connect();
            mNowStatus = BlueSocketStatus.ACCEPTED;
            mBlueSocketOutputStream = mBlueSocket.getOutputStream();
            // Only from this point may the drain loop write, because the stream it uses has just
            // been set.
            mNowStatus = BlueSocketStatus.CONNEDTIONED;
            if (printContentParam != null) {
                mQueue.add(printContentParam);
            }
            // The drain runs as a separate message after this one returns, and it also writes any
            // jobs queued while the connect was in progress.
            helperHandler.sendEmptyMessage(HelperHandler.MESSAGE_SEND_QUEUE);
        } catch (IOException e) {
            Logger.log(TAG, "connect failed " + e.toString());
            mNowStatus = BlueSocketStatus.DISCONNECTION;
            String message = App.getInstance().getString(R.string.connect_failure_not_wake)+":"+e.toString();
            Activity activity = App.getInstance().getCurrentActivity();
            // With no current activity a toast is used. Otherwise the dialog is shown through
            // runOnUiThread, because this method runs on the handler thread.
            if(activity == null){
                ToastUtils.showAsync(message);
            }else{
                activity.runOnUiThread(() -> {
                    // Only one failure dialog is kept; an earlier one is dismissed before the new
                    // one is shown.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    alertDialog = ConfirmDialog.newInstanceWithCancel(message, false);
                    alertDialog.setResultCallback((ConfirmDialog.ConfirmCallback) okClick -> alertDialog = null);
                    alertDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), ConfirmDialog.TAG);
                });
            }
        }
    }
    /**
     * Entry point for callers. It returns false only when checkBluetoothDevice finds no usable
     * printer. true means the job was handed to the worker thread, not that it was printed. It
     * shares its lock with the private overload, so their status checks and updates do not
     * interleave.
     */
    public synchronized boolean sendData(String bluetoothName, PrintContentParam printContentParams) {
        boolean hasExitedDevice = checkBluetoothDevice(bluetoothName);
        if (!hasExitedDevice) {
            return false;
        }
        // CONNECTIONING is set before posting, so a second call that arrives before the connect
        // runs queues its job instead of posting another connect. That job is drained after the
        // connect succeeds.
        if (mNowStatus == BlueSocketStatus.NONE || mNowStatus == BlueSocketStatus.DISCONNECTION) {
            //没有可用连接，重连后发送
            mNowStatus = BlueSocketStatus.CONNECTIONING;
            Message msg = helperHandler.obtainMessage(HelperHandler.MESSAGE_CONNECT, printContentParams);
            helperHandler.sendMessage(msg);
        } else {
            // Link open or opening: queue the job and request a drain, which writes only once the
            // status is CONNEDTIONED.
            mQueue.add(printContentParams);

            if (helperHandler != null) {
                helperHandler.sendEmptyMessage(HelperHandler.MESSAGE_SEND_QUEUE);
            }
        }
        Logger.log(TAG, "sendData =" + mNowStatus.toString());
        return true;
    }
    /**
     * Retry path called from the drain loop. It routes the job like the public overload, but finds
     * the printer by the stored name through reCheckBluetoothDevice. If no printer is found it
     * returns false and the job is not queued; the drain loop does not check this result.
     */
    private synchronized boolean sendData(PrintContentParam printContentParams) {
        boolean hasExitedDevice = reCheckBluetoothDevice();
        if (!hasExitedDevice) {
            return false;
        }
        if (mNowStatus == BlueSocketStatus.NONE || mNowStatus == BlueSocketStatus.DISCONNECTION) {
            //没有可用连接，重连后发送
            mNowStatus = BlueSocketStatus.CONNECTIONING;
            Message msg = helperHandler.obtainMessage(HelperHandler.MESSAGE_CONNECT, printContentParams);
            helperHandler.sendMessage(msg);
        } else {
            mQueue.add(printContentParams);

            if (helperHandler != null) {
                helperHandler.sendEmptyMessage(HelperHandler.MESSAGE_SEND_QUEUE);
            }
        }
        Logger.log(TAG, "sendData =" + mNowStatus.toString());
        return true;
    }
    /**
     * Writes one job. It returns false, writing nothing, when dataBuffer is null. A false from
     * print becomes an IOException, so the drain loop takes its failure-and-retry path.
     */
    public static boolean sendData(OutputStream bluetoothOutputStream, PrintContentParam printContentParam) throws IOException {
        if (printContentParam.dataBuffer != null) {
            if (!print(bluetoothOutputStream, printContentParam)) {
                throw new IOException("write failed");
            }
            return true;
        }
        return false;
    }

    /**
     * Writes and flushes the whole dataBuffer. It returns false on a null buffer or a write
     * IOException. After a successful write it passes orderId to consumer when both are set;
     * exceptions from the consumer are printed and swallowed, so the method still returns true.
     */
    public static boolean print(OutputStream bluetoothOutputStream, PrintContentParam printContentParam) {
        try {
            if (printContentParam.dataBuffer != null) {
                bluetoothOutputStream.write(printContentParam.dataBuffer);
                bluetoothOutputStream.flush();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (!TextUtils.isEmpty(printContentParam.orderId) && printContentParam.consumer != null)
                printContentParam.consumer.accept(printContentParam.orderId);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Overrides the link state. NONE or DISCONNECTION makes the next sendData post a connect; any
     * other value makes it queue the job.
     */
    public void setNowStatus(BlueSocketStatus mNowStatus) {
        this.mNowStatus = mNowStatus;
    }
}
