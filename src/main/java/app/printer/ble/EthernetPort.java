/*
 * Connects to a printer over TCP, sends it print jobs and status queries, and collects its
 * replies. open connects the socket and may pick a command language by probing the printer. It
 * then starts ReaderThread, which appends each received chunk to responseBuffer under lock, and
 * PingThread, which closes the port once ping stops reaching the host. Each query method clears
 * responseBuffer and writes a request, then collects the reply within a two-second deadline.
 * Before ReaderThread exists it polls the input stream itself; afterwards it waits on lock for
 * ReaderThread's notifyAll. Write and read failures mark the port disconnected and queue listener
 * calls through s.c.
 */
package app.printer.ble;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.gprinter.utils.Command;
import com.gprinter.utils.h;
import com.gprinter.utils.m;
import com.gprinter.utils.o;
import com.gprinter.utils.p;
import com.gprinter.utils.s;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The inputStream and outputStream used throughout come from PrinterConnection, and open assigns
 * them from the socket; several query methods throw an IOException when called before that.
 */
public class EthernetPort extends PrinterConnection
{
    private static final String logTag = "";
    /**
     * Also receives the language chosen by applyCommand; close sets it to null.
     */
    private com.gprinter.bean.a device;
    private Socket socket;
    private InetAddress address;
    private SocketAddress socketAddress;
    /**
     * Set true by open after language setup, and set false by close, by any write or read failure,
     * and by ReaderThread at end of stream; isPrinterReady just reports it.
     */
    private boolean connected;
    /**
     * Holds the count from ReaderThread's most recent read into readBuffer; read declares its own
     * local of the same name, so it does not touch this field.
     */
    int bytesRead = 0;
    private String host;
    private int port;
    /**
     * Null means no language has been chosen yet, which makes open probe the printer when a
     * callback is set; close resets it to null.
     */
    private Command currentCommand = null;
    private com.gprinter.utils.d callback = null;
    private PingThread pingThread = null;
    /**
     * Stays null until open has finished language setup, and the query methods test it to choose
     * between polling the stream directly and waiting on lock.
     */
    private ReaderThread readerThread = null;
    /**
     * ReaderThread reads at most 128 bytes per call into this array, so a longer reply reaches
     * responseBuffer as several chunks.
     */
    private final byte[] readBuffer = new byte[128];
    /**
     * Guards responseBuffer and is the monitor that the query methods wait on and that
     * ReaderThread notifies after each append.
     */
    private final Object lock = new Object();
    /**
     * Accumulates everything ReaderThread has read since the last reset; each query resets it
     * before sending, so its reply is not mixed with older data.
     */
    ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    /**
     * With a null device every field keeps its default: host stays null, port 0, and there is no
     * callback and no preset command.
     */
    public EthernetPort(com.gprinter.bean.a device)
    {
        if (device != null)
        {
            this.device = device;
            host = device.j();
            port = device.l();
            this.callback = device.d();
            this.currentCommand = device.e();
        }
    }

    /**
     * Probes languages in a fixed order (ESC, CPCL, TSC, then ZPL) and adopts the first one whose
     * queryStatus returns anything but -1; once one answers, later ones are not tried. If none
     * answers, only the failure notification is sent and currentCommand keeps its old value. It
     * runs from open before ReaderThread starts, so every probe uses the polling branch and can
     * take about two seconds; a silent printer delays open by about eight.
     */
    private void detectLanguage() throws IOException
    {
        // Automatic detection of printer command language
        if (this.queryStatus(Command.ESC) == -1)
        {
            if (this.queryStatus(Command.CPCL) == -1)
            {
                if (this.queryStatus(Command.TSC) == -1)
                {
                    if (this.queryStatus(Command.ZPL) != -1)
                    {
                        applyCommand(Command.ZPL);
                    }
                    else
                    {
                        this.notifyConnectFailed();
                    }
                }
                else
                {
                    applyCommand(Command.TSC);
                }
            }
            else
            {
                applyCommand(Command.CPCL);
            }
        }
        else
        {
            applyCommand(Command.ESC);
        }
    }

    /**
     * Queues callback.a() through s.c, and does nothing when there is no callback.
     */
    private void notifyConnectFailed()
    {
        if (callback != null)
        {
            s.c(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.a();
                }
            });
        }
    }

    /**
     * Returns 1 to 5 when the reply's first byte is ASCII '1' to '5' (0x31 to 0x35), so a reply
     * starting with 0x33 gives 3. It returns -1 for any other first byte and when nothing arrives
     * within two seconds.
     */
    @Override
    public int readStatus() throws IOException
    {
        if (inputStream == null)
        {
            throw new IOException("Please connect Printer first...");
        }
        // Drops bytes left over from earlier traffic, so the wait below only sees this request's
        // reply.
        synchronized (lock)
        {
            if (responseBuffer.size() > 0)
            {
                responseBuffer.reset();
            }
        }
        writeBytes(new byte[0]);
        // Write data to the printer
        // Wait for printer response data
        int bytes = 0;
        // This deadline, about two seconds from now, applies to both waiting branches.
        long waitUntil = SystemClock.elapsedRealtime() + 2000;
        byte[] data = null;
        // Before ReaderThread exists (during open), this thread reads the stream itself, checking
        // every 100 ms and stopping at the first non-empty read or the deadline.
        if (readerThread == null)
        {
            while (true)
            {
                if (inputStream.available() > 0)
                {
                    if (data == null)
                    {
                        // The array is sized to the count available at the first check and reused
                        // for any later read in this loop.
                        data = new byte[inputStream.available()];
                    }
                    // Read data from the input stream
                    bytes = inputStream.read(data);
                }
                if (bytes > 0)
                {
                    break;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    // ignore
                }
                if (waitUntil <= SystemClock.elapsedRealtime())
                {
                    break;
                }
            }
        }
        else
        {
            // With ReaderThread running, this waits on lock in 500 ms slices. ReaderThread's
            // notifyAll ends a slice early once data arrives, and the loop stops at the first
            // non-empty buffer or at the deadline.
            synchronized (lock)
            {
                while (responseBuffer.size() == 0 && waitUntil > SystemClock.elapsedRealtime())
                {
                    try
                    {
                        // Wait for response (timeout 500ms)
                        lock.wait(500);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }


                if (responseBuffer != null && responseBuffer.size() > 0)
                {
                    // Takes everything collected so far, which may span more than one 128-byte
                    // chunk.
                    bytes = responseBuffer.size();
                    data = responseBuffer.toByteArray();
                }
            }
            if (data != null)
            {
                final String mode = "model length" + bytes + "\thex:\t" + h.a(data);
                com.gprinter.utils.i.c(logTag, mode);
            }
        }
        if (bytes > 0)
        {
            // Only the first byte decides the result; the rest of the reply is logged but ignored.
            if (data[0] == 0x31)
            {
                return 1;
            }
            else if (data[0] == 0x32)
            {
                return 2;
            }
            else if (data[0] == 0x33)
            {
                return 3;
            }
            else if (data[0] == 0x34)
            {
                return 4;
            }
            else if (data[0] == 0x35)
            {
                return 5;
            }
        }
        return -1;
    }

    @Override
    public com.gprinter.bean.a getDevice()
    {
        return device;
    }

    /**
     * Sends the same request and waits the same way as readStatus, but hands back the raw reply
     * bytes instead of a status code.
     */
    @Override
    public byte[] readResponse() throws IOException
    {
        synchronized (lock)
        {
            if (responseBuffer.size() > 0)
            {
                responseBuffer.reset();
            }
        }
        writeBytes(new byte[0]);
        // Write data to the printer
        // Wait for printer response data
        int bytes = 0;
        long waitUntil = SystemClock.elapsedRealtime() + 2000;
        byte[] data = null;
        if (readerThread == null)
        {
            while (true)
            {
                if (inputStream.available() > 0)
                {
                    // Unlike readStatus, this allocates a new array at each read; the loop still
                    // ends after the first non-empty read.
                    data = new byte[inputStream.available()];
                    // Read data from the input stream
                    bytes = inputStream.read(data);
                }
                if (bytes > 0)
                {
                    break;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    // ignore
                }
                if (waitUntil <= SystemClock.elapsedRealtime())
                {
                    break;
                }
            }
        }
        else
        {
            synchronized (lock)
            {
                while (responseBuffer.size() == 0 && waitUntil > SystemClock.elapsedRealtime())
                {
                    try
                    {
                        // Wait for response (timeout 500ms)
                        lock.wait(500);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0)
                {
                    // Returns the buffer's contents as an array taken while lock is held, so
                    // ReaderThread cannot append in the middle of the copy.
                    return responseBuffer.toByteArray();
                }
            }
        }
        return null;
    }

    /**
     * Connects with a 10-second timeout and sets up in a fixed order: queue callback.d(), connect,
     * take the streams, settle the language, then mark the port connected and start ReaderThread
     * and PingThread. If the host cannot be resolved or any IOException occurs, including one from
     * detectLanguage's probes, it queues the failure notification and returns false.
     */
    @Override
    public boolean open()
    {
        try
        {
            if (callback != null)
            {
                s.c(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.d();
                    }
                });
            }
            socket = new Socket();
            // getByName is the static method inherited from InetAddress, so the result is not
            // limited to an IPv4 address.
            address = Inet4Address.getByName(host);
            socketAddress = new InetSocketAddress(address, port);
            socket.connect(socketAddress, 10000);
            com.gprinter.utils.i.c(logTag, "Socket conn success...");
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Language setup happens only with a callback. With no preset command the printer is
            // probed, and with a preset command (from the device or setCommand) that command is
            // applied without probing. Without a callback neither happens.
            if (callback != null && currentCommand == null)
            {
                s.c(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.b();
                    }
                });
                detectLanguage();
            }
            else if (callback != null)
            {
                applyCommand(currentCommand);
            }
            connected = true;
            // The threads start only after language setup; until then readerThread is null, so the
            // probes above read the stream directly.
            readerThread = new ReaderThread();
            readerThread.start();
            // Start ping thread
            pingThread = new PingThread();
            pingThread.start();
            return true;
        }
        catch (UnknownHostException e)
        {
            com.gprinter.utils.i.c(logTag, "Socket conn fail:" + e.getMessage());
            notifyConnectFailed();
            return false;
        }
        catch (IOException e)
        {
            com.gprinter.utils.i.c(logTag, "Socket conn fail:" + e.getMessage());
            e.printStackTrace();
            notifyConnectFailed();
            return false;
        }
    }

    /**
     * Records the chosen language on this port and, through device.a, on the device, then queues
     * callback.a(device) so the listener gets the updated device.
     */
    private void applyCommand(Command command)
    {
        currentCommand = command;
        device.a(currentCommand);
        if (callback != null)
        {
            s.c(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.a(device);
                }
            });
        }
    }

    /**
     * Writes and flushes the whole array. It returns false without writing when the socket or
     * stream is missing or the array is null or empty. On an IOException it marks the port
     * disconnected, queues callback.c() and rethrows the exception to the caller.
     */
    @Override
    public boolean writeBytes(byte[] bytes) throws IOException
    {
        try
        {
            if (socket != null && outputStream != null && bytes != null && bytes.length > 0)
            {
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (IOException e)
        {
            com.gprinter.utils.i.c(logTag, "EthernetPort.class writeDataImmediately method error!" + e.getMessage());
            connected = false;
            if (callback != null)
            {
                s.c(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.c();
                    }
                });
            }
            throw e;
        }
    }

    @Override
    public boolean isPrinterReady()
    {
        return connected;
    }

    /**
     * Sends a READ_INFO ID request and returns the raw reply. It throws when there is no input
     * stream, as readStatus does.
     */
    @Override
    public byte[] readAvailable() throws IOException
    {
        if (inputStream == null)
        {
            throw new IOException("Please connect Printer first...");
        }

        synchronized (lock)
        {
            if (responseBuffer.size() > 0)
            {
                responseBuffer.reset();
            }
        }
        writeBytes("READ_INFO ID\r\n".getBytes(""));
        // Write data to the printer
        // Wait for printer response data
        int bytes = 0;
        long waitUntil = SystemClock.elapsedRealtime() + 2000;
        byte[] data = null;

        if (readerThread == null)
        {
            while (true)
            {
                if (inputStream.available() > 0)
                {
                    if (data == null)
                    {
                        data = new byte[inputStream.available()];
                    }
                    // Read data from the input stream
                    bytes = inputStream.read(data);
                }
                if (bytes > 0)
                {
                    break;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    // ignore
                }
                if (waitUntil <= SystemClock.elapsedRealtime())
                {
                    break;
                }
            }
        }
        else
        {
            synchronized (lock)
            {
                while (responseBuffer.size() == 0 && waitUntil > SystemClock.elapsedRealtime())
                {
                    try
                    {
                        lock.wait(500);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }

                if (responseBuffer != null && responseBuffer.size() > 0)
                {
                    bytes = responseBuffer.size();
                    data = responseBuffer.toByteArray();
                }
            }
            if (data != null)
            {
                com.gprinter.utils.i.c(logTag, "model length" + bytes + "\thex:\t" + h.a(data));
                return data;
            }
        }
        return null;
    }

    /**
     * Sends the vector's contents in one write, taking vector.size() bytes from the array p.a
     * builds from it. The finally block empties the caller's vector on every path, even when
     * nothing was sent or the write failed, so the same vector cannot be resent. Failure handling
     * matches writeBytes.
     */
    @Override
    public boolean writeVector(Vector<Byte> vector) throws IOException
    {
        try
        {
            if (socket != null && outputStream != null && vector.size() > 0)
            {
                outputStream.write(p.a(vector), 0, vector.size());
                outputStream.flush();
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (IOException e)
        {
            com.gprinter.utils.i.c(logTag, "EthernetPort.class writeDataImmediately method error!" + e.getMessage());
            connected = false;
            if (callback != null)
            {
                s.c(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.c();
                    }
                });
            }
            throw e;
        }finally
        {
            vector.clear();
        }
    }

    /**
     * Changes only the field. When a callback is set, open applies a non-null value through
     * applyCommand instead of probing the printer.
     */
    @Override
    public void setCommand(Command command)
    {
        this.currentCommand = command;
    }

    /**
     * Returns -1 for a null command without touching the stream. Otherwise it writes the
     * language's request and returns what o.a gives for the reply and the command; it also returns
     * -1 when no reply arrives within two seconds.
     */
    @Override
    public int queryStatus(Command command) throws IOException
    {
        if (command == null)
        {
            return -1;
        }
        if (inputStream == null)
        {
            throw new IOException("Please connect Printer first...");
        }

        synchronized (lock)
        {
            if (responseBuffer.size() > 0)
            {
                responseBuffer.reset();
            }
        }
        switch (command)
        {
            case ESC:
                writeBytes(new byte[0]);
                break;
            case TSC:
                writeBytes(new byte[0]);
                break;
            case CPCL:
                writeBytes(new byte[0]);
                break;
            case ZPL:
                writeBytes("".getBytes());
                break;
        }
        int bytes = 0;
        long waitUntil = SystemClock.elapsedRealtime() + 2000;
        byte[] data = null;

        if (readerThread == null)
        {
            while (true)
            {
                if (inputStream.available() > 0)
                {
                    if (data == null)
                    {
                        data = new byte[inputStream.available()];
                    }
                    // Read data from the input stream
                    bytes = inputStream.read(data);
                }
                if (bytes > 0)
                {
                    break;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    // ignore
                }
                if (waitUntil <= SystemClock.elapsedRealtime())
                {
                    break;
                }
            }
        }
        else
        {
            synchronized (lock)
            {

                // For ZPL the loop ignores the buffer and waits out the full two seconds in 1000
                // ms slices, collecting everything that arrives in that window; other languages
                // stop at the first data.
                if (command == Command.ZPL)
                {
                    while (waitUntil > SystemClock.elapsedRealtime())
                    {
                        try
                        {
                            lock.wait(1000);
                        }
                        catch (InterruptedException e)
                        {
                            // ignore
                        }
                    }
                }
                else
                {
                    while (responseBuffer.size() == 0 && waitUntil > SystemClock.elapsedRealtime())
                    {
                        try
                        {
                            lock.wait(500);
                        }
                        catch (InterruptedException e)
                        {
                            // ignore
                        }
                    }
                }

                if (responseBuffer != null && responseBuffer.size() > 0)
                {
                    bytes = responseBuffer.size();
                    data = responseBuffer.toByteArray();
                }
            }
        }
        if (bytes > 0)
        {
            return o.a(data, command);
        }
        return -1;
    }

    @Override
    public Command getCommand()
    {
        return currentCommand;
    }

    /**
     * Scales the bitmap to a printer width rounded up to a multiple of 8 dots. It splits the
     * result into strips of cutHeight rows, or keeps the whole image when cutHeight is 0, and
     * sends each strip as a label with its own SIZE, GAP and cutter settings. It returns true
     * after the last strip and rethrows any exception unchanged.
     */
    @Override
    public boolean printBitmap(Bitmap mBitmap, int printWidth, boolean cut, boolean dpi200, boolean compression, int cutHeight) throws Exception
    {
        try
        {
            if (mBitmap == null)
            {
                throw new Exception("Bitmap cannot be empty");
            }
            if (TextUtils.isEmpty(String.valueOf(printWidth)))
            {
                throw new Exception("printWidth cannot be empty");
            }
            if (TextUtils.isEmpty(String.valueOf(cutHeight)))
            {
                throw new Exception("cutHeight cannot be empty");
            }
            if (mBitmap != null)
            {
                // Rounds up to whole groups of eight dots: printWidth 570 gives (577 / 8) * 8 =
                // 576, while 576 stays 576.
                int bitmapWidth = (printWidth + 7) / 8 * 8;
                // Keeps the aspect ratio using integer division: a 400 by 600 source at width 576
                // gives 576 * 600 / 400 = 864 rows.
                int bitmapHeight = bitmapWidth * mBitmap.getHeight() / mBitmap.getWidth();
                com.gprinter.utils.i.b("BMP", (Object) ("bmp.getWidth() " + mBitmap.getWidth()));
                Bitmap bmp = com.gprinter.utils.g.b(mBitmap, bitmapWidth, bitmapHeight);
                List<Bitmap> list = splitBitmap(bmp, cutHeight == 0 ? bmp.getHeight() : cutHeight);
                for (int i = 0; i < list.size(); i++)
                {
                    // The label size is the strip's dot count divided by 8 when dpi200 is set and
                    // by 12 otherwise, so a 576-dot-wide strip gives 72 with dpi200 and 48
                    // without.
                    writeBytes(("\r\nSIZE " + list.get(i).getWidth() / (dpi200 ? 8 : 12) + "" + list.get(i).getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                    writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                    // Only the final strip turns the cutter on, so a multi-strip image is cut once
                    // after its last strip. Every other strip, and every strip when cut is false,
                    // sends SET CUTTER OFF.
                    if (cut)
                    {
                        if (i == list.size() - 1)
                        {
                            writeBytes("SET CUTTER 1\r\n".getBytes(""));
                        }
                        else
                        {
                            writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                        }
                    }
                    else
                    {
                        writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                    }
                    writeBytes("".getBytes(""));
                    // compression chooses m.c rather than m.b to build the strip's image bytes.
                    if (compression)
                    {
                        writeBytes(m.c(list.get(i)));
                    }
                    else
                    {
                        writeBytes(m.b(list.get(i)));
                    }
                    writeBytes("".getBytes(""));
                    if (i == list.size() - 1)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Cuts the bitmap into full strips of photoheight rows from the top, then adds one shorter
     * strip for any leftover rows. A height of 1000 with photoheight 300 gives strips starting at
     * 0, 300 and 600, plus a 100-row strip at 900. A photoheight of 0 throws ArithmeticException
     * at the modulo.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int photoheight)
    {
        List<Bitmap> list = new ArrayList<>();
        int blank = bitmap.getHeight() % photoheight;
        // The loop bound leaves out the leftover rows, which are added separately below.
        for (int i = 0; i < bitmap.getHeight() - bitmap.getHeight() % photoheight; i = i + photoheight)
        {
            list.add(cropBitmap(bitmap, i, photoheight));

        }
        if (blank > 0)
        {
            list.add(cropBitmap(bitmap, bitmap.getHeight() - bitmap.getHeight() % photoheight, bitmap.getHeight() % photoheight));
        }
        return list;
    }

    /**
     * Returns rows offectHeight up to offectHeight + rectHeight at full width; Bitmap.createBitmap
     * throws IllegalArgumentException if that range runs past the bottom of the source.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int offectHeight, int rectHeight)
    {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        com.gprinter.utils.i.c(logTag, "" + w + "" + h);
        // A null matrix with filtering off copies the rows without scaling or transforming them.
        return Bitmap.createBitmap(bitmap, 0, offectHeight, w, rectHeight, null, false);
    }

    /**
     * Turns the file into bitmaps with m.a, writes the bytes m.a builds for each one in order and
     * returns true after the last. It returns false for a null result; an empty array reaches the
     * final write and also returns false.
     */
    @Override
    public boolean printImage(File file, int printWidth) throws Exception
    {
        Bitmap[] bitmaps = m.a(file, printWidth);
        if (bitmaps == null)
        {
            return false;
        }
        for (int j = 0; j < bitmaps.length; j++)
        {
            writeBytes(m.a(bitmaps[j]));
            if (j == bitmaps.length - 1)
            {
                return true;
            }
        }
        writeBytes(new byte[0]);
        return false;
    }

    /**
     * Loads the file as bitmaps at printWidth and prints them in one of two ways. When cutHeight
     * is 0 or gap is positive, each bitmap is sent as a whole label with the caller's gap.
     * Otherwise every bitmap is sent as strips of cutHeight rows with a zero gap. It returns false
     * if the file yields no bitmaps, and true once the last bitmap has been sent.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean printLabelFile(File file, int printWidth, int gap, boolean cut, boolean dpi200, boolean compression, int cutHeight) throws Exception
    {
        if (file == null)
        {
            throw new Exception("File cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth)))
        {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(gap)))
        {
            throw new Exception("gap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(cutHeight)))
        {
            throw new Exception("cutHeight cannot be empty");
        }
        Bitmap[] bitmaps = m.a(file, printWidth);
        if (bitmaps == null)
        {
            return false;
        }
        // The single | evaluates both sides, and either condition alone selects the whole-label
        // branch, so a positive gap turns off strip splitting even when cutHeight is set.
        if ((cutHeight == 0) | gap > 0)
        {
            for (int j = 0; j < bitmaps.length; j++)
            {
                writeBytes(("\r\nSIZE " + bitmaps[j].getWidth() / (dpi200 ? 8 : 12) + "" + bitmaps[j].getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                String gapCmd = "GAP " + gap + "";
                // When cut is true only the last bitmap turns the cutter on; all earlier ones send
                // SET CUTTER OFF.
                if (cut)
                {
                    if (j == bitmaps.length - 1)
                    {
                        writeBytes("SET CUTTER 1\r\n".getBytes(""));
                    }
                    else
                    {
                        writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                    }
                }
                else
                {
                    writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                }
                writeBytes(gapCmd.getBytes(""));
                writeBytes("".getBytes(""));
                if (compression)
                {
                    writeBytes(m.c(bitmaps[j]));
                }
                else
                {
                    writeBytes(m.b(bitmaps[j]));
                }
                writeBytes("".getBytes(""));
                if (j == bitmaps.length - 1)
                {
                    return true;
                }
            }
        }
        else
        {
            for (int j = 0; j < bitmaps.length; j++)
            {
                List<Bitmap> list = splitBitmap(bitmaps[j], cutHeight);
                for (int i = 0; i < list.size(); i++)
                {
                    writeBytes(("\r\nSIZE " + list.get(i).getWidth() / (dpi200 ? 8 : 12) + "" + list.get(i).getHeight() / (dpi200 ? 8 : 12) + "").getBytes(""));
                    if (cut)
                    {
                        // The cutter is switched on only for the last strip of the last bitmap, so
                        // a multi-page file is cut once at its very end.
                        if (i == list.size() - 1 && j == bitmaps.length - 1)
                        {
                            writeBytes("SET CUTTER 1\r\n".getBytes(""));
                        }
                        else
                        {
                            writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                        }
                    }
                    else
                    {
                        writeBytes("SET CUTTER OFF\r\n".getBytes(""));
                    }
                    writeBytes("GAP 0 mm,0 mm\r\n".getBytes(""));
                    writeBytes("".getBytes(""));
                    if (compression)
                    {
                        writeBytes(m.c(list.get(i)));
                    }
                    else
                    {
                        writeBytes(m.b(list.get(i)));
                    }
                    writeBytes("".getBytes(""));
                }
                if (j == bitmaps.length - 1)
                {
                    list.clear();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the buffer, sends the language's model query, then waits out the full two seconds in
     * both branches rather than stopping at the first data. It returns the buffer decoded with the
     * platform default charset, an empty string for a null command, and null when the buffer is
     * empty.
     */
    @Override
    public String queryModel(Command command) throws IOException
    {
        if (command == null)
        {
            return "";
        }
        synchronized (lock)
        {
            if (responseBuffer.size() > 0)
            {
                responseBuffer.reset();
            }
        }

        switch (command)
        {
            case ESC:
                writeBytes(new byte[0]);
                break;
            case TSC:
                writeBytes(new byte[0]);
                break;
            case CPCL:
                writeBytes(new byte[0]);
                break;
        }
        long waitUntil = SystemClock.elapsedRealtime() + 2000;
        byte[] data = null;

        if (readerThread == null)
        {
            while (true)
            {
                if (inputStream.available() > 0)
                {
                    if (data == null)
                    {
                        data = new byte[inputStream.available()];
                    }
                    // Read data from the input stream
                    inputStream.read(data);
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    // ignore
                }
                if (waitUntil <= SystemClock.elapsedRealtime())
                {
                    break;
                }
            }
        }
        else
        {
            synchronized (lock)
            {
                while (waitUntil > SystemClock.elapsedRealtime())
                {
                    try
                    {
                        lock.wait(500);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }
            }
        }
        if (responseBuffer != null && responseBuffer.size() > 0)
        {
            com.gprinter.utils.i.c(logTag, "model length" + responseBuffer.size());
            return responseBuffer.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads without blocking: it fills data only when bytes are already available and returns how
     * many it read, or 0 when none are. It throws a plain IOException when the socket or stream is
     * missing. A read failure marks the port disconnected, queues callback.c() and rethrows.
     */
    @Override
    public int read(byte[] data) throws IOException
    {
        if (socket != null)
        {
            if (inputStream != null)
            {
                try
                {
                    int bytesRead = 0;
                    if (inputStream.available() > 0)
                    {
                        // The returned data is read to the data array
                        // Return data length
                        bytesRead = inputStream.read(data);
                    }
                    com.gprinter.utils.i.c(logTag, "printer data return : \t" + p.a(data));
                    return bytesRead;
                }
                catch (IOException e)
                {
                    com.gprinter.utils.i.c(logTag, "Device connection device is lost");
                    connected = false;
                    if (callback != null)
                    {
                        s.c(new Runnable()
                        {
                            public void run()
                            {
                                callback.c();
                            }
                        });
                    }
                    throw e;
                }
            }
        }
        throw new IOException();
    }

    /**
     * Synchronized, so a close from PingThread and one from the caller run one at a time. It
     * clears the device, connection state and language, stops both threads, then closes the
     * streams, responseBuffer and socket in that order. An IOException at any step skips the
     * remaining steps and returns false.
     */
    @Override
    public synchronized boolean close()
    {
        try
        {
            this.device = null;
            this.connected = false;
            currentCommand = null;
            if (pingThread != null)
            {
                // The flag ends the thread's loop at its next check, and the interrupt cuts short
                // a sleep in progress. When PingThread itself calls close, it interrupts itself
                // here and then leaves its loop because the flag is false.
                pingThread.stopPinging();
                if (!pingThread.isInterrupted())
                {
                    pingThread.interrupt();
                }
                pingThread = null;
            }

            if (readerThread != null)
            {
                // Interrupting does not unblock ReaderThread's socket read; closing the input
                // stream below makes that read throw, and the thread's finally block then queues
                // callback.c().
                readerThread.stopReading();
                if (!readerThread.isInterrupted())
                {
                    readerThread.interrupt();
                }
                readerThread = null;
            }

            if (outputStream != null)
            {
                outputStream.flush();
                outputStream.close();
            }

            if (inputStream != null)
            {
                inputStream.close();
            }
            if (responseBuffer != null)
            {
                responseBuffer.close();
            }
            if (socket != null)
            {
                socket.close();
                // With the socket null, writeBytes and writeVector return false and read throws,
                // as they do before open.
                socket = null;
            }
            return true;
        }
        catch (IOException e)
        {
            com.gprinter.utils.i.c(logTag, "Close port error!" + e.getMessage());
            return false;
        }
    }


    /**
     * Runs for the life of a connection: it blocks on the input stream, appends each chunk to
     * responseBuffer for the waiting query methods, and also hands the chunk to the listener.
     */
    class ReaderThread extends Thread
    {
        private boolean running = true;

        public ReaderThread()
        {
        }

        public void stopReading()
        {
            running = false;
        }

        @Override
        public void run()
        {
            try
            {
                while (running)
                {
                    com.gprinter.utils.i.c(logTag, "IoReader thread run...");
                    // Read data to byte array
                    bytesRead = inputStream.read(readBuffer);
                    // A positive count is data, 0 is skipped, and -1 means the printer closed the
                    // connection.
                    if (bytesRead > 0)
                    {
                        com.gprinter.utils.i.c(logTag, "rend " + bytesRead + " bytes");
                        // For the most recently read response data
                        synchronized (lock)
                        {
                            final byte[] data = p.a(readBuffer, 0, bytesRead);
                            responseBuffer.write(data);
                            // Wakes every query method waiting on lock; none of them can proceed
                            // until this block releases the lock, which includes the 10 ms sleep
                            // below.
                            lock.notifyAll();
                            Thread.sleep(10);
                            if (callback != null)
                            {
                                s.c(
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                // Main thread refresh interface
                                                callback.a(data);
                                            }
                                        }
                                );
                            }
                        }
                    }
                    else
                    {
                        // At end of stream this marks the port disconnected and stops the loop
                        // after the current pass.
                        if (bytesRead == -1)
                        {
                            connected = false;
                            running = false;
                            if (callback != null)
                            {
                                s.c(
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                // Main thread refresh interface
                                                callback.c();
                                            }
                                        }
                                );
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on every exit, whether stopReading, end of stream or an exception ended the
                // loop, so callback.c() is queued here in addition to any earlier one.
                if (callback != null)
                {
                    s.c(
                            new Runnable()
                            {
                                public void run()
                                {
                                    com.gprinter.utils.i.c(logTag, "onDisconnect...");
                                    callback.c();
                                }
                            }
                    );
                }
            }
        }
    }


    /**
     * Ping thread
     */
    class PingThread extends Thread
    {
        /**
         * Holds the current ping process so the finally block can destroy it whether or not its
         * output was read.
         */
        Process pingProcess;
        private boolean running = true;

        public PingThread()
        {
        }

        public void stopPinging()
        {
            running = false;
        }

        /**
         * Once a second, runs a system ping against host with two packets and a two-second limit
         * and reads all its output. If the output contains 100% (all packets lost) or is empty, it
         * closes the port, which also stops this loop. Exceptions, including the interrupt sent by
         * close, are printed, and the loop continues while running holds.
         */
        @Override
        public void run()
        {
            StringBuffer outputString;
            String status;
            InputStream inputStream;
            BufferedReader bufferedReader;
            String[] pingCmd;
            String line;
            while (running)
            {
                try
                {
                    Thread.sleep(1000);
                    com.gprinter.utils.i.c(logTag, "PingReader thread run...");
                    // Ping cmd, the host is passed as a single argument
                    pingCmd = new String[]{"ping", "-c", "2", "-w", "2", String.valueOf(host)};
                    // Execute the cmd
                    pingProcess = Runtime.getRuntime().exec(pingCmd);
                    // Which read the output and read data from process
                    inputStream = pingProcess.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    outputString = new StringBuffer();
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        // Synchronize the command execution information to StringBuffer
                        outputString.append(line);
                    }
                    inputStream.close();
                    bufferedReader.close();
                    status = outputString.toString();
                    // Close the port when the printer cannot be reached
                    if (status.contains("100%") || "".equals(status))
                    {
                        // close runs on this thread and calls stopPinging, so this loop ends after
                        // the finally block.
                        close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (pingProcess != null)
                    {
                        // Destroying the process on each pass also stops a ping that is still
                        // running, for example after an exception cut the read short.
                        pingProcess.destroy();
                    }
                }
            }
        }

    }
}
