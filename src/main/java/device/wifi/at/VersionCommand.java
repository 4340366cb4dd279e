/*
 * Sends "AT+VER\r" and reports success for any non-null reply without looking at its content. A
 * null reply gives a failed result.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;
import device.printer.command.wifi.WifiResult;

public class VersionCommand extends Command {
    @Override
    public byte[] getCommandBytes() {
        return "AT+VER\r".getBytes();
    }

    @Override
    public CommandResult parseResult(long uuid, byte[] bytes) {
        try {
            WifiResult result = new WifiResult();
            if (bytes != null) {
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
}
