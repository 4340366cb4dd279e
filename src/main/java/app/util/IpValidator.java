package app.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.evvilio.zennedor.model.NetworkPrinterInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

/**
 * IPv4 checks for the network printer setup.
 */
public class IpValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IpValidator() {
    }

    /**
     * Dotted IPv4 of four parts from 0 to 255, without leading zeros.
     */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * This device's Wi-Fi IPv4 address; "0.0.0.0" when Wi-Fi has none.
     */
    public static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Tries a TCP connection to ip:port within timeoutMillis; isAlive tells whether it opened.
     */
    public static NetworkPrinterInfo checkPrinter(String ip, int port, int timeoutMillis) {
        NetworkPrinterInfo info = new NetworkPrinterInfo(ip, port);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), timeoutMillis);
            info.isAlive = true;
        } catch (IOException e) {
            info.isAlive = false;
        }
        return info;
    }
}
