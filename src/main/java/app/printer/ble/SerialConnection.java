/*
 * Drives a printer over a serial device file. open builds a SerialPortControl from the device path
 * and baud rate, optionally probes for or applies the printer command language, then starts a
 * ReadThread that appends each received chunk to responseBuffer. Outgoing data passes through
 * writeBytes or writeVector, which send it element by element and hold back while the printer has
 * signalled XOFF. The status, model and response queries clear responseBuffer, send a probe and
 * wait up to 2 s: they poll the input stream themselves when no reader thread exists yet, or wait
 * on lock for the thread's notifyAll. Image and label printing turn bitmaps into SIZE, GAP and
 * cutter lines plus image data, all sent through writeBytes.
 */
package app.printer.ble;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.gprinter.utils.Command;
import com.gprinter.utils.SerialPortControl;
import com.gprinter.utils.i;
import com.gprinter.utils.m;
import com.gprinter.utils.o;
import com.gprinter.utils.p;
import com.gprinter.utils.s;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SerialConnection extends PrinterConnection {
    private static final String logTag = "";
    /**
     * Byte count of the latest read made by ReadThread; only that thread assigns it.
     */
    private int readLength = 0;
    /**
     * Passed to p.a when splitting outgoing data. Nothing in this class reassigns it, and the
     * inherited setPacketSize does nothing, so it stays 64.
     */
    private int packetSize = 64;
    /**
     * Set true by open only after language handling. The send loops keep going only while it is
     * true, and close clears it.
     */
    private boolean connected = false;
    /**
     * Written by ReadThread under lock when a flow-control byte arrives; the send loops read it
     * without taking the lock.
     */
    private boolean paused = false;
    private Command command = null;
    /**
     * Shared with ReadThread, so each read takes at most 128 bytes.
     */
    private byte[] readBuffer = new byte[128];
    private ReadThread readThread = null;
    /**
     * Guards responseBuffer and paused. ReadThread calls notifyAll on it after each chunk, so
     * query methods waiting on it wake before their timeout.
     */
    private final Object lock = new Object();
    /**
     * Collects everything ReadThread receives until a query method resets it before sending its
     * probe.
     */
    ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    private com.gprinter.bean.a device = null;
    private com.gprinter.utils.d callback;
    private String devicePath;
    private int baudRate;
    private SerialPortControl serialPortControl;
    /**
     * With a null argument every field keeps its default. A later open then builds new File(null),
     * whose NullPointerException is caught as a general exception, so open returns false. The
     * device's command decides whether open probes the language or applies it directly.
     */
    public SerialConnection(com.gprinter.bean.a devices) {
        if (devices != null) {
            device = devices;
            devicePath = device.m();
            baudRate = device.a();
            callback = devices.d();
            command = devices.e();
        }
    }

    /**
     * Probes in the fixed order ESC, CPCL, TSC, ZPL and applies the first language whose
     * queryStatus is not -1. Each probe can wait up to 2 s, so a silent printer costs about 8 s
     * before notifyError runs. It is called from open before ReadThread exists, so every probe
     * uses the direct polling path in queryStatus.
     */
    private void detectLanguage() throws IOException {
        if (queryStatus(Command.ESC) == -1) {
            if (queryStatus(Command.CPCL) == -1) {
                if (queryStatus(Command.TSC) == -1) {
                    if (queryStatus(Command.ZPL) != -1) {
                        applyCommand(Command.ZPL);
                        return;
                    } else {
                        notifyError();
                        return;
                    }
                } else {
                    applyCommand(Command.TSC);
                    return;
                }
            } else {
                applyCommand(Command.CPCL);
                return;
            }
        } else {
            applyCommand(Command.ESC);
            return;
        }
    }

    /**
     * Does nothing when no callback was supplied; otherwise callback.a runs inside a Runnable
     * handed to s.c rather than being called directly.
     */
    private void notifyError() {
        if (callback != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    callback.a();
                }
            });
        }
    }

    /**
     * Once open starts it, this thread reads inputStream continuously, so the query methods take
     * their answers from responseBuffer instead of the stream.
     */
    class ReadThread extends Thread {
        private boolean running = true;

        public ReadThread() {
            super();
        }

        /**
         * Clears the loop flag, which is checked only between reads, so the loop ends after any
         * read in progress returns or throws; close also interrupts the thread and closes the
         * stream.
         */
        public void requestStop() {
            this.running = false;
        }

        @Override
        public void run() {
            try {
                while(running){
                    // Any exception from this read ends the loop through the catch below.
                    readLength = inputStream.read(readBuffer);
                    if (readLength>0) {
                        synchronized (lock) {
                            // XOFF pauses sending, XON resumes it
                            for (int i=0;i<readLength;i++) {
                                // Only the first flow-control byte in a chunk counts, because the
                                // scan stops there.
                                if (readBuffer[i] == 0x13) {
                                    paused = true;
                                    break;
                                } else if (readBuffer[i] == 0x11) {
                                    paused = false;
                                    break;
                                }
                            }
                            // data is built from readBuffer with the bounds 0 and readLength. The
                            // Runnable below captures data, while readBuffer itself is overwritten
                            // by the next read.
                            byte[] data = p.a(readBuffer, 0, readLength);
                            responseBuffer.write(data);
                            // Wakes query methods waiting on lock. They get the lock back only
                            // when this block ends, after the 10 ms sleep.
                            lock.notifyAll();
                            Thread.sleep(10);
                            s.c(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.a(data);
                                    }
                                }
                            });
                        }
                    }
                }


            } catch (Exception e) {
                if (callback != null) {
                    s.c(new Runnable() {
                        @Override
                        public void run() {
                            callback.c();
                        }
                    });
                }
            }


        }
    }
    /**
     * Clears old data, sends the status probe and waits up to 2 s for a reply. A first byte of
     * ASCII '1' to '5' (0x31 to 0x35) maps to 1 to 5. Any other first byte is returned unsigned,
     * so 0x80 yields 128 rather than -128. -1 means no reply, and missing streams throw
     * IOException.
     */
    @Override
    public int readStatus() throws IOException{
        if (outputStream != null && inputStream != null) {
            synchronized (lock) {
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    responseBuffer.reset();
                }
            }
            writeBytes(new byte[]{});
            long endTime = SystemClock.elapsedRealtime() + 2000L;
            byte[] bytes = null;
            // Without a reader thread the stream is polled every 100 ms. The array is sized from
            // the first available count, and the loop ends as soon as it holds data.
            if (readThread == null) {
                do {
                    if (inputStream.available() > 0) {
                        if (bytes == null) {
                            bytes = new byte[inputStream.available()];
                        }
                        inputStream.read(bytes);
                    }
                    if (bytes != null && bytes.length>0) {
                        break;
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                    }
                } while (endTime > SystemClock.elapsedRealtime());
            } else {
                // With the reader thread running, this waits on lock in steps of at most 500 ms
                // until the thread appends something or 2 s pass.
                synchronized (lock) {
                    while (responseBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    if (responseBuffer != null && responseBuffer.size() > 0) {
                        bytes = responseBuffer.toByteArray();
                    }
                }
            }
            if (bytes != null && bytes.length > 0) {
                if (bytes[0] == 0x31) {
                    return 1;
                }
                if (bytes[0] == 0x32) {
                    return 2;
                }
                if (bytes[0] == 0x33) {
                    return 3;
                }
                if (bytes[0] == 0x34) {
                    return 4;
                }
                if (bytes[0] == 0x35) {
                    return 5;
                }
                return (int) bytes[0] & 0xFF;
            }
            return -1;
        } else {
            throw new IOException("Please connect the printer first");
        }
    }

    @Override
    public com.gprinter.bean.a getDevice() {
        return device;
    }

    /**
     * Uses the same clear, probe and wait pattern as readStatus. It returns a copy of what the
     * reader thread collected once the first bytes arrive, or null if none arrive within 2 s.
     */
    @Override
    public byte[] readResponse() throws IOException{
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeBytes(new byte[]{});
        int length = 0;
        long endTime = SystemClock.elapsedRealtime() + 2000L;
        if (this.readThread == null) {
            do {
                if (inputStream.available() > 0) {
                    byte[] bytes = new byte[inputStream.available()];
                    length = inputStream.read(bytes);
                }
                if (length > 0 ) {
                    return null;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            } while (endTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                while (responseBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException ignored) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    return responseBuffer.toByteArray();
                }
            }
        }
        return null;
    }

    /**
     * Order matters here. callback.d is signalled first, then the port and streams are created,
     * then the language is probed or applied. Only after that are connected set and ReadThread
     * started, so the language probes never compete with the thread for the stream. Returns false
     * when the device file is missing, when either stream is null, or when anything throws; the
     * exception branches also call notifyError.
     */
    @Override
    public synchronized boolean open() {
        try {
            if (callback != null) {
                s.c(new Runnable() {
                    @Override
                    public void run() {
                        callback.d();
                    }
                });
            }
            File deviceFile = new File(devicePath);
            if (deviceFile.exists()) {
                serialPortControl = new SerialPortControl(deviceFile, baudRate, 0);
                inputStream = serialPortControl.a();
                outputStream = serialPortControl.b();
                if (inputStream != null && outputStream != null) {
                    // Language handling happens only when a callback was supplied. Without one,
                    // command stays as given and nothing is probed.
                    if (callback != null) {
                        // With no preset command, callback.b is signalled and the language is
                        // found by probing.
                        if (command == null) {
                            s.c(new Runnable() {
                                @Override
                                public void run() {
                                    callback.b();
                                }
                            });
                            detectLanguage();
                        } else {
                            applyCommand(command);
                        }
                    }
                    connected = true;
                    readThread = new ReadThread();
                    readThread.start();
                    return true;
                }
            }
        } catch (IOException e) {
            notifyError();
        } catch (Exception e) {
            notifyError();
            Log.e(logTag,"OS File error"+e.getMessage());
        }
        return false;
    }

    /**
     * Needs device to be non-null, because the chosen command is passed to it through device.a;
     * the callback then receives the device.
     */
    private void applyCommand(Command command) {
        this.command = command;
        device.a(this.command);
        if (callback != null) {
            s.c(new Runnable() {
                @Override
                public void run() {
                    callback.a(device);
                }
            });
        }
    }

    /**
     * Sends the list that p.a builds from bytes and packetSize one element at a time, flushing
     * after each and pausing 10 ms. While paused is set it sleeps 1 s per turn without advancing.
     * Returns true only when every element was written. If connected is false the loop stops after
     * the current element and returns false. Being synchronized, concurrent writeBytes calls do
     * not interleave their elements.
     */
    @Override
    public synchronized boolean writeBytes(byte[] bytes) throws IOException {
        List<byte[]> binarys = p.a(bytes, packetSize);
        int i = 0;
        try {
            sending:
            {
                do {
                    if (i >= binarys.size()) {
                        break sending;
                    }
                    if (paused) {
                        // wait 1000ms and try to print again
                        Thread.sleep(1000);

                        Log.e(logTag,"Waiting to send..");
                        // continue jumps to the while (connected) test, so a pause also ends when
                        // the connection closes.
                        continue;
                    } else {
                        outputStream.write((binarys.get(i)), 0, (binarys.get(i)).length);
                        outputStream.flush();
                        i++;
                        Thread.sleep(10);
                    }
                } while (connected);
                Log.e(logTag,"Interrupt transmission");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // a failure after the last packet still counts as sent
            if (i != binarys.size()) {
                binarys.clear();
                throw e;
            }
        }
        if (i == binarys.size()) {
            binarys.clear();
            Log.e(logTag,"send success");
            return true;
        } else {
            binarys.clear();
            return false;
        }

    }

    @Override
    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Each Bitmap that m.a produces from the file and width is turned into bytes by m.a and
     * written, and the method returns true right after the last one. A null result gives false. An
     * empty array skips the loop and ends at the final write and false.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean printImage(File file, int pageWidth) throws Exception {
        Bitmap[] bitmap=m.a(file, pageWidth);
        if (bitmap==null) {
            return false;
        }
        for (int i=0;i<bitmap.length;i++) {
            byte[] image=m.a(bitmap[i]);
            writeBytes(image);
            if(i==bitmap.length-1){
                return true;
            }
        }
        writeBytes(new byte[] {});
        return false;
    }

    /**
     * Uses one of two layouts. When gap is above 0 or cutHeight is 0, each page becomes one label
     * carrying the given GAP. Otherwise splitBitmap cuts each page into cutHeight-row slices,
     * printed with zero gap. SIZE is the pixel width and height divided by 8 when is200dpi is set
     * and by 12 otherwise; for example, 384 px gives 48 or 32. The cutter is set only on the final
     * page, or on the final slice of the final page. compression picks m.c over m.b. Returns true
     * after that last item, or false when no pages come back.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean printLabelFile(File file, int printWidth, int gap, boolean cutter, boolean is200dpi, boolean compression, int cutHeight) throws Exception {
        if (file == null) {
            throw new Exception("File cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(gap))) {
            throw new Exception("gap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        Bitmap[] bitmap=m.a(file, printWidth);
        if (bitmap==null) {
            return false;
        }

        // For example, gap 2 with cutHeight 300 still takes this branch; only a gap of 0 or below
        // with a nonzero cutHeight reaches the slicing branch.
        if ((gap>0)|(cutHeight==0)) {
            for (int i=0;i<bitmap.length;i++) {
                writeBytes(("\r\n" + "SIZE " + bitmap[i].getWidth()/(is200dpi?8:12) + "" + bitmap[i].getHeight()/(is200dpi?8:12) + "").getBytes(""));
                String size = "GAP " + gap + "" + "";
                if (cutter && (i==bitmap.length-1)) {
                    writeBytes("SET CUTTER 1\r\n".getBytes(""));
                }else{
                    writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                }
                writeBytes(size.getBytes(""));
                writeBytes("".getBytes(""));
                if (compression) {
                    writeBytes(m.c(bitmap[i]));
                }else{
                    writeBytes(m.b(bitmap[i]));
                }
                writeBytes("".getBytes(""));
                if(i==bitmap.length-1){
                    return true;
                }
            }
        }else{
            for (int i=0;i<bitmap.length;i++){
                List<Bitmap> bitmaps= splitBitmap(bitmap[i],cutHeight);
                for (int k=0;k<bitmaps.size();k++){
                    writeBytes(("\r\n" + "SIZE " + bitmaps.get(k).getWidth()/(is200dpi?8:12) + "" + bitmaps.get(k).getHeight()/(is200dpi?8:12) + "").getBytes(""));
                    if (cutter && (k==bitmaps.size()-1) && (i==bitmap.length-1)) {
                        writeBytes("SET CUTTER 1\r\n".getBytes(""));
                    }else{
                        writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                    }
                    writeBytes(("GAP 0 mm,0 mm\r\n".getBytes("")));
                    writeBytes(("".getBytes("")));
                    if (compression) {
                        writeBytes(m.c(bitmaps.get(k)));
                    }else{
                        writeBytes(m.b(bitmaps.get(k)));
                    }
                    writeBytes(("".getBytes("")));
                }
                if(i==bitmap.length-1){
                    bitmaps.clear();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Command getCommand() {
        return command;
    }

    /**
     * A null command gives -1 without any I/O. Otherwise the buffer is cleared and the probe for
     * that language is sent, through writeBytes for ZPL and directly on outputStream for the
     * others. The reply is awaited for up to 2 s, then the collected bytes and the command go to
     * o.a for the result; -1 means nothing arrived.
     */
    @Override
    public int queryStatus(Command command) throws IOException {
        if (command == null) {
            return - 1;
        }
        if (outputStream != null && inputStream != null) {
            synchronized (lock) {
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    responseBuffer.reset();
                }
            }
            switch (command) {
                case ESC:
                    outputStream.write(new byte[] {});
                    break;
                case TSC:
                    outputStream.write(new byte[] {});
                    break;
                case CPCL:
                    outputStream.write(new byte[] {});
                    break;
                case ZPL:
                    writeBytes("".getBytes());
                    break;
                default:
                    break;
            }
            long endTime = SystemClock.elapsedRealtime() + 2000L;
            byte[] bytes = null;
            int length = 0;
            if (readThread == null) {
                do {
                    if (inputStream.available() > 0) {
                        if (bytes == null) {
                            bytes = new byte[inputStream.available()];
                        }
                        length = inputStream.read(bytes);
                    }
                    // length reflects only the latest read, and the loop ends as soon as one read
                    // returns data.
                    if (length > 0) {
                        break;
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                    }
                } while (endTime > SystemClock.elapsedRealtime());
            } else {
                synchronized (lock) {
                    // ZPL replies are gathered for the whole 2 s instead of stopping at the first
                    // chunk, so o.a sees everything received in that window.
                    if (command == Command.ZPL) {
                        while (endTime > SystemClock.elapsedRealtime()) {
                            try {
                                lock.wait(1000L);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    } else {
                        while (responseBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                            try {
                                lock.wait(500L);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    if (responseBuffer != null && responseBuffer.size() > 0) {
                        length = responseBuffer.size();
                        bytes = responseBuffer.toByteArray();
                    }
                }
            }
            if (length > 0) {
                return o.a(bytes, command);
            }
            return -1;
        }
        throw new IOException("Please connect the printer first");
    }

    /**
     * printWidth is rounded up to a multiple of 8 and the height is scaled in proportion. For
     * example, a 600x900 bitmap with printWidth 380 gives width 384 and height 900*384/600 = 576;
     * the division is int arithmetic, so the fraction is dropped before the float. The scaled
     * image is sliced by cutHeight, or kept whole when cutHeight is 0, and each slice is sent as
     * its own zero-gap label with the cutter only on the last slice.
     */
    @Override
    public boolean printBitmap(Bitmap mBitmap, int printWidth, boolean cutter, boolean is200dpi, boolean compression, int cutHeight) throws Exception {
        if (mBitmap == null) {
            throw new Exception("Bitmap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }

        if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }

        if (mBitmap != null) {
            int width = ((printWidth + 7) /8) * 8;
            float rate = mBitmap.getHeight() * width / mBitmap.getWidth();
            int height = (int) (rate );
            Log.d("BMP", "bmp.getWidth() " + mBitmap.getWidth());
            Bitmap bitmap = com.gprinter.utils.g.b(mBitmap, width, height);
            List<Bitmap> bitmaps= splitBitmap(bitmap,cutHeight == 0 ? bitmap.getHeight() : cutHeight);
            for (int i = 0; i < bitmaps.size(); ++i) {
                writeBytes(("\r\n" + "SIZE " + bitmaps.get(i).getWidth()/(is200dpi?8:12) + "" + bitmaps.get(i).getHeight()/(is200dpi?8:12) + "").getBytes(""));
                writeBytes(("GAP 0 mm,0 mm\r\n".getBytes("")));
                if (cutter && (i==bitmaps.size()-1)) {
                    writeBytes("SET CUTTER 1\r\n".getBytes(""));
                }else{
                    writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                }
                writeBytes(("".getBytes("")));
                if (compression) {
                    writeBytes(m.c(bitmaps.get(i)));
                }else{
                    writeBytes(m.b(bitmaps.get(i)));
                }
                writeBytes(("".getBytes("")));
                if(i==bitmaps.size()-1){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * photoheight must be positive, since it is used with %. Full slices start at 0, photoheight,
     * 2*photoheight and so on, and any remainder becomes one shorter last slice. Height 1000 with
     * photoheight 300 gives 300-row slices at 0, 300 and 600 plus a 100-row slice at 900. A height
     * below photoheight gives only the remainder slice.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int photoheight) {
        List<Bitmap> bitmaps=new ArrayList<>();
        int mod= bitmap.getHeight()%photoheight;
        for (int i = 0; i < bitmap.getHeight()-bitmap.getHeight()%photoheight; i += photoheight) {
            bitmaps.add(cropBitmap(bitmap,i,photoheight));
        }
        if(mod>0) {
            bitmaps.add(cropBitmap(bitmap, bitmap.getHeight() - (bitmap.getHeight() % photoheight), (bitmap.getHeight() % photoheight)));
        }
        return bitmaps;
    }
    /**
     * Returns the full-width band of height rows starting at row y. y plus height must not exceed
     * the bitmap height, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap cropBitmap(Bitmap bitmap,int y,int height){
        Bitmap bitmap1 = bitmap;
        int w = bitmap1.getWidth(); // 得到图片的宽，高
        int h = bitmap1.getHeight();
        Log.e(String.valueOf(w), String.valueOf(h));
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, y, w, height, null, false);
        return bitmap2;
    }

    /**
     * Runs the same element loop as writeBytes over the list p.a builds from the vector's bytes.
     * It does not take the instance monitor that writeBytes holds.
     */
    @Override
    public boolean writeVector(Vector<Byte> vector) throws IOException {
        final List<byte[]> binarys = p.a(p.a(vector), packetSize);
        int i = 0;
        try {
            sending:
            {
                do {
                    if (i >= binarys.size()) {
                        break sending;
                    }
                    if (paused) {
                        // wait 1000ms and try to print again
                        Thread.sleep(1000);

                        Log.e(logTag,"Waiting to send..");
                        continue;
                    } else {
                    outputStream.write((binarys.get(i)), 0, (binarys.get(i)).length);
                        outputStream.flush();
                    i++;
                    Thread.sleep(10);
                        }
                } while (connected);
                Log.e(logTag,"Interrupt transmission");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // a failure after the last packet still counts as sent
            if (i != binarys.size()) {
                binarys.clear();
                throw e;
            }
        }
        if (i == binarys.size()) {
            binarys.clear();
            Log.e(logTag,"send success");
            return true;
        } else {
            binarys.clear();
            return false;
        }

    }

    /**
     * A null command returns an empty string. ESC, TSC and CPCL get a probe, and other languages
     * send nothing. Both wait paths always run the full 2 s. The answer is then read from
     * responseBuffer, which the reader thread fills, and toString decodes it with the platform
     * default charset. null means nothing was buffered.
     */
    @Override
    public String queryModel(Command command)throws IOException {
        if (command == null) {
            return "";
        }
        synchronized (lock) {
            if (responseBuffer != null && responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        switch (command) {
            case ESC:
                writeBytes(new byte[] {});
                break;
            case TSC:
                writeBytes(new byte[] {});
                break;
            case CPCL:
                writeBytes(new byte[] {});
                break;
            default:
                break;
        }
        long endTime = SystemClock.elapsedRealtime() + 2000L;
        if (readThread == null) {
            byte[] bytes = null;
            do {
                if (inputStream.available() > 0) {
                    if (bytes == null) {
                        bytes = new byte[inputStream.available()];
                    }
                    inputStream.read(bytes);
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            } while (endTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                while (endTime > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException ignored) {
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


    @Override
    public synchronized int read(byte[] buffer) throws IOException{
        if (inputStream == null) {
            throw new IOException();
        }
        try {
            int len = inputStream.read(buffer);
            Log.e(logTag, "read length" + len);
            return len;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "connection device is lost");
            throw e;
        }
    }

    /**
     * Shutdown connection
     */
    @Override
    public synchronized boolean close() {
        try {
            device = null;
            command = null;
            if (readThread != null) {
                readThread.requestStop();
                readThread.interrupt();
                readThread = null;
            }
            if (responseBuffer != null) {
                responseBuffer.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (serialPortControl != null) {
                serialPortControl.close();
                serialPortControl = null;
            }
            connected = false;
            return true;
        } catch (IOException e) {
            Log.e(logTag, "Close the steam or serial port error!", e);
            return false;
        }
    }


}
