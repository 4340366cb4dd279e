package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

/**
 * WAN指令包含了IP地址方式（DHCP或静态IP地址）、IP地址、掩码、网关信息。
 */
public class WanCommand extends BaseCommand {
    String tag = WanCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WANN\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data = null;
        if (bytes != null) {
            try {
                data = new String(bytes);
                WanResp resp = new WanResp();

                //+ok=DHCP,192.168.1.2,255.255.0.0,192.168.1.1
                String dhcp = data.split("=")[1].split(",")[0];

                // Any value other than exactly "DHCP" is treated as a static address.
                if (dhcp.equals("DHCP")) {
                    resp.setDhcp(true);
                } else {
                    resp.setDhcp(false);
                }

                // All four fields are required, and a missing one makes the whole reply yield
                // null. The gateway is trimmed so that any line ending the module sent is dropped.
                String ip = data.split("=")[1].split(",")[1];
                String mask = data.split("=")[1].split(",")[2];
                String gateway = data.split("=")[1].split(",")[3].trim();

                resp.setIp(ip);
                resp.setMask(mask);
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
