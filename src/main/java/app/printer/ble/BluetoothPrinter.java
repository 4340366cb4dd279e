/*
 * Manages one Bluetooth RFCOMM connection to a printer and the traffic over it. open() resolves
 * the device from the stored address, connects a secure or insecure socket and keeps its two
 * streams. It then either probes the printer's command language or applies a preset one, and
 * finally starts a background reader. ReadThread appends each chunk it reads to responseBuffer
 * under lock and wakes waiters; the query methods clear that buffer, write a request, then wait on
 * lock until a deadline, or poll inputStream directly when no reader thread exists. Print methods
 * scale or split bitmaps into strips and frame each one with SIZE, GAP and SET CUTTER text before
 * writing it.
 */
package app.printer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.gprinter.utils.Command;
import com.gprinter.utils.i;
import com.gprinter.utils.m;
import com.gprinter.utils.o;
import com.gprinter.utils.p;
import com.gprinter.utils.s;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * The inputStream and outputStream used throughout are not declared in this class, so they come
 * from PrinterConnection; open() assigns both and close() closes both.
 */
public class BluetoothPrinter extends PrinterConnection {

    private static final String LOG_TAG = "";
    private static final UUID SPP_UUID = UUID.fromString("");
    private BluetoothAdapter adapter = null; //蓝牙适配器.
    private BluetoothDevice remoteDevice; //目标蓝牙.
    private BluetoothSocket socket; //蓝牙Socket链接.
    private String address; //目标蓝牙地址.
    /**
     * Written both by read() and by ReadThread, so after either runs it holds the length of that
     * last read.
     */
    private int readLength = -1; //读取数据的长度
    /**
     * Taken from the device bean in the constructor; each callback in this class checks it for
     * null and is wrapped in a Runnable handed to s.c rather than called directly.
     */
    private com.gprinter.utils.d listener;

    private List<com.gprinter.utils.d> listeners = new ArrayList<>();
    /**
     * Left null, it makes open() probe the printer with detectCommand(); when set, open() applies
     * it instead of probing.
     */
    private Command command = null;
    /**
     * ReadThread reads at most 128 bytes per call into this array and reuses it on every pass.
     */
    private byte[] readBuffer = new byte[128];
    /**
     * Set true only after the socket connects and both streams are obtained; cleared by a failed
     * write or read, by ReadThread ending on an exception, and by close(). isPrinterReady()
     * returns it without probing.
     */
    private boolean connected = false;
    /**
     * Chooses between createRfcommSocketToServiceRecord and
     * createInsecureRfcommSocketToServiceRecord in open().
     */
    private boolean secure = false;
    /**
     * Whether this is null decides, in every query method, between waiting on responseBuffer and
     * polling inputStream directly.
     */
    private ReadThread readThread = null;
    /**
     * Guards responseBuffer and is the monitor ReadThread notifies and the query methods wait on.
     */
    private final Object lock = new Object();
    private com.gprinter.bean.a printerDevice = null;


    /**
     * Collects every byte ReadThread receives; each query resets it under lock before sending its
     * request, so only bytes arriving after that reset are read back.
     */
    ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();


    /**
     * With a null argument the constructor returns at once and every field keeps its default, so
     * address and command stay null.
     */
    public BluetoothPrinter(com.gprinter.bean.a printerDevices) {
        if(printerDevices==null){
            return;
        }
        this.printerDevice = printerDevices;
        this.address = printerDevices.k();
        this.listener = printerDevices.d();
        this.command = printerDevices.e();
        this.secure = printerDevices.o();
    }

    /**
     * Returns false, after notifying failure, when Bluetooth is off, the address fails
     * checkBluetoothAddress, or an IOException escapes connecting or setup; throws only when the
     * device has no Bluetooth adapter at all.
     */
    @Override
    public boolean open() {
        i.c(LOG_TAG, "try to open connect printer");
        adapter = BluetoothAdapter.getDefaultAdapter(); // init BluetoothAdapter
        if (adapter == null) {
            throw new RuntimeException("The device does not support Bluetooth！");
        }
        // Discovery is cancelled first because an ongoing scan slows down an RFCOMM connect.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (!adapter.isEnabled()) {
            i.c(LOG_TAG, "Bluetooth is not turned on...");
            notifyConnectFailed();
            return false;
        }

        try {
            //连接蓝牙接口
            if (listener != null) {
                s.c(new Runnable() {
                    @Override
                    public void run() {
                        listener.d();
                    }
                });
            }
            //is address valid
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
                remoteDevice = adapter.getRemoteDevice(address);
                // The remote device's name is copied into the bean so callers of getDevice() can
                // see it.
                printerDevice.a(remoteDevice.getName());
                if (secure) {
                    socket = remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }
                // Blocks until connected; on failure the IOException goes to the catch below,
                // which notifies failure and returns false.
                socket.connect(); // connect
                inputStream = socket.getInputStream();// get read stream;
                outputStream = socket.getOutputStream(); //get write stream;
                // Set before detection so the status probes run against a connection already
                // counted as ready.
                connected = true;
                //connect result
                if (listener != null) {
                    // Detection or applying a preset only happens when a listener exists; without
                    // one, command keeps whatever the constructor stored, possibly null.
                    if (command == null) {
                        s.c(new Runnable() {
                            @Override
                            public void run() {
                                listener.b();
                            }
                        });
                        // Runs before readThread is created, so each queryStatus call inside it
                        // takes the polling path and reads inputStream itself.
                        detectCommand(); //detect Command
                    } else {
                        applyCommand(command); //user specify the other Command
                    }
                }
                //create read data thread
                readThread = new ReadThread();
                readThread.start();
            } else {
                new RuntimeException("Bluetooth address is invalid");
                notifyConnectFailed();
                return false;
            }
        } catch (IOException e) {
            notifyConnectFailed();
            return false;
        }

        return true;
    }

    public void addListener(com.gprinter.utils.d listener) {
        listeners.add(listener);
    }

    public void removeListener(com.gprinter.utils.d listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the command both here and in the bean, then passes the updated bean to the listener;
     * setCommand() changes only the field and notifies no one.
     */
    private void applyCommand(final Command command) {
        this.command = command;
        printerDevice.a(command);
        if (listener != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    listener.a(printerDevice);
                }
            });
        }
    }

    @Override
    public com.gprinter.bean.a getDevice() {
        return printerDevice;
    }

    @Override
    public boolean isPrinterReady() {
        return connected;
    }

    /**
     * Each bitmap m.a builds from the file at the given width is encoded by m.a and written in
     * order, returning true right after the last one. When m.a returns an empty array the loop
     * never runs, so the method reaches the trailing write and returns false.
     */
    @Override
    @RequiresApi(api = 21)
    public boolean printImage(File file, int width) throws Exception {
        Bitmap[] bitmaps = m.a(file, width);
        if (bitmaps == null)
            return false;
        for (int i = 0; i < bitmaps.length; i++) {
            writeBytes(m.a(bitmaps[i]));
            if (i == bitmaps.length - 1) {
                return true;
            }
        }
        writeBytes(new byte[]{});
        return false;
    }

    /**
     * Scales the bitmap to a width rounded up to a multiple of 8 and keeps its aspect ratio. For
     * example, printWidth 575 gives (575 + 7) / 8 * 8 = 576, and a 1000 x 1500 bitmap then gets
     * height 1500 * 576 / 1000 = 864. The result is split into strips of cutValue rows, each sent
     * as its own job.
     */
    @Override
    public boolean printBitmap(Bitmap bmp, int printWidth, boolean CUT,boolean is200Dpi,boolean compression,int cutValue) throws Exception {
        if (bmp == null) {
            throw new Exception("Bitmap cannot be empty");
        }

        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }

        if (TextUtils.isEmpty(String.valueOf(cutValue))) {
            throw new Exception("cutHeight cannot be empty");
        }

        if (bmp != null) {
            int printCount = 8;
            int desWidth = (printWidth + printCount - 1) / printCount * printCount;    //根据标签宽度 和  打印模式  定义打印的宽度,如果不能整除则扩大一点
            int desHeight = bmp.getHeight() * desWidth / bmp.getWidth();    //得到的Bitmap高度

            Log.d("BMP","bmp.getWidth() "+bmp.getWidth());

            Bitmap bm = com.gprinter.utils.g.b(bmp, desWidth, desHeight);

            // A cutValue of 0 means one strip covering the whole scaled height.
            List<Bitmap> alllist = splitBitmap(bm, cutValue == 0 ? bm.getHeight() : cutValue);

            for (int i = 0; i < alllist.size(); i++) {
                // Strip width and height in pixels are divided by 8 at 200 dpi or by 12 otherwise,
                // which turns dots into millimetres; a 576-pixel strip gives 72 at 200 dpi and 48
                // otherwise.
                writeBytes(("\r\nSIZE " + alllist.get(i).getWidth() / (is200Dpi?8:12) + "" + alllist.get(i).getHeight() / (is200Dpi?8:12) + "").getBytes(""));
                writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                // The cutter is turned on only for the final strip, so a long image is cut once at
                // its end rather than between strips.
                if (CUT && (i == (alllist.size() - 1))) {
                    writeBytes(("SET CUTTER 1\r\n").getBytes(""));
                } else {
                    writeBytes(("SET CUTTER OFF\r\n").getBytes(""));
                }
                writeBytes("".getBytes(""));
                // The compression flag only chooses whether m.c or m.b encodes the strip; the
                // framing around it is the same either way.
                if(compression){
                    writeBytes(m.c(alllist.get(i)));
                }else{
                    writeBytes(m.b(alllist.get(i)));
                }

                writeBytes("".getBytes(""));
                // Returns true as soon as the last strip has been written.
                if (i == (alllist.size() - 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Has two modes. When gap is positive or cutValue is 0, each bitmap is sent whole as one label
     * using the caller's gap. Otherwise each bitmap is split into cutValue-row strips sent with
     * zero gap. In both modes the cutter fires only after the very last piece.
     */
    @Override
    @RequiresApi(api = 21)
    public boolean printLabelFile(File file, int printWidth, int gap,boolean cut,boolean is200Dpi,boolean compression,int cutValue) throws Exception {
        if (file == null) {
            throw new Exception("File cannot be empty");
        }

        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }

        if (TextUtils.isEmpty(String.valueOf(gap))) {
            throw new Exception("gap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(cutValue))) {
            throw new Exception("cutHeight cannot be empty");
        }

        Bitmap[] bitmaps = m.a(file, printWidth);
        if (bitmaps == null)
            return false;

        // A positive gap wins over cutValue, so splitting happens only when gap is 0 or negative
        // and cutValue is non-zero.
        if (gap > 0 || cutValue == 0) {
            for (int i = 0; i < bitmaps.length; i++) {
                writeBytes(("\r\n" + "SIZE " + bitmaps[i].getWidth() / (is200Dpi?8:12) + "" + bitmaps[i].getHeight() / (is200Dpi?8:12) + "").getBytes(""));
                if (cut && (i == (bitmaps.length - 1))) {
                    writeBytes(("SET CUTTER 1\r\n").getBytes(""));
                } else{
                    writeBytes(("SET CUTTER OFF\r\n").getBytes(""));
                }
                writeBytes((("GAP " + gap + "" )).getBytes(""));
                writeBytes(("").getBytes(""));
                if(compression){
                    writeBytes(m.c(bitmaps[i]));
                }else{
                    writeBytes(m.b(bitmaps[i]));
                }
                writeBytes(("").getBytes(""));
                if (i == (bitmaps.length - 1)) {
                    return true;
                }
            }

        } else {
            for (int i = 0; i < bitmaps.length; i++) {
                List<Bitmap> list = splitBitmap(bitmaps[i], cutValue);
                for (int j = 0; j < list.size(); j++) {
                    writeBytes(("\r\n" + "SIZE " + list.get(j).getWidth() / (is200Dpi?8:12) + "" + list.get(j).getHeight() / (is200Dpi?8:12) + "").getBytes(""));
                    // The cutter condition needs both the last bitmap and its last strip, so
                    // earlier bitmaps and strips never trigger a cut.
                    if (cut && (i == (bitmaps.length - 1) ) && (j == (list.size() - 1))) {
                        writeBytes(("SET CUTTER 1\r\n").getBytes(""));
                    } else{
                        writeBytes(("SET CUTTER OFF\r\n").getBytes(""));
                    }
                    writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                    writeBytes("".getBytes(""));
                    if(compression){
                        writeBytes(m.c(list.get(j)));
                    }else{
                        writeBytes(m.b(list.get(j)));
                    }
                    writeBytes("".getBytes(""));
                }
                // The loop ends here after the last bitmap; clearing drops the strip references,
                // and the method returns true.
                if (i == (bitmaps.length - 1)) {
                    list.clear();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts the bitmap into full-width horizontal strips of partLength rows plus one shorter
     * remainder strip. For example, height 1000 with partLength 300 loops at i = 0, 300 and 600
     * (stopping before 900), then adds a 100-row strip from row 900. Height 200 with partLength
     * 300 yields one 200-row strip. A partLength of 0 throws ArithmeticException from the modulo.
     */
    public static List<Bitmap> splitBitmap(Bitmap mBitmap, int partLength) {
        List<Bitmap> strList = new ArrayList<>();
        int strSubLen = mBitmap.getHeight() % partLength;
        for (int i = 0; i < mBitmap.getHeight() - (mBitmap.getHeight() % partLength); i = i + partLength) {
            Bitmap str = cropBitmap(mBitmap, i, partLength);
            strList.add(str);
        }
        if (strSubLen > 0) {
            strList.add(cropBitmap(mBitmap, mBitmap.getHeight() - (mBitmap.getHeight() % partLength), mBitmap.getHeight() % partLength));
        }
        return strList;
    }

    /**
     * Copies rows offsetY to offsetY + partLength - 1 at full width; Bitmap.createBitmap throws
     * IllegalArgumentException if that range runs past the bitmap's height.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int offsetY, int partLength) {
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        Log.e(String.valueOf(widthOrg), String.valueOf(heightOrg));
        return Bitmap.createBitmap(bitmap, 0, offsetY, widthOrg, partLength, null, false);
    }

    @Override
    public Command getCommand() {
        return command;
    }

    /**
     * Unlike applyCommand, this updates neither the bean nor the listener.
     */
    @Override
    public void setCommand(Command c) {

        this.command = c;

    }


    /**
     * Sends a READ_INFO ID request and waits up to 3 seconds for a reply. With a reader thread it
     * returns a copy of everything buffered once any byte has arrived, or null at the deadline.
     */
    @Override
    public byte[] readAvailable() throws IOException {
        // Cleared under lock because ReadThread may be appending at the same moment.
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        String cmd = new String("READ_INFO ID\r\n");
        writeBytes(cmd.getBytes(""));
        int read = 0;
        byte[] rbt = null;
        // The deadline uses elapsedRealtime, which only moves forward and ignores changes to the
        // wall clock.
        long timeout = SystemClock.elapsedRealtime() + 3 * 1000;
        if (readThread == null) {
            while (true) {
                if (inputStream != null && inputStream.available() > 0) {
                    rbt = new byte[inputStream.available()];
                    read = inputStream.read(rbt);
                }
                if (read > 0) {
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                if (timeout <= SystemClock.elapsedRealtime()) {
                    break;
                }
            }
        } else {
            synchronized (lock) {
                // wait(500) releases lock so ReadThread can append and notify; the loop checks
                // both conditions again after each wake-up or timeout, so a spurious wake-up just
                // waits again.
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    rbt = responseBuffer.toByteArray();
                    return rbt;
                }
            }
        }
        return null;
    }


    /**
     * Same clear, write and wait cycle as readAvailable, but with a 2-second deadline.
     */
    @Override
    public byte[] readResponse() throws IOException {
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeBytes(new byte[]{});
        int read = 0;
        byte[] rbt = null;
        long timeout = SystemClock.elapsedRealtime() + 2 * 1000;
        if (readThread == null) {
            while (true) {
                if (inputStream != null && inputStream.available() > 0) {
                    rbt = new byte[inputStream.available()];
                    read = inputStream.read(rbt);
                }
                if (read > 0) {
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                if (timeout <= SystemClock.elapsedRealtime()) {
                    break;
                }
            }
        } else {
            synchronized (lock) {
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    rbt = responseBuffer.toByteArray();
                    return rbt;
                }
            }
        }
        return null;
    }


    /**
     * Maps the first reply byte to a status: the ASCII digits '0' to '5' (0x30 to 0x35) become 0
     * to 5, and any other byte becomes its unsigned value, so 0x80 gives 128 and 0xFF gives 255.
     * No reply within 2 seconds gives -1.
     */
    @Override
    public int readStatus() throws IOException {
        synchronized (lock) {
            if (responseBuffer != null && responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeBytes(new byte[]{});
        byte[] rbt = null;
        int status = -1;
        long timeout = SystemClock.elapsedRealtime() + 2 * 1000;
        if (readThread == null) {
            while (true) {
                if (inputStream != null && inputStream.available() > 0) {
                    // The array is sized once, from the first count available, and reused on later
                    // passes.
                    if (rbt == null) {
                        rbt = new byte[inputStream.available()];
                    }
                    inputStream.read(rbt);
                }
                // Leaves the polling loop as soon as the array exists, without waiting for more
                // bytes.
                if (rbt != null && rbt.length > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (timeout <= SystemClock.elapsedRealtime()) {
                    break;
                }
            }
        } else {
            synchronized (lock) {
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    rbt = responseBuffer.toByteArray();
                }
            }
        }
        if (rbt != null && rbt.length > 0) {
            if (rbt[0] == 0x30) {
                status = 0;
            } else if (rbt[0] == 0x31) {
                status = 1;
            } else if (rbt[0] == 0x32) {
                status = 2;
            } else if (rbt[0] == 0x33) {
                status = 3;
            } else if (rbt[0] == 0x34) {
                status = 4;
            } else if (rbt[0] == 0x35) {
                status = 5;
            } else {
                status = rbt[0] & 0xff;
            }
        }
        return status;
    }

    /**
     * Returns false without writing when there is no socket, stream or data. A failed write clears
     * connected, notifies the listener and rethrows, so callers see both the callback and the
     * exception.
     */
    @Override
    public boolean writeBytes(final byte[] datas) throws IOException {
        if (socket == null || outputStream == null || datas == null) {
            return false;
        }
        try {
            outputStream.write(datas, 0, datas.length);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception occur while sending data immediately: ", e);
            // Connection device is lost;
            connected = false;
            if (listener != null) {
                s.c(new Runnable() {
                    @Override
                    public void run() {
                        listener.c();
                    }
                });
            }
            throw e;
        }
    }

    /**
     * Writes datas.size() bytes taken from p.a(datas). The finally block empties the caller's
     * vector whether the write succeeds or fails.
     */
    @Override
    public boolean writeVector(Vector<Byte> datas) throws IOException {
        if (socket == null || outputStream == null || datas == null) {
            return false;
        }
        try {
            Log.e(LOG_TAG, "send\r\n" + datas.size() + "\t" + p.a(p.a(datas)));
            outputStream.write(p.a(datas), 0, datas.size());
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception occur while sending data to printer: ", e);
            // Connection device is lost;
            connected = false;
            if (listener != null) {
                s.c(new Runnable() {
                    @Override
                    public void run() {
                        listener.c();
                    }
                });
            }
            throw e;
        } finally {
            datas.clear();
        }
    }

    /**
     * Reads only what inputStream reports as available, so it returns -1 at once when nothing is
     * pending instead of blocking. It throws IOException when no connection has been opened.
     */
    @Override
    public int read(final byte[] outPutBuf) throws IOException {
        readLength = -1;
        if (socket == null || inputStream == null) {
            throw new IOException();
        }
        try {
            if (inputStream != null && inputStream.available() > 0) {
                readLength = inputStream.read(outPutBuf);
                i.c(LOG_TAG, "printer data return : \t" + p.a(outPutBuf));
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "BlueDevice connection device is lost");
            connected = false;
            throw e;
        }
        return readLength;
    }

    /**
     * Synchronized so two closes cannot interleave. Closing the socket makes a read blocked in
     * ReadThread throw, which ends that thread through its catch block. Since address and
     * printerDevice are cleared, a later open() on this instance sees a null address. An
     * IOException from any close skips the remaining steps and returns false, though everything
     * cleared before it stays cleared.
     */
    @Override
    public synchronized boolean close() {
        try {
            printerDevice = null;
            this.connected = false;
            command = null;
            if (adapter != null) {
                adapter = null;
            }
            if (readThread != null) {
                // The flag stops the loop between reads; interrupt and the socket close below end
                // a read that is still blocked.
                readThread.stopRunning();
                readThread.interrupt();
                readThread = null;
            }
            if (socket != null) {
                socket.close();
            }
            if (remoteDevice != null) {
                remoteDevice = null;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (responseBuffer != null) {
                responseBuffer.close();
            }

            address = null;
            i.c(LOG_TAG, "close success");
            return true;
        } catch (IOException e) {
            i.c(LOG_TAG, "close error" + e);
            return false;
        }
    }


    /**
     * Probes ESC, CPCL, TSC and ZPL in that order, and the first probe not returning -1 is
     * applied. Each probe can wait about 2 seconds, so open() may block for roughly 8 seconds in
     * the worst case. If all four return -1, failure is reported while the socket stays open with
     * connected true.
     */
    private void detectCommand() throws IOException {// from connect model return
        int i = queryStatus(Command.ESC);
        if (i == -1) {
            i = queryStatus(Command.CPCL);
            if (i == -1) {
                i = queryStatus(Command.TSC);
                if (i == -1) {
                    i = queryStatus(Command.ZPL);
                    if (i != -1) {
                        applyCommand(Command.ZPL);
                    } else {
                        notifyConnectFailed();
                    }
                } else {
                    applyCommand(Command.TSC);
                }
            } else {
                applyCommand(Command.CPCL);
            }
        } else {
            applyCommand(Command.ESC);
        }
    }

    private void notifyConnectFailed() {
        if (listener != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
    }

    /**
     * Returns -1 for a null command or when nothing arrives by the deadline; otherwise it hands
     * the received bytes and the command to o.a and returns its result.
     */
    @Override
    public int queryStatus(Command command) throws IOException {
        if (command == null) {
            return -1;
        }
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        switch (command) {
            case ESC:
                writeBytes(new byte[]{});
                break;
            case TSC:
                writeBytes(new byte[]{});
                break;
            case CPCL:
                writeBytes(new byte[]{});
                break;
            case ZPL:
                writeBytes("".getBytes());
                break;
        }
        int read = 0;
        byte[] rbt = null;
        long timeout = SystemClock.elapsedRealtime() + 2 * 1000;
        // In polling mode the array is sized from the first available count and the loop ends
        // after the first read that returns bytes.
        if (readThread == null) {
            while (true) {
                if (inputStream != null && inputStream.available() > 0) {
                    if (rbt == null) {
                        rbt = new byte[inputStream.available()];
                    }
                    read = inputStream.read(rbt);
                }
                if (read > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (timeout <= SystemClock.elapsedRealtime()) {
                    break;
                }
            }
        } else {
            synchronized (lock) {
                // For ZPL the wait always runs the full 2 seconds in one-second slices, ignoring
                // early arrivals, so the whole reply has time to collect in the buffer.
                if (command == Command.ZPL) {
                    while (timeout > SystemClock.elapsedRealtime()) { // the status to byteStream and parse in the readThread
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    read = responseBuffer.size();
                    rbt = responseBuffer.toByteArray();
                }
            }
        }
        if (read > 0) {
            return o.a(rbt, command);
        }
        return -1;
    }

    /**
     * Always waits the full 2 seconds in both modes before reading the result. It returns "" for a
     * null command, the buffered bytes decoded with the platform default charset, or null when the
     * buffer is empty. ZPL has no case in the switch, so nothing is sent for it.
     */
    @Override
    public String queryModel(Command command) throws IOException {
        if (command == null) {
            return "";
        }
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        switch (command) {
            case ESC:
                writeBytes(new byte[]{});
                break;
            case TSC:
                writeBytes(new byte[]{});
                break;
            case CPCL:
                writeBytes(new byte[]{});
                break;
        }
        long timeout = SystemClock.elapsedRealtime() + 2 * 1000;
        if (readThread == null) {
            byte[] rbt = null;
            while (true) {
                if (inputStream != null && inputStream.available() > 0) {
                    if (rbt == null) {
                        rbt = new byte[inputStream.available()];
                    }
                    inputStream.read(rbt);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                if (timeout <= SystemClock.elapsedRealtime()) {
                    break;
                }
            }
        } else {
            synchronized (lock) {
                while (timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        if (responseBuffer != null && responseBuffer.size() > 0) {
            i.c("model length" + responseBuffer.size());
            return responseBuffer.toString();
        }
        return null;
    }


    /**
     * Loops on blocking reads of up to 128 bytes for as long as the connection lives. Each chunk
     * is appended to responseBuffer, waiting queries are woken, and the same bytes are given to
     * the listener. Any exception, including one caused by close(), ends the thread, clears
     * connected and notifies the listener.
     */
    class ReadThread extends Thread {
        private boolean running = true;

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    i.c(LOG_TAG, "");
                    readLength = inputStream.read(readBuffer);
                    i.c(LOG_TAG, "len..." + readLength);
                    if (readLength > 0) {
                        synchronized (lock) {
                            // Done under lock so a query resetting or copying the buffer never
                            // sees a partial append.
                            final byte[] data = p.a(readBuffer, 0, readLength);
                            responseBuffer.write(data);
                            //notifyAll = notify + all
                            lock.notifyAll();
                            // The sleep happens while lock is still held, so woken waiters cannot
                            // resume until this block finishes.
                            Thread.sleep(10);
                            s.c(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.a(data);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                connected = false;
                if (listener != null) {
                    s.c(new Runnable() {
                        @Override
                        public void run() {
                            i.c(LOG_TAG, "");
                            listener.c();
                        }
                    });
                }
            }
        }
    }

}
