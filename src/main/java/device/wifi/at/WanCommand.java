/*
 * Builds the AT command that selects how the module's WAN side gets its address, and reports a
 * reply containing "+ok" as success. With dhcp true, the fixed "AT+WANN=DHCP\r" is sent and the
 * address fields are ignored. With dhcp false, ip, mask and gateway are joined by commas after
 * "AT+WANN=static,". The four-argument constructor supplies those fields; the one-argument one
 * leaves them unset.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class WanCommand extends Command {
    private boolean dhcp;
    private String ip;
    private String mask;
    private String gateway;

    public WanCommand(boolean dhcp) {
        this.dhcp = dhcp;
    }

    @Override
    public byte[] getCommandBytes() {
        return buildCommand(dhcp, ip, mask, gateway).getBytes();
    }

    /**
     * A null reply returns null instead of a failed result.
     */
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

    public WanCommand(boolean dhcp, String ip, String mask, String gateWay) {
        this.dhcp = dhcp;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateWay;
    }

    public String buildCommand(boolean dhcp, String ip, String mask, String gateway) {
        String command = new String();
        if (dhcp) {
            command = "AT+WANN=DHCP\r";
        } else {
            command = "AT+WANN=static," + ip + "," + mask + "," + gateway + "\r";
        }
        return command;
    }
}
