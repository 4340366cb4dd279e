/*
 * Sends "+ok" and treats any non-null reply as success. decode never looks at the bytes, so an
 * empty array still gives ok = true, and only null gives false.
 */
package printer.wifi;

import command.BaseCommand;
import command.Response;

public class OkCommand extends BaseCommand {

    @Override
    public byte[] buildCommand() {
        String s = "+ok";
        return s.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        try {
            OkResponse wifiDeviceResp = new OkResponse();
            if (bytes != null) {
                wifiDeviceResp.setOk(true);
            } else {
                wifiDeviceResp.setOk(false);
            }
            return wifiDeviceResp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
