/*
 * Queries the working mode with AT+WMODE and returns a WifiModeResp holding the reply's value as
 * raw text, without checking it against any known modes.
 */
package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * 查询指令 AT+WMODE\r
 */
public class WifiModeCommand extends BaseCommand {
    String tag = WifiModeCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WMODE\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data;
        if (bytes != null) {
            try {
                data = new String(bytes);
                // The mode is stored untrimmed, so cutting at CRLF is what keeps the line ending
                // out of it.
                if (data.endsWith("\r\n")) {
                    data = data.split("\r\n")[0];
                }

                WifiModeResp wifiModeResp = new WifiModeResp();
                // "+ok=X\r\n" gives mode "X". A reply with no '=' throws and becomes a logged
                // null.
                wifiModeResp.setMode(data.split("=")[1]);
                return wifiModeResp;

            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(tag, "resolve error" + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }


}
