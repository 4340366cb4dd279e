package device.printer.command.wifi;

import device.printer.command.CommandResult;

/**
 * Result of a Wi-Fi module command: whether a reply arrived.
 */
public class WifiResult extends CommandResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
