/*
 * Builds the AT command that sets the module's access point to the given SSID, with the 11BGN
 * setting fixed on CH1, and reads the reply. An empty or null SSID makes getCommandBytes return
 * null. A reply containing "+ok" counts as success and any other text as failure, while a null
 * reply yields no result.
 */
package device.wifi.at;

import android.text.TextUtils;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class ApCommand extends Command {
    private boolean hasSsid = false;
    private String ssid;

    public ApCommand(String ssid) {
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
            // For example, SSID "Shop" gives "AT+WAP=11BGN,Shop,CH1\r"; the bytes use the platform
            // default charset.
            return "AT+WAP=11BGN," + str + "," + "CH1" + "\r";
        }
        return "";
    }
}
