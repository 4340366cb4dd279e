/*
 * Queries AT+WSSSID and returns a StaSsidResp. Unlike ApSsidCommand, which takes a single comma
 * field, it keeps the whole second '='-separated part of the reply as the SSID.
 */
package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * 查询指令	                            AT+WSSSID\r
 */
public class StaSsidCommand extends BaseCommand {
    String tag = StaSsidCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WSSSID\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data = null;
        try {
            if (bytes != null) {
                data = new String(bytes);
                // The value is stored untrimmed, so without this cut the CRLF would become part of
                // the SSID.
                if (data.endsWith("\r\n")) {
                    data = data.split("\r\n")[0];
                }
                Logger.log(tag, data);
                StaSsidResp wifiModeResp = new StaSsidResp();
                // "+ok=MyNet\r\n" gives "MyNet". A reply with no '=' throws and ends as a logged
                // null.
                wifiModeResp.setSsid(data.split("=")[1]);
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
