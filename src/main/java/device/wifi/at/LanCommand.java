/*
 * Builds the AT command that sets the module's LAN address and netmask: AT+LANN= followed by ip, a
 * comma, mask and a carriage return. A reply containing "+ok" counts as success, and a null reply
 * returns null.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class LanCommand extends Command {
    private String ip;
    private String mask;

    public LanCommand(String ip, String mask) {
        this.ip = ip;
        this.mask = mask;
    }

    @Override
    public byte[] getCommandBytes() {
        return buildCommand(ip, mask).getBytes();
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

    public String buildCommand(String ip, String mask) {
        // Only ip is checked for emptiness. An empty ip gives an empty command and so zero bytes,
        // while an empty mask still produces "AT+LANN=" plus the ip, a comma and "\r".
        if (!ip.equals("")) {
            return "AT+LANN=" + ip + "," + mask + "\r";
        }
        return "";
    }
}
