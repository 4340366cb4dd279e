/*
 * Queries LAN settings with AT+LANN and splits the reply value on commas: the first field becomes
 * the IP and the second the gateway of a LanInfoResp. Fewer than two fields throws, which decode
 * turns into a logged null.
 */
package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * 查询命令	                AT+LANN\r
 */
public class LanQueryCommand extends BaseCommand {
    String tag = LanQueryCommand.class.getSimpleName();

    @Override
    public byte[] buildCommand() {
        String data = "AT+LANN\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data = null;
        if (bytes != null) {
            try {
                data = new String(bytes);
                LanInfoResp resp = new LanInfoResp();
                String ip = data.split("=")[1].split(",")[0];
                String gateway = data.split("=")[1].split(",")[1].trim();
                resp.setIp(ip);
                resp.setGateway(gateway);
                return resp;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(tag, "resolve error" + e.getMessage());
                return null;
            }
        }
        return null;
    }
}
