/*
 * Turns a WiFi module's discovery reply into a WifiDeviceResp. buildCommand sends the header text;
 * decode removes that header from the reply and passes the rest to parseDevice. parseDevice
 * accepts only "ip,mac" or "ip,mac,moduleId", checking the first part with isIp and the second
 * with isMac. Any other shape, or any exception in decode, gives null.
 */
package printer.wifi;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceDiscoverCommand extends BaseCommand {
    String header = "HF-A11ASSISTHREAD";


    public static boolean isIp(String s) {
        Pattern pattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Requires exactly 12 hex digits after trimming, with no separators: "A1B2C3D4E5F6" passes,
     * while "A1:B2:C3:D4:E5:F6" fails on length.
     */
    public static boolean isMac(String s) {
        s = s.trim();
        if (s.length() != 12) {
            return false;
        }
        char[] num = new char[12];

        s.getChars(0, 12, num, 0);
        for (int i = 0; i < num.length; i++) {
            if ((num[i] >= '0' && num[i] <= '9') || (num[i] >= 'A' && num[i] <= 'F') || (num[i] >= 'a' && num[i] <= 'f')) {
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildCommand() {
        return "HF-A11ASSISTHREAD".getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        try {
            // A null array throws here inside the try, so it also ends as null.
            String message = new String(bytes);
            // replace removes every occurrence of the header, not only the leading one.
            if (message.startsWith(header)) {
                message = message.replace(header, "");
            }

            Logger.log("解析数据" + message);

            return parseDevice(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析设备数据：ip,mac 或者 ip,mac,moduleId
     */
    public synchronized static WifiDeviceResp parseDevice(String message) {
        if (message == null) {
            return null;
        }
        // split drops trailing empty parts, so "ip,mac," counts as two parts, and "a,b,c,d" counts
        // as four and is rejected.
        String[] result = message.split(",");

        //最少为2 ，最多为3
        if (result == null || result.length < 2 || result.length > 3) {
            Logger.log("参数不正确");
            return null;
        }
        //不是ip mac
        if (!isIp(result[0]) || !isMac(result[1])) {
            Logger.log("参数不正确");
            return null;
        }

        WifiDeviceResp wifiDeviceResp = new WifiDeviceResp();
        //ip,mac,moduleid
        wifiDeviceResp.setIp(result[0]);
        wifiDeviceResp.setMac(result[1]);
        // A two-part reply leaves moduleId null.
        if (result.length == 3) {
            wifiDeviceResp.setModuleId(result[2]);
        }

        return wifiDeviceResp;
    }


}
