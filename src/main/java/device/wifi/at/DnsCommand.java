/*
 * Builds "AT+WSDNS=" followed by the DNS address and a carriage return, and marks the reply
 * successful when it contains "+ok". A null reply returns null.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class DnsCommand extends Command {
    private String dns;

    public DnsCommand(String dns) {
        this.dns = dns;
    }

    @Override
    public byte[] getCommandBytes() {
        return buildCommand(dns).getBytes();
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

    public String buildCommand(String DNS) {
        // An empty address gives an empty string, so getCommandBytes returns a zero-length array
        // rather than null.
        if (!DNS.equals("")) {
            return "AT+WSDNS=" + DNS + "\r";
        }
        return "";
    }
}
