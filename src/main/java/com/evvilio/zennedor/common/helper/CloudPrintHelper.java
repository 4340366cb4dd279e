/*
 * Sends raw print data to network printers over TCP from one background thread. print stamps the
 * target address on the job, adds it to a shared concurrent queue and posts message 2 to
 * PrintHandler. PrintHandler runs on the helper's own HandlerThread and drains the queue job by
 * job: connect, write, close, then either hand the order id to the job's consumer or show an error
 * toast. Jobs are sent in queue order, one socket at a time.
 */
package com.evvilio.zennedor.common.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evvilio.zennedor.model.PmPrintReceipt;
import com.evvilio.zennedor.model.PrintContentParam;

import app.log.Logger;
import app.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CloudPrintHelper {
    private static final String TAG = "p6";
    private static CloudPrintHelper instance;
    /**
     * print fills this from any thread and the handler thread polls it, so it needs no extra
     * locking.
     */
    private ConcurrentLinkedQueue<PrintContentParam> printQueue = new ConcurrentLinkedQueue<PrintContentParam>();
    private CloudPrintHelper.PrintHandler handler;
    private HandlerThread handlerThread;
    public static final int CONNECT_TIMEOUT_MS = 10000;

    CloudPrintHelper() {
        this.handlerThread = new HandlerThread(CloudPrintHelper.class.getName());
        this.handlerThread.start();
        if (this.handler == null) {
            this.handler = new CloudPrintHelper.PrintHandler(this.handlerThread.getLooper());
        }

    }

    public static CloudPrintHelper getInstance() {
        synchronized (CloudPrintHelper.class) {
            if (instance == null) {
                synchronized (CloudPrintHelper.class) {
                    if (instance == null)
                        instance = new CloudPrintHelper();
                }
            }
        }
        return instance;
    }

    public void print(String ip, PrintContentParam printContentParam) {
        this.print(ip, DEFAULT_PORT, printContentParam);
    }

    /**
     * The job object itself carries the address, so it must not be changed or submitted again
     * until the handler has sent it.
     */
    public void print(String ip, int port, PrintContentParam printContentParam) {
        printContentParam.ip = ip;
        printContentParam.port = port;
        printQueue.add(printContentParam);
        if (this.handler != null) {
            // 2 equals PrintHandler.MSG_PRINT. The first message drains every queued job, and
            // messages that follow find the queue empty and return at once.
            this.handler.sendEmptyMessage(2);
        }
    }

    public static final int DEFAULT_PORT = 9100;

    public class PrintHandler extends Handler {

        public static final int MSG_PRINT = 2;

        public PrintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PRINT) {
                while (printQueue != null && !printQueue.isEmpty()) {
                    PrintContentParam printContentParam = printQueue.poll();
                    if (printContentParam != null) {
                        try {
                            // A job with neither a dataBuffer nor a non-empty dataBufferList is
                            // dropped without a connection, a toast or a consumer call.
                            if ((printContentParam.dataBuffer != null || printContentParam.dataBufferList != null && printContentParam.dataBufferList.size() > 0)) {
                                String errorMsg = null;
                                Socket printSocket = null;
                                OutputStream os = null;
                                try {
                                    printSocket = new Socket();
                                    // Waits at most CONNECT_TIMEOUT_MS (10 s); running out raises
                                    // SocketTimeoutException.
                                    printSocket.connect(new InetSocketAddress(printContentParam.ip, printContentParam.port), CONNECT_TIMEOUT_MS);
                                    os = printSocket.getOutputStream();
                                    Logger.d(TAG, "ip:" + printContentParam.ip + "; isConnected()? " + printSocket.isConnected());
                                    // If both forms are set, only dataBuffer is sent; list items
                                    // are written back to back on one stream.
                                    if (printContentParam.dataBuffer != null) {
                                        os.write(printContentParam.dataBuffer);
                                    } else if (printContentParam.dataBufferList != null && printContentParam.dataBufferList.size() > 0) {
                                        for (PmPrintReceipt.DataBuffer buffer : printContentParam.dataBufferList) {
                                            os.write(buffer.dataBuffer);
                                        }
                                    }
                                } catch (IOException e) {
                                    Logger.e(TAG, "run init socket IOException", e);
                                    e.printStackTrace();
                                    // Only IOExceptions set errorMsg: a connect timeout gets one
                                    // user message and any other I/O failure gets the other.
                                    errorMsg = e instanceof SocketTimeoutException
                                            ? "打印云盒连接失败,请尝试重新启动打印云盒"
                                            : "网络打印机连接异常,请重新设置";
                                } finally {
                                    // Both are closed after every attempt, and close errors are
                                    // swallowed so they cannot turn a sent job into a failure.
                                    if (os != null) {
                                        try {
                                            os.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                    if (printSocket != null) {
                                        try {
                                            printSocket.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }

                                // errorMsg stays null on success, so orderId reaches the consumer
                                // only after the data was written; a non-I/O exception skips both
                                // branches and ends in the outer catch.
                                if (TextUtils.isEmpty(errorMsg)) {
                                    if (!TextUtils.isEmpty(printContentParam.orderId) && printContentParam.consumer != null) {
                                        printContentParam.consumer.accept(printContentParam.orderId);
                                    }
                                } else {
                                    ToastUtils.show(errorMsg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A 50 ms pause follows each polled job, whether it was sent, skipped or
                        // failed.
                        SystemClock.sleep(50);
                    }
                }
            }
        }
    }
}
