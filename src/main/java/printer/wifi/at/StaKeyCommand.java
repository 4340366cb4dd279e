/*
 * Queries AT+WSKEY and parses the reply into a StaKeyResp by the same rules ApKeyCommand uses. A
 * first field of exactly "OPEN" marks it open; anything else takes the third comma field as the
 * password.
 */
package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * 查询指令	                            AT+WSKEY\r
 */
public class StaKeyCommand extends BaseCommand {
    String tag = StaKeyCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WSKEY\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {

        if (bytes != null) {
            try {
                String data = new String(bytes);
                // Keeping only the first line stops the CRLF from ending up in the password field.
                if (data.endsWith("\r\n")) {
                    data = data.split("\r\n")[0];
                }

                StaKeyResp wifiModeResp = new StaKeyResp();
                // "+ok=OPEN,..." sets open and leaves password null, while "+ok=X,Y,Z" gives
                // password "Z". A reply with fewer than three fields that is not OPEN throws,
                // which gives null.
                String open = data.split("=")[1].split(",")[0];

                if (open.equals("OPEN")) {
                    wifiModeResp.setOpen(true);
                } else {
                    wifiModeResp.setPassword(data.split("=")[1].split(",")[2]);
                }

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
