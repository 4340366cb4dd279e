/*
 * Sends the bare text "+ok" with no carriage return. Any non-null reply, even an empty one, is
 * reported as success, since its content is never inspected; a null reply gives a failed result.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;
import device.printer.command.wifi.WifiResult;

public class ConfirmCommand extends Command {
    @Override
    public byte[] getCommandBytes() {
        return "+ok".getBytes();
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
