/*
 * Sends commands to printers and their network modules over UDP and gathers the replies. open
 * binds a DatagramSocket and starts a ReceiveThread. That thread appends each datagram to
 * receiveBuffer, notifies on lock and posts a copy to the listener. searchDevices and the timed
 * sendCommand write a request, then wait on lock and decode whatever has built up in receiveBuffer
 * before resetting it. open must come before any send, since writeBytes returns false while no
 * socket exists; close stops the thread, clears receivePacket under lock and closes the socket.
 */
package app.printer.ble;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.gprinter.bean.PrinterDevice;
import com.gprinter.utils.ByteUtils;
import com.gprinter.utils.HexUtils;
import com.gprinter.utils.Logger;
import com.gprinter.utils.NetworkUtils;
import com.gprinter.utils.PrinterListener;
import com.gprinter.utils.TaskExecutor;
import com.gprinter.utils.ThreadUtils;

import command.Callback;
import command.Command2;
import command.ethernet.MacCommand;
import command.ethernet.SearchCommand;
import command.ethernet.SearchResponse;
import command.ethernet.SetDhcpCommand;
import command.ethernet.SetGatewayCommand;
import command.ethernet.SetIpCommand;
import command.ethernet.SetSubnetCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpConnection extends PrinterConnection {

    private static final String TAG = "f";
    /**
     * Capacity of the one receive buffer; DatagramSocket.receive discards any bytes of a datagram
     * beyond this many.
     */
    private static final int BUFFER_SIZE = 2048;
    private DatagramSocket socket;
    private String host;
    private int port;
    /**
     * Backs receivePacket, so every datagram overwrites it; ReceiveThread copies the bytes out
     * before the next receive.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];
    /**
     * Set true only after the socket is bound and the receive thread started; isPrinterReady
     * returns it and searchDevices does nothing while it is false.
     */
    private boolean connected;
    private Context context;
    private PrinterListener callback;

    /**
     * Stays null with the broadcast constructor, so onSuccess then receives null.
     */
    PrinterDevice device = null;
    private ReceiveThread receiveThread;
    /**
     * Built on open and set to null by close under lock; receivePacket returns 0 while it is null.
     */
    private DatagramPacket receivePacket;
    /**
     * Holds the last SearchCommand passed to sendCommand together with its listener; any other
     * command sets it back to null.
     */
    private SearchCommand searchCommand;

    /**
     * Collects received bytes from ReceiveThread until a waiter in searchDevices or sendCommand
     * decodes and resets it; several datagrams that arrive between waits are concatenated.
     */
    ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    /**
     * Guards the receivePacket reference and is the monitor that ReceiveThread notifies and the
     * reply waiters wait on.
     */
    private final Object lock = new Object();

    @Override
    public PrinterDevice getDevice() {
        return device;
    }

    /**
     * Targets the limited broadcast address on port 3000; because openSocket binds the same port
     * number locally, replies sent back to that port also arrive here.
     */
    public UdpConnection(Context context, PrinterListener callback) {
        this.context = context;
        this.callback = callback;
        this.host = "255.255.255.255";
        this.port = 3000;
    }

    /**
     * Takes the destination ip and port, the context and the listener from the device; the same
     * port is also bound locally on open.
     */
    public UdpConnection(PrinterDevice printerDevice) {
        this.context = printerDevice.getContext();
        this.callback = printerDevice.getListener();
        if (printerDevice != null) {
            device = printerDevice;
        }
        this.host = device.getIp();
        this.port = device.getPort();
    }

    /**
     * Notifies the listener that a connection attempt has begun, then returns the result of
     * openSocket.
     */
    @Override
    public boolean open() {
        if (callback != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnecting();
                }
            });
        }
        return openSocket();
    }

    /**
     * Opens the UDP socket on the local port and starts the receive thread.
     */
    public boolean openSocket() {
        // An already open socket makes this return false with no callback, so a second open
        // neither rebinds nor reports.
        if (socket != null) {
            return false;
        }

        // Without a Wi-Fi or Ethernet link no socket is created, and the listener gets onFailure.
        if (!NetworkUtils.isWifiOrEthernetConnected(context)) {
            setConnected(false);
            if (callback != null) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
            return false;
        }

        try {
            // Throws SocketException if the port is already bound, in which case no thread is
            // started, connected is left as it was and onFailure is posted.
            socket = new DatagramSocket(port);

            // close sets this to null, so each open after a close wraps the same buffer in a new
            // packet.
            if (receivePacket == null) {
                receivePacket = new DatagramPacket(buffer, BUFFER_SIZE);
            }
            // The thread starts before connected becomes true, so datagrams can reach
            // receiveBuffer before onSuccess is posted.
            receiveThread = new ReceiveThread();
            receiveThread.start();

            setConnected(true);
            if (callback != null) {
                if (callback != null) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(device);
                        }
                    });
                }
            }
            return true;
        } catch (SocketException e) {
            if (callback != null) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        }
        return false;
    }

    public boolean isSocketConnected() {
        return connected;
    }

    /**
     * Only raises the flag; the loop checks it between receives, so a thread blocked in receive
     * exits after the next datagram or after the socket is closed.
     */
    public void stopReceiveThread() {
        if (receiveThread != null && !receiveThread.isStopped()) {
            receiveThread.stop();
        }
    }

    /**
     * Order matters: stop the loop, clear the packet so receivePacket returns 0, then close the
     * socket, which makes a blocked receive throw. Returns true even when nothing was open and
     * false only if a step throws.
     */
    @Override
    public synchronized boolean close() {
        try {
            setConnected(false);
            stopReceiveThread();
            synchronized (lock) {
                receivePacket = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean writeBytes(byte[] bytes) throws IOException {
        // Null or empty input is rejected before any name lookup or send.
        if (bytes == null || bytes.length <= 0) {
            return false;
        }

        // The host is resolved on every call; an unknown host throws UnknownHostException, which
        // is an IOException.
        InetAddress address = InetAddress.getByName(host);
        DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, address, port);

        Logger.log(TAG, "UDP Send = " + new String(bytes) + "\t" + "hex:" + HexUtils.toHexString(bytes) + "\t" + "length = " + bytes.length + "\t to " + host + ":" + port);

        // The field is read once, so a close that nulls it after the check cannot cause a
        // NullPointerException; sending on a closed socket throws instead.
        DatagramSocket socket = this.socket;
        if (socket != null) {
            socket.send(sendPacket);
            return true;
        }
        return false;
    }


    /**
     * Blocks until one datagram arrives in buffer and returns its length, or returns 0 when close
     * has cleared the packet.
     */
    public int receivePacket(byte[] rsp) throws IOException {
        if (socket != null) {
            DatagramPacket packet;
            // Only the reference is read under lock; the blocking receive runs outside it, so
            // close and the reply waiters never wait on a receiving thread.
            synchronized (this.lock) {
                packet = receivePacket;
                if (packet == null) {
                    return 0;
                }
            }

            socket.receive(packet);
        }

        DatagramPacket packet = receivePacket;
        if (packet == null || packet.getLength() == 0) {
            Log.e(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
            return 0;
        }
        return packet.getLength();
    }

    /**
     * Drives the receive loop on its own Thread until stop sets the flag.
     */
    private class ReceiveThread implements Runnable {

        private Thread thread = null;
        private boolean stopped;
        int receivedLength;

        ReceiveThread() {
            thread = new Thread(this);
        }

        boolean isStopped() {
            return stopped;
        }

        void start() {
            thread.start();
        }

        void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (stopped == false) {
                try {
                    byte[] received = null;
                    Log.e(TAG, "读取数据");
                    receivedLength = receivePacket(received);

                    // Built before the length check, so a zero length yields an empty string.
                    String ret = new String(buffer, 0, receivedLength);
                    if (receivedLength > 0) {
                        Log.e(TAG, "UDP Received = " + ret + " from " + receivePacket.getAddress().getHostAddress() + ":" + receivePacket.getPort());
                        // Copied because buffer is overwritten by the next receive, while the
                        // posted callback may run later.
                        final byte[] data = ByteUtils.copyOfRange(buffer, 0, receivedLength);
                        receiveBuffer.write(data);
                        // Wakes searchDevices or sendCommand waiting on lock so that they decode
                        // the new bytes.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                        Thread.sleep(10);

                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onReceive(data);
                                }
                            }
                        });
                    }

                    // A receive shrinks the packet length to the size of that datagram; restoring
                    // it to the full buffer size stops the next, longer datagram from being cut
                    // short.
                    if (receivePacket != null) {
                        receivePacket.setLength(BUFFER_SIZE);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log(TAG, "断开连接");
                                callback.onDisconnect();
                            }
                        });
                    }
                    close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns false with no socket or on an IOException; a command whose buildCommand returns null
     * also gives false through writeBytes.
     */
    public boolean sendCommand(Command2 command, Command2.ResponseListener listener) {
        if (socket == null) {
            return false;
        }
        // Only a SearchCommand keeps the listener; for every other command the listener is dropped
        // and searchCommand is cleared.
        if (command instanceof SearchCommand) {
            searchCommand = (SearchCommand) command;
            searchCommand.setResponseListener(listener);
        } else {
            searchCommand = null;
        }

        try {
            byte[] cmd = command.buildCommand();
            return writeBytes(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isPrinterReady() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Sends a sequence of configuration writes for the device with the reply's MAC; the result is
     * that of the final MacCommand write only, and an IOException from any earlier write
     * propagates.
     */
    @Override
    public boolean checkDevice(SearchResponse ethernetDeviceResp) throws IOException {
        boolean ret = false;

        if (ethernetDeviceResp == null) {
            Log.e(TAG, "UDPSearchDeviceResp is mull");
            return false;
        }

        String mac = ethernetDeviceResp.getMac();
        boolean dhcp = ethernetDeviceResp.isDhcp();
        String ip = ethernetDeviceResp.getIp();
        String gateway = ethernetDeviceResp.getGateway();
        String netmask = ethernetDeviceResp.getNetmask();

        // With DHCP on, only the DHCP flag and the closing MacCommand are sent; with it off, the
        // IP, gateway and subnet from the reply are written between them.
        if (dhcp) {
            SetDhcpCommand setDhcpCommand = new SetDhcpCommand(mac, true);
            writeBytes(setDhcpCommand.buildCommand());
            MacCommand macCommand = new MacCommand(mac);
            ret = writeBytes(macCommand.buildCommand());
        } else {
            SetDhcpCommand setDhcpCommand = new SetDhcpCommand(mac, false);
            writeBytes(setDhcpCommand.buildCommand());

            SetIpCommand setIpCommand = new SetIpCommand(mac, ip);
            writeBytes(setIpCommand.buildCommand());

            SetGatewayCommand setGatewayCommand = new SetGatewayCommand(mac, gateway);
            writeBytes(setGatewayCommand.buildCommand());

            SetSubnetCommand setSubnetCommand = new SetSubnetCommand(mac, netmask);
            writeBytes(setSubnetCommand.buildCommand());

            MacCommand macCommand = new MacCommand(mac);
            ret = writeBytes(macCommand.buildCommand());
        }
        return ret;
    }

    /**
     * Runs only while connected; the reply wait happens on a TaskExecutor task, so this returns
     * right after sending.
     */
    @Override
    public void searchDevices(final Command2.ResponseListener<SearchResponse> responseListener) {
        if (connected) {
            synchronized (lock) {
                // Clears bytes left from earlier traffic so they are not decoded as a search
                // reply.
                if (receiveBuffer.size() > 0) {
                    receiveBuffer.reset();
                }
            }
            final SearchCommand searchCommand = new SearchCommand();
            sendCommand(searchCommand, responseListener);
            if (searchCommand != null && searchCommand.getResponseListener() != null) {
                // Collect replies for 2 seconds: id 1 carries reply data, id 2 marks a timeout
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        long timeout = SystemClock.elapsedRealtime() + 2000;
                        int received = 0;
                        synchronized (lock) {
                            while (timeout > SystemClock.elapsedRealtime()) {
                                try {
                                    lock.wait(500);
                                } catch (InterruptedException e) {
                                }
                                // Each 500 ms wait, or an earlier wake from ReceiveThread, decodes
                                // everything collected since the last pass as one buffer; about
                                // four passes fit in the 2000 ms window.
                                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                                    received += receiveBuffer.size();
                                    searchCommand.decode(1, receiveBuffer.toByteArray());
                                    receiveBuffer.reset();
                                }
                            }
                        }

                        if (received == 0) { // udp 回复超时
                            Logger.log(TAG, "no udp devices");
                            searchCommand.decode(2, null);
                        }

                    }
                });
            }
        }
    }

    /**
     * Blocks the caller for the full timeout in milliseconds, even after a reply. For example, a
     * timeout of 1000 gives about five waits of 200 ms, and each one that finds data reports a
     * result.
     */
    @Override
    public void sendCommand(final Command2 command, final Callback callBack, final long timeout) throws IOException {
        if (command == null) {
            return;
        }
        byte[] cmd = command.buildCommand();
        writeBytes(cmd);

        // receiveBuffer is not cleared before this wait, so bytes left from earlier traffic are
        // decoded with the first batch.
        long t = SystemClock.elapsedRealtime() + timeout;
        int received = 0;
        synchronized (lock) {
            while (t > SystemClock.elapsedRealtime()) {
                try {
                    lock.wait(200);
                } catch (InterruptedException e) {
                }
                // Each batch is decoded as a whole and passed to callBack, then cleared so it is
                // not reported twice.
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    received += receiveBuffer.size();
                    if (callBack != null) {
                        callBack.onResult(command, command.decode(1, receiveBuffer.toByteArray()));
                    }
                    receiveBuffer.reset();
                }
            }
        }

        // When no byte arrived in the whole window, callBack still gets one result, with null.
        if (received == 0) { // udp 回复超时
            Logger.log(TAG, "no udp devices");
            if (callBack != null) {
                callBack.onResult(command, null);
            }
        }
    }
}
