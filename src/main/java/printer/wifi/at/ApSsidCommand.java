/*
 * Queries the access-point SSID with AT+WAP and returns an ApSsidResp holding the second comma
 * field of the reply's value.
 */
package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * 查询指令	                            AT+WAP\r
 */
public class ApSsidCommand extends BaseCommand {
    String tag = ApSsidCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WAP\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data = null;
        try {
            if (bytes != null) {
                data = new String(bytes);
                // Cuts the reply to its first line, so the line ending cannot leak into the SSID.
                if (data.endsWith("\r\n")) {
                    data = data.split("\r\n")[0];
                }
                Logger.log(tag, data);
                ApSsidResp wifiModeResp = new ApSsidResp();

                // A reply of "+ok=A,B" gives SSID "B". A value without a comma throws, and the
                // catch below turns that into a logged null.
                String ssid = data.split("=")[1].split(",")[1];
                wifiModeResp.setSsid(ssid);

                return wifiModeResp;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(tag, "resolve error" + e.getMessage());

        }

        return null;
    }


}
