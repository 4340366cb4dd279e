package printer.wifi.at;

import com.gprinter.utils.Logger;
import command.BaseCommand;
import command.Response;

public class DnsCommand extends BaseCommand {
    String tag = DnsCommand.class.getSimpleName();


    @Override
    public byte[] buildCommand() {
        String data = "AT+WSDNS\r";
        return data.getBytes();
    }

    @Override
    public Response decode(long uuid, byte[] bytes) {
        String data = null;
        if (bytes != null) {
            try {
                // No line stripping is done first; the trim on the value removes any CRLF. A reply
                // without '=' throws and yields null.
                data = new String(bytes);
                DnsResp resp = new DnsResp();

                //+ok=192.168.1.1
                String dns = data.split("=")[1].trim();
                resp.setDns(dns);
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
