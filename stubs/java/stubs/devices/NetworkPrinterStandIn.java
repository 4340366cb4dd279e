// Stand-in for a Wi-Fi/LAN receipt printer (raw TCP, port 9100 on a real one): listens on
// loopback and keeps the bytes of every connection, one job per connection. The app reaches it
// through the network-printer setting (CachePreference "default_network_printer" =
// {"ip":"127.0.0.1","port":<port()>}).
package stubs.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkPrinterStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final List<byte[]> jobs = new ArrayList<>();
    private final Thread acceptor;

    /**
     * port 0 takes any free port.
     */
    public NetworkPrinterStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "network-printer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    job.write(buf, 0, n);
                }
                synchronized (jobs) {
                    jobs.add(job.toByteArray());
                    jobs.notifyAll();
                }
            } catch (IOException e) {
                // closed while waiting, or the client went away: nothing to keep
            }
        }
    }

    /**
     * Waits up to timeout for the count-th job (1-based) and returns it, or null.
     */
    public byte[] awaitJob(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (jobs) {
            while (jobs.size() < count) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    return null;
                }
                TimeUnit.NANOSECONDS.timedWait(jobs, left);
            }
            return jobs.get(count - 1);
        }
    }

    public List<byte[]> jobs() {
        synchronized (jobs) {
            return new ArrayList<>(jobs);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
