/*
 * Carries one success flag set by the AT command parsers. The flag stays false until setSuccess is
 * called, and the class is Serializable.
 */
package device.wifi.at;

import device.printer.command.CommandResult;

import java.io.Serializable;

public class AtResult extends CommandResult implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean result) {
        success = result;
    }
}
