/*
 * Static helpers that answer network questions for the printer app. They query Android's
 * ConnectivityManager, WifiManager and TelephonyManager for the current link, its type and its
 * Wi‑Fi addresses. They run shell commands (ping, getprop) to probe a host and read the Ethernet
 * gateway. They also parse dotted or dash-separated address text into a caller-supplied byte
 * array. Integer addresses from Wi‑Fi data become dotted text by reading the low byte first. The
 * helpers share no state: each call reads the system services afresh, and the parse methods write
 * into dst only after every part has been checked.
 */
package com.gprinter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetworkType2; the mobile codes come from the TelephonyManager network
     * type and are reached only when the active network is neither Ethernet nor a connected or
     * connecting Wi‑Fi network.
     */
    public static final int NETWORK_NONE = 0; // 无网络
    public static final int NETWORK_WIFI = 1; // WIFI网络
    public static final int NETWORK_2G = 2; // 2G网络
    public static final int NETWORK_3G = 3; // 3G网络
    public static final int NETWORK_4G = 4; // 4G网络
    public static final int NETWORK_OTHER_MOBILE = 5; // 其他数据网络
    public static final int NETWORK_ETHERNET = 6; // 以太网

    /**
     * Runs the system ping with two echo requests and a two-second deadline, and treats exit code
     * 0 as reachable. The call blocks the calling thread until ping exits, so keep it off the UI
     * thread. Null or empty input returns false without running anything.
     */
    public static boolean pingHost(String theHostAddress) {
        if (theHostAddress != null && theHostAddress.length() > 0) {
            Runtime runtime = Runtime.getRuntime();

            Process process = null;
            try {
                int ping = 2;
                int pingWait = 2;

                // 以参数数组执行，避免地址中的空格被拆成额外参数
                final String[] cmd = {"ping", "-c", String.valueOf(ping), "-w", String.valueOf(pingWait), theHostAddress};
                process = runtime.exec(cmd);
                final int exitCode = process.waitFor();

                return (exitCode == 0);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The child process is destroyed whether ping finished or an exception was thrown,
                // so no ping process outlives the call.
                if (process != null) {
                    process.destroy();
                }
                runtime.gc();
            }
        }

        return false;
    }

    /**
     * Parses a dash-separated MAC such as "00-1A-2B-3C-4D-5E" into the first six bytes of dst.
     * Exactly six hex parts are required, and each must be at most 0xff: "1FF" gives 511 and
     * fails. Colon-separated text splits into one part and returns false.
     */
    public static boolean parseMacAddress(String addr, byte[] dst) {
        if (addr == null || addr.isEmpty() || dst.length < 6) {
            return false;
        }

        String[] addrParts = addr.split("-");
        if (addrParts.length != 6) {
            return false;
        }

        int[] tempDst = new int[6];
        for (int i = 0; i < 6; i++) {
            try {
                // Any part that is not hex makes the whole call return false; an empty part does
                // too, e.g. "00--1A-2B-3C-4D" splits into six parts with an empty second one.
                tempDst[i] = Integer.valueOf(addrParts[i], 16);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        if (tempDst[0] > 0xff || tempDst[1] > 0xff || tempDst[2] > 0xff || tempDst[3] > 0xff || tempDst[4] > 0xff || tempDst[5] > 0xff) {
            return false;
        }

        // dst is written only after all six values pass, so a failed parse leaves dst unchanged.
        for (int i = 0; i < 6; i++)
            dst[i] = (byte) tempDst[i];

        return true;
    }

    public static boolean parseNetmask(String addr, byte[] dst) {
        if (addr == null || addr.isEmpty() || dst.length < 4) {
            return false;
        }

        // 使用点符号
        try {
            // split takes a regex, so the dot is escaped; an unescaped "." would match every
            // character.
            String[] addrParts = addr.split("\\.");
            if (addrParts.length != 4) {
                return false;
            }
            int addr1 = Integer.parseInt(addrParts[0]);
            int addr2 = Integer.parseInt(addrParts[1]);
            int addr3 = Integer.parseInt(addrParts[2]);
            int addr4 = Integer.parseInt(addrParts[3]);

            if (addr1 > 0xff || addr2 > 0xff || addr3 > 0xff || addr4 > 0xff) {
                return false;
            }

            // The int-to-byte cast keeps the low eight bits, so 255 is stored as byte -1 (0xff).
            dst[0] = (byte) addr1;
            dst[1] = (byte) addr2;
            dst[2] = (byte) addr3;
            dst[3] = (byte) addr4;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the IPv4 address of the current Wi‑Fi connection as an int and formats it with
     * addressToString.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return addressToString(ipAddress);
    }

    /**
     * Returns the MAC text WifiManager reports for the current connection unchanged; nothing is
     * parsed here.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getWifiNetmask(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int netmask = wifiManager.getDhcpInfo().netmask;
        return addressToString(netmask);
    }

    /**
     * 获取当前 WIFI 的 SSID
     *
     * @param context context
     * @return SSID
     */
    @SuppressWarnings("deprecation")
    public static String getWifiSsid(Context context) {
        // Fallback returned on API 27 when there is no connected active network or it reports no
        // extra info.
        String ssid = "unknown id";
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // The range check admits only API 27 (O_MR1); at that level the SSID is read from the
        // active NetworkInfo extra info instead of WifiManager.
        if (currentVersion > Build.VERSION_CODES.O && currentVersion < Build.VERSION_CODES.P) {
            if (currentVersion == Build.VERSION_CODES.O_MR1) {

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getExtraInfo() != null) {
                        // Quotation marks are stripped, so a name reported in quotes, such as
                        // "Shop", comes back as Shop.
                        return info.getExtraInfo().replace("\"", "");
                    }
                }
            }

            return ssid;
        }

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = manager.getConnectionInfo();
        // Below KITKAT the SSID is returned as reported; from KITKAT on, the surrounding quotes
        // are removed.
        if (currentVersion < Build.VERSION_CODES.KITKAT) {
            return info.getSSID();
        } else {
            return info.getSSID().replace("\"", "");
        }
    }
    // 是否有网络
    public static boolean isNetworkAvailable(Context ctx) {
        // True only when an active network exists and says it is available; a null
        // ConnectivityManager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    /**
     * 判断是否WIFI或以太网连接
     */
    public synchronized static boolean isWifiOrEthernetConnected(Context ctx) {
        // Returns isConnected() only for an active Wi‑Fi or Ethernet network. Any other type, a
        // missing service or an exception during the lookup yields false. The synchronized
        // modifier serialises callers on the class object.
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info;
            if (cm != null && (info = cm.getActiveNetworkInfo()) != null) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET)
                    return info.isConnected();
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Unlike the other helpers this is an instance method; it requires the active network to be
     * both available and connected.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean parseGateway(String addr, byte[] dst) {
        if (addr == null || addr.isEmpty() || dst.length < 4) {
            return false;
        }

        // 使用点符号
        try {
            String[] addrParts = addr.split("\\.");

            if (addrParts.length != 4) {
                return false;
            }
            int addr1 = Integer.parseInt(addrParts[0]);
            int addr2 = Integer.parseInt(addrParts[1]);
            int addr3 = Integer.parseInt(addrParts[2]);
            int addr4 = Integer.parseInt(addrParts[3]);

            if (addr1 > 0xff || addr2 > 0xff || addr3 > 0xff || addr4 > 0xff) {
                return false;
            }

            dst[0] = (byte) addr1;
            dst[1] = (byte) addr2;
            dst[2] = (byte) addr3;
            dst[3] = (byte) addr4;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Classifies the link in a fixed order. No service, or no available active network, gives
     * NETWORK_NONE. An active network whose type name is exactly "Ethernet" gives
     * NETWORK_ETHERNET. A Wi‑Fi network that is connected or connecting gives NETWORK_WIFI. Only
     * after those checks is the telephony network type mapped to a generation.
     */
    public static int getNetworkType2(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return NETWORK_NONE;
        }

        if (info != null && info.isAvailable() && info.getTypeName().equals("Ethernet")) {
            return NETWORK_ETHERNET;
        }

        // Wi‑Fi is judged by its own state, not by the active network, so a Wi‑Fi link that is
        // still connecting wins over an active mobile link.
        NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wi != null) {
            NetworkInfo.State state = wi.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Any telephony type not listed below, including an unknown type, maps to
        // NETWORK_OTHER_MOBILE.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_OTHER_MOBILE;
        }
    }

    public static boolean parseIpAddress(String addr, byte[] dst) {
        if (addr == null || addr.isEmpty() || dst.length < 4) {
            return false;
        }

        // 使用点符号
        try {
            String[] addrParts = addr.split("\\.");

            if (addrParts.length != 4) {
                return false;
            }

            int addr1 = Integer.parseInt(addrParts[0]);
            int addr2 = Integer.parseInt(addrParts[1]);
            int addr3 = Integer.parseInt(addrParts[2]);
            int addr4 = Integer.parseInt(addrParts[3]);

            if (addr1 > 0xff || addr2 > 0xff || addr3 > 0xff || addr4 > 0xff) {
                return false;
            }

            dst[0] = (byte) addr1;
            dst[1] = (byte) addr2;
            dst[2] = (byte) addr3;
            dst[3] = (byte) addr4;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats the DHCP gateway int with addressToString, low byte first.
     */
    public static String getWifiGateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int gateway = wifiManager.getDhcpInfo().gateway;
        return addressToString(gateway);
    }

    private static String addressToString(int addr) {
        return (addr & 0xff) + "." + ((addr >> 8) & 0xff) + "." + ((addr >> 16) & 0xff) + "." + ((addr >> 24) & 0xff);
    }

    /**
     * Resolves host, which may need a DNS lookup, then tests reachability with a 200 ms timeout.
     * An unknown host raises an IOException subtype, so it also returns false.
     */
    public static boolean isHostReachable(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isReachable(200);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs getprop for the eth0 DHCP gateway and returns the first line of its output, or null if
     * reading fails. The text is not checked to be an address.
     */
    public static String getDefaultGateway() {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop dhcp.eth0.gateway");
            // exec执行后的返回是字节流，我们需要将其转换为字符串
            InputStream inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            return reader.readLine();
        } catch (IOException e) {
        } finally {
            // Reader and process are released on every path; a close failure is ignored so that
            // destroy still runs.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Returns the active network's type name, the same text compared against "Ethernet" in
     * getNetworkType2. With no active or available network it returns the fixed no-network text.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.getTypeName();
        } else {
            return "无网络";
        }
    }

    /**
     * Same low-byte-first conversion as addressToString; Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    public static String intToIp(int ip) {
        int a = ip & 0xFF;
        int b = (ip >> 8) & 0xFF;
        int c = (ip >> 16) & 0xFF;
        int d = ip >> 24 & 0xFF;
        return String.format(Locale.US, "%d.%d.%d.%d", a, b, c, d);
    }

    /**
     * Scans every interface and returns the first non-loopback address whose text contains no
     * "::", which excludes compressed IPv6 forms. Interface order decides which address wins when
     * several qualify. With no match or on a SocketException it returns a fixed message string,
     * not null, so callers cannot test for null.
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> InetAddress = nif.getInetAddresses();
                while (InetAddress.hasMoreElements()) {
                    InetAddress ip = InetAddress.nextElement();

                    if (!ip.isLoopbackAddress() && !ip.getHostAddress().toString().contains("::")) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ERR", ex.toString());
        }
        return "GetHostIP Fail,Please clear the shareReference";
    }

}
