/*
 * Builds the AT command naming the SSID the module joins as a station, "AT+WSSSID=" followed by
 * the SSID and a carriage return. An empty or null SSID is recorded in hasSsid at construction,
 * and getCommandBytes then returns null. A reply containing "+ok" counts as success, and a null
 * reply yields no result.
 */
package device.wifi.at;

import android.text.TextUtils;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class StationSsidCommand extends Command {
    private boolean hasSsid = false;
    private String ssid;

    public StationSsidCommand(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            hasSsid = false;
        } else {
            hasSsid = true;
            this.ssid = ssid;
        }
    }

    @Override
    public byte[] getCommandBytes() {
        if (!hasSsid) {
            return null;
        }
        // Because empty SSIDs are filtered out above, buildCommand's empty-string branch is not
        // reached from here.
        return buildCommand(ssid).getBytes();
    }

    @Override
    public CommandResult parseResult(long uuid, byte[] data) {
        if (data != null) {
            try {
                String response = new String(data);
                AtResult result = new AtResult();
                if (response.contains("+ok")) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String buildCommand(String str) {
        if (!str.equals("")) {
            return "AT+WSSSID=" + str + "\r";
        }
        return "";
    }
}
